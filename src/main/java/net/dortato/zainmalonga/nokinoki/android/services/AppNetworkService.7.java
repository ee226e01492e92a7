package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.NotificationHelper;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.CompanyJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.FeedJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderProductItemJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.ProductJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs five kinds of POST request and reports each outcome via a completion broadcast whose action
 * is one of these constants.
 */
public class AppNetworkService extends Service {
/** Async Networking **/
public static final String BROADCAST_INTENT_GET_PRODUCT = TAG + "_get_product";
    public static final String BROADCAST_INTENT_GET_COMPANY = TAG + "_get_company";
    public static final String BROADCAST_INTENT_GET_FEED = TAG + "_get_feed";
    public static final String BROADCAST_INTENT_PLACE_ORDER = TAG + "_order_gas";
    public static final String BROADCAST_INTENT_PAY_UTILITY_BILL = TAG + "_pay_utility_bill";

    /**
     * Shared by all five requests and set just before each completion broadcast: 0 means success,
     * 1 means the server said status false or sent no item, 2 means the body could not be parsed
     * as expected, and 3 means Volley reported an error.
     */
    private int resultCode;
    /**
     * Written by every callback and not cleared between requests, so when a payload has no
     * "message" the broadcast carries whatever message an earlier request left here.
     */
    private String resultMessage;

    /**
     * Fetches one product by code, stores it, and optionally notifies.
     */
    private void getProductFromNetwork(final String feedCode, final boolean notify){
        final String requestTag = BROADCAST_INTENT_GET_PRODUCT;
        final String requestLink = "https://shop-backend.example/api/ads/get-product";
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    // A body without a "response" object, or without a boolean "status" inside it,
                    // throws here and ends as code 2.
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    // Status true with a null or missing "feed" still ends as code 1, and no
                    // notification is shown.
                    if(status){
                        resultCode = 0;
                        if(!payload.isNull("feed")){
                            // The product arrives under the "feed" key, not under "product".
                            Product product = new ProductJsonParser().parseJsonObject(payload.getJSONObject("feed"));
                            // Upsert by code: a product is added only when none with this code is
                            // stored yet, and replaced otherwise.
                            final Product check = AppDelegate.getInstance().getProductEM().findItem(product.getCode());
                            if (check == null) {
                                AppDelegate.getInstance().getProductEM().addItem(product);
                            } else {
                                AppDelegate.getInstance().getProductEM().updateItem(product);
                            }
                            // A notification is shown only when an item was actually parsed and
                            // stored.
                            if(notify)
                                NotificationHelper.showProductNotification(AppNetworkService.this, product.getCode());
                        }
                        else{
                            resultCode = 1;
                        }
                    } else{
                        resultCode = 1;

                    }
                    // Read on both branches, so a server message is passed on for failures as well
                    // as successes.
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                // Sent exactly once per response, after the catch, so a listener keyed on the tag
                // always gets a completion for a parsed or failed body.
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError, including a timeout or an HTTP error status, collapses into
                // code 3 with a generic message. The server's body is not read.
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // String.valueOf on a String turns null into the literal text "null", so a null
                // code is still sent rather than dropped.
                params.put("item_code", String.valueOf(feedCode));
                return params;
            }

