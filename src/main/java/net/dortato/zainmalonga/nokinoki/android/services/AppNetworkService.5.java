package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;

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
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderProductItemJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that sends Volley string requests, parses the server response, and reports
 * the outcome through a completion broadcast tagged with the request's intent name.
 */
public class AppNetworkService extends Service {
    /**
     * Each name serves twice per request: as the Volley queue tag and as the tag of the completion
     * broadcast. Receivers filter on the same string the request was queued under.
     */
    public static final String BROADCAST_INTENT_VERIFY_ACCOUNT = TAG + "_verify_account";
    public static final String BROADCAST_INTENT_VERIFY_ACCOUNT_SMS_RESEND = TAG + "_verify_account_sms";
    public static final String BROADCAST_INTENT_LOGIN = TAG + "_login";
    public static final String BROADCAST_INTENT_PASSWORD_CHANGE = TAG + "_password_change";
    public static final String BROADCAST_INTENT_PASSWORD_RESET = TAG + "_password_reset";
    public static final String BROADCAST_INTENT_PASSWORD_RESET_SMS_RESEND = TAG + "_password_reset_sms";
    public static final String BROADCAST_INTENT_ACCEPT_ORDER_DELIVERY = TAG + "_accept_order_delivery";

    /**
     * These are shared by every request this service sends, and each callback overwrites them just
     * before broadcasting. Codes: 0 means server status true, 1 server status false, 2 unreadable
     * JSON, 3 a Volley error.
     */
    private String resultMessage;
    private int resultCode;

