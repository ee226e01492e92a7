/*
 * Turns feed JSON into Feed models. parseJsonArray keeps array order and delegates each element to
 * parseJsonObject. That method calls one setter for each key that is present and not JSON null:
 * text, priority, urgency, contact, location and coordinates. Skipped keys leave the field at
 * whatever a new Feed holds. The cover photo object is parsed by PhotoJsonParser, and only its
 * code is kept.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedJsonParser implements JsonParserInterface<Feed> {

    /**
     * An empty array gives an empty list. The first element that fails throws out of the loop, so
     * no partial list is returned. A non-object element fails the cast with ClassCastException.
     */
    @Override
    public List<Feed> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<Feed> items = new ArrayList<>();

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
    public Feed parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create feed item
        Feed item = new Feed();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        if (!jsonObject.isNull("title")) {
            item.setTitle(jsonObject.getString("title"));
        }

        if (!jsonObject.isNull("description")) {
            item.setDescription(jsonObject.getString("description"));
        }

        if (!jsonObject.isNull("priority")) {
            item.setPriority(jsonObject.getInt("priority"));
        }

        if (!jsonObject.isNull("is_urgent")) {
            item.setUrgent(jsonObject.getBoolean("is_urgent"));
        }

        if (!jsonObject.isNull("contact_phone")) {
            item.setContactPhone(jsonObject.getString("contact_phone"));
        }

        if (!jsonObject.isNull("contact_name")) {
            item.setContactName(jsonObject.getString("contact_name"));
        }

        if (!jsonObject.isNull("location_code")) {
            item.setLocationCode(jsonObject.getString("location_code"));
        }

        if (!jsonObject.isNull("cluster")) {
            item.setCluster(jsonObject.getString("cluster"));
        }

        if (!jsonObject.isNull("address_line")) {
            item.setAddressLine(jsonObject.getString("address_line"));
        }

        // The coordinates are independent. A feed with only one of latitude or longitude gets just
        // that one set, and neither value's range is checked.
        if (!jsonObject.isNull("latitude")) {
            item.setLatitude(jsonObject.getDouble("latitude"));
        }

        if (!jsonObject.isNull("longitude")) {
            item.setLongitude(jsonObject.getDouble("longitude"));
        }

        // cover_photo must be a JSON object when present, otherwise getJSONObject throws
        // JSONException. The feed stores only the photo's code.
        if (!jsonObject.isNull("cover_photo"))
        {
            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));
            item.setCoverPhotoCode(photo.getCode());
        }

        //Return new item
        return item;
    }
}
