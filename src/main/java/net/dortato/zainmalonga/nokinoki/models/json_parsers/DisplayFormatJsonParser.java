package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.DisplayFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one display format object; missing or null keys keep the model defaults.
 */
public class DisplayFormatJsonParser implements JsonParserInterface<DisplayFormat> {

    /**
     * Order is kept, and an empty array gives an empty list. A non-object element throws
     * ClassCastException.
     */
    @Override
    public List<DisplayFormat> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<DisplayFormat> items = new ArrayList<>();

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
    public DisplayFormat parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        DisplayFormat item = new DisplayFormat();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        if (!jsonObject.isNull("name")) {
            item.setName(jsonObject.getString("name"));
        }

        if (!jsonObject.isNull("type")) {
            item.setType(jsonObject.getString("type"));
        }

        if (!jsonObject.isNull("price")) {
            // getDouble accepts a numeric string price. Any other non-number throws, and the
            // enclosing array parse fails too.
            item.setPrice(jsonObject.getDouble("price"));
        }

        //Return new item
        return item;
    }
}
