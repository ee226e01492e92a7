/*
 * Turns app configuration JSON into AppConfig models. parseJsonArray keeps array order and
 * delegates each element to parseJsonObject. That method copies each non-null key into one setter:
 * strings for code and the USSD values, a boolean for SMS auth, and doubles for limits, prices,
 * fees and rates. Absent or JSON-null keys are skipped. The one exception is app_version, which
 * falls back to 1.
 */
package net.dortato.zainmalonga.nokinoki.models.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigJsonParser implements JsonParserInterface<AppConfig> {
    /**
     * An empty array gives an empty list. The first element that cannot be parsed throws out of
     * the loop, and no partial list is returned. A non-object element fails the cast with
     * ClassCastException.
     */
    @Override
    public List<AppConfig> parseJsonArray(JSONArray jsonArray) throws JSONException {
        //Array to contain all the items
        List<AppConfig> items = new ArrayList<>();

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
    public AppConfig parseJsonObject(JSONObject jsonObject) throws JSONException {
        //Create item
        AppConfig item = new AppConfig();

        //Check for null before parse
        if (!jsonObject.isNull("code")) {
            item.setCode(jsonObject.getString("code"));
        }

        // app_version is the only key here with a fallback. {"code":"x"} yields appVersion 1,
        // {"app_version":null} also yields 1, and {"app_version":3} yields 3.
        if (!jsonObject.isNull("app_version")) {
            item.setAppVersion(jsonObject.getInt("app_version"));
        }
        else
        {
            item.setAppVersion(1);
        }

        if (!jsonObject.isNull("is_sms_auth")) {
            item.setSMSAuth(jsonObject.getBoolean("is_sms_auth"));
        }

        if (!jsonObject.isNull("airtel_payment_ussd")) {
            item.setAirtelPaymentUSSD(jsonObject.getString("airtel_payment_ussd"));
        }

        if (!jsonObject.isNull("mtn_payment_ussd")) {
            item.setMtnPaymentUSSD(jsonObject.getString("mtn_payment_ussd"));
        }

        // The top-up bounds are read separately, and the parser does not compare min_topup_amount
        // with max_topup_amount.
        if (!jsonObject.isNull("min_topup_amount")) {
            item.setMinTopupAmount(jsonObject.getDouble("min_topup_amount"));
        }

        if (!jsonObject.isNull("max_topup_amount")) {
            item.setMaxTopupAmount(jsonObject.getDouble("max_topup_amount"));
        }

        // Each price below maps one key to one setter. promo_post_price, event_post_price and
        // business_post_price feed setters named with a Feed prefix even though their keys lack
        // it.
        if (!jsonObject.isNull("feed_post_price")) {
            item.setFeedPostPrice(jsonObject.getDouble("feed_post_price"));
        }

        if (!jsonObject.isNull("promo_post_price")) {
            item.setFeedPromoPostPrice(jsonObject.getDouble("promo_post_price"));
        }

        if (!jsonObject.isNull("event_post_price")) {
            item.setFeedEventPostPrice(jsonObject.getDouble("event_post_price"));
        }

        if (!jsonObject.isNull("business_post_price")) {
            item.setFeedBusinessPostPrice(jsonObject.getDouble("business_post_price"));
        }

        if (!jsonObject.isNull("feed_priority_price")) {
            item.setFeedPriorityPrice(jsonObject.getDouble("feed_priority_price"));
        }

        if (!jsonObject.isNull("feed_urgent_price")) {
            item.setFeedUrgentPrice(jsonObject.getDouble("feed_urgent_price"));
        }

        if (!jsonObject.isNull("feed_diffusion_price")) {
            item.setFeedDiffusionPrice(jsonObject.getDouble("feed_diffusion_price"));
        }

        if (!jsonObject.isNull("feed_push_notification_price")) {
            item.setFeedPushNotificationPrice(jsonObject.getDouble("feed_push_notification_price"));
        }

        // The two service fees and the two rates that follow are copied as raw doubles, with no
        // range check.
        if (!jsonObject.isNull("sne_service_fee")) {
            item.setSneServiceFee(jsonObject.getDouble("sne_service_fee"));
        }

        if (!jsonObject.isNull("snde_service_fee")) {
            item.setSndeServiceFee(jsonObject.getDouble("snde_service_fee"));
        }

        if (!jsonObject.isNull("tax_rate")) {
            item.setTaxtRate(jsonObject.getDouble("tax_rate"));
        }

        if (!jsonObject.isNull("purchase_commission_rate")) {
            item.setPurchaseCommissionRate(jsonObject.getDouble("purchase_commission_rate"));
        }

        //Return new item
        return item;
    }
}
