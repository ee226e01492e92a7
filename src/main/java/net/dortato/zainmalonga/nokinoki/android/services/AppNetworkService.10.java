package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Binder;

import java.io.IOException;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HrmMultiPartEntity;
import net.dortato.zainmalonga.nokinoki.helpers.MultiPartEntityHelper;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that runs the HTTP API calls of the app on background tasks and reports
 * their results through completion broadcasts.
 */
public class AppNetworkService extends Service{
    /**
     * Result of the last request, sent with the completion broadcast
     */
    private int resultCode;
    private String resultMessage;

    /**
     * Broadcast actions sent when the requests complete
     */
    public static final String BROADCAST_INTENT_REGISTER = AppNetworkService.TAG + "_register";
    public static final String BROADCAST_INTENT_CREATE_SUPPLIER = AppNetworkService.TAG + "_create_supplier";
    //Binder used by elements that require access into the instantiated class
    public class MyBinder extends Binder {
        /**
         * This returns the running service itself, so a client bound in the same process can call
         * its methods directly.
         */
        public AppNetworkService getService() {
            return AppNetworkService.this;
        }
    }

    /**
     * Background task creating a Supplier on the Seller side
     */
    private class AsyncTaskCreateSupplier extends AsyncTask<Void, Integer, String> {
        private Context context;

        private String url,
                profilePicturePath,
                type,
                name,
            description,
                phone,
                email;

        private double  deliveryFee,
                expressDeliveryFee;

        private String  addressLocationCode,
            addressCluster,
            addressLine;

        private double  addressLatitude,
                addressLongitude;

        /**
         * This stays 0 until the entity is built, and the progress listener reads it.
         */
        private long multipartEntityContentTotalSize = 0;

        public AsyncTaskCreateSupplier(Context context,
                                           String url,
                                           String profilePicturePath,
                                           String type,
                                           String name,
                                           String description,
                                           String phone,
                                           String email,
                                           double deliveryFee,
                                           double expressDeliveryFee,
                                           String addressLocationCode,
                                           String addressCluster,
                                           String addressLine,
                                           double addressLatitude,
                                           double addressLongitude) {
            this.context = context;
            this.url = url;
            this.profilePicturePath = profilePicturePath;
            this.type = type;
            this.name = name;
            this.description = description;
            this.phone = phone;
            this.email = email;
            this.deliveryFee = deliveryFee;
            this.expressDeliveryFee = expressDeliveryFee;
            this.addressLocationCode = addressLocationCode;
            this.addressCluster = addressCluster;
            this.addressLine = addressLine;
            this.addressLatitude = addressLatitude;
            this.addressLongitude = addressLongitude;
        }

        @Override
        protected void onProgressUpdate(Integer...args){

        }

