/*
 * Turns company JSON into Company models. parseJsonArray keeps array order and delegates each
 * element to parseJsonObject. That method calls one setter for each key that is present and not
 * JSON null, covering contact, location, coordinates, category, group and format data. Skipped
 * keys leave the field at whatever a new Company holds. The nested cover photo is parsed by
 * PhotoJsonParser, and only its code is stored.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyJsonParser implements JsonParserInterface<Company> {

    /**
     * An empty array yields an empty list. The first element that throws ends the loop, and no
     * partial list is returned. A non-object element fails the cast with ClassCastException rather
     * than JSONException.
     */
    @Override
    public List<Company> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<Company> items = new ArrayList<>();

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
    public Company parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        Company item = new Company();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        if (!jsonObject.isNull("name")) {
            item.setName(jsonObject.getString("name"));
        }

        if (!jsonObject.isNull("slogan")) {
            item.setSlogan(jsonObject.getString("slogan"));
        }

        if (!jsonObject.isNull("description")) {
            item.setDescription(jsonObject.getString("description"));
        }

        if (!jsonObject.isNull("priority")) {
            item.setPriority(jsonObject.getInt("priority"));
        }

        if (!jsonObject.isNull("is_diffuse")) {
            item.setDiffuse(jsonObject.getBoolean("is_diffuse"));
        }

        if (!jsonObject.isNull("phone")) {
            item.setPhone(jsonObject.getString("phone"));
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

        // latitude and longitude are read separately. An object with only "latitude": 4.3 gives a
        // Company with latitude set and longitude left at its starting value. Neither value's
        // range is checked.
        if (!jsonObject.isNull("latitude")) {
            item.setLatitude(jsonObject.getDouble("latitude"));
        }

        if (!jsonObject.isNull("longitude")) {
            item.setLongitude(jsonObject.getDouble("longitude"));
        }

        // category_code and category_name are both copied as given. The name is not derived from
        // the code.
        if (!jsonObject.isNull("category_code")) {
            item.setCategoryCode(jsonObject.getString("category_code"));
        }

        if (!jsonObject.isNull("category_name")) {
            item.setCategoryName(jsonObject.getString("category_name"));
        }

        if (!jsonObject.isNull("group_code")) {
            item.setGroupCode(jsonObject.getString("group_code"));
        }

        if (!jsonObject.isNull("format_code")) {
            item.setFormatCode(jsonObject.getString("format_code"));
        }

        // A present cover_photo must be a JSON object, or getJSONObject throws JSONException. Only
        // its code is stored on the company.
        if (!jsonObject.isNull("cover_photo"))
        {
            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));
            item.setCoverPhotoCode(photo.getCode());
        }

        //Return new item
        return item;
    }
}
