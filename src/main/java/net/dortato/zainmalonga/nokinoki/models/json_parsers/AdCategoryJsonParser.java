/*
 * Turns ad-category JSON into AdCategory models. parseJsonArray walks the array in order and hands
 * each element to parseJsonObject, which calls the matching setter for each key. A key that is
 * absent or JSON null is skipped, so that field keeps whatever a new AdCategory starts with. The
 * nested cover photo goes through PhotoJsonParser, and only its code is kept.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.AdCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCategoryJsonParser implements JsonParserInterface<AdCategory> {

    /**
     * Returns one AdCategory per element, in array order, and an empty array gives an empty list.
     * If any element fails, the exception leaves the loop and no partial list is returned. An
     * element that is not an object fails the cast with ClassCastException rather than
     * JSONException.
     */
    @Override
    public List<AdCategory> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<AdCategory> items = new ArrayList<>();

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
    public AdCategory parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        AdCategory item = new AdCategory();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        if (!jsonObject.isNull("group_code")) {
            item.setGroupCode(jsonObject.getString("group_code"));
        }

        if (!jsonObject.isNull("name")) {
            item.setName(jsonObject.getString("name"));
        }

        if (!jsonObject.isNull("description")) {
            item.setDescription(jsonObject.getString("description"));
        }

        if (!jsonObject.isNull("priority")) {
            item.setPriority(jsonObject.getInt("priority"));
        }

        if (!jsonObject.isNull("priority_price")) {
            item.setPriorityPrice(jsonObject.getDouble("priority_price"));
        }

        if (!jsonObject.isNull("urgent_price")) {
            item.setUrgentPrice(jsonObject.getDouble("urgent_price"));
        }


        if (!jsonObject.isNull("is_active")) {
            item.setActive(jsonObject.getBoolean("is_active"));
        }

        // When cover_photo is present, it must hold a JSON object. getJSONObject throws
        // JSONException for any other value, such as a bare string, which aborts the whole
        // category.
        if (!jsonObject.isNull("cover_photo"))
        {
            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));
            item.setCoverPhotoCode(photo.getCode());
        }

        //Return new item
        return item;
    }
}
