/*
 * Turns business-category JSON into BusinessCategory models. parseJsonArray keeps array order and
 * delegates each element to parseJsonObject. That method calls one setter for each key that is
 * present and not JSON null. Skipped keys leave the field at whatever a new BusinessCategory
 * holds. The cover photo is parsed by PhotoJsonParser, and only its code is stored.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCategoryJsonParser implements JsonParserInterface<BusinessCategory> {

    /**
     * An empty array yields an empty list. The first failing element aborts the loop with its
     * exception, so no partial list comes back. Non-object elements fail the cast with
     * ClassCastException.
     */
    @Override
    public List<BusinessCategory> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<BusinessCategory> items = new ArrayList<>();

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
    public BusinessCategory parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        BusinessCategory item = new BusinessCategory();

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

        if (!jsonObject.isNull("is_active")) {
            item.setActive(jsonObject.getBoolean("is_active"));
        }

        // cover_photo, when present, must be a JSON object, or getJSONObject throws JSONException.
        // Only the parsed photo's code is kept.
        if (!jsonObject.isNull("cover_photo"))
        {
            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));
            item.setCoverPhotoCode(photo.getCode());
        }

        //Return new item
        return item;
    }
}
