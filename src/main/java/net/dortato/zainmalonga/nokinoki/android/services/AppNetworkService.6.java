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
import net.dortato.zainmalonga.nokinoki.helpers.NotificationHelper;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderProductItemJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that sends POST requests to the API through Volley. Each request ends with exactly one
 * completion broadcast carrying its tag, a result code and a message.
 */
public class AppNetworkService extends Service {

    /**
     * Action names are TAG plus a distinct suffix. Each method passes its own constant as both the
     * request queue tag and the completion broadcast tag.
     */
    public static final String BROADCAST_INTENT_PHONE_CHANGE = AppNetworkService.TAG + "_phone_change";
    public static final String BROADCAST_INTENT_PHONE_RESET = AppNetworkService.TAG + "_phone_reset";
    public static final String BROADCAST_INTENT_PHONE_RESET_SMS_RESEND = AppNetworkService.TAG + "_phone_reset_sms";
    public static final String BROADCAST_INTENT_PROFILE = AppNetworkService.TAG + "_profile";
    public static final String BROADCAST_INTENT_EDIT_ADDRESS = AppNetworkService.TAG + "_edit_address";
    public static final String BROADCAST_INTENT_TOP_UP = AppNetworkService.TAG + "_top_up";
    public static final String BROADCAST_INTENT_TRANSFER = AppNetworkService.TAG + "_transfer";

    //service results
    // 0 - no error
    // 1 - web service error
    // 2 - JSON parsing error
    // 3 - network error

    private int resultCode; //provide service result in its completion broadcast
    /**
     * Both result fields belong to the service, not to one request, and every callback writes to
     * them. resultCode is always reassigned before a broadcast. resultMessage is reassigned only
     * on the paths described at each "message" check.
     */
    private String resultMessage; //what to show to user

    private void phoneChange(final String oldPhone, final String newPhone, final String password) {

        // The same string is used for the queue and the broadcast, so results of this call are
        // told apart from the others by this value alone.
        final String requestTag = BROADCAST_INTENT_PHONE_CHANGE;

        String url = "https://api.server.example/api/change-phone";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // A body that is not a JSON object, or one without a "response" object
                            // or a "status" key, throws here. It ends in the catch below as code
                            // 2.
                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject jsonResponseObject = jsonResponse
                                    .getJSONObject("response");

                            boolean allOK = jsonResponseObject.getBoolean("status");

                            if (allOK) {

                                resultCode = 0;

                            } else {

                                resultCode = 1;
                            }

                            // isNull is true for a missing key and for a JSON null. In both cases
                            // resultMessage keeps whatever value it already held, so the broadcast
                            // may carry text from an earlier request.
                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            // After a parsing error the server's message, if any was read, is
                            // replaced by the local JSON error text.
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        // The waiting-SMS marker is set after the broadcast, and for every
                        // response that reaches this listener: status true, status false, or a
                        // JSON parsing error. Only the network error path leaves it untouched.
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);

                        (AppDelegate.getInstance().getSessionHelper()).setWaitingSMSFor("sms_for_phone_reset");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network error has no response body, so the message always comes from
                        // the local string resource. The broadcast still fires, so every request
                        // ends in exactly one broadcast.
                        resultCode = 3;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The current phone, the new phone and the password are all sent in the form body
                // of one POST.
                params.put("old_phone", oldPhone);
                params.put("new_phone", newPhone);
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent. The api_token travels in the form body instead.
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        // Every request in this class uses this policy: an initial timeout of 0 ms, Volley's
        // default retry count (1) and backoff multiplier (1). Volley grows the timeout by timeout
        // × multiplier on each retry, so 0 + 0 × 1 = 0 and the timeout stays at 0 across retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    private void phoneReset(final String code) {

        final String requestTag = BROADCAST_INTENT_PHONE_RESET;

        String url = "https://api.server.example/api/reset-phone";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject jsonResponseObject = jsonResponse
                                    .getJSONObject("response");

                            boolean allOK = jsonResponseObject.getBoolean("status");

