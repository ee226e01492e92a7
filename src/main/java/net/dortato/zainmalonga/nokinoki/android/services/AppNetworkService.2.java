package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import java.util.HashMap;
import java.util.Map;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a started service that dispatches on the "service" extra of each start intent. Each
 * operation runs asynchronously, either as a Volley request or through one of the AsyncTask
 * classes. The location update reports its result as a completion broadcast: code 0 for success, 1
 * for a server-reported failure, 2 for an unparsable response and 3 for a network error.
 */
public class AppNetworkService extends Service {

    private static final String TAG = AppNetworkService.class.getName();
    /**
     * Since TAG is the fully qualified class name, this action is
     * "net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService_location_update_to_server".
     * Receivers must register for that exact string.
     */
    public static final String BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER =
            TAG + "_location_update_to_server";


    // binder is to allow binding activities to talk to the service
    private final IBinder mBinder = new MyBinder();
    /**
     * These two fields are shared by the callbacks of every request this service starts. Each
     * callback sets them and broadcasts them right away.
     */
    private int resultCode;
    private String resultMessage;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start intent must carry a "service" extra. A switch on a null String throws
        // NullPointerException before any case is tried.
        String serviceType = intent.getStringExtra("service");

        switch (serviceType) {

            case "location_update_to_server":

                // A missing double extra defaults to 0, so a start intent without coordinates
                // sends 0.0 instead of being rejected. The other coordinate, amount, fee and price
                // extras in this switch follow the same rule. Missing string extras arrive as
                // null.
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);
                updateLocationToServer(latitude, longitude);

                break;

            case "gmc_token_update_to_server":

                String gmcToken = intent.getStringExtra("gmc_token");
                updateGCMRegIDToServer(gmcToken);

                break;

            case "data_sync":

                syncAppData();

                break;

            case "first_launch":

                firstLaunch();

                break;

            case "get_supplier_orders":


                getSupplierOrders();

                break;

            case "seize_order":

                String orderCodeSeize = intent.getStringExtra("order_code");
                seizeOrder(orderCodeSeize);

                break;

            case "process_order":

                String orderCodeProcess = intent.getStringExtra("order_code");
                processOrder(orderCodeProcess);

                break;

            case "assign_order_to_delivery":

                String orderCodeAssignDelivery = intent.getStringExtra("order_code");
                String agentPhoneAssignDelivery = intent.getStringExtra("agent_phone");
                assignOrderToDelivery(orderCodeAssignDelivery, agentPhoneAssignDelivery);

                break;

            case "deliver_order":

                String orderCodeDeliverOrder = intent.getStringExtra("order_code");
                deliverOrder(orderCodeDeliverOrder);

                break;

            case "accept_order_delivery":

                String orderCodeAcceptDelivery = intent.getStringExtra("order_code");
                acceptOrderDelivery(orderCodeAcceptDelivery);

                break;

            case "register":

                String profilePicturePathRegister = intent.getStringExtra("profile_picture_path");

                String nameRegister = intent.getStringExtra("name");
                String phoneRegister = intent.getStringExtra("phone");
                String emailRegister = intent.getStringExtra("email");
                String passwordRegister = intent.getStringExtra("password");
                String passwordConfRegister = intent.getStringExtra("password_confirmation");

                String addressLocationCodeRegister = intent.getStringExtra("address_location_code");
                String addressTypeRegister = intent.getStringExtra("address_type");
                String addressClusterRegister = intent.getStringExtra("address_cluster");
                String addressLineRegister = intent.getStringExtra("address_line");
                double addressLatitudeRegister = intent.getDoubleExtra("address_latitude", 0);
                double addressLongitudeRegister = intent.getDoubleExtra("address_longitude", 0);
                String phoneParrinRegister = intent.getStringExtra("phone_parrin");