    /**
     * Posts the order code with the current user's token. On success it replaces the session and
     * the cached orders, transactions and order product items from the response.
     */
    private void acceptOrderDelivery(final String orderCode){
        final String requestTag = BROADCAST_INTENT_ACCEPT_ORDER_DELIVERY;
        int httPMethod = Request.Method.POST;
        String uri = "https://backend.example/api/back-office/accept-order-delivery";
        // The success and error listeners each end in exactly one completion broadcast, so every
        // call produces one broadcast whatever the outcome.
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A body without a "response" object, or with a "status" that is
                            // absent or not a boolean, ends in the catch below with code 2.
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = 0;

                                // isNull is true both when the key is absent and when it holds
                                // JSON null, so either form skips the session update.
                                if(!responseObject.isNull("user")){
                                    User user = new UserJsonParser().parseJsonObject(responseObject.getJSONObject("user"));
                                    // The session is opened before the record sets are refreshed.
                                    // If a later step throws, the new session stays and the
                                    // outcome is still reported as code 2.
                                    AppDelegate.getInstance().getSessionHelper().openSession(user);
                                    AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                                    AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                                }

                                // This is only reached on status true. A present but non-array
                                // value makes getJSONArray throw after the user step above has
                                // already run.
                                if(!responseObject.isNull("product_orders")){
                                    List<OrderProductItem> orderProductItemList =
                                            new OrderProductItemJsonParser().parseJsonArray(responseObject.getJSONArray("product_orders"));
                                    AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItemList);
                                }
                            }
                            else{
                                resultCode = 1;
                            }

                            // This is read on both success and failure. resultMessage is not
                            // cleared per request, so a response without a message broadcasts the
                            // text left by the previous request, or null if there was none.
                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            // A parse failure replaces any server message with the local
                            // JSON-error string.
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        // This is sent after all cache updates, so a receiver that reads the
                        // session or the record managers sees the new state.
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley routes timeouts, connection failures and non-2xx HTTP statuses
                        // here. A server error body is never parsed, and the user gets the generic
                        // network string.
                        resultCode = 3;
                        resultMessage = getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the token is read then, not
                // when acceptOrderDelivery is called. An open session with a user is required at
                // that point.
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", orderCode);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No headers are added beyond Volley's defaults; the params go as a form-encoded
                // body.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        // Timeout 0 ms, one retry, and a multiplier of 1.0, so the timeout stays 0 on the retry.
        // With Volley's URL-connection stack the timeout is handed to the connection, where 0
        // means no connect or read limit. A retry resends the same POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Sends the SMS code and, on success, handles the user and product orders like login. The
     * pending-SMS marker is cleared on every outcome.
     */
    private void verifyAccount(final String smsCode){
        final String requestTag = BROADCAST_INTENT_VERIFY_ACCOUNT;
        int httPMethod = Request.Method.POST;
        String uri = "https://backend.example/api/verify-account";
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = 0;

                                if(!responseObject.isNull("user")){
                                    User user = new UserJsonParser().parseJsonObject(responseObject.getJSONObject("user"));
                                    AppDelegate.getInstance().getSessionHelper().openSession(user);
                                    AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                                    AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                                }

                                if(!responseObject.isNull("product_orders")){
                                    List<OrderProductItem> orderProductItemList =
                                            new OrderProductItemJsonParser().parseJsonArray(responseObject.getJSONArray("product_orders"));
                                    AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItemList);
                                }
                            }
                            else{
                                resultCode = 1;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        // The marker is cleared on success, server refusal and parse failure
                        // alike, so a wrong code also ends the wait. Within this class it is set
                        // again only when an SMS request succeeds.
                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = 3;
                        resultMessage = getString(R.string.toast_network_error);

                        // The marker is also cleared on network failure, before the broadcast, so
                        // receivers already see no pending SMS.
                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("sms_code", smsCode);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Asks the server to send an account-verification SMS to the given phone.
     */
    private void requestSMSCodeForAccountVerification(final String userPhone){
        final String requestTag = BROADCAST_INTENT_VERIFY_ACCOUNT_SMS_RESEND;
        int httPMethod = Request.Method.POST;
        String uri = "https://backend.example/api/register/sms";
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = 0;
                                // A null config skips the marker without failing, and the request
                                // still reports code 0.
                                if(AppDelegate.getInstance().getAppConfig() != null
                                        && AppDelegate.getInstance().getAppConfig().isSMSAuth()){
                                    AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_registration");
                                }
                            }
                            else{
                                resultCode = 1;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = 3;
                        resultMessage = getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phone", userPhone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Response handling is the same as in acceptOrderDelivery. No token is sent, so this works
     * with no open session.
     */
    private void login(final String userPhone, final String password){
        final String requestTag = BROADCAST_INTENT_LOGIN;
        int httPMethod = Request.Method.POST;
        String uri = "https://backend.example/api/login";
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = 0;

                                if(!responseObject.isNull("user")){
                                    User user = new UserJsonParser().parseJsonObject(responseObject.getJSONObject("user"));
                                    AppDelegate.getInstance().getSessionHelper().openSession(user);
                                    AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                                    AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                                }

                                if(!responseObject.isNull("product_orders")){
                                    List<OrderProductItem> orderProductItemList =
                                            new OrderProductItemJsonParser().parseJsonArray(responseObject.getJSONArray("product_orders"));
                                    AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItemList);
                                }
                            }
                            else{
                                resultCode = 1;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = 3;
                        resultMessage = getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phone", userPhone);
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Despite the name, this only sends the phone. On success it marks an SMS as pending for
     * password reset, the same marker the SMS resend sets; passWordReset later carries the new
     * password with the SMS code.
     */
    private void passWordChange(final String userPhone){
        final String requestTag = BROADCAST_INTENT_PASSWORD_CHANGE;
        int httPMethod = Request.Method.POST;
        String uri = "https://backend.example/api/change-password";
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = 0;
                                // Unlike the registration SMS, this marker is set without checking
                                // the app config.
                                AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_password_reset");
                            }
                            else{
                                resultCode = 1;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = 3;
                        resultMessage = getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phone", userPhone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Sends the SMS code and the new password twice. Nothing here checks that the two match.
     */
    private void passWordReset(final String smsCode, final String password, final String confirmPassword){
        final String requestTag = BROADCAST_INTENT_PASSWORD_RESET;
        int httPMethod = Request.Method.POST;
        String uri = "https://backend.example/api/reset-password";
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = 0;

                                if(!responseObject.isNull("user")){
                                    User user = new UserJsonParser().parseJsonObject(responseObject.getJSONObject("user"));
                                    AppDelegate.getInstance().getSessionHelper().openSession(user);
                                    AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                                    AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                                }

                                if(!responseObject.isNull("product_orders")){
                                    List<OrderProductItem> orderProductItemList =
                                            new OrderProductItemJsonParser().parseJsonArray(responseObject.getJSONArray("product_orders"));
                                    AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItemList);
                                }
                            }
                            else{
                                resultCode = 1;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        // As in verifyAccount, the marker is cleared whatever the outcome, before
                        // the broadcast.
                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = 3;
                        resultMessage = getString(R.string.toast_network_error);

                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("sms_code", smsCode);
                params.put("password", password);
                params.put("password_confirmation", confirmPassword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Resends the password-reset SMS. Success sets the same marker as passWordChange.
     */
    private void requestSMSCodeForPasswordReset(final String userPhone){
        final String requestTag = BROADCAST_INTENT_PASSWORD_RESET_SMS_RESEND;
        int httPMethod = Request.Method.POST;
        String uri = "https://backend.example/api/change-password/sms";
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = 0;
                                AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_password_reset");
                            }
                            else{
                                resultCode = 1;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = 3;
                        resultMessage = getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phone", userPhone);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }
}
