package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HrmMultiPartEntity;
import net.dortato.zainmalonga.nokinoki.helpers.MultiPartEntityHelper;
import net.dortato.zainmalonga.nokinoki.helpers.NotificationHelper;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.CompanyJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.PhotoJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service sends API requests and reports each outcome with a broadcast carrying a result code
 * from 0 to 3 and a message.
 */
public class AppNetworkService extends Service {

    public static final String BROADCAST_INTENT_PAY_CABLE_BILL = TAG + "_pay_cable_bill";
    public static final String BROADCAST_INTENT_SET_USER_ROLE = TAG + "_set_user_role";
    public static final String BROADCAST_INTENT_POST_COMPANY = TAG + "_post_company";
    private String resultMessage;
    //////// result codes
    // 0 = success
    // 1 = api error
    // 2 = response parse error
    // 3 = network error
    private int resultCode;

    /**
     * Make pay cable bill request
     *
     * @param billCompany      Code of company that issued the bill
     * @param subscriberName   Subscriber's name
     * @param billAddress      The address the bill is sent to
     * @param subscriberCardNo Subscriber card number
     * @param packagePlanCode  Package plan code
     * @param cableQty         Cable quantity
     */
    private void payCableBill(final String billCompany, final String subscriberName, final String billAddress, final String subscriberCardNo, final String packagePlanCode, final int cableQty) {
        // The same string names the completion broadcast and tags the request in the request
        // queue.
        final String broadcastIntentString = BROADCAST_INTENT_PAY_CABLE_BILL; // broadcast intent to send results to activity
        int requestMethod = Request.Method.POST; // make a post request
        String url = "https://api.example/api/order/pay-canal-bill"; // url for cable company original (e.g dstv)
        // Calling equals on the literal tolerates a null billCompany. Any value other than
        // "easy_tv", null included, uses the first url.
        if ("easy_tv".equals(billCompany)) { // check if the requesting company matches easy tv
            url = "https://api.example/api/order/pay-easy-tv-bill"; // if yes, change the url meant for easy tv
        }
        // build request
        StringRequest myRequest = new StringRequest(requestMethod, url, new Response.Listener<String>() {
            // response callback
            @Override
            public void onResponse(String response) {
                try {
                    // json parse...
                    final JSONObject response_json_object = new JSONObject(response).getJSONObject("response");
                    boolean response_status = response_json_object.getBoolean("status"); // get the status boolean value which determines success or failure
                    if (response_status) {
                        // success
                        resultCode = 0;
                        // isNull is true both for a missing key and for a JSON null, so either one
                        // skips the session refresh.
                        if (!response_json_object.isNull("user")) {
                            // get user details...
                            JSONObject user_json_object = response_json_object.getJSONObject("user");
                            User user = new UserJsonParser().parseJsonObject(user_json_object); // parse user details
                            // The parsed user replaces the session user. Its orders and
                            // transactions then refresh the local stores, so all three reflect the
                            // same reply.
                            AppDelegate.getInstance().getSessionHelper().openSession(user); // update session with new user details
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders()); // update order entity manager with orders
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList()); // update transaction entity manager with transactions
                        }
                        // The processing notification appears only when the server issued an order
                        // code. A success without one still reports 0.
                        if (!response_json_object.isNull("order_code")) {
                            // if an order code has been issued
                            final String orderCode = response_json_object.getString("order_code"); // get the order code
                            NotificationHelper.showOrderProcessingNotification(AppNetworkService.this, orderCode); // display order posted notification
                        }
                    } else {
                        // failed
                        resultCode = 1;
                        // A low balance is looked for only on failure, and the notification is
                        // shown only when the amount is present.
                        if (!response_json_object.isNull("low_balance")) {
                            // if a low balance amount has been issued
                            final double currentBalance = response_json_object.getDouble("low_balance"); // get the amount
                            NotificationHelper.showLowBalanceNotification(AppNetworkService.this, currentBalance, true); // notify user about the low balance
                        }
                    }
                    // The message is read for success and failure alike.
                    if (!response_json_object.isNull("message")) {
                        // response message
                        resultMessage = response_json_object.getString("message");
                    }
                } catch (JSONException jsone) {
                    // json error
                    jsone.printStackTrace();
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                // send broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, broadcastIntentString, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            // response error callback
            @Override
            public void onErrorResponse(VolleyError error) {
                // network error
                resultCode = 3;
                // Any Volley error, including a non-2xx reply, is reported as resultCode 3 with
                // the generic network message instead of the server text.
                resultMessage = getString(R.string.toast_network_error); // set error message
                // send broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, broadcastIntentString, resultCode, resultMessage);
            }
        }) {
            // submit request parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body. The token comes from the session
                // user at that moment.
                Map<String, String> params = new HashMap<>();
                // get the logged in user
                User user = AppDelegate.getInstance().getSessionHelper().getUser();
                // api token
                params.put("api_token", user.getApiToken());
                // details
                params.put("bill_company", billCompany);
                params.put("subscriber_name", subscriberName);
                params.put("bill_address", billAddress);
                params.put("card_number", subscriberCardNo);

                // The quantity is sent as a decimal string, for example 2 as "2".
                params.put("cable_qty", String.valueOf(cableQty));
                params.put("plan_code", packagePlanCode);
                return params;
            }

            // use this method to send headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are added beyond what Volley sends by default.
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        // set timeout and retry policy
        myRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // send request
        AppDelegate.getInstance().addToRequestQueue(myRequest, broadcastIntentString); // added request to request queue
    }

