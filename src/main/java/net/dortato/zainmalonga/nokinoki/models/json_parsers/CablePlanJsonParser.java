/*
 * Turns cable-plan JSON into CablePlan models. parseJsonArray keeps array order and hands each
 * element to parseJsonObject, which sets the string fields and the two double prices. Keys that
 * are absent or JSON null are skipped and leave their fields untouched.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.CablePlan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CablePlanJsonParser implements JsonParserInterface<CablePlan> {

    /**
     * An empty array gives an empty list. One failing element throws and discards the rest. A
     * non-object element fails the cast with ClassCastException.
     */
    @Override
    public List<CablePlan> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<CablePlan> items = new ArrayList<>();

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
    public CablePlan parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        CablePlan item = new CablePlan();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        if (!jsonObject.isNull("company")) {
            item.setCompany(jsonObject.getString("company"));
        }

        if (!jsonObject.isNull("name")) {
            item.setName(jsonObject.getString("name"));
        }

        if (!jsonObject.isNull("type")) {
            item.setType(jsonObject.getString("type"));
        }

        // price and service_fee are stored as two separate doubles, and no total is computed here.
        if (!jsonObject.isNull("price")) {
            item.setPrice(jsonObject.getDouble("price"));
        }

        if (!jsonObject.isNull("service_fee")) {
            item.setServiceFee(jsonObject.getDouble("service_fee"));
        }

        //Return new item
        return item;
    }
}
