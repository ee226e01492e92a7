/*
 * Converts supplier JSON into Supplier model objects, either one object at a time or a whole array
 * whose elements are each handed to parseJsonObject. Each field is copied only when its key is
 * present and not JSON null, so a missing key leaves the new Supplier as it was built. The nested
 * cover photo goes through PhotoJsonParser, and only its code is kept on the supplier.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplierJsonParser implements JsonParserInterface<Supplier> {
    @Override
    public List<Supplier> parseJsonArray(JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject;
        List<Supplier> items = new ArrayList<>();

        // Walks the array in index order, so the returned list keeps the incoming order, and an
        // empty array yields an empty list. A non-object element, including a JSON null, fails the
        // cast with ClassCastException rather than JSONException.
        for(int i = 0; i< jsonArray.length(); i++) {
            jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }
        return items;
    }

    @Override
    public Supplier parseJsonObject(JSONObject jsonObject) throws JSONException {
        Supplier item = new Supplier();
        if(!jsonObject.isNull("code"))
            item.setCode(jsonObject.getString("code"));
        if(!jsonObject.isNull("business_name"))
            item.setBusinessName(jsonObject.getString("business_name"));
        if(!jsonObject.isNull("supplier_code"))
            item.setSupplierCode(jsonObject.getString("supplier_code"));
        if(!jsonObject.isNull("description"))
            item.setDescription(jsonObject.getString("description"));
        if(!jsonObject.isNull("type"))
            item.setType(jsonObject.getString("type"));
        // priority is read as an int and the two fees below as doubles. A value that is present
        // but can't be converted makes the getter throw JSONException, which aborts the whole
        // parse, array parses included.
        if(!jsonObject.isNull("priority"))
            item.setPriority(jsonObject.getInt("priority"));
        if(!jsonObject.isNull("delivery_fee"))
            item.setDeliveryFee(jsonObject.getDouble("delivery_fee"));
        if(!jsonObject.isNull("express_delivery_fee"))
            item.setExpressDeliveryFee(jsonObject.getDouble("express_delivery_fee"));
        if(!jsonObject.isNull("phone"))
            item.setPhone(jsonObject.getString("phone"));
        if(!jsonObject.isNull("email"))
            item.setEmail(jsonObject.getString("email"));
        if(!jsonObject.isNull("website"))
            item.setWebsite(jsonObject.getString("website"));
        if(!jsonObject.isNull("location_code"))
            item.setLocationCode(jsonObject.getString("location_code"));
        if(!jsonObject.isNull("cluster"))
            item.setCluster(jsonObject.getString("cluster"));
        if(!jsonObject.isNull("address_line"))
            item.setAddressLine(jsonObject.getString("address_line"));
        if(!jsonObject.isNull("latitude"))
            item.setLatitude(jsonObject.getDouble("latitude"));
        if(!jsonObject.isNull("longitude"))
            item.setLongitude(jsonObject.getDouble("longitude"));
        // The photo object is fully parsed, yet only its code reaches the supplier, so every other
        // photo field is dropped here.
        if(!jsonObject.isNull("cover_photo")) {
            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));
            item.setCoverPhotoCode(photo.getCode());
        }

        return item;
    }
}
