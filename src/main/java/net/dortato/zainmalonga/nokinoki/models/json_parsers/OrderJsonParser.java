/*
 * Builds Order objects from JSON. parseJsonObject fills a fresh Order from its top-level keys,
 * then flattens the nested delivery, top-up and subscription objects into setters on that same
 * Order, and hands order_product_items to OrderProductItemJsonParser. Several nested blocks call
 * the same setters, so the order of the blocks decides which value survives. Keys that are absent
 * or JSON null are skipped, and their setters are never called.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonParser implements JsonParserInterface<Order> {

    @Override
    public List<Order> parseJsonArray(JSONArray jsonArray) throws JSONException {

        List<Order> items = new ArrayList<>();

        // The returned list keeps the array's order, and an empty array gives an empty list. An
        // element that is not a JSONObject, including JSON null, fails the cast with
        // ClassCastException rather than JSONException.
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            items.add(parseJsonObject(jsonObject));
        }

        return items;
    }

    @Override
    public Order parseJsonObject(JSONObject jsonObject) throws JSONException {

        Order item = new Order();

        // isNull is true both for a missing key and for JSON null, so such fields leave the Order
        // untouched instead of throwing. A present value the getter cannot convert makes it throw
        // JSONException, which abandons this order and, when called from parseJsonArray, the whole
        // list.
        if (!jsonObject.isNull("code")) item.setCode(jsonObject.getString("code"));

        // The raw timestamp string is passed to DateHelper, and only its parsed result is stored;
        // the string itself is not kept on the Order.
        if (!jsonObject.isNull("created_at")) item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(jsonObject.getString("created_at")));

        if (!jsonObject.isNull("user_code")) item.setUserCode(jsonObject.getString("user_code"));

        if (!jsonObject.isNull("supplier_code")) item.setSupplierCode(jsonObject.getString("supplier_code"));

        if (!jsonObject.isNull("type")) item.setType(jsonObject.getString("type"));

        if (!jsonObject.isNull("title")) item.setTitle(jsonObject.getString("title"));

        if (!jsonObject.isNull("cancel_reason")) item.setCancelReason(jsonObject.getString("cancel_reason"));

        // This value can be replaced further down: if order_top_up carries its own payment_method,
        // that one wins because it is set later.
        if (!jsonObject.isNull("payment_method")) item.setPaymentMethod(jsonObject.getString("payment_method"));

        if (!jsonObject.isNull("order_amount")) item.setOrderAmount(jsonObject.getDouble("order_amount"));

        if (!jsonObject.isNull("processing_fee")) item.setProcessingFee(jsonObject.getDouble("processing_fee"));

        if (!jsonObject.isNull("shipping_fee")) item.setShippingFee(jsonObject.getDouble("shipping_fee"));

        if (!jsonObject.isNull("tax_amount")) item.setTaxAmount(jsonObject.getDouble("tax_amount"));

        // When present, delivery_info must be a JSON object, or getJSONObject throws
        // JSONException. Each of its keys is again skipped when absent or null.
        if (!jsonObject.isNull("delivery_info")) {

            JSONObject deliveryInfoJsonObject = jsonObject.getJSONObject("delivery_info");

            if (!deliveryInfoJsonObject.isNull("delivery_type")) item.setDeliveryType(deliveryInfoJsonObject.getString("delivery_type"));

            if (!deliveryInfoJsonObject.isNull("contact_name")) item.setDeliveryContactName(deliveryInfoJsonObject.getString("contact_name"));

            if (!deliveryInfoJsonObject.isNull("contact_phone")) item.setDeliveryContactPhone(deliveryInfoJsonObject.getString("contact_phone"));

            if (!deliveryInfoJsonObject.isNull("delivery_instructions")) item.setDeliveryInstructions(deliveryInfoJsonObject.getString("delivery_instructions"));

            if (!deliveryInfoJsonObject.isNull("location_code")) item.setDeliveryLocationCode(deliveryInfoJsonObject.getString("location_code"));

            if (!deliveryInfoJsonObject.isNull("cluster")) item.setDeliveryCluster(deliveryInfoJsonObject.getString("cluster"));

            if (!deliveryInfoJsonObject.isNull("address_line")) item.setDeliveryAddress(deliveryInfoJsonObject.getString("address_line"));

            if (!deliveryInfoJsonObject.isNull("latitude")) item.setDeliveryLatitude(deliveryInfoJsonObject.getDouble("latitude"));

            if (!deliveryInfoJsonObject.isNull("longitude")) item.setDeliveryLongitude(deliveryInfoJsonObject.getDouble("longitude"));

            // UserJsonParser parses the whole agent object, but only its code, name, phone and
            // coordinates are copied here. Any other user fields are dropped along with the
            // temporary User.
            if (!deliveryInfoJsonObject.isNull("delivery_agent")) {

                User deliveryAgent = new UserJsonParser().parseJsonObject(deliveryInfoJsonObject.getJSONObject("delivery_agent"));

                item.setDeliveryAgentCode(deliveryAgent.getCode());
                item.setDeliveryAgentName(deliveryAgent.getName());
                item.setDeliveryAgentPhone(deliveryAgent.getPhone());
                item.setDeliveryAgentLatitude(deliveryAgent.getLatitude());
                item.setDeliveryAgentLongitude(deliveryAgent.getLongitude());
            }
        }

        // The status flags use getBoolean, so each must be a JSON boolean or a string org.json
        // accepts as one, such as "true". Anything else throws.
        if (!jsonObject.isNull("is_cancelled")) item.setCancelled(jsonObject.getBoolean("is_cancelled"));

        if (!jsonObject.isNull("is_acknowledged")) item.setAcknowledged(jsonObject.getBoolean("is_acknowledged"));
        
        if (!jsonObject.isNull("is_seized")) item.setSeized(jsonObject.getBoolean("is_seized"));

        if (!jsonObject.isNull("is_processed")) item.setProcessed(jsonObject.getBoolean("is_processed"));

        if (!jsonObject.isNull("is_delivered")) item.setDelivered(jsonObject.getBoolean("is_delivered"));

        if (!jsonObject.isNull("is_received")) item.setReceived(jsonObject.getBoolean("is_received"));

        // The top-up block adds an amount and a reference and overrides the payment method set
        // above. Example: with top-level payment_method "cash" and order_top_up.payment_method
        // "momo", the Order ends with "momo".
        if (!jsonObject.isNull("order_top_up")) {

            JSONObject topUpJson = jsonObject.getJSONObject("order_top_up");

            if (!topUpJson.isNull("amount")) item.setTopUpAmount(topUpJson.getDouble("amount"));

            if (!topUpJson.isNull("payment_method")) item.setPaymentMethod(topUpJson.getString("payment_method"));

            if (!topUpJson.isNull("momo_ref")) item.setMomoRef(topUpJson.getString("momo_ref"));
        }

        // order_canal and order_easy_tv write the same five setters, and order_easy_tv runs
        // second. If both are present, any key easy_tv carries overwrites the canal value, and
        // keys it lacks keep the canal value.
        if (!jsonObject.isNull("order_canal")) {

            JSONObject canalJson = jsonObject.getJSONObject("order_canal");

            if (!canalJson.isNull("plan_code")) item.setPlanCode(canalJson.getString("plan_code"));

            if (!canalJson.isNull("card_number")) item.setCardNumber(canalJson.getString("card_number"));

            if (!canalJson.isNull("subscriber_name")) item.setSubscriberName(canalJson.getString("subscriber_name"));

            if (!canalJson.isNull("bill_address")) item.setBillAddress(canalJson.getString("bill_address"));

            if (!canalJson.isNull("item_quantity")) item.setItemQuantity(canalJson.getInt("item_quantity"));
        }

        if (!jsonObject.isNull("order_easy_tv")) {

            JSONObject starJson = jsonObject.getJSONObject("order_easy_tv");

            if (!starJson.isNull("plan_code")) item.setPlanCode(starJson.getString("plan_code"));

            if (!starJson.isNull("card_number")) item.setCardNumber(starJson.getString("card_number"));

            if (!starJson.isNull("subscriber_name")) item.setSubscriberName(starJson.getString("subscriber_name"));

            if (!starJson.isNull("bill_address")) item.setBillAddress(starJson.getString("bill_address"));

            if (!starJson.isNull("item_quantity")) item.setItemQuantity(starJson.getInt("item_quantity"));
        }


        // The snde and sne blocks share most setters with each other, and share subscriber_name
        // and bill_address with the two blocks above. For each key the last present block wins, in
        // the order canal, easy_tv, snde, sne. Only snde carries bill_agency.
        if (!jsonObject.isNull("order_snde")) {

            JSONObject sndeJson = jsonObject.getJSONObject("order_snde");

            if (!sndeJson.isNull("subscriber_name")) item.setSubscriberName(sndeJson.getString("subscriber_name"));

            if (!sndeJson.isNull("bill_address")) item.setBillAddress(sndeJson.getString("bill_address"));

            if (!sndeJson.isNull("bill_number")) item.setBillNumber(sndeJson.getString("bill_number"));

            if (!sndeJson.isNull("bill_number_momo")) item.setBillNumberMoMo(sndeJson.getString("bill_number_momo"));

            if (!sndeJson.isNull("bill_number_client")) item.setBillNumberClient(sndeJson.getString("bill_number_client"));

            if (!sndeJson.isNull("bill_amount")) item.setBillAmount(sndeJson.getDouble("bill_amount"));

            if (!sndeJson.isNull("bill_agency")) item.setBillAgency(sndeJson.getString("bill_agency"));

            if (!sndeJson.isNull("is_receipt")) item.setReceipt(sndeJson.getBoolean("is_receipt"));
        }

        if (!jsonObject.isNull("order_sne")) {

            JSONObject sneJson = jsonObject.getJSONObject("order_sne");

            if (!sneJson.isNull("subscriber_name")) item.setSubscriberName(sneJson.getString("subscriber_name"));

            if (!sneJson.isNull("bill_address")) item.setBillAddress(sneJson.getString("bill_address"));

            if (!sneJson.isNull("bill_number")) item.setBillNumber(sneJson.getString("bill_number"));

            if (!sneJson.isNull("bill_number_momo")) item.setBillNumberMoMo(sneJson.getString("bill_number_momo"));

            if (!sneJson.isNull("bill_number_client")) item.setBillNumberClient(sneJson.getString("bill_number_client"));

            if (!sneJson.isNull("bill_amount")) item.setBillAmount(sneJson.getDouble("bill_amount"));

            if (!sneJson.isNull("is_receipt")) item.setReceipt(sneJson.getBoolean("is_receipt"));
        }

        // Each line-item entry must be a JSON object. The list is set only when the key is present
        // and non-null.
        if (!jsonObject.isNull("order_product_items")) {

            List<OrderProductItem> orderProductItems = new OrderProductItemJsonParser().parseJsonArray(jsonObject.getJSONArray("order_product_items"));

            item.setOrderProductItems(orderProductItems);
        }

        return item;
    }
}