                // Registration goes through AsyncTaskRegister instead of a StringRequest built
                // here. It receives this service and the endpoint URL along with the form values.
                new AsyncTaskRegister
                        (
                                this,
                                "https://api.example/api/register",
                                profilePicturePathRegister,

                                nameRegister,
                                phoneRegister,
                                emailRegister,
                                passwordRegister,
                                passwordConfRegister,

                                addressLocationCodeRegister,
                                addressTypeRegister,
                                addressClusterRegister,
                                addressLineRegister,
                                addressLatitudeRegister,
                                addressLongitudeRegister,

                                phoneParrinRegister

                        ).execute();

                break;

            case "verify_account":

                String codeVerifyAccount = intent.getStringExtra("sms_code");
                verifyAccount(codeVerifyAccount);

                break;

            case "verify_account_sms":

                String phoneVerifyAccountSMS = intent.getStringExtra("phone");
                requestSMSCodeForAccountVerification(phoneVerifyAccountSMS);

                break;

            case "login":

                String phoneLogin = intent.getStringExtra("phone");
                String passwordLogin = intent.getStringExtra("password");
                login(phoneLogin, passwordLogin);

                break;

            case "password_change":

                String phonePassChange = intent.getStringExtra("phone");
                passWordChange(phonePassChange);

                break;

            case "password_reset":

                String codePassReset = intent.getStringExtra("sms_code");
                String passwordPassReset = intent.getStringExtra("password");
                String passwordConfPassReset = intent.getStringExtra("password_confirmation");
                passWordReset(codePassReset, passwordPassReset, passwordConfPassReset);

                break;

            case "password_reset_sms":

                String phonePassResetSMS = intent.getStringExtra("phone");
                requestSMSCodeForPasswordReset(phonePassResetSMS);

                break;

            case "phone_change":

                String oldPhonePhoneChange = intent.getStringExtra("old_phone");
                String newPhonePhoneChange = intent.getStringExtra("new_phone");
                String passwordPhoneChange = intent.getStringExtra("password");
                phoneChange(oldPhonePhoneChange, newPhonePhoneChange, passwordPhoneChange);

                break;

            case "phone_reset":

                String codePhoneReset = intent.getStringExtra("sms_code");
                phoneReset(codePhoneReset);

                break;

            case "phone_reset_sms":

                String oldPhonePhoneChangeSMS = intent.getStringExtra("old_phone");
                String newPhonePhoneChangeSMS = intent.getStringExtra("new_phone");
                requestSMSCodeForPhoneReset(oldPhonePhoneChangeSMS, newPhonePhoneChangeSMS);

                break;

            case "profile":

                boolean withNotificationOrder = intent.getBooleanExtra("with_notification", false);
                String orderCodeNotification = intent.getStringExtra("item_code");
                profile(withNotificationOrder, orderCodeNotification);

                break;

            case "edit_address":

                String addressCodeAddressEdit = intent.getStringExtra("address_code");

                String addressLocationCodeAddressEdit = intent.getStringExtra("address_location_code");
                String addressTypeAddressEdit = intent.getStringExtra("address_type");
                String addressClusterAddressEdit = intent.getStringExtra("address_cluster");
                String addressLineAddressEdit = intent.getStringExtra("address_line");
                double addressLatitudeAddressEdit = intent.getDoubleExtra("address_latitude", 0);
                double addressLongitudeAddressEdit = intent.getDoubleExtra("address_longitude", 0);

                editAddress
                        (
                                addressCodeAddressEdit,

                                addressLocationCodeAddressEdit,
                                addressTypeAddressEdit,
                                addressClusterAddressEdit,
                                addressLineAddressEdit,
                                addressLatitudeAddressEdit,
                                addressLongitudeAddressEdit
                        );

                break;

            case "reject_order":

                String orderCodeOrderCancel = intent.getStringExtra("order_code");
                String cancelResonOrderCancel = intent.getStringExtra("cancel_reason");
                rejectOrder(orderCodeOrderCancel, cancelResonOrderCancel);

                break;

            case "top_up":

                // The amount arrives as a double, and a missing "amount" extra reaches topUp as
                // 0.0.
                double amountTopup = intent.getDoubleExtra("amount", 0);
                String paymentMethod = intent.getStringExtra("payment_method");
                String momoRef = intent.getStringExtra("momo_ref");
                topUp(amountTopup, paymentMethod, momoRef);

