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
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderProductItemJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the back-office order requests through the app's Volley queue. It reports each outcome as
 * a completion broadcast carrying a result code and message. Order lists returned by the server
 * are handed to the AppDelegate record managers.
 */
public class AppNetworkService extends Service {

    /**
     * Receivers must register for these exact strings. Each request method broadcasts its outcome
     * only under its own action.
     */
    public static final String BROADCAST_INTENT_GET_SUPPLIER_ORDERS = AppNetworkService.TAG + "_get_supplier_orders";
    public static final String BROADCAST_INTENT_SEIZE_ORDER = AppNetworkService.TAG + "_seize_order";
    public static final String BROADCAST_INTENT_REJECT_ORDER = AppNetworkService.TAG + "_reject_order";
    public static final String BROADCAST_INTENT_PROCESS_ORDER = AppNetworkService.TAG + "_process_order";
    public static final String BROADCAST_INTENT_ASSIGN_ORDER_TO_DELIVERY = AppNetworkService.TAG + "_assign_order_to_delivery";
    public static final String BROADCAST_INTENT_DELIVER_ORDER = AppNetworkService.TAG + "_deliver_order";

    /**
     * Shared by all six requests. Volley delivers callbacks on the main thread, and each callback
     * sets resultCode and broadcasts without yielding. So one request's code never lands in
     * another's broadcast.
     */
    private int resultCode;
    private String resultMessage;

