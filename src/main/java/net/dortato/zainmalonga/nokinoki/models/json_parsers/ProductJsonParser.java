/*
 * Turns JSON product records into Product objects; parseJsonArray maps each array element, in
 * order, through parseJsonObject. That method fills a fresh Product key by key, calling a setter
 * only when the key is present and not JSON null. It reduces the nested cover_photo to its code
 * through PhotoJsonParser. A value the getter cannot convert throws JSONException, which abandons
 * the product and, from parseJsonArray, the whole list.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductJsonParser implements JsonParserInterface<Product> {

    @Override
    public List<Product> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<Product> items = new ArrayList<>();

        // An element that is not a JSONObject, including JSON null, fails the cast with
        // ClassCastException, which a caller catching only JSONException will not catch.
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public Product parseJsonObject(JSONObject jsonObject) throws JSONException {

        Product item = new Product();

        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        if (!jsonObject.isNull("type")) item.setType(jsonObject.getString("type"));

        if (!jsonObject.isNull("name")) item.setName(jsonObject.getString("name"));

        if (!jsonObject.isNull("description")) item.setDescription(jsonObject.getString("description"));

        if (!jsonObject.isNull("commercial_offer")) item.setCommercialOffer(jsonObject.getString("commercial_offer"));

        // priority and view_count are read with getInt, so fractional numbers are truncated toward
        // zero, e.g. 12.8 becomes 12.
        if (!jsonObject.isNull("priority")) item.setPriority(jsonObject.getInt("priority"));

        if (!jsonObject.isNull("view_count")) item.setViewCount(jsonObject.getInt("view_count"));

        // The is_ flags use getBoolean, which takes a JSON boolean or the strings true and false
        // in any letter case, and throws for anything else.
        if (!jsonObject.isNull("is_urgent")) item.setUrgent(jsonObject.getBoolean("is_urgent"));

        if (!jsonObject.isNull("is_diffuse")) item.setDiffuse(jsonObject.getBoolean("is_diffuse"));

        if (!jsonObject.isNull("product_code")) item.setProductCode(jsonObject.getString("product_code"));

        // Prices and fees are read with getDouble, which also accepts numeric strings such as
        // "1500".
        if (!jsonObject.isNull("price")) item.setPrice(jsonObject.getDouble("price"));

        if (!jsonObject.isNull("deal_type")) item.setDealType(jsonObject.getString("deal_type"));

        if (!jsonObject.isNull("category_code")) item.setCategoryCode(jsonObject.getString("category_code"));

        if (!jsonObject.isNull("category_name")) item.setCategoryName(jsonObject.getString("category_name"));

        if (!jsonObject.isNull("group_code")) item.setGroupCode(jsonObject.getString("group_code"));

        if (!jsonObject.isNull("group_name")) item.setGroupName(jsonObject.getString("group_name"));

        if (!jsonObject.isNull("supplier_code")) item.setSupplierCode(jsonObject.getString("supplier_code"));

        if (!jsonObject.isNull("discount_code")) item.setDiscountCode(jsonObject.getString("discount_code"));

        if (!jsonObject.isNull("item_delivery_fee")) item.setItemDeliveryFee(jsonObject.getDouble("item_delivery_fee"));

        if (!jsonObject.isNull("item_express_delivery_fee")) item.setItemExpressDeliveryFee(jsonObject.getDouble("item_express_delivery_fee"));

        if (!jsonObject.isNull("is_active")) item.setActive(jsonObject.getBoolean("is_active"));

        if (!jsonObject.isNull("cover_photo")) {

            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));

            item.setCoverPhotoCode(photo.getCode());
        }

        return item;
    }
}