                break;

            case "transfer":

                double amountTransfer = intent.getDoubleExtra("amount", 0);
                String toPhone = intent.getStringExtra("receiver_phone");
                transfer(amountTransfer, toPhone);

                break;

            case "get_product":

                String feedCodeNotification = intent.getStringExtra("item_code");
                boolean withNotification = intent.getBooleanExtra("with_notification", false);
                getProductFromNetwork(feedCodeNotification, withNotification);

                break;

            case "get_company":

                String feedCodeNotificationCompany = intent.getStringExtra("item_code");
                boolean withNotificationCompany = intent.getBooleanExtra("with_notification", false);
                getCompanyFromNetwork(feedCodeNotificationCompany, withNotificationCompany);

                break;

            case "get_feed":

                String feedCodeNotificationFeed = intent.getStringExtra("item_code");
                boolean withNotificationFeed = intent.getBooleanExtra("with_notification", false);
                getFeedFromNetwork(feedCodeNotificationFeed, withNotificationFeed);

                break;

            case "order_gas":

                String paymentMethodPlaceOrder = intent.getStringExtra("payment_method");
                String deliveryTypePlaceOrder = intent.getStringExtra("delivery_type");
                String deliveryInstructionsPlaceOrder = intent.getStringExtra("delivery_instructions");
                String contactNamePlaceOrder = intent.getStringExtra("contact_name");
                String contactPhonePlaceOrder = intent.getStringExtra("contact_phone");

                String addressTypePlaceOrder = intent.getStringExtra("address_type");
                String locationCodePlaceOrder = intent.getStringExtra("address_location_code");
                String clusterPlaceOrder = intent.getStringExtra("address_cluster");
                String addressLinePlaceOrder = intent.getStringExtra("address_line");
                double latitudePlaceOrder = intent.getDoubleExtra("address_latitude", 0);
                double longitudePlaceOrder = intent.getDoubleExtra("address_longitude", 0);

                placeOrder
                        (
                                paymentMethodPlaceOrder,
                                deliveryTypePlaceOrder,
                                deliveryInstructionsPlaceOrder,
                                contactNamePlaceOrder,
                                contactPhonePlaceOrder,

                                addressTypePlaceOrder,
                                locationCodePlaceOrder,
                                clusterPlaceOrder,
                                addressLinePlaceOrder,
                                latitudePlaceOrder,
                                longitudePlaceOrder
                        );

                break;

            case "pay_utility_bill":

                String billCompanyUtilityBill = intent.getStringExtra("bill_company");
                String nameUtilityBill = intent.getStringExtra("subscriber_name");
                String addressUtilityBill = intent.getStringExtra("bill_address");
                String billNberUtilityBill = intent.getStringExtra("bill_number");
                String billNberClientUtilityBill = intent.getStringExtra("bill_number_client");
                String billNberMoMoUtilityBill = intent.getStringExtra("bill_number_momo");
                double amountUtilityBill = intent.getDoubleExtra("bill_amount", 0);
                String billAgencyUtilityBill = intent.getStringExtra("bill_agency");

                payUtilityBill
                        (
                                billCompanyUtilityBill,
                                nameUtilityBill,
                                addressUtilityBill,
                                billNberUtilityBill,
                                billNberClientUtilityBill,
                                billNberMoMoUtilityBill,
                                amountUtilityBill,
                                billAgencyUtilityBill
                        );

                break;

            case "pay_cable_bill":

                String billCompanyCableBill = intent.getStringExtra("bill_company");
                String nameCableBill = intent.getStringExtra("subscriber_name");
                String addressCableBill = intent.getStringExtra("bill_address");
                String cardNberCableBill = intent.getStringExtra("card_number");
                String planCodeCableBill = intent.getStringExtra("plan_code");
                // A missing quantity is passed on as 0.
                int qtyCableBill = intent.getIntExtra("cable_qty", 0);

                payCableBill
                        (
                                billCompanyCableBill,
                                nameCableBill,
                                addressCableBill,
                                cardNberCableBill,
                                planCodeCableBill,
                                qtyCableBill
                        );