    /**
     * Posts only the user's API token. When the returned lists are present, they are passed to
     * refreshRecords for supplier orders and product items.
     */
    private void getSupplierOrders(){
        final String tag = BROADCAST_INTENT_GET_SUPPLIER_ORDERS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backoffice.example/api/back-office/get-supplier-orders", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Any JSONException from here on skips the rest of the block and is reported
                    // as code 2. This includes a missing "response" object or "status" key.
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    // Android's getBoolean also accepts the strings "true" and "false". Any other
                    // value throws and ends up as code 2.
                    boolean status = jsonObjectResponse.getBoolean("status");
                    if (status){
                        resultCode = 0;

                        // isNull is true for a missing key as well as for a JSON null. Either case
                        // leaves the stored supplier orders untouched rather than refreshing them
                        // with an empty list.
                        if(!jsonObjectResponse.isNull("supplier_orders")) {
                            OrderJsonParser orderJsonParser = new OrderJsonParser();
                            List<Order> orders = orderJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("supplier_orders"));

                            AppDelegate.getInstance().getSupplierOrderEM().refreshRecords(orders);
                        }
                        // When "supplier_orders" has already been stored above and getJSONArray
                        // here throws because "product_orders" is not an array, the supplier
                        // records stay refreshed while the request still reports code 2.
                        if(!jsonObjectResponse.isNull("product_orders")) {
                            OrderProductItemJsonParser itemJsonParser = new OrderProductItemJsonParser();
                            List<OrderProductItem> itemList = itemJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("product_orders"));

                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(itemList);
                        }

                    }else resultCode = 1;

                    // When present, the server's text is what the broadcast carries for both code
                    // 0 and code 1.
                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    // A parse failure replaces any server message with the local JSON-error
                    // string.
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }

                // Sent once on every delivered response, after both refreshRecords calls, so a
                // receiver reading the stored records sees this response's data. Codes: 0 server
                // status true, 1 server status false, 2 unreadable JSON, 3 network or HTTP error.
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes transport failures and non-2xx HTTP statuses here. No stored
                // records are touched on this path.
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            // Volley calls this when it builds the request body. The API token is therefore read
            // at send time, not when the request is queued. The map is sent form-encoded as the
            // POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());

                return params;

            }

            // An empty map adds no headers beyond those Volley sets itself.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };

        // Initial timeout of 0 ms. The retry count and backoff multiplier stay at Volley's
        // defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // The broadcast action doubles as the queue tag, so requests of one kind share the string
        // their result is broadcast under.
        AppDelegate.getInstance().addToRequestQueue(stringRequest,tag );

    }

    /**
     * Same response handling and result codes as getSupplierOrders. itemCode is sent as
     * "order_code".
     */
    private void seizeOrder(final String itemCode){
        final String tag = BROADCAST_INTENT_SEIZE_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backoffice.example/api/back-office/seize-order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    if (status){
                        resultCode = 0;

                        if(!jsonObjectResponse.isNull("supplier_orders")) {
                            OrderJsonParser orderJsonParser = new OrderJsonParser();
                            List<Order> orders = orderJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("supplier_orders"));

                            AppDelegate.getInstance().getSupplierOrderEM().refreshRecords(orders);
                        }
                        if(!jsonObjectResponse.isNull("product_orders")) {
                            OrderProductItemJsonParser itemJsonParser = new OrderProductItemJsonParser();
                            List<OrderProductItem> itemList = itemJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("product_orders"));

                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(itemList);
                        }

                    }else resultCode = 1;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // The server expects the key "order_code" even though the argument is named
                // itemCode.
                params.put("order_code", itemCode);

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppDelegate.getInstance().addToRequestQueue(stringRequest,tag );
    }

    /**
     * Same response handling and result codes as getSupplierOrders. orderCode and cancelReason are
     * sent as "order_code" and "cancel_reason".
     */
    private void rejectOrder(final String orderCode, final String cancelReason){
        final String tag = BROADCAST_INTENT_REJECT_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backoffice.example/api/back-office/reject-order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    if (status){
                        resultCode = 0;

                        if(!jsonObjectResponse.isNull("supplier_orders")) {
                            OrderJsonParser orderJsonParser = new OrderJsonParser();
                            List<Order> orders = orderJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("supplier_orders"));

                            AppDelegate.getInstance().getSupplierOrderEM().refreshRecords(orders);
                        }
                        if(!jsonObjectResponse.isNull("product_orders")) {
                            OrderProductItemJsonParser itemJsonParser = new OrderProductItemJsonParser();
                            List<OrderProductItem> itemList = itemJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("product_orders"));

                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(itemList);
                        }

                    }else resultCode = 1;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", orderCode);
                // cancelReason goes into the form body as given.
                params.put("cancel_reason", cancelReason);

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppDelegate.getInstance().addToRequestQueue(stringRequest,tag );
    }

    /**
     * Same response handling and result codes as getSupplierOrders. itemCode is sent as
     * "order_code".
     */
    private void processOrder(final String itemCode){
        final String tag = BROADCAST_INTENT_PROCESS_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backoffice.example/api/back-office/process-order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    if (status){
                        resultCode = 0;

                        if(!jsonObjectResponse.isNull("supplier_orders")) {
                            OrderJsonParser orderJsonParser = new OrderJsonParser();
                            List<Order> orders = orderJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("supplier_orders"));

                            AppDelegate.getInstance().getSupplierOrderEM().refreshRecords(orders);
                        }
                        if(!jsonObjectResponse.isNull("product_orders")) {
                            OrderProductItemJsonParser itemJsonParser = new OrderProductItemJsonParser();
                            List<OrderProductItem> itemList = itemJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("product_orders"));

                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(itemList);
                        }

                    }else resultCode = 1;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", itemCode);

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppDelegate.getInstance().addToRequestQueue(stringRequest,tag );
    }

    /**
     * Same response handling and result codes as getSupplierOrders. itemCode and
     * deliveryAgentPhone are sent as "order_code" and "agent_phone".
     */
    private void assignOrderToDelivery(final String itemCode,final String deliveryAgentPhone){
        final String tag = BROADCAST_INTENT_ASSIGN_ORDER_TO_DELIVERY;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backoffice.example/api/back-office/assign-order-to-delivery", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    if (status){
                        resultCode = 0;

                        if(!jsonObjectResponse.isNull("supplier_orders")) {
                            OrderJsonParser orderJsonParser = new OrderJsonParser();
                            List<Order> orders = orderJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("supplier_orders"));

                            AppDelegate.getInstance().getSupplierOrderEM().refreshRecords(orders);
                        }
                        if(!jsonObjectResponse.isNull("product_orders")) {
                            OrderProductItemJsonParser itemJsonParser = new OrderProductItemJsonParser();
                            List<OrderProductItem> itemList = itemJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("product_orders"));

                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(itemList);
                        }

                    }else resultCode = 1;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", itemCode);
                // The phone is sent as given.
                params.put("agent_phone", deliveryAgentPhone);

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppDelegate.getInstance().addToRequestQueue(stringRequest,tag );
    }

    /**
     * Same response handling and result codes as getSupplierOrders. itemCode is sent as
     * "order_code".
     */
    private void deliverOrder(final String itemCode){
        final String tag = BROADCAST_INTENT_DELIVER_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backoffice.example/api/back-office/deliver-order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    if (status){
                        resultCode = 0;

                        if(!jsonObjectResponse.isNull("supplier_orders")) {
                            OrderJsonParser orderJsonParser = new OrderJsonParser();
                            List<Order> orders = orderJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("supplier_orders"));

                            AppDelegate.getInstance().getSupplierOrderEM().refreshRecords(orders);
                        }
                        if(!jsonObjectResponse.isNull("product_orders")) {
                            OrderProductItemJsonParser itemJsonParser = new OrderProductItemJsonParser();
                            List<OrderProductItem> itemList = itemJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("product_orders"));

                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(itemList);
                        }

                    }else resultCode = 1;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = 3;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", itemCode);

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppDelegate.getInstance().addToRequestQueue(stringRequest,tag );
    }

}