    /**
     * Make set user role request
     *
     * @param phone      Phone number
     * @param roleCode   Role to assign
     * @param actionType Action to perform with the role
     */
    private void setUserRole(final String phone, final String roleCode, final String actionType) {
        final String broadcastIntentString = BROADCAST_INTENT_SET_USER_ROLE; // broadcast intent to send results to activity
        int requestMethod = Request.Method.POST; // make a post request
        String url = "https://api.example/api/admin/set-user-role"; // url
        // build request
        StringRequest myRequest = new StringRequest(requestMethod, url, new Response.Listener<String>() {
            // response callback
            @Override
            public void onResponse(String response) {
                try {
                    // json parse...
                    final JSONObject response_json_object = new JSONObject(response).getJSONObject("response");
                    // Only the boolean status decides between 0 and 1. No other fields of the
                    // reply are read apart from the message.
                    boolean response_status = response_json_object.getBoolean("status"); // get the status boolean value which determines success or failure
                    if (response_status) {
                        // success
                        resultCode = 0;
                    } else {
                        // failed
                        resultCode = 1;
                    }
                    if (!response_json_object.isNull("message")) {
                        // response message
                        resultMessage = response_json_object.getString("message");
                    }
                } catch (JSONException jsone) {
                    // json error
                    jsone.printStackTrace();
                    // A malformed reply replaces any server message with the local JSON error
                    // text.
                    resultCode = 2;
                    resultMessage = getString(R.string.toast_json_error);
                }
                // send broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, broadcastIntentString, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            // response error callback
            @Override
            public void onErrorResponse(VolleyError error) {
                // network error
                resultCode = 3;
                // The network error always uses the generic message, and the error details are not
                // passed on.
                resultMessage = getString(R.string.toast_network_error); // set error message
                // send broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, broadcastIntentString, resultCode, resultMessage);
            }
        }) {
            // submit request parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // All three values are sent as given, and the token is read from the current
                // session user.
                Map<String, String> params = new HashMap<>();
                // api token
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // details
                params.put("phone", phone);
                params.put("role_code", roleCode);
                params.put("action_type", actionType);
                return params;
            }

            // use this method to send headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                return headers;
            }
        };
        // set timeout and retry policy
        myRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // send request
        AppDelegate.getInstance().addToRequestQueue(myRequest, broadcastIntentString); // added request to request queue
    }

    /**
     * Posts company ad to the server
     */
    private class AsyncTaskPostCompany extends AsyncTask<Void, Integer, String> {

        /**
         * This stays 0 until doInBackground has built the whole entity. Progress values are only
         * meaningful after that.
         */
        private long multipartEntityContentTotalSize = 0; // hold total size of file to be uploaded

        // request url, form fields and image paths
        private Context context;
        private String url;
        String name;
        String slogan;
        String description;
        int priority;
        String phone;
        String locationCode;
        String cluster;
        String addressLine;
        double latitude;
        double longitude;
        String categoryCode;
        String formatCode;
        private String image0Path;
        private String image1Path;
        private String image2Path;
        private String image3Path;
        private String image4Path;
        private String image5Path;
        private String image6Path;
        private String image7Path;
        private String image8Path;
        private String image9Path;

        /**
         * Each image path may be null, and a null path adds no part. Parts keep their fixed names
         * image0..image9, so a gap is allowed: image0 and image2 can be sent without image1.
         */
        public AsyncTaskPostCompany(Context context, String url, String name, String slogan, String description, int priority, String phone, String locationCode, String cluster, String addressLine, double latitude, double longitude, String categoryCode, String formatCode, String image0Path, String image1Path, String image2Path, String image3Path, String image4Path, String image5Path, String image6Path, String image7Path, String image8Path, String image9Path) {
            this.context = context;
            this.url = url;
            this.name = name;
            this.slogan = slogan;
            this.description = description;
            this.priority = priority;
            this.phone = phone;
            this.locationCode = locationCode;
            this.cluster = cluster;
            this.addressLine = addressLine;
            this.latitude = latitude;
            this.longitude = longitude;
            this.categoryCode = categoryCode;
            this.formatCode = formatCode;
            this.image0Path = image0Path;
            this.image1Path = image1Path;
            this.image2Path = image2Path;
            this.image3Path = image3Path;
            this.image4Path = image4Path;
            this.image5Path = image5Path;
            this.image6Path = image6Path;
            this.image7Path = image7Path;
            this.image8Path = image8Path;
            this.image9Path = image9Path;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String response) {
            // doInBackground turns a non-200 status or an IOException into a body with status
            // false, so upload failures end here as resultCode 1, never as 3. resultCode 2 is set
            // only when the text lacks a response object or its boolean status.
            try {
                // json parse...
                final JSONObject response_json_object = new JSONObject(response).getJSONObject("response");
                boolean response_status = response_json_object.getBoolean("status"); // get the status boolean value which determines success or failure
                if (response_status) {
                    // success
                    resultCode = 0;
                    // A success without a company object still reports resultCode 0, but nothing
                    // is stored and no notification is shown.
                    if (!response_json_object.isNull("company")) {
                        // parse company
                        JSONObject company_json_object = response_json_object.getJSONObject("company");
                        Company company = new CompanyJsonParser().parseJsonObject(company_json_object);
                        // insert company into the database
                        Company companyFromTable = AppDelegate.getInstance().getCompanyEM().findItem(company.getCode()); // try to get any item from the table matching the company's code
                        // A null result means the company code is not stored yet. Only that branch
                        // stores the returned photos; an existing company is updated and its
                        // photos are left as they are.
                        if (companyFromTable == null) {
                            // insert a new record into the table
                            AppDelegate.getInstance().getCompanyEM().addItem(company); // insert company
                            // insert the new company again
                            AppDelegate.getInstance().getCompanyEM().addItem(company); // insert company
                            // photos...
                            if (!response_json_object.isNull("photos")) {
                                List<Photo> photoList = new PhotoJsonParser().parseJsonArray(response_json_object.getJSONArray("photos")); // parse photos
                                AppDelegate.getInstance().getPhotoEM().addItemList(photoList); // insert photos
                            }
                        } else {
                            // update existing row
                            AppDelegate.getInstance().getCompanyEM().updateItem(company); // update the existing item
                        }
                        // Both notifications are shown whether the company was inserted or
                        // updated. They are skipped only when the response has no company object.
                        NotificationHelper.showCompanyNotification(AppNetworkService.this, company.getCode()); // display company posted notification
                        NotificationHelper.showNotificationAdSubmitted(AppNetworkService.this, company.getCode(), company.getName()); // show notification
                    }
                } else {
                    // failed
                    resultCode = 1;
                }
                if (!response_json_object.isNull("message")) {
                    // response message
                    resultMessage = response_json_object.getString("message");
                }
            } catch (JSONException jsone) {
                // json error
                jsone.printStackTrace();
                resultCode = 2;
                resultMessage = getString(R.string.toast_json_error);
            }
            // send broadcast
            BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, BROADCAST_INTENT_POST_COMPANY, resultCode, resultMessage);
            // This runs after the broadcast, so receivers get the result before the task finishes.
            super.onPostExecute(response);
        }

        @Override
        protected String doInBackground(Void... params) {
            String responseString;
            // A new client is made for each upload, so no connection state is shared with the
            // Volley queue.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            try {
                // The browser-compatible mode is used for the multipart body. The listener reports
                // bytes written so far, which drives the progress value.
                HrmMultiPartEntity entity = new HrmMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        new HrmMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Progress is the share of bytes written so far, scaled to 0..100
                                // and cut to an int. For example, 512 of 2048 bytes gives 25. The
                                // total is only set after every part has been added, so the
                                // listener relies on writing happening later, in execute.
                                publishProgress((int) ((num / (float) multipartEntityContentTotalSize) * 100));
                            }
                        });
                // add data parts...
                // The API user token
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // data
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "slogan", slogan);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "description", description);
                // The priority is sent as its decimal text, for example 3 as "3".
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "priority", String.valueOf(priority));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "phone", phone);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "location_code", locationCode);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "cluster", cluster);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "address_line", addressLine);
                // latitude
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "latitude", String.valueOf(latitude));
                // longitude
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "longitude", String.valueOf(longitude));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "category_code", categoryCode);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "format_code", formatCode);

                // add image parts
                // add image0 part
                if (image0Path != null) {
                    // A path is sent only when it is non-null, and each part name matches its
                    // field index.
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image0", image0Path);
                }
                // add image1 part
                if (image1Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image1", image1Path);
                }
                // add image2 part
                if (image2Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image2", image2Path);
                }
                // add image3 part
                if (image3Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image3", image3Path);
                }
                // add image4 part
                if (image4Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image4", image4Path);
                }
                // add image5 part
                if (image5Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image5", image5Path);
                }
                // add image6 part
                if (image6Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image6", image6Path);
                }
                // add image7 part
                if (image7Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image7", image7Path);
                }
                // add image8 part
                if (image8Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image8", image8Path);
                }
                // add image9 part
                if (image9Path != null) {
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image9", image9Path);
                }
                // Set total number of bytes to be uploaded
                multipartEntityContentTotalSize = entity.getContentLength();
                // set the entity
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost); // execute request
                // The response entity is read only in the 200 branch below.
                HttpEntity r_entity = response.getEntity(); // get the response

                int statusCode = response.getStatusLine().getStatusCode(); // get the http status code
                // The server body is read only on 200. For any other status it is dropped and
                // replaced by a synthetic failure object of the same shape onPostExecute expects.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity); // read the response
                } else {
                    // return with the http status code
                    JSONObject jsonContainer = new JSONObject();
                    JSONObject jsonContent = new JSONObject();
                    try {
                        jsonContent.put("status", false);
                        // The status code goes in as a number, and getString in onPostExecute
                        // turns it into text, so a 404 reaches the broadcast as the message "404".
                        jsonContent.put("message", statusCode);
                        jsonContainer.put("response", jsonContent);
                        responseString = jsonContainer.toString();
                    } catch (Exception ie) {
                        // This fallback keeps the same response/status/message shape, so
                        // onPostExecute can parse it like a server reply.
                        responseString = "{response:{status:false,message:\"" + statusCode + "\"}}";
                    }
                }
            } catch (IOException e) {
                // return with the exception text
                JSONObject jsonContainer = new JSONObject();
                JSONObject jsonContent = new JSONObject();
                try {
                    jsonContent.put("status", false);
                    // toString gives the exception class name, followed by its message when there
                    // is one.
                    jsonContent.put("message", e.toString());
                    jsonContainer.put("response", jsonContent);
                    responseString = jsonContainer.toString();
                } catch (Exception ie) {
                    responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
                }
            }
            return responseString; // return response
        }
    }
}