        /**
         * The Apache HTTP client classes used here are deprecated on Android.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Void...voids) {
            // A new client is built for each request, and nothing is shared between tasks.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            String responseString;
            try {
                HrmMultiPartEntity multipartEntity = new HrmMultiPartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE,
                        new HrmMultiPartEntity.ProgressListener(){
                            @Override
                            public void transferred(long num){
                                publishProgress((int) ((num / (float) multipartEntityContentTotalSize) *
                                        100));
                            }
                        });

                // The request carries the session user's token, so this task needs an open session
                // with a user.
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "api_token",
                        AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());

                // Without a picture path the request goes out with no "logo" part.
                if (profilePicturePath != null)
                    MultiPartEntityHelper.addImageFileToMultipartEntity(multipartEntity,
                            "logo",
                            profilePicturePath);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "type", type);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "business_name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "description",
                        description);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "phone",
                        phone);
                // The email part is sent only when it is non-null and non-empty.
                if (email != null && !email.isEmpty())
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "email", email);

                // String.valueOf gives the decimal text of a double, so a fee of 3 is sent as
                // "3.0".
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "delivery_fee",
                        String.valueOf(deliveryFee));
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "express_delivery_fee",
                        String.valueOf(expressDeliveryFee));

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "location_code",
                        addressLocationCode);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "cluster",
                        addressCluster);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "address_line",
                        addressLine);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "latitude",
                        String.valueOf(addressLatitude));
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "longitude",
                        String.valueOf(addressLongitude));

                // The total is read before execute() so the listener has the real size while the
                // body is written. The float cast keeps the fraction: 512 of 2048 bytes gives 0.25
                // * 100 = 25, where long division would give 0.
                multipartEntityContentTotalSize = multipartEntity.getContentLength();
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                int httpResponseStatusCode = response.getStatusLine().getStatusCode();
                if (httpResponseStatusCode == HttpStatus.SC_OK) {
                    // A 200 body must itself hold {"response":{"status":...}}. Anything else lands
                    // in the JSONException branch as result code 2.
                    responseString = EntityUtils.toString(httpEntity);
                } else {
                    // Non-200 responses are turned into a failure payload carrying the status code
                    JSONObject response2 = new JSONObject();
                    JSONObject detailedResponse = new JSONObject();
                    try {
                        detailedResponse.put("status", false);
                        // The status code is stored as a number. Android's org.json getString()
                        // coerces it, so onPostExecute reports a 404 as the message "404".
                        detailedResponse.put("message", httpResponseStatusCode);
                        response2.put("response", detailedResponse);
                        responseString = response2.toString();
                    } catch (Exception e) {
                        // This hand-built fallback has the same shape as the payload above.
                        // org.json reads its unquoted keys, so onPostExecute still gets status
                        // false.
                        responseString = "{response:{status:false,message:\"" + httpResponseStatusCode + "\"}}";
                    }
                }
            } catch (IOException e) {
                JSONObject response = new JSONObject();
                JSONObject detailedResponse = new JSONObject();
                try {
                    detailedResponse.put("status", false);
                    detailedResponse.put("message", e.toString());
                    response.put("response", detailedResponse);
                    responseString = response.toString();
                } catch (Exception e2) {
                    // This hand-built fallback has the same shape as the payload above. org.json
                    // reads its unquoted keys, so onPostExecute still gets status false.
                    responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // onPostExecute runs on the main thread, so the shared resultCode and
                // resultMessage fields are only written from there.
                JSONObject rootNode = new JSONObject(result);
                JSONObject rootResponseNode = rootNode.getJSONObject("response");
                // A missing "status" throws JSONException and yields result code 2.
                Boolean status = rootResponseNode.getBoolean("status");
                // Result codes: 0 success, 1 failure, 2 unreadable response
                if (status) {
                    resultCode = 0;
                } else {
                    resultCode = 1;
                }
                // isNull is also true when "message" is absent, and in that case resultMessage
                // keeps whatever an earlier request left in this shared field.
                if (!rootResponseNode.isNull("message")) {
                    resultMessage = rootResponseNode.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = 2;
                resultMessage = getString(R.string.toast_json_error);
            }
            // The broadcast is sent on every outcome (0, 1 or 2), so a listener can rely on one
            // answer per task.
            BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                    BROADCAST_INTENT_CREATE_SUPPLIER,
                    resultCode,
                    resultMessage);
            super.onPostExecute(result);
        }
    }

    /**
     * Background task registering a User
     */
    private class AsyncTaskRegister extends AsyncTask<Void, Integer, String> {
        private Context context;
        private String url, profilePicturePath,
                name, phone, email, password, passwordConfirmation, phoneParrin,
                addressLocationCode, addressType, addressCluster, addressLine;
        private double addressLatitude, addressLongitude;

        private long multipartEntityContentTotalSize = 0;

        public AsyncTaskRegister(Context context, String url, String profilePicturePath,
                                 String name, String phone, String email, String password,
                                 String passwordConf, String addressLocationCode,
                                 String addressType, String addressCluster, String addressLine,
                                 double addressLatitude, double addressLongitude, String phoneParrin){
            this.context = context;
            this.url = url;
            this.profilePicturePath = profilePicturePath;
            this.name = name;
            this.phone = phone;
            this.email = email;
            this.password = password;
            this.passwordConfirmation = passwordConf;
            this.phoneParrin = phoneParrin;
            this.addressLocationCode = addressLocationCode;
            this.addressType = addressType;
            this.addressCluster = addressCluster;
            this.addressLine = addressLine;
            this.addressLatitude = addressLatitude;
            this.addressLongitude = addressLongitude;
        }

        @Override
        protected void onProgressUpdate(Integer...args){

        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Void...voids) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            String responseString;
            try {
                HrmMultiPartEntity multipartEntity = new HrmMultiPartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE,
                        new HrmMultiPartEntity.ProgressListener(){
                            @Override
                            public void transferred(long num){
                                publishProgress((int) ((num / (float) multipartEntityContentTotalSize) *
                                        100));
                            }
                        });

