/*
 * Turns org.json data into Location objects. parseJsonArray walks the array in index order and
 * hands each element to parseJsonObject, which copies the code and name strings onto a fresh
 * Location. A key that is absent or JSON null is skipped, so that setter is never called and the
 * Location keeps whatever its constructor set.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationJsonParser implements JsonParserInterface<Location> {

    @Override
    public List<Location> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<Location> items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public Location parseJsonObject(JSONObject jsonObject) throws JSONException {

        Location item = new Location();

        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        if (!jsonObject.isNull("name")) item.setName(jsonObject.getString("name"));

        return item;
    }
}