                break;

            case "set_user_role":

                String phoneSetRole = intent.getStringExtra("phone");
                String roleCodeSetRole = intent.getStringExtra("role_code");
                String actionTypeSetRole = intent.getStringExtra("action_type");
                setUserRole(phoneSetRole, roleCodeSetRole, actionTypeSetRole);

                break;

            case "create_supplier":

                String profilePicturePathCreateSupplier = intent.getStringExtra("profile_picture_path");

                String typeCreateSupplier = intent.getStringExtra("type");
                String nameCreateSupplier = intent.getStringExtra("name");
                String descriptionCreateSupplier = intent.getStringExtra("description");
                String phoneCreateSupplier = intent.getStringExtra("phone");
                String emailCreateSupplier = intent.getStringExtra("email");
                double deliveryFeeCreateSupplier = intent.getDoubleExtra("delivery_fee", 0);
                double expressDeliveryFeeCreateSupplier = intent.getDoubleExtra("express_delivery_fee", 0);

                String addressLocationCodeCreateSupplier = intent.getStringExtra("address_location_code");
                String addressClusterCreateSupplier = intent.getStringExtra("address_cluster");
                String addressLineCreateSupplier = intent.getStringExtra("address_line");
                double addressLatitudeCreateSupplier = intent.getDoubleExtra("address_latitude", 0);
                double addressLongitudeCreateSupplier = intent.getDoubleExtra("address_longitude", 0);

                // Supplier creation also goes through an AsyncTask and receives this service and
                // its endpoint URL.
                new AsyncTaskCreateSupplier
                        (
                                this,
                                "https://api.example/api/admin/create-supplier",

                                profilePicturePathCreateSupplier,

                                typeCreateSupplier,
                                nameCreateSupplier,
                                descriptionCreateSupplier,
                                phoneCreateSupplier,
                                emailCreateSupplier,
                                deliveryFeeCreateSupplier,
                                expressDeliveryFeeCreateSupplier,

                                addressLocationCodeCreateSupplier,
                                addressClusterCreateSupplier,
                                addressLineCreateSupplier,
                                addressLatitudeCreateSupplier,
                                addressLongitudeCreateSupplier

                        ).execute();

                break;

            case "put_app_content":

                String namePutContent = intent.getStringExtra("name");
                String descriptionPutContent = intent.getStringExtra("description");
                String commOfferPutContent = intent.getStringExtra("commercial_offer");
                String itemTypePutContent = intent.getStringExtra("item_type");
                String itemCodePutContent = intent.getStringExtra("item_code");
                double pricePutContent = intent.getDoubleExtra("price", 0);
                double delFeePutContent = intent.getDoubleExtra("delivery_fee", 0);
                double expressDelFeePutContent = intent.getDoubleExtra("express_delivery_fee", 0);
                String dealTypePutContent = intent.getStringExtra("deal_type");
                String dCodePutContent = intent.getStringExtra("discount_code");
                String pcatCodePutContent = intent.getStringExtra("p_cat_code");

                String image0PathPutContent = intent.getStringExtra("image_0_path");
                String image1PathPutContent = intent.getStringExtra("image_1_path");
                String image2PathPutContent = intent.getStringExtra("image_2_path");
                String image3PathPutContent = intent.getStringExtra("image_3_path");
                String image4PathPutContent = intent.getStringExtra("image_4_path");
                String image5PathPutContent = intent.getStringExtra("image_5_path");
                String image6PathPutContent = intent.getStringExtra("image_6_path");
                String image7PathPutContent = intent.getStringExtra("image_7_path");
                String image8PathPutContent = intent.getStringExtra("image_8_path");
                String image9PathPutContent = intent.getStringExtra("image_9_path");

