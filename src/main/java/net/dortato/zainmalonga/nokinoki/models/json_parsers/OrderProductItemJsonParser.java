/*
 * Converts JSON line items into OrderProductItem objects; OrderJsonParser calls parseJsonArray for
 * an order's order_product_items. Each element goes through parseJsonObject, which copies
 * identifiers, quantity, prices and supplier details. Keys that are absent or JSON null are
 * skipped, so those setters are never called.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderProductItemJsonParser implements JsonParserInterface<OrderProductItem> {

    @Override
    public List<OrderProductItem> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<OrderProductItem> items = new ArrayList<>();

        // The output keeps the array's order. An element that is not a JSONObject fails the cast
        // with ClassCastException.
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public OrderProductItem parseJsonObject(JSONObject jsonObject) throws JSONException {

        OrderProductItem item = new OrderProductItem();

        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        if (!jsonObject.isNull("order_code")) item.setOrderCode(jsonObject.getString("order_code"));

        if (!jsonObject.isNull("product_code")) item.setProductCode(jsonObject.getString("product_code"));

        if (!jsonObject.isNull("name")) item.setName(jsonObject.getString("name"));

        // quantity is read with getInt, so a fractional JSON number is truncated toward zero, e.g.
        // 2.7 becomes 2. A non-numeric value throws JSONException.
        if (!jsonObject.isNull("quantity")) item.setQuantity(jsonObject.getInt("quantity"));

        if (!jsonObject.isNull("unit_price")) item.setUnitPrice(jsonObject.getDouble("unit_price"));

        if (!jsonObject.isNull("paid_price")) item.setPaidPrice(jsonObject.getDouble("paid_price"));

        if (!jsonObject.isNull("user_code")) item.setUserCode(jsonObject.getString("user_code"));

        if (!jsonObject.isNull("supplier_code")) item.setSupplierCode(jsonObject.getString("supplier_code"));

        if (!jsonObject.isNull("supplier_name")) item.setSupplierName(jsonObject.getString("supplier_name"));

        if (!jsonObject.isNull("supplier_address")) item.setSupplierAddress(jsonObject.getString("supplier_address"));

        if (!jsonObject.isNull("commercial_offer")) item.setCommercialOffer(jsonObject.getString("commercial_offer"));

        // PhotoJsonParser parses the whole cover photo, but only its code is kept; its type and
        // imageable_id are discarded.
        if (!jsonObject.isNull("cover_photo")) {

            Photo photo = new PhotoJsonParser().parseJsonObject(jsonObject.getJSONObject("cover_photo"));

            item.setCoverPhotoCode(photo.getCode());
        }

        return item;
    }
}