            // No extra headers. The token travels as a form parameter instead.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();
                return params;
            }
        };
        // Every request here uses a 0 ms initial timeout with Volley's default retry count and
        // backoff multiplier. Changing these changes how long a caller waits for the completion
        // broadcast.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The broadcast action string doubles as the queue tag, so requests of one kind share a
        // tag.
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Fetches one company by code, stores it, and optionally notifies.
     */
    private void getCompanyFromNetwork(final String feedCode, final boolean notify){
        final String requestTag = BROADCAST_INTENT_GET_COMPANY;
        final String requestLink = "https://shop-backend.example/api/ads/get-company";
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = 0;
                        if(!payload.isNull("company")){
                            Company company = new CompanyJsonParser().parseJsonObject(payload.getJSONObject("company"));
                            // Same upsert-by-code rule as for products, applied to the company
                            // store.
                            final Company check = AppDelegate.getInstance().getCompanyEM().findItem(company.getCode());
                            if (check == null) {
                                AppDelegate.getInstance().getCompanyEM().addItem(company);
                            } else {
                                AppDelegate.getInstance().getCompanyEM().updateItem(company);
                            }
                            if(notify)
                                NotificationHelper.showCompanyNotification(AppNetworkService.this, company.getCode());
                        }
                        else{
                            resultCode = 1;
                        }
                    } else{
                        resultCode = 1;
                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("item_code", String.valueOf(feedCode));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Fetches one feed by code, stores it, and optionally notifies.
     */
    private void getFeedFromNetwork(final String feedCode, final boolean notify){
        final String requestTag = BROADCAST_INTENT_GET_FEED;
        final String requestLink = "https://shop-backend.example/api/ads/get-feed";
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = 0;
                        if(!payload.isNull("feed")){
                            Feed feed = new FeedJsonParser().parseJsonObject(payload.getJSONObject("feed"));
                            // Same upsert-by-code rule as for products, applied to the feed store.
                            final Feed check = AppDelegate.getInstance().getFeedEM().findItem(feed.getCode());
                            if (check == null) {
                                AppDelegate.getInstance().getFeedEM().addItem(feed);
                            } else {
                                AppDelegate.getInstance().getFeedEM().updateItem(feed);
                            }
                            if(notify)
                                NotificationHelper.showFeedNotification(AppNetworkService.this, feed.getCode());
                        }
                        else{
                            resultCode = 1;
                        }
                    } else{
                        resultCode = 1;

                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("item_code", String.valueOf(feedCode));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Posts the current order to the server. The item list comes from HelperFunctions, not from
     * these arguments. On success the session is refreshed, and on failure a low-balance
     * notification may be shown.
     */
    private void placeOrder(final String payMethod, final String deliveryType, final String deliveryNotes, final String contactName,
                            final String contactPhone, final String addressType, final String locationId, final String cluster, final String addressLine, final double locationLatitude, final double locationLongitude){
        final String requestTag = BROADCAST_INTENT_PLACE_ORDER;
        final String requestLink = "https://shop-backend.example/api/order/place-order";
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = 0;
                        // Success may omit "user". The session and the order and transaction
                        // stores are then left as they were, while the result is still code 0.
                        if(!payload.isNull("user")) {
                            User user = new UserJsonParser().parseJsonObject(payload.getJSONObject("user"));
                            // The session is reopened with the returned user before the stores are
                            // reloaded from that user's orders and transactions.
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                        if(!payload.isNull("product_orders")){
                            List<OrderProductItem> orderProductItemList = new OrderProductItemJsonParser().parseJsonArray(payload.getJSONArray("product_orders"));
                            // refreshRecords swaps in the returned list, so the stored order
                            // product items become exactly what the server sent.
                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItemList); //replace existing item with new item
                        }

                        // show notification
                        if(!payload.isNull("order_code")){
                            NotificationHelper.showOrderProcessingNotification(AppNetworkService.this, payload.getString("order_code"));
                        }

                    } else{
                        resultCode = 1;
                        // notify user of insufficient balance
                        if(!payload.isNull("low_balance")){
                            double balance = payload.getDouble("low_balance");
                            NotificationHelper.showLowBalanceNotification(AppNetworkService.this, balance, true);
                        }
                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Requires an open session. getUser() is dereferenced when Volley builds the body,
                // not when placeOrder is called.
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                String orderData = HelperFunctions.getJSONStringOrderItemList(AppNetworkService.this);
                // The item list is omitted entirely when the helper returns null, rather than sent
                // empty.
                if(orderData != null)
                    params.put("order_item_list", orderData);
                params.put("payment_method", payMethod);
                params.put("delivery_type", deliveryType);
                if(deliveryNotes != null)
                    params.put("delivery_instructions", deliveryNotes);
                params.put("contact_name", contactName);
                params.put("contact_phone", contactPhone);
                // TextUtils.isEmpty already covers null, so this sends address_type only when it
                // is non-empty. An empty delivery note, by contrast, is still sent.
                if(addressType != null && !TextUtils.isEmpty(addressType))
                    params.put("address_type", addressType);
                params.put("location_code", locationId);
                params.put("cluster", cluster);
                params.put("address_line", addressLine);
                // Double text form, for example -4.2634 becomes "-4.2634". Values below 0.001 in
                // magnitude switch to exponent form, for example 0.0001 becomes "1.0E-4".
                params.put("latitude", String.valueOf(locationLatitude));
                params.put("longitude", String.valueOf(locationLongitude));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * billCompany both selects the endpoint and is sent as bill_company.
     */
    private void payUtilityBill(final String billCompany, final String name, final String address, final String billNumber,
                                final String billNumberClient, final String billNumberMoMo, final double billAmount, final String agencyNumber){
        final String requestTag = BROADCAST_INTENT_PAY_UTILITY_BILL;
        String link = "https://shop-backend.example/api/order/pay-sne-bill";
        // Exact, case-sensitive match. Any other value, including null, goes to the sne endpoint.
        if("snde".equals(billCompany)){
            link = "https://shop-backend.example/api/order/pay-snde-bill";
        }
        StringRequest request = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = 0;
                        // Same session and store reload as placeOrder. Order product items are not
                        // touched here.
                        if(!payload.isNull("user")) {
                            User user = new UserJsonParser().parseJsonObject(payload.getJSONObject("user"));
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }

                        // show notification
                        if(!payload.isNull("order_code")){
                            NotificationHelper.showOrderProcessingNotification(AppNetworkService.this, payload.getString("order_code"));
                        }

                    } else{
                        resultCode = 1;
                        // notify user of insufficient balance
                        if(!payload.isNull("low_balance")){
                            double balance = payload.getDouble("low_balance");
                            NotificationHelper.showLowBalanceNotification(AppNetworkService.this, balance, true);
                        }

                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Same open-session requirement as placeOrder.
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("bill_company", billCompany);
                params.put("subscriber_name", name);
                params.put("bill_address", address);
                params.put("bill_number", billNumber);
                params.put("bill_number_client", billNumberClient);
                params.put("bill_number_momo", billNumberMoMo);
                // Double text form always has a decimal part, for example 1500 is sent as
                // "1500.0".
                params.put("bill_amount", String.valueOf(billAmount));
                params.put("bill_agency", agencyNumber);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }
}
