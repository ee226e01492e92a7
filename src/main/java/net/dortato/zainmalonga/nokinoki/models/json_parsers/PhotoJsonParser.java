/*
 * Maps JSON photo objects to Photo instances. parseJsonObject copies code, type and imageable_id
 * when each is present and non-null, and parseJsonArray applies it to every array element in
 * order. The product, category and order-item parsers call parseJsonObject on a cover_photo and
 * read only its code.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoJsonParser implements JsonParserInterface<Photo> {

    @Override
    public List<Photo> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<Photo> items = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public Photo parseJsonObject(JSONObject jsonObject) throws JSONException {

        Photo item = new Photo();

        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        if (!jsonObject.isNull("type")) item.setType(jsonObject.getString("type"));

        if (!jsonObject.isNull("imageable_id")) item.setImageableId(jsonObject.getString("imageable_id"));

        return item;
    }
}
