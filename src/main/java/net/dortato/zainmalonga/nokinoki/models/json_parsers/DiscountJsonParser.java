package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Discount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one discount object; missing or null keys keep the model defaults.
 */
public class DiscountJsonParser implements JsonParserInterface<Discount> {
    /**
     * Order is kept, and an empty array gives an empty list. One bad element fails the whole call.
     */
    @Override
    public List<Discount> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<Discount> items = new ArrayList<>();

        //Check out the items
        for (int i = 0; i < jsonArray.length(); i++) {
            //Init json object
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);

            //Add item to the list
            items.add(parseJsonObject(jsonObject));
        }

        //Return parsed items
        return items;
    }

    @Override
    public Discount parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        Discount item = new Discount();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        if (!jsonObject.isNull("name")) {
            item.setName(jsonObject.getString("name"));
        }

        if (!jsonObject.isNull("rate")) {
            // rate is stored as sent, and no range or scale is applied here.
            item.setRate(jsonObject.getDouble("rate"));
        }

        //Return new item
        return item;
    }
}
