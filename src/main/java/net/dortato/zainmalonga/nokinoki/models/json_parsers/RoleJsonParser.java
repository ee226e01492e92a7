/*
 * Converts JSON role records into Role objects. parseJsonArray passes each array element, in
 * order, to parseJsonObject, which sets code and name only when the key is present and not JSON
 * null. An element that is not a JSONObject fails the cast with ClassCastException.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Role;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleJsonParser implements JsonParserInterface<Role> {

    @Override
    public List<Role> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<Role> items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public Role parseJsonObject(JSONObject jsonObject) throws JSONException {

        Role item = new Role();

        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        if (!jsonObject.isNull("name")) item.setName(jsonObject.getString("name"));

        return item;
    }
}
