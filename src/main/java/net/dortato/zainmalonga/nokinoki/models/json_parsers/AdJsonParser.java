/*
 * Turns ad JSON into Ad models. parseJsonArray keeps array order and sends each element to
 * parseJsonObject. That method copies each non-null key into its setter, typed as string, int,
 * double or boolean. Absent or JSON-null keys are skipped and leave the field at whatever a new Ad
 * holds. The cover photo object is parsed by PhotoJsonParser, and only its code is stored on the
 * ad.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Ad;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdJsonParser implements JsonParserInterface<Ad> {

    /**
     * An empty array yields an empty list. The first element that throws aborts the loop, so
     * callers get either every ad or an exception. An element that is not an object fails the cast
     * with ClassCastException instead of JSONException.
     */
    @Override
    public List<Ad> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<Ad> items = new ArrayList<>();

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
    public Ad parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        Ad item = new Ad();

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

        // getBoolean takes a JSON boolean or the strings "true"/"false" in any case. Any other
        // value throws JSONException and fails the whole ad.
        if (!jsonObject.isNull("is_urgent")) {
            item.setUrgent(jsonObject.getBoolean("is_urgent"));
        }

        if (!jsonObject.isNull("offer_type")) {
            item.setOfferType(jsonObject.getString("offer_type"));
        }

        if (!jsonObject.isNull("deal_type")) {
            item.setDealType(jsonObject.getString("deal_type"));
        }

        // sale_price, min_price and max_price are each read on their own. The parser relates none
        // of them to the others, so any ordering between them is left to callers.
        if (!jsonObject.isNull("sale_price")) {
            item.setSalePrice(jsonObject.getDouble("sale_price"));
        }

        if (!jsonObject.isNull("is_negotiable")) {
            item.setNegotiable(jsonObject.getBoolean("is_negotiable"));
        }

        if (!jsonObject.isNull("min_price")) {
            item.setMinPrice(jsonObject.getDouble("min_price"));
        }

        if (!jsonObject.isNull("max_price")) {
            item.setMaxPrice(jsonObject.getDouble("max_price"));
        }

        if (!jsonObject.isNull("poster_name")) {
            item.setPosterName(jsonObject.getString("poster_name"));
        }

        if (!jsonObject.isNull("location_code")) {
            item.setLocationCode(jsonObject.getString("location_code"));
        }

        if (!jsonObject.isNull("poster_address")) {
            item.setPosterAddress(jsonObject.getString("poster_address"));
        }


        if (!jsonObject.isNull("poster_phone")) {
            item.setPosterPhone(jsonObject.getString("poster_phone"));
        }


        // Only the nested photo's code survives here. A cover_photo that is present but not a JSON
        // object makes getJSONObject throw JSONException.
        if (!jsonObject.isNull("cover_photo"))
        {
            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));
            item.setCoverPhotoCode(photo.getCode());
        }

        //Return new item
        return item;
    }
}