                            if (allOK) {

                                resultCode = 0;

                            } else {
                                resultCode = 1;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        (AppDelegate.getInstance().getSessionHelper()).setWaitingSMSFor(null);

                        // The waiting-SMS marker is cleared before the broadcast, so receivers
                        // already see it cleared. It is cleared whether the reset succeeded or
                        // not.
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = 3;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        (AppDelegate.getInstance().getSessionHelper()).setWaitingSMSFor(null);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The SMS code is the only parameter. The server is expected to link it to the
                // phone change started earlier.
                params.put("sms_code", code);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    private void requestSMSCodeForPhoneReset(final String oldPhone, final String newPhone) {

        final String requestTag = BROADCAST_INTENT_PHONE_RESET_SMS_RESEND;

        String url = "https://api.server.example/api/change-phone/sms";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject jsonResponseObject = jsonResponse
                                    .getJSONObject("response");

                            boolean allOK = jsonResponseObject.getBoolean("status");

                            if (allOK) {

                                // Here the marker is set only when the server accepts the SMS
                                // request. A rejected request or an unparsable response leaves it
                                // as it was.
                                resultCode = 0;
                                (AppDelegate.getInstance().getSessionHelper()).setWaitingSMSFor("sms_for_phone_reset");

                            } else {
                                resultCode = 1;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = 3;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("old_phone", oldPhone);
                params.put("new_phone", newPhone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    private void profile(final boolean withOrderProcessingNotif, final String orderCode) {

        final String requestTag = BROADCAST_INTENT_PROFILE;

        String url = "https://api.server.example/api/account/profile";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject jsonResponseObject = jsonResponse
                                    .getJSONObject("response");

                            boolean allOK = jsonResponseObject.getBoolean("status");

                            if (allOK) {

                                resultCode = 0;

                                // Order matters: the parsed user replaces the session user first,
                                // then the order and transaction stores are refreshed from that
                                // same user. A missing or null "user" leaves session and stores
                                // unchanged while the code is still 0.
                                if (!jsonResponseObject.isNull("user")) {

                                    JSONObject userJSON = jsonResponseObject.getJSONObject(
                                            "user");

                                    User user = new UserJsonParser().parseJsonObject(userJSON);

                                    ((AppDelegate.getInstance()).getSessionHelper()).openSession(user);

                                    (AppDelegate.getInstance()).getOrderEM().refreshRecords(user.getOrders());
                                    (AppDelegate.getInstance()).getTransactionEM()
                                            .refreshRecords(user.getTransactionList());
                                }

                                // Product orders are refreshed only when the key is present and
                                // non-null. An empty array is passed on to refreshRecords as an
                                // empty list.
                                if (!jsonResponseObject.isNull("product_orders")) {

                                    JSONArray orderProductItemsJsonArr = jsonResponseObject
                                            .getJSONArray("product_orders");

                                    List<OrderProductItem> productItemList = new OrderProductItemJsonParser()
                                            .parseJsonArray(orderProductItemsJsonArr);

                                    (AppDelegate.getInstance()).getOrderProductItemEM().refreshRecords(productItemList);
                                }

                                // The notification is shown before the broadcast, and only on
                                // status true with a non-null order code. A parsing error in the
                                // user or product blocks skips it and turns the result into code
                                // 2.
                                if (withOrderProcessingNotif && orderCode != null) {
                                    NotificationHelper.showOrderProcessingNotification(
                                            AppNetworkService.this, orderCode);
                                }

                            } else {

                                resultCode = 1;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = 3;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley reads getParams when it builds the body, not when the request is queued.
                // A user with a token must still be in the session at that point.
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }


    private void editAddress(final String addressCode, final String addressLocationCode,
                             final String addressType, final String addressCluster,
                             final String addressLine, final double addressLatitude,
                             final double addressLongitude) {

        final String requestTag = BROADCAST_INTENT_EDIT_ADDRESS;

        String url = "https://api.server.example/api/account/edit-address";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject jsonResponseObject = jsonResponse
                                    .getJSONObject("response");

                            boolean allOK = jsonResponseObject.getBoolean("status");

                            if (allOK) {

                                resultCode = 0;

                                // The same session and store refresh as in profile runs here, so a
                                // successful address edit also replaces the cached user, orders,
                                // transactions and product orders.
                                if (!jsonResponseObject.isNull("user")) {

                                    JSONObject userJSON = jsonResponseObject.getJSONObject(
                                            "user");

                                    User user = new UserJsonParser().parseJsonObject(userJSON);

                                    ((AppDelegate.getInstance()).getSessionHelper()).openSession(user);

                                    (AppDelegate.getInstance()).getOrderEM().refreshRecords(user.getOrders());
                                    (AppDelegate.getInstance()).getTransactionEM()
                                            .refreshRecords(user.getTransactionList());
                                }

                                if (!jsonResponseObject.isNull("product_orders")) {

                                    JSONArray orderProductItemsJsonArr = jsonResponseObject
                                            .getJSONArray("product_orders");

                                    List<OrderProductItem> productItemList = new OrderProductItemJsonParser()
                                            .parseJsonArray(orderProductItemsJsonArr);

                                    (AppDelegate.getInstance()).getOrderProductItemEM().refreshRecords(productItemList);
                                }

                            } else {

                                resultCode = 1;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = 3;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("code", addressCode);
                params.put("address_location_code", addressLocationCode);
                // address_type is sent only when non-null and non-empty. The other address fields
                // are put into the map as given.
                if (addressType != null && !TextUtils.isEmpty(addressType)) {
                    params.put("address_type", addressType);
                }
                params.put("address_cluster", addressCluster);
                params.put("address_line", addressLine);
                // String.valueOf(double) gives plain text such as "-13.9626" for small values.
                // From 1.0E7 upward it switches to exponent form.
                params.put("address_latitude", String.valueOf(addressLatitude));
                params.put("address_longitude", String.valueOf(addressLongitude));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    private void topUp(final double amount, final String paymentMethod, final String momoRef) {

        final String requestTag = BROADCAST_INTENT_TOP_UP;

        String url = "https://api.server.example/api/order/order-refill";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject jsonResponseObject = jsonResponse
                                    .getJSONObject("response");

                            boolean allOK = jsonResponseObject.getBoolean("status");

                            if (allOK) {

                                resultCode = 0;

                                // The notification uses the caller's amount, method and reference,
                                // not values returned by the server. It is shown before the
                                // broadcast and only when status is true.
                                NotificationHelper.showTopUpRequestNotification(AppNetworkService.this,
                                        amount, paymentMethod, momoRef);

                            } else {

                                resultCode = 1;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = 3;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // String.valueOf(double) writes 1500 as "1500.0" and 10000000 as "1.0E7", because
                // Double.toString uses exponent form from 10^7 upward. The server receives that
                // exact text.
                params.put("amount", String.valueOf(amount));
                params.put("payment_method", paymentMethod);
                params.put("momo_ref", momoRef);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    private void transfer(final double amount, final String toPhone) {

        final String requestTag = BROADCAST_INTENT_TRANSFER;

        String url = "https://api.server.example/api/order/do-transfer";

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            JSONObject jsonResponseObject = jsonResponse
                                    .getJSONObject("response");

                            boolean allOK = jsonResponseObject.getBoolean("status");

                            if (allOK) {

                                resultCode = 0;

                                // The notification needs both fields. If "balance" is present but
                                // not numeric, getDouble throws and the result becomes code 2 even
                                // though the server reported success.
                                if (!jsonResponseObject.isNull("receiver_name")
                                        && !jsonResponseObject.isNull("balance")) {

                                    NotificationHelper.showTransferSentNotification(AppNetworkService.this,
                                            amount, jsonResponseObject.getString("receiver_name"),
                                            toPhone, jsonResponseObject.getDouble("balance"));
                                }

                            } else {

                                resultCode = 1;

                                // The low-balance notification is shown only on a rejected
                                // transfer that includes "low_balance". A non-numeric value there
                                // turns the result into code 2.
                                if (!jsonResponseObject.isNull("low_balance")) {
                                    NotificationHelper.showLowBalanceNotification(AppNetworkService.this,
                                            jsonResponseObject.getDouble("low_balance"),
                                            true);
                                }
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = 3;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The receiver is identified only by phone number. The receiver's name comes back
                // in the response.
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("amount", String.valueOf(amount));
                params.put("receiver_phone", toPhone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

}
