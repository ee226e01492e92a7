/*
 * Turns JSON objects with optional code and text fields into StaticText items, one per array
 * element, in the same order; an empty array gives an empty list.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.StaticText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticTextJsonParser implements JsonParserInterface<StaticText> {

    @Override
    public List<StaticText> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<StaticText> items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            // Every element must be a JSON object; any other value makes this cast throw
            // ClassCastException.
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public StaticText parseJsonObject(JSONObject jsonObject) throws JSONException {

        StaticText item = new StaticText();

        // For a key that is missing or JSON null, the setter is not called. getString turns
        // non-string values into text.
        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        if (!jsonObject.isNull("text")) item.setText(jsonObject.getString("text"));

        return item;
    }
}