                // Without a picture path the request goes out with no "profile_picture" part.
                if (profilePicturePath != null)
                    MultiPartEntityHelper.addImageFileToMultipartEntity(multipartEntity, "profile_picture", profilePicturePath);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "phone", phone);
                // Here a non-null email is sent even when it is empty.
                if (email != null)
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "email", email);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "password", password);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "password_confirmation", passwordConfirmation);

                if (phoneParrin != null)
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "phone_parrin", phoneParrin);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_location_code", addressLocationCode);
                // The address type is left out when it is null or empty.
                if (addressType != null && !addressType.isEmpty())
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_type", addressType);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_cluster", addressCluster);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_line", addressLine);
                // String.valueOf gives the decimal text of a double, so a latitude of -4 is sent
                // as "-4.0".
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_latitude",
                    String.valueOf(addressLatitude));
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_longitude",
                    String.valueOf(addressLongitude));

                // The total is read before execute() so the listener has the real size while the
                // body is written. The float cast keeps the fraction: 512 of 2048 bytes gives 0.25
                // * 100 = 25, where long division would give 0.
                multipartEntityContentTotalSize = multipartEntity.getContentLength();
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                int httpResponseStatusCode = response.getStatusLine().getStatusCode();
                if (httpResponseStatusCode == HttpStatus.SC_OK) {
                    // A 200 body must itself hold {"response":{"status":...}}. Anything else lands
                    // in the JSONException branch as result code 2.
                    responseString = EntityUtils.toString(httpEntity);
                } else {
                    // Non-200 responses are turned into a failure payload carrying the status code
                    JSONObject response2 = new JSONObject();
                    JSONObject detailedResponse = new JSONObject();
                    try {
                        detailedResponse.put("status", false);
                        // The status code is stored as a number. Android's org.json getString()
                        // coerces it, so onPostExecute reports a 404 as the message "404".
                        detailedResponse.put("message", httpResponseStatusCode);
                        response2.put("response", detailedResponse);
                        responseString = response2.toString();
                    } catch (Exception e) {
                        responseString = "{response:{status:false,message:\"" + httpResponseStatusCode + "\"}}";
                    }
                }
            } catch (IOException e) {
                JSONObject response = new JSONObject();
                JSONObject detailedResponse = new JSONObject();
                try {
                    detailedResponse.put("status", false);
                    detailedResponse.put("message", e.toString());
                    response.put("response", detailedResponse);
                    responseString = response.toString();
                } catch (Exception e2) {
                    responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
                }
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject rootNode = new JSONObject(result);
                JSONObject rootResponseNode = rootNode.getJSONObject("response");
                // A missing "status" throws JSONException and yields result code 2.
                Boolean status = rootResponseNode.getBoolean("status");
                // Result codes: 0 success, 1 failure, 2 unreadable response
                if (status) {
                    resultCode = 0;

                    /*
                     * Case 1 - With SMS authentication enabled, the session waits for the
                     * registration SMS instead of being opened right away.
                     */
                    if (AppDelegate.getInstance().getAppConfig() != null
                            && AppDelegate.getInstance().getAppConfig().isSMSAuth()){
                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_registration");
                    } else {
                        /*
                         * Case 2 - Register and login at once by opening the session with the
                         * returned user and refreshing its orders and transactions.
                         */
                        if (!rootResponseNode.isNull("user")){
                            User user =
                                    new UserJsonParser().parseJsonObject(
                                            rootResponseNode.getJSONObject("user")
                                    );
                            // The session is opened first. The local order and transaction records
                            // are then replaced with those of the returned user.
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                    }
                } else {
                    resultCode = 1;
                }
                // isNull is also true when "message" is absent, and in that case resultMessage
                // keeps whatever an earlier request left in this shared field.
                if (!rootResponseNode.isNull("message")) {
                    resultMessage = rootResponseNode.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = 2;
                resultMessage = getString(R.string.toast_json_error);
            }
            // The broadcast is sent on every outcome (0, 1 or 2), so a listener can rely on one
            // answer per task.
            BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                    BROADCAST_INTENT_REGISTER,
                    resultCode,
                    resultMessage);
            super.onPostExecute(result);
        }
    }
}
