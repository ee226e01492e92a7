/*
 * Maps address JSON onto UserAddress objects, either singly or for each array element in order.
 * Each of the seven keys is copied only when it is present and non-null. Latitude and longitude
 * are read as doubles, and a value that can't be converted throws JSONException.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressJsonParser implements JsonParserInterface<UserAddress> {
    @Override
    public List<UserAddress> parseJsonArray(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject;
        List<UserAddress> items = new ArrayList<>();

        // An empty array gives an empty list, and a non-object element fails the cast with
        // ClassCastException.
        for(int i = 0; i< jsonArray.length(); i++) {
            jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }
        return items;
    }

    @Override
    public UserAddress parseJsonObject(JSONObject jsonObject) throws JSONException {
        UserAddress item = new UserAddress();
        if(!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));
        if(!jsonObject.isNull("type")) item.setType(jsonObject.getString("type"));
        if(!jsonObject.isNull("location_code")) item.setLocationCode(jsonObject.getString("location_code"));
        if(!jsonObject.isNull("cluster")) item.setCluster(jsonObject.getString("cluster"));
        if(!jsonObject.isNull("address_line")) item.setAddressLine(jsonObject.getString("address_line"));
        // The coordinates are set separately, so a payload with only latitude leaves longitude as
        // the new UserAddress holds it.
        if(!jsonObject.isNull("latitude")) item.setLatitude(jsonObject.getDouble("latitude"));
        if(!jsonObject.isNull("longitude")) item.setLongitude(jsonObject.getDouble("longitude"));

        return item;
    }
}