                // The ten image paths are read and passed separately, in index order 0 to 9. Any
                // path whose extra is missing arrives as null.
                new AsyncTaskPutAppContent
                        (
                                this,
                                "https://api.example/api/back-office/put-app-content",

                                namePutContent,
                                descriptionPutContent,
                                commOfferPutContent,
                                itemTypePutContent,
                                itemCodePutContent,
                                pricePutContent,
                                delFeePutContent,
                                expressDelFeePutContent,
                                dealTypePutContent,
                                dCodePutContent,
                                pcatCodePutContent,

                                image0PathPutContent,
                                image1PathPutContent,
                                image2PathPutContent,
                                image3PathPutContent,
                                image4PathPutContent,
                                image5PathPutContent,
                                image6PathPutContent,
                                image7PathPutContent,
                                image8PathPutContent,
                                image9PathPutContent

                        ).execute();

                break;

            case "post_company":

                String namePostCompany = intent.getStringExtra("name");
                String sloganPostCompany = intent.getStringExtra("slogan");
                String descriptionPostCompany = intent.getStringExtra("description");
                // A missing priority is passed on as 0.
                int priorityPostCompany = intent.getIntExtra("priority", 0);
                String phonePostCompany = intent.getStringExtra("phone");
                String locationCodePostCompany = intent.getStringExtra("location_code");
                String clusterPostCompany = intent.getStringExtra("cluster");
                String addressLinePostCompany = intent.getStringExtra("address_line");
                double latitudePostCompany = intent.getDoubleExtra("latitude", 0);
                double longitudePostCompany = intent.getDoubleExtra("longitude", 0);
                String categoryCodePostCompany = intent.getStringExtra("category_code");

                String formatCodePostCompany = intent.getStringExtra("format_code");
                String image0PathPostCompany = intent.getStringExtra("image_0_path");
                String image1PathPostCompany = intent.getStringExtra("image_1_path");
                String image2PathPostCompany = intent.getStringExtra("image_2_path");
                String image3PathPostCompany = intent.getStringExtra("image_3_path");
                String image4PathPostCompany = intent.getStringExtra("image_4_path");
                String image5PathPostCompany = intent.getStringExtra("image_5_path");
                String image6PathPostCompany = intent.getStringExtra("image_6_path");
                String image7PathPostCompany = intent.getStringExtra("image_7_path");
                String image8PathPostCompany = intent.getStringExtra("image_8_path");
                String image9PathPostCompany = intent.getStringExtra("image_9_path");


                // Company posting passes its ten image paths in index order 0 to 9, the same way
                // as put_app_content.
                new AsyncTaskPostCompany
                        (
                                this,
                                "https://api.example/api/ads/post-company",

                                namePostCompany,
                                sloganPostCompany,
                                descriptionPostCompany,
                                priorityPostCompany,
                                phonePostCompany,
                                locationCodePostCompany,
                                clusterPostCompany,
                                addressLinePostCompany,
                                latitudePostCompany,
                                longitudePostCompany,
                                categoryCodePostCompany,

                                formatCodePostCompany,
                                image0PathPostCompany,
                                image1PathPostCompany,
                                image2PathPostCompany,
                                image3PathPostCompany,
                                image4PathPostCompany,
                                image5PathPostCompany,
                                image6PathPostCompany,
                                image7PathPostCompany,
                                image8PathPostCompany,
                                image9PathPostCompany

                        ).execute();

                break;

            default:

                // An unrecognised "service" value only shows a toast. No request is made and no
                // completion broadcast is sent.
                ToastHelper.showToast(this, getString(R.string.toast_servive_unavailable));

        }

        // After a kill, the system does not restart the service on its own. It is recreated only
        // to deliver start intents that are still pending, so onStartCommand is not called with a
        // null intent from a restart. Any request already in flight is lost.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }


    /*********************************************************************************************/

    private void broadcastSuccess(String intentFilter) {

        BroadCastHelper.sendServiceCompletionBroadcast(this, intentFilter, 0, null);

    }


    /**
     * The update POSTs the coordinates with the session's api_token. Once the response or error
     * arrives, it always sends exactly one completion broadcast on
     * BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER.
     */
    private void updateLocationToServer(final double lat, final double lon) {

        // The same string is the broadcast action that listeners filter on and the tag this
        // request is queued under.
        final String requestTag = BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER;

        int httPMethod = Request.Method.POST;
        String uri = "https://api.example/api/gps/update-location";

        StringRequest stringRequest = new StringRequest(httPMethod, uri,

                new Response.Listener<String>() {

                    // Volley calls this only for 2xx responses. The body must hold a "response"
                    // object with a boolean "status" and an optional "message".
                    @Override
                    public void onResponse(String jsonString) {

                        try {

                            // Parse the json object sent by the server
                            JSONObject jsonObjectResponse = new JSONObject(jsonString).getJSONObject("response");
                            // getBoolean throws if "status" is missing or is neither a boolean nor
                            // a "true"/"false" string. That case is reported as code 2, the same
                            // as malformed JSON or a missing "response" object.
                            boolean responseStatus = jsonObjectResponse.getBoolean("status");

                            // 0: success, 1: server reported failure
                            if (responseStatus) {
                                resultCode = 0;
                            } else {
                                resultCode = 1;
                            }

                            // isNull is true both for an absent key and for an explicit JSON null.
                            if (!jsonObjectResponse.isNull("message")) {
                                resultMessage = jsonObjectResponse.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // 2: response could not be parsed
                            resultCode = 2;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        // Send broadcast
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // 3: network error
                        resultCode = 3;
                        // Every VolleyError lands here, including timeouts and non-2xx HTTP
                        // responses. Code 3 therefore does not tell a server-side HTTP error apart
                        // from lost connectivity.
                        resultMessage = getString(R.string.toast_network_error);

                        // Send broadcast
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley builds the form body from this map when it sends the request, on its own
                // worker thread. The token and coordinates are therefore read at send time, and
                // read again for the retry.
                Map<String, String> params = new HashMap<>();
                // The token is read here without the isLoggedIn check that the push-token request
                // performs.
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // String.valueOf(double) always uses a '.' separator whatever the locale. Small
                // values switch to exponent form, so -4.3 is sent as "-4.3" but 0.0001 is sent as
                // "1.0E-4".
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lon));
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The form content type comes from Volley's body content type, not from this map.
                // An empty map adds no extra headers.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        int socketTimeOut = 0;
        // The retry policy has an initial timeout of 0 ms, one retry and a backoff multiplier of
        // 1. The retry timeout is 0 + 0 * 1 = 0 ms, so both attempts use the same 0 value. A retry
        // sends the POST again, so the server may receive the same location twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeOut, 1, 1));

        // Add request to queue
        AppDelegate.getInstance().addToRequestQueue(stringRequest, BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER);

    }

    /**
     * This POSTs the push token only while a user is logged in and never reports a result.
     */
    private void updateGCMRegIDToServer(final String token) {

        // The tag has no separator after TAG. It reads
        // "net.dortato.zainmalonga.nokinoki.android.services.AppNetworkServicesendRegistrationToServer".
        final String VOLLEY_REQUEST_TAG_NAME = TAG + "sendRegistrationToServer";

        // Neither callback of this request sends a broadcast, so no caller can wait on its
        // outcome. Only a parse failure leaves a trace, as a stack trace in the log.
        StringRequest volleyPostLoginStringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/api/push/register-gcm-id",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonString) {

                        // Parse the json object sent by the server
                        try {
                            JSONObject jsonResponse = new JSONObject(jsonString);
                            JSONObject jsonObjectResponse = jsonResponse.getJSONObject("response");
                            boolean responseStatus = jsonObjectResponse.getBoolean("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // When no user is logged in, the map stays empty and the POST is still sent with
                // no form fields.
                if (AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {

                    params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                    params.put("gcm_push_notification_token", token);
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();

                return headers;
            }

        };

        // Same retry policy as the location update: a 0 ms timeout, one retry and a multiplier of
        // 1. The retried POST carries the same token again.
        int socketTimeOut = 0;
        volleyPostLoginStringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeOut, 1, 1));

        // Add request to queue
        AppDelegate.getInstance().addToRequestQueue(volleyPostLoginStringRequest, VOLLEY_REQUEST_TAG_NAME);
    }

}
