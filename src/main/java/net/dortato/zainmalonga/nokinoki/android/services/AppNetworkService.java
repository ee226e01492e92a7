/*
 * Runs the app's server calls inside an Android Service. onStartCommand reads a "service" extra
 * from the starting Intent, collects that operation's other extras and passes them to one private
 * method or background task per operation. Most operations post form fields with a Volley
 * StringRequest, read the reply's "response" object ("status", an optional "message" and payload
 * keys), store parsed models through the entity managers reached via AppDelegate, and send a
 * completion broadcast on that operation's BROADCAST_INTENT_ action. Registration, supplier
 * creation, content upload and company posting instead run as AsyncTasks that send a multipart
 * POST with Apache HttpClient on a worker thread and turn HTTP and I/O failures into the same JSON
 * shape. Every broadcasting handler writes the shared resultCode and resultMessage fields just
 * before it broadcasts, and several account flows also set or clear the session's waiting-SMS
 * marker, which links an SMS request to its later code check.
 */
package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.HrmMultiPartEntity;
import net.dortato.zainmalonga.nokinoki.helpers.MultiPartEntityHelper;
import net.dortato.zainmalonga.nokinoki.helpers.NotificationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.AdCategoryJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.AdJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.AppConfigJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.BusinessCategoryJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.CablePlanJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.CompanyJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.DiscountJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.DisplayFormatJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.FeedJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.FileJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.LocationJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.OrderProductItemJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.PhotoJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.ProductCategoryJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.ProductJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.RoleJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.StaticTextJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.SupplierJsonParser;
import net.dortato.zainmalonga.nokinoki.models.json_parsers.UserJsonParser;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Ad;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AdCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.CablePlan;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Discount;
import net.dortato.zainmalonga.nokinoki.models.model_classes.DisplayFormat;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;
import net.dortato.zainmalonga.nokinoki.models.model_classes.File;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Role;
import net.dortato.zainmalonga.nokinoki.models.model_classes.StaticText;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers request work by starting the service with an Intent. onStartCommand queues one request
 * or task per call and returns immediately, so no outcome is ever returned to the caller directly;
 * results arrive only as broadcasts sent from the response callbacks. Binding through onBind hands
 * out this same instance wrapped in MyBinder.
 */
public class AppNetworkService extends Service {
	
	/**
	 * Class used for the client Binder.
	 */
	public class MyBinder extends Binder {
		/**
		 * Returns the enclosing service object itself, so a client bound in the same process gets
		 * direct access to its public members. Every request method is private, so a bound client
		 * still has to ask for work through startService intents with the "service" extra.
		 */
		public AppNetworkService getService() {
			// Return this service instance so clients can call public methods.
			return AppNetworkService.this;
		}
	}
	
	/**
	 * Key of the extra that selects the operation. onStartCommand reads it with the literal
	 * "service" instead of this constant, so the literal and this value must stay equal or every
	 * start request lands on a null operation name.
	 */
	public static final String ARG_SERVICE = "service";
	/**
	 * Operation names carried in the "service" extra. onStartCommand switches on string literals
	 * that copy these values, so changing a value here without changing its case label sends that
	 * operation to the default branch, which only shows a toast. A value need not resemble its
	 * constant's name: SERVICE_PLACE_ORDER is "order_gas", and that label dispatches to
	 * placeOrder.
	 */
	public static final String SERVICE_ACCEPT_ORDER_DELIVERY = "accept_order_delivery";
	public static final String SERVICE_ASSIGN_ORDER_TO_DELIVERY = "assign_order_to_delivery";
	public static final String SERVICE_CREATE_SUPPLIER = "create_supplier";
	public static final String SERVICE_DATA_SYNC = "data_sync";
	public static final String SERVICE_DELIVER_ORDER = "deliver_order";
	public static final String SERVICE_EDIT_ADDRESS = "edit_address";
	public static final String SERVICE_FIRST_LAUNCH = "first_launch";
	/**
	 * The spelling "gmc_token_update_to_server" is repeated in the case label and in the suffix of
	 * BROADCAST_INTENT_GCM_TOKEN_UPDATE_TO_SERVER, and the token extra itself is read under
	 * "gmc_token". All of these must stay identical for dispatch and receivers to line up.
	 */
	public static final String SERVICE_GCM_TOKEN_UPDATE_TO_SERVER = "gmc_token_update_to_server";
	public static final String SERVICE_GET_COMPANY = "get_company";
	public static final String SERVICE_GET_FEED = "get_feed";
	public static final String SERVICE_GET_PRODUCT = "get_product";
	public static final String SERVICE_GET_SUPPLIER_ORDERS = "get_supplier_orders";
	public static final String SERVICE_LOCATION_UPDATE_TO_SERVER = "location_update_to_server";
	public static final String SERVICE_LOGIN = "login";
	public static final String SERVICE_PASSWORD_CHANGE = "password_change";
	public static final String SERVICE_PASSWORD_RESET = "password_reset";
	public static final String SERVICE_PASSWORD_RESET_SMS_RESEND = "password_reset_sms";
	public static final String SERVICE_PAY_CABLE_BILL = "pay_cable_bill";
	public static final String SERVICE_PAY_UTILITY_BILL = "pay_utility_bill";
	public static final String SERVICE_PHONE_CHANGE = "phone_change";
	public static final String SERVICE_PHONE_RESET = "phone_reset";
	public static final String SERVICE_PHONE_RESET_SMS_RESEND = "phone_reset_sms";
	public static final String SERVICE_PLACE_ORDER = "order_gas";
	public static final String SERVICE_POST_AD = "post_ad";
	public static final String SERVICE_POST_COMPANY = "post_company";
	public static final String SERVICE_PROCESS_ORDER = "process_order";
	public static final String SERVICE_PROFILE = "profile";
	public static final String SERVICE_PUT_APP_CONTENT = "put_app_content";
	public static final String SERVICE_REGISTER = "register";
	public static final String SERVICE_REJECT_ORDER = "reject_order";
	public static final String SERVICE_SEIZE_ORDER = "seize_order";
	public static final String SERVICE_SET_USER_ROLE = "set_user_role";
	public static final String SERVICE_TOP_UP = "top_up";
	public static final String SERVICE_TRANSFER = "transfer";
	public static final String SERVICE_VERIFY_ACCOUNT = "verify_account";
	public static final String SERVICE_VERIFY_ACCOUNT_SMS_RESEND = "verify_account_sms";
	/**
	 * Fully qualified class name. It prefixes every BROADCAST_INTENT_ action below and also the
	 * queue tag of the push-token request, which joins it to its suffix without any separator.
	 */
	private static final String TAG = AppNetworkService.class.getName();
	/**
	 * Each broadcast action is the fully qualified class name plus "_" and the matching SERVICE_
	 * value, e.g. "net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService_data_sync".
	 * Moving or renaming this class changes every action string, so receivers must use these
	 * constants rather than literals.
	 */
	public static final String BROADCAST_INTENT_DATA_SYNC = TAG + "_data_sync";
	/**
	 * updateLocationToServer passes this same string to addToRequestQueue as the request tag. Each
	 * Volley request method in this class does the same with its own action, apart from the
	 * push-token request.
	 */
	public static final String BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER = TAG + "_location_update_to_server";
	/**
	 * updateGCMRegIDToServer neither broadcasts on this action nor uses it as its queue tag; it
	 * tags its request with a separate TAG-based string, so this constant is only referenced by
	 * name elsewhere.
	 */
	public static final String BROADCAST_INTENT_GCM_TOKEN_UPDATE_TO_SERVER = TAG + "_gmc_token_update_to_server";
	public static final String BROADCAST_INTENT_FIRST_LAUNCH = TAG + "_first_launch";
	public static final String BROADCAST_INTENT_REGISTER = TAG + "_register";
	public static final String BROADCAST_INTENT_VERIFY_ACCOUNT = TAG + "_verify_account";
	public static final String BROADCAST_INTENT_VERIFY_ACCOUNT_SMS_RESEND = TAG + "_verify_account_sms";
	public static final String BROADCAST_INTENT_LOGIN = TAG + "_login";
	public static final String BROADCAST_INTENT_PASSWORD_CHANGE = TAG + "_password_change";
	public static final String BROADCAST_INTENT_PASSWORD_RESET = TAG + "_password_reset";
	public static final String BROADCAST_INTENT_PASSWORD_RESET_SMS_RESEND = TAG + "_password_reset_sms";
	public static final String BROADCAST_INTENT_PHONE_CHANGE = TAG + "_phone_change";
	public static final String BROADCAST_INTENT_PHONE_RESET = TAG + "_phone_reset";
	public static final String BROADCAST_INTENT_PHONE_RESET_SMS_RESEND = TAG + "_phone_reset_sms";
	public static final String BROADCAST_INTENT_PROFILE = TAG + "_profile";
	public static final String BROADCAST_INTENT_EDIT_ADDRESS = TAG + "_edit_address";
	public static final String BROADCAST_INTENT_TOP_UP = TAG + "_top_up";
	public static final String BROADCAST_INTENT_TRANSFER = TAG + "_transfer";
	public static final String BROADCAST_INTENT_GET_PRODUCT = TAG + "_get_product";
	public static final String BROADCAST_INTENT_GET_COMPANY = TAG + "_get_company";
	public static final String BROADCAST_INTENT_GET_FEED = TAG + "_get_feed";
	/**
	 * The suffix "_order_gas" follows SERVICE_PLACE_ORDER's value rather than the constant's name,
	 * so receivers should register for this constant instead of rebuilding the string from the
	 * operation name.
	 */
	public static final String BROADCAST_INTENT_PLACE_ORDER = TAG + "_order_gas";
	public static final String BROADCAST_INTENT_PAY_UTILITY_BILL = TAG + "_pay_utility_bill";
	public static final String BROADCAST_INTENT_PAY_CABLE_BILL = TAG + "_pay_cable_bill";
	public static final String BROADCAST_INTENT_SET_USER_ROLE = TAG + "_set_user_role";
	public static final String BROADCAST_INTENT_CREATE_SUPPLIER = TAG + "_create_supplier";
	/**
	 * AsyncTaskPutAppContent sends its completion broadcast on this action, and AsyncTaskPostAd
	 * sends its completion broadcast on this same action too.
	 */
	public static final String BROADCAST_INTENT_PUT_APP_CONTENT = TAG + "_put_app_content";
	public static final String BROADCAST_INTENT_GET_SUPPLIER_ORDERS = TAG + "_get_supplier_orders";
	public static final String BROADCAST_INTENT_SEIZE_ORDER = TAG + "_seize_order";
	public static final String BROADCAST_INTENT_REJECT_ORDER = TAG + "_reject_order";
	public static final String BROADCAST_INTENT_PROCESS_ORDER = TAG + "_process_order";
	public static final String BROADCAST_INTENT_ASSIGN_ORDER_TO_DELIVERY = TAG + "_assign_order_to_delivery";
	public static final String BROADCAST_INTENT_DELIVER_ORDER = TAG + "_deliver_order";
	public static final String BROADCAST_INTENT_ACCEPT_ORDER_DELIVERY = TAG + "_accept_order_delivery";
	public static final String BROADCAST_INTENT_POST_AD = TAG + "_post_ad";
	public static final String BROADCAST_INTENT_POST_COMPANY = TAG + "_post_company";

	// Binder given to clients
	private final IBinder mBinder = new MyBinder();
	
	/**
	 * One field shared by every request method and task in this service instance. Each callback
	 * assigns it and then passes it straight to BroadCastHelper, so its value only matters between
	 * those two steps. A new request can overwrite it at any time after that.
	 */
	private int resultCode;
	/**
	 * Text sent along with resultCode. It is the reply's "message" when that key is present and
	 * not null, or the JSON-error or network-error string resource on those failures. When a reply
	 * carries no message, the field is not reset, so it keeps its previous text.
	 */
	private String resultMessage;

    /**
     * Reads the operation name and its extras, starts the matching request or task, and returns at
     * once; the network work completes later on Volley or AsyncTask threads. If the "service"
     * extra is missing, getStringExtra returns null, and a Java switch on a null String throws
     * NullPointerException before any case runs. Returning START_NOT_STICKY tells the system not
     * to recreate the service with a null intent after its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The key here is the literal "service", equal to ARG_SERVICE. A caller that stores the
        // operation under any other key gets null at this point.
        String serviceType = intent.getStringExtra("service");

        switch (serviceType) {

            case "location_update_to_server":

                // Missing coordinate extras default to 0. A caller that forgets them therefore
                // sends latitude "0.0" and longitude "0.0" to the server instead of failing
                // locally.
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);
                updateLocationToServer(latitude, longitude);

                break;

            case "gmc_token_update_to_server":

                // The token comes from the "gmc_token" extra. A missing extra yields null, which
                // updateGCMRegIDToServer puts into its form params when a user is logged in.
                String gcmToken = intent.getStringExtra("gmc_token");
                updateGCMRegIDToServer(gcmToken);

                break;

            case "data_sync":

                syncAppData();

                break;

            case "first_launch":

                firstLaunch();

                break;

            case "get_supplier_orders":


                // Takes no extras. The request identifies the caller only through the session
                // user's api token, which is read when Volley builds the form body.
                getSupplierOrders();

                break;

            case "seize_order":

                // Each order operation reads the same "order_code" extra. Seize, process, deliver
                // and accept-delivery send only that code plus the api token; reject adds a cancel
                // reason and assign adds an agent phone.
                String orderCodeSeize = intent.getStringExtra("order_code");
                seizeOrder(orderCodeSeize);

                break;

            case "process_order":

                String orderCodeProcess = intent.getStringExtra("order_code");
                processOrder(orderCodeProcess);

                break;

            case "assign_order_to_delivery":

                String orderCodeAssignDelivery = intent.getStringExtra("order_code");
                // The delivery agent is identified by phone number, read from "agent_phone" and
                // posted under the same key.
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

                // May be null. In that case AsyncTaskRegister leaves the "profile_picture" file
                // part out of the upload instead of sending an empty part.
                String profilePicturePathRegister = intent.getStringExtra("profile_picture_path");

                String nameRegister = intent.getStringExtra("name");
                String phoneRegister = intent.getStringExtra("phone");
                String emailRegister = intent.getStringExtra("email");
                String passwordRegister = intent.getStringExtra("password");
                // Both password fields travel unchanged to the server. No local comparison of the
                // password and its confirmation is done before the upload.
                String passwordConfRegister = intent.getStringExtra("password_confirmation");

                String addressLocationCodeRegister = intent.getStringExtra("address_location_code");
                String addressTypeRegister = intent.getStringExtra("address_type");
                String addressClusterRegister = intent.getStringExtra("address_cluster");
                String addressLineRegister = intent.getStringExtra("address_line");
                // Coordinate extras default to 0 when absent, so an address without a fix is sent
                // as "0.0" for both latitude and longitude.
                double addressLatitudeRegister = intent.getDoubleExtra("address_latitude", 0);
                double addressLongitudeRegister = intent.getDoubleExtra("address_longitude", 0);
                // Referrer phone read from "phone_parrin". A null value leaves that field out of
                // the multipart form entirely.
                String phoneParrinRegister = intent.getStringExtra("phone_parrin");

                // Registration runs as an AsyncTask multipart upload so it can carry the picture
                // file. execute() uses AsyncTask's default serial executor, so this upload waits
                // behind any other task started the same way. The result arrives later on
                // BROADCAST_INTENT_REGISTER.
                new AsyncTaskRegister
                        (
                                this,
                                ApiConfig.POST_REGISTER_URL,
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

                // The code comes from the "sms_code" extra. verifyAccount posts only this code,
                // with no api token and no phone number.
                String codeVerifyAccount = intent.getStringExtra("sms_code");
                verifyAccount(codeVerifyAccount);

                break;

            case "verify_account_sms":

                String phoneVerifyAccountSMS = intent.getStringExtra("phone");
                // Asks the server for another verification SMS for this phone. On success the
                // registration waiting marker is set only when a stored app config exists and it
                // reports SMS authentication as enabled.
                requestSMSCodeForAccountVerification(phoneVerifyAccountSMS);

                break;

            case "login":

                String phoneLogin = intent.getStringExtra("phone");
                String passwordLogin = intent.getStringExtra("password");
                // Phone and password go straight into the login form. A successful reply that
                // includes a user opens the session from that user.
                login(phoneLogin, passwordLogin);

                break;

            case "password_change":

                String phonePassChange = intent.getStringExtra("phone");
                // Only the phone is passed on. passWordChange posts it and, on success, marks the
                // session as waiting for the password-reset SMS.
                passWordChange(phonePassChange);

                break;

            case "password_reset":

                String codePassReset = intent.getStringExtra("sms_code");
                String passwordPassReset = intent.getStringExtra("password");
                String passwordConfPassReset = intent.getStringExtra("password_confirmation");
                // The SMS code, new password and its confirmation are posted together. The
                // waiting-SMS marker is cleared afterwards on every outcome, including a network
                // error.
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
                // The current password accompanies both phone numbers. The phone-reset waiting
                // marker is set only after a successful reply.
                phoneChange(oldPhonePhoneChange, newPhonePhoneChange, passwordPhoneChange);

                break;

            case "phone_reset":

                String codePhoneReset = intent.getStringExtra("sms_code");
                // Only the SMS code is posted. Whatever the outcome, phoneReset clears the
                // waiting-SMS marker before it broadcasts.
                phoneReset(codePhoneReset);

                break;

            case "phone_reset_sms":

                String oldPhonePhoneChangeSMS = intent.getStringExtra("old_phone");
                String newPhonePhoneChangeSMS = intent.getStringExtra("new_phone");
                // Requests a new SMS for the phone change. Both the old and new numbers are sent
                // so the server can match the pending change.
                requestSMSCodeForPhoneReset(oldPhonePhoneChangeSMS, newPhonePhoneChangeSMS);

                break;

            case "profile":

                // The flag defaults to false when absent. Even when it is true, the order
                // notification is shown only if "item_code" is also present and the profile
                // request succeeds.
                boolean withNotificationOrder = intent.getBooleanExtra("with_notification", false);
                String orderCodeNotification = intent.getStringExtra("item_code");
                profile(withNotificationOrder, orderCodeNotification);

                break;

            case "edit_address":

                // Identifies which saved address to change. editAddress sends it under the plain
                // form key "code", not "address_code".
                String addressCodeAddressEdit = intent.getStringExtra("address_code");

                String addressLocationCodeAddressEdit = intent.getStringExtra("address_location_code");
                String addressTypeAddressEdit = intent.getStringExtra("address_type");
                String addressClusterAddressEdit = intent.getStringExtra("address_cluster");
                String addressLineAddressEdit = intent.getStringExtra("address_line");
                double addressLatitudeAddressEdit = intent.getDoubleExtra("address_latitude", 0);
                double addressLongitudeAddressEdit = intent.getDoubleExtra("address_longitude", 0);

                // The address values are posted as form fields by editAddress, and a successful
                // reply refreshes the session user, its orders, its transactions and the product
                // lines.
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
                // The reason text is posted under "cancel_reason" next to the order code.
                String cancelResonOrderCancel = intent.getStringExtra("cancel_reason");
                rejectOrder(orderCodeOrderCancel, cancelResonOrderCancel);

                break;

            case "top_up":

                // The amount defaults to 0 when the extra is absent, and topUp sends it as "0.0"
                // rather than rejecting it.
                double amountTopup = intent.getDoubleExtra("amount", 0);
                String paymentMethod = intent.getStringExtra("payment_method");
                String momoRef = intent.getStringExtra("momo_ref");
                topUp(amountTopup, paymentMethod, momoRef);

                break;

            case "transfer":

                double amountTransfer = intent.getDoubleExtra("amount", 0);
                // The recipient is identified by phone number. transfer posts it as
                // "receiver_phone" together with the amount.
                String toPhone = intent.getStringExtra("receiver_phone");
                transfer(amountTransfer, toPhone);

                break;

            case "get_product":

                // The product, company and feed fetches share the extras "item_code" and
                // "with_notification". The flag decides whether a notification is shown after the
                // fetched item has been stored.
                String productCode = intent.getStringExtra("item_code");
                boolean withNotification = intent.getBooleanExtra("with_notification", false);
                getProductFromNetwork(productCode, withNotification);

                break;

            case "get_company":

                String companyCode = intent.getStringExtra("item_code");
                boolean withNotificationCompany = intent.getBooleanExtra("with_notification", false);
                getCompanyFromNetwork(companyCode, withNotificationCompany);

                break;

            case "get_feed":

                String feedCode = intent.getStringExtra("item_code");
                boolean withNotificationFeed = intent.getBooleanExtra("with_notification", false);
                getFeedFromNetwork(feedCode, withNotificationFeed);

                break;

            case "order_gas":

                // The payment and contact extras map one to one onto form fields of the same names
                // in placeOrder. Delivery instructions are the only ones that may be left out.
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

                // Several extra names differ from the form fields placeOrder posts:
                // "address_location_code" becomes "location_code", "address_cluster" becomes
                // "cluster", and "address_latitude" and "address_longitude" become "latitude" and
                // "longitude".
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

                // Selects the endpoint in payUtilityBill. "snde" picks the SNDE URL; any other
                // value, including null, falls back to the SNE URL.
                String billCompanyUtilityBill = intent.getStringExtra("bill_company");
                String nameUtilityBill = intent.getStringExtra("subscriber_name");
                String addressUtilityBill = intent.getStringExtra("bill_address");
                String billNberUtilityBill = intent.getStringExtra("bill_number");
                String billNberClientUtilityBill = intent.getStringExtra("bill_number_client");
                String billNberMoMoUtilityBill = intent.getStringExtra("bill_number_momo");
                // A missing amount arrives as 0 and is posted as "0.0".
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

                // Selects the endpoint in payCableBill. "easy_tv" picks the easy TV URL, and every
                // other value uses the canal plan URL.
                String billCompanyCableBill = intent.getStringExtra("bill_company");
                String nameCableBill = intent.getStringExtra("subscriber_name");
                String addressCableBill = intent.getStringExtra("bill_address");
                String cardNberCableBill = intent.getStringExtra("card_number");
                String planCodeCableBill = intent.getStringExtra("plan_code");
                // An integer extra defaulting to 0. payCableBill turns it into text, so 3 is
                // posted as "3".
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
                // The three values are posted as-is. The reply is checked only for status and
                // message, and nothing is stored locally.
                setUserRole(phoneSetRole, roleCodeSetRole, actionTypeSetRole);

                break;

            case "create_supplier":

                // May be null. In that case AsyncTaskCreateSupplier sends no "logo" file part.
                String profilePicturePathCreateSupplier = intent.getStringExtra("profile_picture_path");

                String typeCreateSupplier = intent.getStringExtra("type");
                String nameCreateSupplier = intent.getStringExtra("name");
                String descriptionCreateSupplier = intent.getStringExtra("description");
                String phoneCreateSupplier = intent.getStringExtra("phone");
                String emailCreateSupplier = intent.getStringExtra("email");
                double deliveryFeeCreateSupplier = intent.getDoubleExtra("delivery_fee", 0);
                // Both fees default to 0 and are posted as doubles, so a fee of 500 becomes
                // "500.0".
                double expressDeliveryFeeCreateSupplier = intent.getDoubleExtra("express_delivery_fee", 0);

                String addressLocationCodeCreateSupplier = intent.getStringExtra("address_location_code");
                String addressClusterCreateSupplier = intent.getStringExtra("address_cluster");
                String addressLineCreateSupplier = intent.getStringExtra("address_line");
                double addressLatitudeCreateSupplier = intent.getDoubleExtra("address_latitude", 0);
                double addressLongitudeCreateSupplier = intent.getDoubleExtra("address_longitude", 0);

                // Runs as a multipart AsyncTask so it can include the logo file. The outcome is
                // broadcast on BROADCAST_INTENT_CREATE_SUPPLIER.
                new AsyncTaskCreateSupplier
                        (
                                this,
                                ApiConfig.POST_CREATE_SUPPLIER_URL,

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
                // May be null. AsyncTaskPutAppContent then omits the "item_code" part instead of
                // sending an empty value.
                String itemCodePutContent = intent.getStringExtra("item_code");
                double pricePutContent = intent.getDoubleExtra("price", 0);
                double delFeePutContent = intent.getDoubleExtra("delivery_fee", 0);
                double expressDelFeePutContent = intent.getDoubleExtra("express_delivery_fee", 0);
                String dealTypePutContent = intent.getStringExtra("deal_type");
                String dCodePutContent = intent.getStringExtra("discount_code");
                // The category code is sent as "p_cat_code" only when it is non-null.
                String pcatCodePutContent = intent.getStringExtra("p_cat_code");

                // Each of the ten image paths is optional. The task adds a file part named
                // "image0" through "image9" only for the paths that are non-null.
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

                // This upload shares AsyncTask's serial executor with the other multipart tasks,
                // so it may wait for an earlier task before it starts.
                new AsyncTaskPutAppContent
                        (
                                this,
                                ApiConfig.POST_PUT_APP_CONTENT_URL,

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
                // An integer extra defaulting to 0. It is posted as text, for example 2 becomes
                // "2".
                int priorityPostCompany = intent.getIntExtra("priority", 0);
                String phonePostCompany = intent.getStringExtra("phone");
                String locationCodePostCompany = intent.getStringExtra("location_code");
                String clusterPostCompany = intent.getStringExtra("cluster");
                String addressLinePostCompany = intent.getStringExtra("address_line");
                double latitudePostCompany = intent.getDoubleExtra("latitude", 0);
                double longitudePostCompany = intent.getDoubleExtra("longitude", 0);
                String categoryCodePostCompany = intent.getStringExtra("category_code");

                // The format code is posted as "format_code" next to "category_code", both
                // unchecked for null.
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


                // Runs as a multipart AsyncTask. Its result goes out on
                // BROADCAST_INTENT_POST_COMPANY, and a returned company is stored and announced
                // with notifications.
                new AsyncTaskPostCompany
                        (
                                this,
                                ApiConfig.POST_COMPANY_URL,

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

            // Any operation name without a case here only shows a toast. No request is queued and
            // no broadcast goes out, so a receiver waiting for a result receives nothing.
            default:

                ToastHelper.showToast(this, getString(R.string.toast_servive_unavailable));

        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Every bind receives the same MyBinder object, which is created once together with the
     * service.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }


    /*********************************************************************************************/

    private void broadcastSuccess(String intentFilter) {

        // Sends the API-success code with a null message on the given action, with no reply
        // parsing involved.
        BroadCastHelper.sendServiceCompletionBroadcast(this, intentFilter, AppConfig.SERVICE_RESULT_CODE_API_SUCCESS, null);

    }


    /**
     * Posts the coordinates together with the session's api token. The reply is read only for
     * "status" and "message"; no model is stored, and the outcome is broadcast on the
     * location-update action.
     */
    private void updateLocationToServer(final double lat, final double lon) {

        final String requestTag = BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER;

        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_USER_ACCOUNT_LOCATION_UPDATE_URL;

        StringRequest stringRequest = new StringRequest(httPMethod, uri,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonString) {

                        try {

                            // Parse the json object sent by the server
                            JSONObject jsonObjectResponse = new JSONObject(jsonString).getJSONObject("response");
                            // getBoolean throws JSONException when "status" is missing or cannot
                            // be read as a boolean, which sends control to the JSON-error branch
                            // below.
                            boolean responseStatus = jsonObjectResponse.getBoolean("status");

                            // 0: success, 1: server reported failure
                            if (responseStatus) {
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                            } else {
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            // isNull is true both for an absent key and for a JSON null. In either
                            // case resultMessage keeps the value it already had.
                            if (!jsonObjectResponse.isNull("message")) {
                                resultMessage = jsonObjectResponse.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // 2: response could not be parsed
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            // A parse failure replaces the message with a local string resource,
                            // so receivers never get raw parser text from this path.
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
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                        // Any Volley failure, such as a timeout, no connection or an HTTP error
                        // status, is reported with the same network-error code and string.
                        resultMessage = getString(R.string.toast_network_error);

                        // Send broadcast
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the POST body, and the token is read from
                // the session user at that moment. The request therefore assumes that a session is
                // open.
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // String.valueOf(double) gives Java's decimal form, for example 4.05 becomes
                // "4.05" and 0 becomes "0.0".
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lon));
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // No extra headers are sent; the override only returns an empty map.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        // Initial timeout of 0 ms, one retry, backoff multiplier 1. Volley adds timeout ×
        // multiplier to the timeout on each retry, so the retry also uses 0 + 0 × 1 = 0 ms.
        int socketTimeOut = 0;
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeOut, 1, 1));

        // Add request to queue
        AppDelegate.getInstance().addToRequestQueue(stringRequest, BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER);

    }

    /**
     * Sends the push token to the server with no completion broadcast. The reply is only parsed,
     * and a Volley error is ignored, so callers get no feedback in either case.
     */
    private void updateGCMRegIDToServer(final String token) {

        // The tag has no separator after TAG. It reads
        // "net.dortato.zainmalonga.nokinoki.android.services.AppNetworkServicesendRegistrationToServer".
        final String VOLLEY_REQUEST_TAG_NAME = TAG + "sendRegistrationToServer";

        StringRequest gcmTokenRequest = new StringRequest(Request.Method.POST,
                ApiConfig.POST_REGISTER_GCM_REG_ID,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonString) {

                        // Parse the json object sent by the server
                        try {
                            // A reply that is not the expected JSON only prints a stack trace.
                            // Nothing is stored or broadcast.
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

                // When no user is logged in, the params map stays empty and the POST goes out with
                // no token and no user. The request is still queued.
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

        int socketTimeOut = 0;
        // Same 0 ms timeout with one retry as the location update, so the retry timeout stays at
        // 0.
        gcmTokenRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeOut, 1, 1));

        // Add request to queue
        AppDelegate.getInstance().addToRequestQueue(gcmTokenRequest, VOLLEY_REQUEST_TAG_NAME);
    }

    /**
     * Fetches the app configurations (roles, static text, product categories, etc.) from the web service
     * for the first time the user launches the app
     */
    private void firstLaunch() {
        // The first-launch action serves both as the broadcast action and as the queue tag for
        // this request.
        final String requestTag = AppNetworkService.BROADCAST_INTENT_FIRST_LAUNCH;


        // build request
        String url = ApiConfig.POST_API_FIRST_LAUNCH_URL;
        // Handles the reply that seeds local storage. Every section is optional, and the user
        // section, when present, also opens a session.
        StringRequest firstLaunchRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONObject responseJsonObject = mainJsonObject.getJSONObject("response");
                    boolean status = responseJsonObject.getBoolean("status");
                    // Each section below is stored only when its key is present and not null, so
                    // the server may send any subset. A section that fails to parse throws
                    // JSONException and skips all later sections. Sections stored before the
                    // failure stay stored, and the success code already set is overwritten with
                    // the JSON-error code.
                    if (status) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                        
                        // App Configuration
                        if (!responseJsonObject.isNull("app_config")) {
                            AppConfig appConfig = new AppConfigJsonParser().parseJsonObject(responseJsonObject.getJSONObject("app_config"));
                            // The app config is a single object rather than an array, so it goes
                            // through parseJsonObject instead of parseJsonArray.
                            AppDelegate.getInstance().getAppConfigEM().refreshRecords(appConfig);
                        }
                        // Locations
                        if (!responseJsonObject.isNull("locations")) {
                            // Locations are stored before the categories, products and suppliers
                            // that follow. A parse failure here therefore skips every later
                            // section.
                            List<Location> locationList = new LocationJsonParser().parseJsonArray(responseJsonObject.getJSONArray("locations"));
                            AppDelegate.getInstance().getLocationEM().refreshRecords(locationList);
                        }
                        // Roles
                        if (!responseJsonObject.isNull("roles")) {
                            List<Role> roleList = new RoleJsonParser().parseJsonArray(responseJsonObject.getJSONArray("roles"));
                            AppDelegate.getInstance().getRoleEM().refreshRecords(roleList);
                        }
                        // Static text
                        if (!responseJsonObject.isNull("static_text")) {
                            List<StaticText> staticTextList = new StaticTextJsonParser().parseJsonArray(responseJsonObject.getJSONArray("static_text"));
                            AppDelegate.getInstance().getStaticTextEM().refreshRecords(staticTextList);
                        }
                        // Discounts
                        if (!responseJsonObject.isNull("discounts")) {
                            List<Discount> discountList = new DiscountJsonParser().parseJsonArray(responseJsonObject.getJSONArray("discounts"));
                            AppDelegate.getInstance().getDiscountEM().refreshRecords(discountList);
                        }
                        // Photos
                        if (!responseJsonObject.isNull("photos")) {
                            List<Photo> photoList = new PhotoJsonParser().parseJsonArray(responseJsonObject.getJSONArray("photos"));
                            AppDelegate.getInstance().getPhotoEM().refreshRecords(photoList);
                        }
                        // Files
                        if (!responseJsonObject.isNull("files")) {
                            List<File> fileList = new FileJsonParser().parseJsonArray(responseJsonObject.getJSONArray("files"));
                            AppDelegate.getInstance().getFileEM().refreshRecords(fileList);
                        }
                        // Product categories
                        if (!responseJsonObject.isNull("product_categories")) {
                            List<ProductCategory> productCategoryList = new ProductCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_categories"));
                            AppDelegate.getInstance().getProductCategoryEM().refreshRecords(productCategoryList);
                        }
                        // Products
                        if (!responseJsonObject.isNull("products")) {
                            // Products are refreshed after their categories, so the category
                            // records are already in place when product records are written.
                            List<Product> productList = new ProductJsonParser().parseJsonArray(responseJsonObject.getJSONArray("products"));
                            AppDelegate.getInstance().getProductEM().refreshRecords(productList);
                        }
                        // Cable plans
                        if (!responseJsonObject.isNull("cable_plans")) {
                            List<CablePlan> cablePlanList = new CablePlanJsonParser().parseJsonArray(responseJsonObject.getJSONArray("cable_plans"));
                            AppDelegate.getInstance().getCablePlanEM().refreshRecords(cablePlanList);
                        }
                        // Ad categories
                        if (!responseJsonObject.isNull("ad_categories")) {
                            List<AdCategory> adCategoryList = new AdCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ad_categories"));
                            AppDelegate.getInstance().getAdCategoryEM().refreshRecords(adCategoryList);
                        }
                        // Ads
                        if (!responseJsonObject.isNull("ads")) {
                            List<Ad> adList = new AdJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ads"));
                            AppDelegate.getInstance().getAdEM().refreshRecords(adList);
                        }
                        // Business categories
                        if (!responseJsonObject.isNull("business_categories")) {
                            List<BusinessCategory> businessCategoryList = new BusinessCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("business_categories"));
                            AppDelegate.getInstance().getBusinessCategoryEM().refreshRecords(businessCategoryList);
                        }
                        // Display formats
                        if (!responseJsonObject.isNull("display_formats")) {
                            List<DisplayFormat> displayFormatList = new DisplayFormatJsonParser().parseJsonArray(responseJsonObject.getJSONArray("display_formats"));
                            AppDelegate.getInstance().getDisplayFormatEM().refreshRecords(displayFormatList);
                        }
                        // Companies
                        if (!responseJsonObject.isNull("companies")) {
                            List<Company> companyList = new CompanyJsonParser().parseJsonArray(responseJsonObject.getJSONArray("companies"));
                            AppDelegate.getInstance().getCompanyEM().refreshRecords(companyList);
                        }
                        // Suppliers
                        if (!responseJsonObject.isNull("suppliers")) {
                            List<Supplier> supplierList = new SupplierJsonParser().parseJsonArray(responseJsonObject.getJSONArray("suppliers"));
                            AppDelegate.getInstance().getSupplierEM().refreshRecords(supplierList);
                        }
                        // Feeds
                        if (!responseJsonObject.isNull("feeds")) {
                            List<Feed> feeds = new FeedJsonParser().parseJsonArray(responseJsonObject.getJSONArray("feeds"));
                            AppDelegate.getInstance().getFeedEM().refreshRecords(feeds);
                        }
                        // Open session if a user is returned
                        if (!responseJsonObject.isNull("user")) {
                            // A returned user opens the session, and the orders and transactions
                            // nested inside that user object are refreshed. A reply without a user
                            // leaves any existing session untouched.
                            User user = new UserJsonParser().parseJsonObject(responseJsonObject.getJSONObject("user"));
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            // User orders
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            // User transactions
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                        // Product orders
                        if (!responseJsonObject.isNull("product_orders")) {
                            // Product lines are stored after the user section, whether or not a
                            // user was returned.
                            List<OrderProductItem> orderProductItems = new OrderProductItemJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_orders"));
                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItems);
                        }
                    } else {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                    }
                    // The message is read after either branch, so a refusal can still carry the
                    // server's explanation to the receiver.
                    if (!responseJsonObject.isNull("message")) {
                        resultMessage = responseJsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }
                // send completion broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // send completion broadcast
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is empty: first launch sends no api token and no push token, unlike
                // syncAppData.
                Map<String, String> params = new HashMap<>();

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The same 0 ms initial timeout written with Volley's named defaults, which are one retry
        // and backoff multiplier 1.
        firstLaunchRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add request to queue
        AppDelegate.getInstance().addToRequestQueue(firstLaunchRequest, requestTag);
    }


    /**
     * Fetches the latest app configurations (roles, static text, product categories, etc.) from the web service
     */
    private void syncAppData() {


        // The data-sync action serves both as the broadcast action and as the queue tag for this
        // request.
        final String requestTag = AppNetworkService.BROADCAST_INTENT_DATA_SYNC;


        // build request
        String url = ApiConfig.POST_API_SYNC_URL;
        StringRequest syncRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainJsonObject = new JSONObject(response);
                    JSONObject responseJsonObject = mainJsonObject.getJSONObject("response");
                    boolean status = responseJsonObject.getBoolean("status");
                    // Parsing and storing match firstLaunch section by section. Only the URL, the
                    // broadcast action and the request params differ.
                    if (status) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                        // App Configuration
                        if (!responseJsonObject.isNull("app_config")) {
                            AppConfig appConfig = new AppConfigJsonParser().parseJsonObject(responseJsonObject.getJSONObject("app_config"));
                            AppDelegate.getInstance().getAppConfigEM().refreshRecords(appConfig);
                        }
                        // Locations
                        if (!responseJsonObject.isNull("locations")) {
                            List<Location> locationList = new LocationJsonParser().parseJsonArray(responseJsonObject.getJSONArray("locations"));
                            AppDelegate.getInstance().getLocationEM().refreshRecords(locationList);
                        }
                        // Roles
                        if (!responseJsonObject.isNull("roles")) {
                            List<Role> roleList = new RoleJsonParser().parseJsonArray(responseJsonObject.getJSONArray("roles"));
                            AppDelegate.getInstance().getRoleEM().refreshRecords(roleList);
                        }
                        // Static text
                        if (!responseJsonObject.isNull("static_text")) {
                            List<StaticText> staticTextList = new StaticTextJsonParser().parseJsonArray(responseJsonObject.getJSONArray("static_text"));
                            AppDelegate.getInstance().getStaticTextEM().refreshRecords(staticTextList);
                        }
                        // Discounts
                        if (!responseJsonObject.isNull("discounts")) {
                            List<Discount> discountList = new DiscountJsonParser().parseJsonArray(responseJsonObject.getJSONArray("discounts"));
                            AppDelegate.getInstance().getDiscountEM().refreshRecords(discountList);
                        }
                        // Photos
                        if (!responseJsonObject.isNull("photos")) {
                            List<Photo> photoList = new PhotoJsonParser().parseJsonArray(responseJsonObject.getJSONArray("photos"));
                            AppDelegate.getInstance().getPhotoEM().refreshRecords(photoList);
                        }
                        // Files
                        if (!responseJsonObject.isNull("files")) {
                            List<File> fileList = new FileJsonParser().parseJsonArray(responseJsonObject.getJSONArray("files"));
                            AppDelegate.getInstance().getFileEM().refreshRecords(fileList);
                        }
                        // Product categories
                        if (!responseJsonObject.isNull("product_categories")) {
                            List<ProductCategory> productCategoryList = new ProductCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_categories"));
                            AppDelegate.getInstance().getProductCategoryEM().refreshRecords(productCategoryList);
                        }
                        // Products
                        if (!responseJsonObject.isNull("products")) {
                            List<Product> productList = new ProductJsonParser().parseJsonArray(responseJsonObject.getJSONArray("products"));
                            AppDelegate.getInstance().getProductEM().refreshRecords(productList);
                        }
                        // Cable plans
                        if (!responseJsonObject.isNull("cable_plans")) {
                            List<CablePlan> cablePlanList = new CablePlanJsonParser().parseJsonArray(responseJsonObject.getJSONArray("cable_plans"));
                            AppDelegate.getInstance().getCablePlanEM().refreshRecords(cablePlanList);
                        }
                        // Ad categories
                        if (!responseJsonObject.isNull("ad_categories")) {
                            List<AdCategory> adCategoryList = new AdCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ad_categories"));
                            AppDelegate.getInstance().getAdCategoryEM().refreshRecords(adCategoryList);
                        }
                        // Ads
                        if (!responseJsonObject.isNull("ads")) {
                            List<Ad> adList = new AdJsonParser().parseJsonArray(responseJsonObject.getJSONArray("ads"));
                            AppDelegate.getInstance().getAdEM().refreshRecords(adList);
                        }
                        // Business categories
                        if (!responseJsonObject.isNull("business_categories")) {
                            List<BusinessCategory> businessCategoryList = new BusinessCategoryJsonParser().parseJsonArray(responseJsonObject.getJSONArray("business_categories"));
                            AppDelegate.getInstance().getBusinessCategoryEM().refreshRecords(businessCategoryList);
                        }
                        // Display formats
                        if (!responseJsonObject.isNull("display_formats")) {
                            List<DisplayFormat> displayFormatList = new DisplayFormatJsonParser().parseJsonArray(responseJsonObject.getJSONArray("display_formats"));
                            AppDelegate.getInstance().getDisplayFormatEM().refreshRecords(displayFormatList);
                        }
                        // Companies
                        if (!responseJsonObject.isNull("companies")) {
                            List<Company> companyList = new CompanyJsonParser().parseJsonArray(responseJsonObject.getJSONArray("companies"));
                            AppDelegate.getInstance().getCompanyEM().refreshRecords(companyList);
                        }
                        // Suppliers
                        if (!responseJsonObject.isNull("suppliers")) {
                            List<Supplier> supplierList = new SupplierJsonParser().parseJsonArray(responseJsonObject.getJSONArray("suppliers"));
                            AppDelegate.getInstance().getSupplierEM().refreshRecords(supplierList);
                        }
                        // Feeds
                        if (!responseJsonObject.isNull("feeds")) {
                            List<Feed> feeds = new FeedJsonParser().parseJsonArray(responseJsonObject.getJSONArray("feeds"));
                            AppDelegate.getInstance().getFeedEM().refreshRecords(feeds);
                        }
                        // Open session if a user is returned
                        if (!responseJsonObject.isNull("user")) {
                            // A sync that returns a user reopens the session with that user's
                            // fresh data, and its orders and transactions are refreshed with it.
                            User user = new UserJsonParser().parseJsonObject(responseJsonObject.getJSONObject("user"));
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            // User orders
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            // User transactions
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                        // Product orders
                        if (!responseJsonObject.isNull("product_orders")) {
                            List<OrderProductItem> orderProductItems = new OrderProductItemJsonParser().parseJsonArray(responseJsonObject.getJSONArray("product_orders"));
                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItems);
                        }
                    } else {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                    }
                    if (!responseJsonObject.isNull("message")) {
                        resultMessage = responseJsonObject.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }
                // send completion broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // send completion broadcast
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // A logged-out device sends an empty body. A logged-in one sends its api token
                // and, when Firebase already has a push token, sends that token as well.
                if (AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
                    params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                    // getToken is called twice, once for the null test and once for the value. A
                    // null token leaves the push-token field out of the form.
                    if (FirebaseInstanceId.getInstance().getToken() != null) {
                        params.put("gcm_push_notification_token", FirebaseInstanceId.getInstance().getToken());
                    }
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // The 0 ms initial timeout with one retry, the same policy as firstLaunch.
        syncRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // add request to queue
        AppDelegate.getInstance().addToRequestQueue(syncRequest, requestTag);
    }

    /**
     * Posts only the api token. It stores the returned "supplier_orders" through
     * getSupplierOrderEM and the "product_orders" through getOrderProductItemEM. The order-state
     * methods that follow reuse exactly this reply handling.
     */
    private void getSupplierOrders(){
        final String tag = BROADCAST_INTENT_GET_SUPPLIER_ORDERS;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.POST_GET_SUPPLIER_ORDERS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    if (status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                        // Supplier orders go through a separate entity manager, not getOrderEM, so
                        // they do not touch the session user's own order list.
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

                    }else resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    // A braceless if guards only the next statement, so only the message
                    // assignment depends on the key being present.
                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());

                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                return headers;
            }
        };

        // The 0 ms initial timeout with Volley's default single retry and multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        AppDelegate.getInstance().addToRequestQueue(stringRequest,tag );

    }

    /**
     * Same response handling and result codes as getSupplierOrders. orderCode is sent as
     * "order_code".
     */
    private void seizeOrder(final String orderCode){
        final String tag = BROADCAST_INTENT_SEIZE_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.POST_SEIZE_ORDER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    // Both refresh steps sit inside the success branch, so a refusal leaves the
                    // stored orders and product lines unchanged.
                    if (status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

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

                    }else resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // The order code is the only field added to the token, so the reply decides which
                // supplier orders come back for refresh.
                params.put("order_code", orderCode);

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
     * Posts the order code and a cancel reason. Success refreshes supplier orders and product
     * lines, like getSupplierOrders; a refusal changes nothing locally.
     */
    private void rejectOrder(final String orderCode, final String cancelReason){
        final String tag = BROADCAST_INTENT_REJECT_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.POST_REJECT_ORDER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    // After a successful rejection, the server's list replaces the stored supplier
                    // orders when "supplier_orders" is present.
                    if (status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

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

                    }else resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", orderCode);
                // The reason is posted unchecked. A null reason is placed in the params map as a
                // null value.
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
     * Same response handling and result codes as getSupplierOrders. orderCode is sent as
     * "order_code".
     */
    private void processOrder(final String orderCode){
        final String tag = BROADCAST_INTENT_PROCESS_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.POST_PROCESS_ORDER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    // A successful process reply refreshes the same two stores as the other
                    // order-state methods.
                    if (status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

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

                    }else resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // Only the order code accompanies the token. The new order state is learned solely
                // from the supplier orders in the reply.
                params.put("order_code", orderCode);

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
     * Same response handling and result codes as getSupplierOrders. orderCode and
     * deliveryAgentPhone are sent as "order_code" and "agent_phone".
     */
    private void assignOrderToDelivery(final String orderCode,final String deliveryAgentPhone){
        final String tag = BROADCAST_INTENT_ASSIGN_ORDER_TO_DELIVERY;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.POST_ASSIGN_ORDER_TO_DELIVERY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    // A successful assignment refreshes supplier orders and product lines from the
                    // reply, the same way seize and process do.
                    if (status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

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

                    }else resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", orderCode);
                // The agent's phone is posted under "agent_phone", the same key the intent extra
                // uses.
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
     * Same response handling and result codes as getSupplierOrders. orderCode is sent as
     * "order_code".
     */
    private void deliverOrder(final String orderCode){
        final String tag = BROADCAST_INTENT_DELIVER_ORDER;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiConfig.POST_DELIVER_ORDER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectResponse = new JSONObject(response).getJSONObject("response");

                    boolean status = jsonObjectResponse.getBoolean("status");
                    // A successful delivery reply refreshes the same two stores as the other
                    // order-state methods.
                    if (status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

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

                    }else resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    if(!jsonObjectResponse.isNull("message"))
                        resultMessage = jsonObjectResponse.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag,resultCode,resultMessage );
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);

                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,tag, resultCode, resultMessage);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", orderCode);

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
     * Posts the order code with the api token. Unlike the order-state methods above, success
     * refreshes the session user, its orders and transactions, and the product lines, rather than
     * supplier orders.
     */
    private void acceptOrderDelivery(final String orderCode){
        final String requestTag = BROADCAST_INTENT_ACCEPT_ORDER_DELIVERY;
        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_ACCEPT_ORDER_DELIVERY_URL;
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                                // When "user" is present, the session is reopened with the
                                // returned user, so its orders and transactions reflect the
                                // accepted delivery.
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
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                        resultMessage = getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("order_code", orderCode);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        // DefaultRetryPolicy(0, 1, 1.0f) spells out the same values as the named defaults used
        // elsewhere: 0 ms, one retry, multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        AppDelegate.getInstance().addToRequestQueue(stringRequest, requestTag);
    }

    /**
     * Posts only the SMS code. Success opens a session from the returned user, and every outcome
     * clears the waiting-SMS marker.
     */
    private void verifyAccount(final String smsCode){
        final String requestTag = BROADCAST_INTENT_VERIFY_ACCOUNT;
        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_VERIFY_ACCOUNT_URL;
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            // Success follows the same user and product-line handling as login, so
                            // a verified account ends up logged in when the reply includes a user.
                            if(status){
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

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
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        // The marker is cleared to null after every reply, whether success,
                        // refusal or unreadable, and the error listener below clears it as well. A
                        // failed verification therefore still ends the SMS wait.
                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                        resultMessage = getString(R.string.toast_network_error);

                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The code is the only field sent, so the server must link it to the account
                // without any token.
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
     * Asks the server to send another registration SMS to the given phone, and broadcasts the
     * outcome on the verify-account SMS action.
     */
    private void requestSMSCodeForAccountVerification(final String userPhone){
        final String requestTag = BROADCAST_INTENT_VERIFY_ACCOUNT_SMS_RESEND;
        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_REGISTRATION_SMS_URL;
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                                // With no stored config, or with SMS auth disabled, a successful
                                // reply leaves the marker as it was.
                                if(AppDelegate.getInstance().getAppConfig() != null
                                        && AppDelegate.getInstance().getAppConfig().isSMSAuth()){
                                    AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_registration");
                                }
                            }
                            else{
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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
     * Posts phone and password. On success a returned user opens the session and its orders,
     * transactions and the product lines are refreshed; a refusal leaves any current session
     * unchanged.
     */
    private void login(final String userPhone, final String password){
        final String requestTag = BROADCAST_INTENT_LOGIN;
        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_LOGIN_URL;
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                                // A successful reply without "user" still reports success, but no
                                // session is opened.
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
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                        resultMessage = getString(R.string.toast_network_error);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phone", userPhone);
                // The password is placed in the form as given, with no local hashing in this
                // method.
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
     * Posts only the phone number. On success the session is marked as waiting for the
     * password-reset SMS.
     */
    private void passWordChange(final String userPhone){
        final String requestTag = BROADCAST_INTENT_PASSWORD_CHANGE;
        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_CHANGE_PASSWORD_URL;
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                                // Set before the broadcast is sent, so the marker is already in
                                // place when the completion broadcast goes out.
                                AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_password_reset");
                            }
                            else{
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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
     * Posts the SMS code with the new password and its confirmation. A returned user opens the
     * session, and every outcome clears the waiting-SMS marker.
     */
    private void passWordReset(final String smsCode, final String password, final String confirmPassword){
        final String requestTag = BROADCAST_INTENT_PASSWORD_RESET;
        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_PASSWORD_RESET_URL;
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                                // A successful reset can log the user in directly when the reply
                                // includes a user object.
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
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        // Cleared on success, refusal and unreadable replies alike, and again in
                        // the error listener, so any reset attempt ends the wait.
                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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
     * Asks for a new password-reset SMS for the phone and broadcasts on the password-reset SMS
     * action.
     */
    private void requestSMSCodeForPasswordReset(final String userPhone){
        final String requestTag = BROADCAST_INTENT_PASSWORD_RESET_SMS_RESEND;
        int httPMethod = Request.Method.POST;
        String uri = ApiConfig.POST_CHANGE_PASSWORD_SMS_URL;
        StringRequest stringRequest = new StringRequest(httPMethod, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject responseObject = jsonObject.getJSONObject("response");
                            boolean status = responseObject.getBoolean("status");
                            if(status){
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                                // Uses the same marker value as passWordChange, so either request
                                // leads into the same password-reset wait.
                                AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_password_reset");
                            }
                            else{
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if(!responseObject.isNull("message")){
                                resultMessage = responseObject.getString("message");
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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
     * Posts the old phone, new phone and password. Success only sets the phone-reset marker; no
     * model is refreshed.
     */
    private void phoneChange(final String oldPhone, final String newPhone, final String password) {

        final String requestTag = BROADCAST_INTENT_PHONE_CHANGE;

        String url = ApiConfig.POST_CHANGE_PHONE_URL;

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

                            // A successful reply here does not change the session's phone number
                            // locally; it only reports success and, later on, sets the marker.
                            if (allOK) {

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                            } else {

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        // The waiting-SMS marker is set after the broadcast, and only when the
                        // server reported status true. A refusal, a JSON parsing error or a
                        // network error leaves it untouched.
                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);

                        if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS)
                            AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_phone_reset");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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
                params.put("password", password);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<>();
                return headerMap;
            }
        };

        // The 0 ms initial timeout with Volley's default single retry and multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        AppDelegate.getInstance().addToRequestQueue(request, requestTag);
    }

    /**
     * Posts the SMS code for the phone change. Every outcome, including a network error, clears
     * the waiting-SMS marker before broadcasting.
     */
    private void phoneReset(final String code) {

        final String requestTag = BROADCAST_INTENT_PHONE_RESET;

        String url = ApiConfig.POST_PHONE_RESET_URL;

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

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                            } else {
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        // Cleared before the broadcast is sent, so the marker is already null
                        // whatever result the broadcast reports.
                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                        resultMessage = AppNetworkService.this.getString(R.string.toast_network_error);

                        AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor(null);

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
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

    /**
     * Asks for another phone-reset SMS, sending both numbers. Success sets the phone-reset marker.
     */
    private void requestSMSCodeForPhoneReset(final String oldPhone, final String newPhone) {

        final String requestTag = BROADCAST_INTENT_PHONE_RESET_SMS_RESEND;

        String url = ApiConfig.POST_CHANGE_PHONE_SMS_URL;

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

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                                // The marker is set before the broadcast is sent here, whereas
                                // phoneChange sets the same marker after sending.
                                AppDelegate.getInstance().getSessionHelper().setWaitingSMSFor("sms_for_phone_reset");

                            } else {
                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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

    /**
     * Posts the api token and refreshes the session user, orders, transactions and product lines
     * from the reply. It can also show an order notification when asked to.
     */
    private void profile(final boolean withOrderProcessingNotif, final String orderCode) {

        final String requestTag = BROADCAST_INTENT_PROFILE;

        String url = ApiConfig.POST_USER_ACCOUNT_PROFILE_URL;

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

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                                if (!jsonResponseObject.isNull("user")) {

                                    JSONObject userJSON = jsonResponseObject.getJSONObject(
                                            "user");

                                    User user = new UserJsonParser().parseJsonObject(userJSON);

                                    AppDelegate.getInstance().getSessionHelper().openSession(user);

                                    AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                                    AppDelegate.getInstance().getTransactionEM()
                                            .refreshRecords(user.getTransactionList());
                                }

                                if (!jsonResponseObject.isNull("product_orders")) {

                                    JSONArray orderProductItemsJsonArr = jsonResponseObject
                                            .getJSONArray("product_orders");

                                    List<OrderProductItem> productItemList = new OrderProductItemJsonParser()
                                            .parseJsonArray(orderProductItemsJsonArr);

                                    AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(productItemList);
                                }

                                // The notification needs both the flag and a non-null code, and it
                                // is reached only on a successful reply. A refusal or parse
                                // failure never shows it.
                                if (withOrderProcessingNotif && orderCode != null) {
                                    NotificationHelper.showOrderProcessingNotification(
                                            AppNetworkService.this, orderCode);
                                }

                            } else {

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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


    /**
     * Posts the edited address for the given code. Success refreshes the session user, orders,
     * transactions and product lines, the same way profile does.
     */
    private void editAddress(final String addressCode, final String addressLocationCode,
                             final String addressType, final String addressCluster,
                             final String addressLine, final double addressLatitude,
                             final double addressLongitude) {

        final String requestTag = BROADCAST_INTENT_EDIT_ADDRESS;

        String url = ApiConfig.POST_ACCOUNT_EDIT_ADDRESS_URL;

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

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                                if (!jsonResponseObject.isNull("user")) {

                                    JSONObject userJSON = jsonResponseObject.getJSONObject(
                                            "user");

                                    User user = new UserJsonParser().parseJsonObject(userJSON);

                                    AppDelegate.getInstance().getSessionHelper().openSession(user);

                                    AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                                    AppDelegate.getInstance().getTransactionEM()
                                            .refreshRecords(user.getTransactionList());
                                }

                                if (!jsonResponseObject.isNull("product_orders")) {

                                    JSONArray orderProductItemsJsonArr = jsonResponseObject
                                            .getJSONArray("product_orders");

                                    List<OrderProductItem> productItemList = new OrderProductItemJsonParser()
                                            .parseJsonArray(orderProductItemsJsonArr);

                                    AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(productItemList);
                                }

                            } else {

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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
                // The address code goes under the plain key "code", while the other fields keep
                // their "address_" prefix.
                params.put("code", addressCode);
                params.put("address_location_code", addressLocationCode);
                // address_type is left out when it is null or empty, so the server receives no key
                // at all rather than an empty value.
                if (addressType != null && !TextUtils.isEmpty(addressType)) {
                    params.put("address_type", addressType);
                }
                params.put("address_cluster", addressCluster);
                params.put("address_line", addressLine);
                // Coordinates are sent in Java's double form, so 0 becomes "0.0".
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

    /**
     * Posts the amount, payment method and reference. Success shows a local top-up notification;
     * nothing is stored.
     */
    private void topUp(final double amount, final String paymentMethod, final String momoRef) {

        final String requestTag = BROADCAST_INTENT_TOP_UP;

        String url = ApiConfig.POST_ORDER_REFILL_URL;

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

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                                // The notification uses the requested amount, payment method and
                                // reference passed into this method, not values read from the
                                // reply.
                                NotificationHelper.showTopUpRequestNotification(AppNetworkService.this,
                                        amount, paymentMethod, momoRef);

                            } else {

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                            }

                            if (!jsonResponseObject.isNull("message")) {
                                resultMessage = jsonResponseObject.getString("message");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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
                // String.valueOf(double) turns 5000 into "5000.0", which is the form the server
                // receives.
                params.put("amount", String.valueOf(amount));
                params.put("payment_method", paymentMethod);
                // The reference is posted unchecked, so a null reference from the intent goes into
                // the params map as null.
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

    /**
     * Posts the amount and recipient phone. Success can show a sent notification, and a refusal
     * can show a low-balance notification.
     */
    private void transfer(final double amount, final String toPhone) {

        final String requestTag = BROADCAST_INTENT_TRANSFER;

        String url = ApiConfig.POST_ORDER_DO_TRANSFER_URL;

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

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

                                // The sent notification needs both "receiver_name" and "balance"
                                // in the reply; with either one missing, the transfer still
                                // reports success but shows nothing.
                                if (!jsonResponseObject.isNull("receiver_name")
                                        && !jsonResponseObject.isNull("balance")) {

                                    NotificationHelper.showTransferSentNotification(AppNetworkService.this,
                                            amount, jsonResponseObject.getString("receiver_name"),
                                            toPhone, jsonResponseObject.getDouble("balance"));
                                }

                            } else {

                                resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                                // A refusal that includes "low_balance" passes that number to the
                                // low-balance notification, with the flag set to true as in the
                                // other payment flows.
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
                            resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                            resultMessage = AppNetworkService.this.getString(R.string.toast_json_error);
                        }

                        BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                                requestTag, resultCode, resultMessage);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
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

    /**
     * Fetches one product by code and adds or updates it locally. When notify is true, it then
     * shows a product notification.
     */
    private void getProductFromNetwork(final String productCode, final boolean notify){
        final String requestTag = BROADCAST_INTENT_GET_PRODUCT;
        final String requestLink = ApiConfig.POST_RETRIEVE_PRODUCT_ITEM_URL;
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                        // The product is read from the reply's "feed" key. A true status with that
                        // key missing or null is still reported as an API failure.
                        if(!payload.isNull("feed")){
                            Product product = new ProductJsonParser().parseJsonObject(payload.getJSONObject("feed"));
                            // Looks the product up by code to choose between addItem for a new
                            // product and updateItem for one that is already stored.
                            final Product check = AppDelegate.getInstance().getProductEM().findItem(product.getCode());
                            if (check == null) {
                                AppDelegate.getInstance().getProductEM().addItem(product);
                            } else {
                                AppDelegate.getInstance().getProductEM().updateItem(product);
                            }
                            if(notify)
                                NotificationHelper.showProductNotification(AppNetworkService.this, product.getCode());
                        }
                        else{
                            resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                        }
                    } else{
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // String.valueOf on a null code yields the text "null", so a missing item code is
                // posted as that four-letter string instead of being left out.
                params.put("item_code", String.valueOf(productCode));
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
     * Fetches one company by code and adds or updates it locally. When notify is true, it then
     * shows a company notification.
     */
    private void getCompanyFromNetwork(final String companyCode, final boolean notify){
        final String requestTag = BROADCAST_INTENT_GET_COMPANY;
        final String requestLink = ApiConfig.POST_RETRIEVE_COMPANY_ITEM_URL;
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                        // A true status without a "company" object is reported as an API failure,
                        // and nothing is stored.
                        if(!payload.isNull("company")){
                            Company company = new CompanyJsonParser().parseJsonObject(payload.getJSONObject("company"));
                            // Chooses between insert and update by looking the company up by code.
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
                            resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                        }
                    } else{
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // As with the product fetch, a null code is posted as the text "null".
                params.put("item_code", String.valueOf(companyCode));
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
     * Fetches one feed item by code and adds or updates it locally. When notify is true, it then
     * shows a feed notification.
     */
    private void getFeedFromNetwork(final String feedCode, final boolean notify){
        final String requestTag = BROADCAST_INTENT_GET_FEED;
        final String requestLink = ApiConfig.POST_RETRIEVE_FEED_ITEM_URL;
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                        // A true status without a "feed" object is reported as an API failure.
                        if(!payload.isNull("feed")){
                            Feed feed = new FeedJsonParser().parseJsonObject(payload.getJSONObject("feed"));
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
                            resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                        }
                    } else{
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;

                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // A null code is posted as the text "null" because String.valueOf receives it as
                // an Object.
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

    private void placeOrder(final String payMethod, final String deliveryType, final String deliveryNotes, final String contactName,
                            final String contactPhone, final String addressType, final String locationCode, final String cluster, final String addressLine, final double locationLatitude, final double locationLongitude){
        // Posts the order items and delivery details. Success refreshes the session user and
        // product lines and may show an order notification; a refusal may show a low-balance
        // notification.
        final String requestTag = BROADCAST_INTENT_PLACE_ORDER;
        final String requestLink = ApiConfig.POST_PLACE_ORDER_URL;
        StringRequest request = new StringRequest(Request.Method.POST, requestLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                        // A returned user reopens the session, so the balance and order list
                        // change together with the placed order.
                        if(!payload.isNull("user")) {
                            User user = new UserJsonParser().parseJsonObject(payload.getJSONObject("user"));
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                        if(!payload.isNull("product_orders")){
                            List<OrderProductItem> orderProductItemList = new OrderProductItemJsonParser().parseJsonArray(payload.getJSONArray("product_orders"));
                            AppDelegate.getInstance().getOrderProductItemEM().refreshRecords(orderProductItemList); //replace existing item with new item
                        }

                        // show notification
                        if(!payload.isNull("order_code")){
                            // The notification is keyed by the order code the server returned, not
                            // by anything that was sent in the request.
                            NotificationHelper.showOrderProcessingNotification(AppNetworkService.this, payload.getString("order_code"));
                        }

                    } else{
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                        // notify user of insufficient balance
                        if(!payload.isNull("low_balance")){
                            // The low-balance amount comes from the refusal reply and is shown
                            // with the flag set to true.
                            double balance = payload.getDouble("low_balance");
                            NotificationHelper.showLowBalanceNotification(AppNetworkService.this, balance, true);
                        }
                    }
                    if(!payload.isNull("message")){
                        resultMessage = payload.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // The order items are serialised by HelperFunctions using this service as context.
                // A null result leaves "order_item_list" out of the form.
                String orderData = HelperFunctions.getJSONStringOrderItemList(AppNetworkService.this);
                if(orderData != null)
                    params.put("order_item_list", orderData);
                params.put("payment_method", payMethod);
                params.put("delivery_type", deliveryType);
                // Delivery instructions are optional and are omitted when null, whereas the
                // contact fields are always posted.
                if(deliveryNotes != null)
                    params.put("delivery_instructions", deliveryNotes);
                params.put("contact_name", contactName);
                params.put("contact_phone", contactPhone);
                // address_type is omitted when it is null or empty, matching the rule used by
                // editAddress.
                if(addressType != null && !TextUtils.isEmpty(addressType))
                    params.put("address_type", addressType);
                // Location fields use short keys here ("location_code", "cluster", "latitude",
                // "longitude"), unlike the "address_" keys of registration and address editing.
                params.put("location_code", locationCode);
                params.put("cluster", cluster);
                params.put("address_line", addressLine);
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

    private void payUtilityBill(final String billCompany, final String name, final String address, final String billNumber,
                                final String billNumberClient, final String billNumberMoMo, final double billAmount, final String agencyNumber){
        // Results are broadcast on the utility-bill action whichever endpoint is chosen below.
        final String requestTag = BROADCAST_INTENT_PAY_UTILITY_BILL;
        String link = ApiConfig.POST_PAY_SNE_BILL_URL;
        // equals is called on the literal, so a null company is safe here and simply keeps the SNE
        // URL. For example, "snde" switches to the SNDE URL and "sne" keeps the default.
        if("snde".equals(billCompany)){
            link = ApiConfig.POST_PAY_SNDE_BILL_URL;
        }
        StringRequest request = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject payload = new JSONObject(response);
                    payload = payload.getJSONObject("response");
                    boolean status = payload.getBoolean("status");
                    if(status){
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                        // A successful payment refreshes the session user, orders and transactions
                        // when a user is returned. Unlike placeOrder, it does not refresh product
                        // lines.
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
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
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
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                    resultMessage = getString(R.string.toast_json_error);
                }
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error);
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, requestTag, resultCode, resultMessage);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                params.put("bill_company", billCompany);
                params.put("subscriber_name", name);
                params.put("bill_address", address);
                params.put("bill_number", billNumber);
                params.put("bill_number_client", billNumberClient);
                params.put("bill_number_momo", billNumberMoMo);
                // The amount is posted in Java's double form, so 12500 becomes "12500.0".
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
        // Chooses the endpoint from billCompany and posts the subscriber, card and plan details.
        // Success refreshes the session user and may show an order notification; a refusal that
        // includes "low_balance" shows the low-balance notification instead.
        final String broadcastIntentString = BROADCAST_INTENT_PAY_CABLE_BILL; // broadcast intent to send results to activity
        int requestMethod = Request.Method.POST; // make a post request
        String url = ApiConfig.POST_PAY_CANAL_PLAN_URL; // url for cable company original (e.g dstv)
        if ("easy_tv".equals(billCompany)) { // check if the requesting company matches easy tv
            url = ApiConfig.POST_PAY_EASY_TV_PLAN_URL; // if yes, change the url meant for easy tv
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
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                        if (!response_json_object.isNull("user")) {
                            // get user details...
                            JSONObject user_json_object = response_json_object.getJSONObject("user");
                            User user = new UserJsonParser().parseJsonObject(user_json_object); // parse user details
                            AppDelegate.getInstance().getSessionHelper().openSession(user); // update session with new user details
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders()); // update order entity manager with orders
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList()); // update transaction entity manager with transactions
                        }
                        if (!response_json_object.isNull("order_code")) {
                            // if an order code has been issued
                            final String orderCode = response_json_object.getString("order_code"); // get the order code
                            NotificationHelper.showOrderProcessingNotification(AppNetworkService.this, orderCode); // display order posted notification
                        }
                    } else {
                        // failed
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                        if (!response_json_object.isNull("low_balance")) {
                            // if a low balance amount has been issued
                            final double currentBalance = response_json_object.getDouble("low_balance"); // get the amount
                            NotificationHelper.showLowBalanceNotification(AppNetworkService.this, currentBalance, true); // notify user about the low balance
                        }
                    }
                    if (!response_json_object.isNull("message")) {
                        // response message
                        resultMessage = response_json_object.getString("message");
                    }
                } catch (JSONException jsone) {
                    // json error
                    jsone.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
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
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error); // set error message
                // send broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, broadcastIntentString, resultCode, resultMessage);
            }
        }) {
            // submit request parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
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

                // An absent quantity arrives as 0 and is posted as "0". Unlike the double fields
                // elsewhere, this int has no ".0" suffix.
                params.put("cable_qty", String.valueOf(cableQty));
                params.put("plan_code", packagePlanCode);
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
     * Make set user role request
     *
     * @param phone      Phone number
     * @param roleCode   Role to assign
     * @param actionType Action to perform with the role
     */
    private void setUserRole(final String phone, final String roleCode, final String actionType) {
        // Posts phone, role code and action type for a role change. The reply is read only for
        // status and message, and nothing is stored locally.
        final String broadcastIntentString = BROADCAST_INTENT_SET_USER_ROLE; // broadcast intent to send results to activity
        int requestMethod = Request.Method.POST; // make a post request
        String url = ApiConfig.POST_SET_USER_ROLE_URL; // url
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
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                    } else {
                        // failed
                        resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                    }
                    if (!response_json_object.isNull("message")) {
                        // response message
                        resultMessage = response_json_object.getString("message");
                    }
                } catch (JSONException jsone) {
                    // json error
                    jsone.printStackTrace();
                    resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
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
                resultCode = AppConfig.SERVICE_RESULT_CODE_NETWORK_ERROR;
                resultMessage = getString(R.string.toast_network_error); // set error message
                // send broadcast
                BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, broadcastIntentString, resultCode, resultMessage);
            }
        }) {
            // submit request parameters here
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // api token
                params.put("api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
                // details
                params.put("phone", phone);
                params.put("role_code", roleCode);
                // The action type is posted as received from the intent, so its accepted values
                // are decided by the server.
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
         * Byte length of the whole multipart entity. It is assigned just before the request runs,
         * and the progress listener divides by it.
         */
        private long multipartEntityContentTotalSize = 0; // hold total size of file to be uploaded

        // request url, form fields and image paths
        private Context context;
        /**
         * Target URL supplied by onStartCommand from ApiConfig, so this task does not choose its
         * own endpoint.
         */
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
         * Copies every form value and image path into fields, so doInBackground can read them on
         * the worker thread without touching the Intent.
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

        /**
         * AsyncTask delivers published progress here on the UI thread, and this override discards
         * it, so no upload progress is shown.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        /**
         * Runs on the UI thread with whatever doInBackground returned, either a real reply or the
         * synthetic failure JSON. One parser therefore handles server refusals, HTTP errors and
         * I/O errors alike.
         */
        @Override
        protected void onPostExecute(String response) {
            try {
                // json parse...
                final JSONObject response_json_object = new JSONObject(response).getJSONObject("response");
                boolean response_status = response_json_object.getBoolean("status"); // get the status boolean value which determines success or failure
                if (response_status) {
                    // success
                    resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                    // A success without "company" still reports success, but stores nothing and
                    // shows no notification.
                    if (!response_json_object.isNull("company")) {
                        // parse company
                        JSONObject company_json_object = response_json_object.getJSONObject("company");
                        Company company = new CompanyJsonParser().parseJsonObject(company_json_object);
                        // insert company into the database
                        Company companyFromTable = AppDelegate.getInstance().getCompanyEM().findItem(company.getCode()); // try to get any item from the table matching the company's code
                        // Photos are added only for a newly inserted company; an update keeps
                        // whatever photos are already stored.
                        if (companyFromTable == null) {
                            // insert a new record into the table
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
                        // Both notifications are shown for new and updated companies alike, since
                        // they sit after the insert-or-update choice.
                        NotificationHelper.showCompanyNotification(AppNetworkService.this, company.getCode()); // display company posted notification
                        NotificationHelper.showNotificationAdSubmitted(AppNetworkService.this, company.getCode(), company.getName()); // show notification
                    }
                } else {
                    // failed
                    resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                }
                if (!response_json_object.isNull("message")) {
                    // response message
                    resultMessage = response_json_object.getString("message");
                }
            } catch (JSONException jsone) {
                // json error
                jsone.printStackTrace();
                resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                resultMessage = getString(R.string.toast_json_error);
            }
            // send broadcast
            BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, BROADCAST_INTENT_POST_COMPANY, resultCode, resultMessage);
            // The result has already been broadcast by this point, so the superclass call comes
            // last and adds no behaviour of its own.
            super.onPostExecute(response);
        }

        /**
         * Runs on a worker thread. It builds a multipart entity with the token, form fields and up
         * to ten images, and posts it with Apache HttpClient. It returns the reply body on HTTP
         * 200; any other status, or an IOException, becomes
         * {"response":{"status":false,"message":…}} so that onPostExecute treats it like a server
         * refusal.
         */
        @Override
        protected String doInBackground(Void... params) {
            String responseString;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            try {
                HrmMultiPartEntity entity = new HrmMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                        new HrmMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Converts the bytes sent so far into a percentage. For example,
                                // 256000 of 1024000 bytes gives 0.25 × 100 = 25. If the total were
                                // 0, the float division would yield infinity or NaN, which the int
                                // cast turns into Integer.MAX_VALUE or 0.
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
                // The priority is sent as text, so 2 becomes "2".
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
                    // Image parts keep their slot names with no renumbering. If only paths 0 and 3
                    // are set, the entity carries "image0" and "image3" and nothing in between.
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
                HttpEntity r_entity = response.getEntity(); // get the response

                int statusCode = response.getStatusLine().getStatusCode(); // get the http status code
                // Only status 200 counts as success. Any other status, even 201 or 204, is turned
                // into a failure payload.
                if (statusCode == HttpStatus.SC_OK) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity); // read the response
                } else {
                    // return with the http status code
                    JSONObject jsonContainer = new JSONObject();
                    JSONObject jsonContent = new JSONObject();
                    try {
                        jsonContent.put("status", false);
                        // The status is stored as a number; getString in onPostExecute converts
                        // it, so HTTP 500 reaches receivers as the message "500".
                        jsonContent.put("message", statusCode);
                        jsonContainer.put("response", jsonContent);
                        responseString = jsonContainer.toString();
                    } catch (Exception ie) {
                        // A hand-written fallback in the same response/status/message shape, used
                        // only if building the JSON above throws.
                        responseString = "{response:{status:false,message:\"" + statusCode + "\"}}";
                    }
                }
            } catch (IOException e) {
                // return with the exception text
                JSONObject jsonContainer = new JSONObject();
                JSONObject jsonContent = new JSONObject();
                try {
                    jsonContent.put("status", false);
                    // e.toString() gives the exception class name followed by its detail message,
                    // and that text becomes the broadcast message.
                    jsonContent.put("message", e.toString());
                    jsonContainer.put("response", jsonContent);
                    responseString = jsonContainer.toString();
                } catch (Exception ie) {
                    responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
                }
            }
            // The returned string is handed by AsyncTask to onPostExecute on the UI thread.
            return responseString; // return response
        }
    }

	/**
	 * Uploads a classified ad as multipart form data, with title, validity, priority, poster
	 * details, pricing and up to ten images. Its onPostExecute reads only status and message,
	 * stores nothing locally, and broadcasts on BROADCAST_INTENT_PUT_APP_CONTENT.
	 */
	private class AsyncTaskPostAd extends AsyncTask<Void, Integer, String> {

		private Context context;
		private String url;
		/**
		 * Set to 0 in the constructor and to the entity length just before the upload starts, so
		 * progress callbacks during the upload divide by the final size.
		 */
		private long multipartEntityContentTotalSize;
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
		String title;
		String description;
		int validity;
		int priority;
		boolean isUrgent;
		String locationCode;
		String posterName;
		String posterPhone;
		String posterAddress;
		String categoryCode;
		String offerType;
		String dealType;
		double salePrice;
		double minPrice;
		double maxPrice;
		boolean isNegotiable;

		/**
		 * Copies every ad field and image path into the task, so doInBackground needs nothing from
		 * the caller once execute() is called.
		 */
		public AsyncTaskPostAd(Context context, String url, String title, String description, int validity, int priority, boolean isUrgent, String locationCode,
								String posterName, String posterPhone, String posterAddress, String categoryCode, String offerType, String dealType, double salePrice, double minPrice,
								double maxPrice, boolean isNegotiable, String image0Path, String image1Path, String image2Path, String image3Path, String image4Path, String image5Path,
								String image6Path, String image7Path, String image8Path, String image9Path) {
			multipartEntityContentTotalSize = 0;
			this.context = context;
			this.url = url;
			this.title = title;
			this.description = description;
			this.validity = validity;
			this.priority = priority;
			this.isUrgent = isUrgent;
			this.locationCode = locationCode;
			this.posterName = posterName;
			this.posterPhone = posterPhone;
			this.posterAddress = posterAddress;
			this.categoryCode = categoryCode;
			this.offerType = offerType;
			this.dealType = dealType;
			this.salePrice = salePrice;
			this.minPrice = minPrice;
			this.maxPrice = maxPrice;
			this.isNegotiable = isNegotiable;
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


		/**
		 * Published progress arrives here on the UI thread and is discarded.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * Parses either the server's reply or the synthetic failure payload built by
		 * doInBackground. A missing "response" or "status" ends in the JSON-error code.
		 */
		@Override
		protected void onPostExecute(String jsonString) {
			try {
				JSONObject jsonObjectResponse = new JSONObject(jsonString).getJSONObject("response");

				// getBoolean returns a primitive that is boxed into this Boolean and unboxed again
				// by the comparison, so the test behaves like a plain boolean check.
				Boolean responseStatus = jsonObjectResponse.getBoolean("status");
				if (responseStatus == true) {
					resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
				} else {
					resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
				}
				if (!jsonObjectResponse.isNull("message")) {
					resultMessage = jsonObjectResponse.getString("message");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
				resultMessage = getString(R.string.toast_json_error);
			}

			// Send a broadcast to be received by UI, so UI.broadcast receiver can handle success or failure
			BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, BROADCAST_INTENT_PUT_APP_CONTENT, resultCode,
					resultMessage);

			super.onPostExecute(jsonString);
		}

		@Override
		protected String doInBackground(Void... params) {
			String responseString;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try {
				HrmMultiPartEntity entity = new HrmMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new HrmMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						publishProgress((int) ((num / (float) multipartEntityContentTotalSize) * 100));
					}
				});
				// The api token is the first part added, so the server can authenticate the upload
				// before reading the ad fields.
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "title", title);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "description", description);
				// Validity and priority are ints, so 30 is posted as "30", without a decimal
				// suffix.
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "validity", String.valueOf(validity));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "priority", String.valueOf(priority));
				// Booleans go out as "1" or "0", so an urgent ad sends is_urgent=1.
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "is_urgent", (isUrgent ? "1" : "0"));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "location_code", locationCode);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "poster_name", posterName);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "poster_phone", posterPhone);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "poster_address", posterAddress);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "category_code", categoryCode);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "offer_type", offerType);
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "deal_type", dealType);
				// Prices are posted in Java's double form, so 15000 becomes "15000.0". Minimum and
				// maximum prices follow the same rule.
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "sale_price", String.valueOf(salePrice));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "min_price", String.valueOf(minPrice));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "max_price", String.valueOf(maxPrice));
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "is_negotiable", (isNegotiable ? "1" : "0"));

				// Each image part is added only when its path is non-null, under its own slot name
				// "image0" to "image9".
				if (image0Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image0", image0Path);
				}
				if (image1Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image1", image1Path);
				}
				if (image2Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image2", image2Path);
				}
				if (image3Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image3", image3Path);
				}
				if (image4Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image4", image4Path);
				}
				if (image5Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image5", image5Path);
				}
				if (image6Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image6", image6Path);
				}
				if (image7Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image7", image7Path);
				}
				if (image8Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image8", image8Path);
				}
				if (image9Path != null) {
					MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image9", image9Path);
				}

				// Assigned after the last part is added, so it covers the text fields and every
				// included image.
				multipartEntityContentTotalSize = entity.getContentLength();
				httpPost.setEntity(entity);
				HttpResponse response = httpclient.execute(httpPost);
				HttpEntity r_entity = response.getEntity();
				int httpResponseStatusCode = response.getStatusLine().getStatusCode();
				// A non-200 status takes the same failure path as in the company upload, with the
				// status number as the message.
				if (httpResponseStatusCode == HttpStatus.SC_OK) {
					responseString = EntityUtils.toString(r_entity);
				} else {
					JSONObject responseJson = new JSONObject();
					JSONObject responseContentJson = new JSONObject();
					try {
						responseContentJson.put("status", false);
						// The status is stored as a number and read back as text in onPostExecute,
						// so 404 arrives as "404".
						responseContentJson.put("message", httpResponseStatusCode);
						responseJson.put("response", responseContentJson);
						responseString = responseJson.toString();
					} catch (Exception ex) {
						responseString = "{response:{status:false,message:\"" + httpResponseStatusCode + "\"}}";
					}
				}
			} catch (IOException e) {
				JSONObject responseJson = new JSONObject();
				JSONObject responseContentJson = new JSONObject();
				try {
					responseContentJson.put("status", false);
					// The I/O exception's toString text becomes the message that receivers get in
					// the broadcast.
					responseContentJson.put("message", e.toString());
					responseJson.put("response", responseContentJson);
					responseString = responseJson.toString();
				} catch (Exception ex) {
					responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
				}
			}
			return responseString;
		}
	}

	/**
	 * Uploads app content as multipart form data: item type, optional item code, name, pricing,
	 * deal, discount and category codes, and up to ten images. On success it stores any "product"
	 * and "p_cat" objects the reply contains.
	 */
	private class AsyncTaskPutAppContent extends AsyncTask<Void, Integer, String> {

		private Context context;
		private String url;
		private long multipartEntityContentTotalSize;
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
		String itemType;
		String itemCode;
		String name;
		String description;
		String commercialOffer;
		double price;
		double delFee;
		double expressDelFee;
		String dealType;
		String discountCode;
		String productCategoryCode;

		/**
		 * Stores the arguments in fields in a different order from the parameter list; each value
		 * is matched by name, so the field order does not matter.
		 */
		public AsyncTaskPutAppContent(Context context, String url, String name, String description, String commercialOffer, String itemType, String itemCode, double price,
									  double delFee, double expressDelFee, String dealType, String discountCode, String productCategoryCode, String image0Path, String image1Path,
									  String image2Path, String image3Path, String image4Path, String image5Path, String image6Path, String image7Path, String image8Path,
									  String image9Path) {
			multipartEntityContentTotalSize = 0;
			this.context = context;
			this.url = url;
			this.itemType = itemType;
			this.itemCode = itemCode;
			this.name = name;
			this.description = description;
			this.commercialOffer = commercialOffer;
			this.price = price;
			this.delFee = delFee;
			this.expressDelFee = expressDelFee;
			this.dealType = dealType;
			this.discountCode = discountCode;
			this.productCategoryCode = productCategoryCode;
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
		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * Parses the reply or the synthetic failure payload. On success it upserts the returned
		 * product and product category by code before broadcasting.
		 */
		@Override
		protected void onPostExecute(String jsonString) {
			try {
				JSONObject jsonObjectResponse = new JSONObject(jsonString).getJSONObject("response");

				Boolean responseStatus = jsonObjectResponse.getBoolean("status");
				if (responseStatus == true) {
					resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

					// A success with neither "product" nor "p_cat" still reports success and
					// stores nothing.
					if (!jsonObjectResponse.isNull("product")) {
						//Store this product into local db
						ProductJsonParser productJsonParser = new ProductJsonParser();
						Product remoteProduct = productJsonParser.parseJsonObject(jsonObjectResponse.getJSONObject("product"));
						//Update the product if it is already in the table
						if (AppDelegate.getInstance().getProductEM().findItem(remoteProduct.getCode()) != null) {
							//Update
							AppDelegate.getInstance().getProductEM().updateItem(remoteProduct);
						} else {
							//Add
							AppDelegate.getInstance().getProductEM().addItem(remoteProduct);
							//After we have added the product, we have to add its images to the Photos table
							if (!jsonObjectResponse.isNull("photos")) {
								PhotoJsonParser photoJsonParser = new PhotoJsonParser();
								List<Photo> photoList = photoJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("photos"));
								AppDelegate.getInstance().getPhotoEM().addItemList(photoList);
							}
						}
					}
					// Both this branch and the product branch read the same "photos" key, and each
					// adds those photos only when it inserts a new record.
					if (!jsonObjectResponse.isNull("p_cat")) {
						//Also store the product category, if one was returned
						ProductCategoryJsonParser productCategoryJsonParser = new ProductCategoryJsonParser();
						ProductCategory productCategory = productCategoryJsonParser.parseJsonObject(jsonObjectResponse.getJSONObject("p_cat"));
						// The category is updated when its code is already stored and inserted
						// otherwise. Photos are attached only on insert.
						if (AppDelegate.getInstance().getProductCategoryEM().findItem(productCategory.getCode()) != null) {
							AppDelegate.getInstance().getProductCategoryEM().updateItem(productCategory);
						} else {
							AppDelegate.getInstance().getProductCategoryEM().addItem(productCategory);
							if (!jsonObjectResponse.isNull("photos")) {
								PhotoJsonParser photoJsonParser = new PhotoJsonParser();
								List<Photo> photoList = photoJsonParser.parseJsonArray(jsonObjectResponse.getJSONArray("photos"));
								AppDelegate.getInstance().getPhotoEM().addItemList(photoList);
							}
						}
					}
				} else {
					resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
				}
				// The message is read after either branch, so a refusal can still pass the
				// server's explanation to the receiver.
				if (!jsonObjectResponse.isNull("message")) {
					resultMessage = jsonObjectResponse.getString("message");
				}


			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
				resultMessage = getString(R.string.toast_json_error);
			}

			// Send a broadcast to be received by UI, so UI.broadcast receiver can handle success or failure
			BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this, BROADCAST_INTENT_PUT_APP_CONTENT, resultCode,
					resultMessage);

			super.onPostExecute(jsonString);
		}

		/**
		 * Builds the multipart entity with the token, item type and content fields, leaving out
		 * the optional ones when they are absent, then adds the images and posts. Non-200 statuses
		 * and I/O errors become the same failure JSON as in the other upload tasks.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String responseString;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			try {
				HrmMultiPartEntity entity = new HrmMultiPartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, new HrmMultiPartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						publishProgress((int) ((num / (float) multipartEntityContentTotalSize) * 100));
					}
				});

				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "api_token", AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());
				MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_type", itemType);
				// The item code is optional and the part is omitted when it is null.
				if (itemCode != null){
                    MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_code", itemCode);
                }
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "description", description);
                // Left out when null or empty, so an empty offer sends no "commercial_offer" part
                // at all.
                if (commercialOffer != null && !TextUtils.isEmpty(commercialOffer)){
                    MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "commercial_offer", commercialOffer);
                }
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "price", String.valueOf(price));
                // The field names change on the wire: the delivery fees are posted as
                // "item_delivery_fee" and "item_express_delivery_fee", each in double form such as
                // "250.0".
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_delivery_fee", String.valueOf(delFee));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "item_express_delivery_fee", String.valueOf(expressDelFee));
                MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "deal_type", dealType);
                if (discountCode != null){
                    MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "discount_code", String.valueOf(discountCode));
                }
				// The category code is posted only when it is present, under "p_cat_code".
				if (productCategoryCode != null) {
					MultiPartEntityHelper.addStringDataToMultipartEntity(entity, "p_cat_code", String.valueOf(productCategoryCode));
				}

                // Optional images use fixed slot names, so an item with only image 5 sends a
                // single part named "image5".
                if (image0Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image0", image0Path);
                }
                if (image1Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image1", image1Path);
                }
                if (image2Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image2", image2Path);
                }
                if (image3Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image3", image3Path);
                }
                if (image4Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image4", image4Path);
                }
                if (image5Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image5", image5Path);
                }
                if (image6Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image6", image6Path);
                }
                if (image7Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image7", image7Path);
                }
                if (image8Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image8", image8Path);
                }
                if (image9Path != null){
                    MultiPartEntityHelper.addImageFileToMultipartEntity(entity, "image9", image9Path);
                }

				// The total byte count, taken after every part is in place, which the progress
				// listener divides by.
				multipartEntityContentTotalSize = entity.getContentLength();
				httpPost.setEntity(entity);
				HttpResponse response = httpclient.execute(httpPost);
				HttpEntity r_entity = response.getEntity();
				int httpResponseStatusCode = response.getStatusLine().getStatusCode();
				// Only 200 is treated as a reply body; any other status becomes a failure payload
				// carrying the status number.
				if (httpResponseStatusCode == HttpStatus.SC_OK) {
					responseString = EntityUtils.toString(r_entity);
				} else {
					JSONObject responseJson = new JSONObject();
					JSONObject responseContentJson = new JSONObject();
					try {
						responseContentJson.put("status", false);
						responseContentJson.put("message", httpResponseStatusCode);
						responseJson.put("response", responseContentJson);
						responseString = responseJson.toString();
					} catch (Exception ex) {
						responseString = "{response:{status:false,message:\"" + httpResponseStatusCode + "\"}}";
					}
				}
			} catch (IOException e) {
				JSONObject responseJson = new JSONObject();
				JSONObject responseContentJson = new JSONObject();
				try {
					responseContentJson.put("status", false);
					responseContentJson.put("message", e.toString());
					responseJson.put("response", responseContentJson);
					responseString = responseJson.toString();
				} catch (Exception ex) {
					responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
				}
			}
			return responseString;
		}
	}

    /**
     * Background task creating a Supplier on the Seller side
     */
    private class AsyncTaskCreateSupplier extends AsyncTask<Void, Integer, String> {
        private Context context;

        /**
         * Form values copied from the intent extras by the constructor. The phone, email and
         * description are posted as given.
         */
        private String url,
                profilePicturePath,
                type,
                name,
            description,
                phone,
                email;

        /**
         * Fees are posted in Java's double form, so 0 becomes "0.0".
         */
        private double  deliveryFee,
                expressDeliveryFee;

        private String  addressLocationCode,
            addressCluster,
            addressLine;

        private double  addressLatitude,
                addressLongitude;

        /**
         * Starts at 0 and is set to the entity length right before execute, so the listener
         * divides by the real size during the upload.
         */
        private long multipartEntityContentTotalSize = 0;

        /**
         * Copies every argument into the task's fields so doInBackground can read them on the
         * worker thread.
         */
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

        /**
         * Progress updates arrive here on the UI thread and are ignored.
         */
        @Override
        protected void onProgressUpdate(Integer...args){

        }

        /**
         * Builds the supplier's multipart form and posts it on a worker thread. It returns the
         * body on HTTP 200, and otherwise returns the synthetic failure JSON that onPostExecute
         * parses like a refusal.
         */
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

                // The session user's token is read on the worker thread, so the task assumes the
                // user is still logged in when it runs.
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "api_token",
                        AppDelegate.getInstance().getSessionHelper().getUser().getApiToken());

                // The picture is sent as a "logo" part, and only when a path was provided.
                if (profilePicturePath != null)
                    MultiPartEntityHelper.addImageFileToMultipartEntity(multipartEntity,
                            "logo",
                            profilePicturePath);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "type", type);
                // The name is posted under "business_name", not "name".
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "business_name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "description",
                        description);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "phone",
                        phone);
                // The email is left out when it is null or empty. Registration, by contrast, skips
                // it only when it is null.
                if (email != null && !email.isEmpty())
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "email", email);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "delivery_fee",
                        String.valueOf(deliveryFee));
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity,
                        "express_delivery_fee",
                        String.valueOf(expressDeliveryFee));

                // The location fields use the short keys "location_code", "cluster",
                // "address_line", "latitude" and "longitude", although the intent extras carried
                // "address_" prefixes.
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

                // Measured after every part is added, including the optional logo, so the
                // percentage covers the whole upload.
                multipartEntityContentTotalSize = multipartEntity.getContentLength();
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                int httpResponseStatusCode = response.getStatusLine().getStatusCode();
                // Only status 200 yields the real body; any other status becomes a failure
                // payload.
                if (httpResponseStatusCode == HttpStatus.SC_OK) {
                    responseString = EntityUtils.toString(httpEntity);
                } else {
                    // Non-200 responses are turned into a failure payload carrying the status code
                    JSONObject response2 = new JSONObject();
                    JSONObject detailedResponse = new JSONObject();
                    try {
                        detailedResponse.put("status", false);
                        // The status is stored as a number, and getString in onPostExecute turns
                        // it into text such as "403".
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
                    // The I/O exception's toString text becomes the failure message that is
                    // broadcast.
                    detailedResponse.put("message", e.toString());
                    response.put("response", detailedResponse);
                    responseString = response.toString();
                } catch (Exception e2) {
                    responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
                }
            }

            return responseString;
        }

        /**
         * Reads only status and message; a successful supplier creation stores nothing locally.
         * The result is broadcast on the create-supplier action.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject rootNode = new JSONObject(result);
                JSONObject rootResponseNode = rootNode.getJSONObject("response");
                // getBoolean throws when "status" is absent, so a body without it ends in the
                // JSON-error code.
                Boolean status = rootResponseNode.getBoolean("status");
                // Result codes: 0 success, 1 failure, 2 unreadable response
                if (status) {
                    resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;
                } else {
                    resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                }
                if (!rootResponseNode.isNull("message")) {
                    resultMessage = rootResponseNode.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                resultMessage = getString(R.string.toast_json_error);
            }
            // Sent after the try/catch, so the broadcast goes out whether parsing succeeded or
            // failed.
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
        /**
         * Registration values copied from the intent. phoneParrin, email and addressType are
         * optional and decide whether their parts are sent.
         */
        private String url, profilePicturePath,
                name, phone, email, password, passwordConfirmation, phoneParrin,
                addressLocationCode, addressType, addressCluster, addressLine;
        private double addressLatitude, addressLongitude;

        /**
         * Starts at 0 and is replaced by the entity length just before the request runs.
         */
        private long multipartEntityContentTotalSize = 0;

        /**
         * Copies every argument into a field. The confirmation arrives as passwordConf and is
         * stored as passwordConfirmation.
         */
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

        /**
         * Published progress arrives here on the UI thread and is dropped.
         */
        @Override
        protected void onProgressUpdate(Integer...args){

        }

        /**
         * Builds the registration form, with an optional picture, and posts it on a worker thread.
         * Non-200 statuses and I/O errors become the failure JSON that onPostExecute reads like a
         * refusal.
         */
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

                // The picture is sent as "profile_picture" only when a path was given. Unlike the
                // other upload tasks, no api token part is added, since the account does not exist
                // yet.
                if (profilePicturePath != null)
                    MultiPartEntityHelper.addImageFileToMultipartEntity(multipartEntity, "profile_picture", profilePicturePath);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "name", name);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "phone", phone);
                // The email is skipped only when it is null; an empty string is still sent as an
                // empty "email" part.
                if (email != null)
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "email", email);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "password", password);
                // The password and its confirmation are both posted, so matching them is left to
                // the server.
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "password_confirmation", passwordConfirmation);

                // The referrer phone is posted only when it is non-null.
                if (phoneParrin != null)
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "phone_parrin", phoneParrin);

                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_location_code", addressLocationCode);
                // The address type is omitted when it is null or empty, the same rule editAddress
                // and placeOrder use.
                if (addressType != null && !addressType.isEmpty())
                    MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_type", addressType);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_cluster", addressCluster);
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_line", addressLine);
                // Coordinates are posted in Java's double form, so an address without a fix sends
                // "0.0".
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_latitude",
                    String.valueOf(addressLatitude));
                MultiPartEntityHelper.addStringDataToMultipartEntity(multipartEntity, "address_longitude",
                    String.valueOf(addressLongitude));

                // Taken after all parts are added, so progress callbacks during the upload divide
                // by the full size.
                multipartEntityContentTotalSize = multipartEntity.getContentLength();
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpclient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                int httpResponseStatusCode = response.getStatusLine().getStatusCode();
                // A 200 status returns the server's body unchanged for onPostExecute to parse.
                if (httpResponseStatusCode == HttpStatus.SC_OK) {
                    responseString = EntityUtils.toString(httpEntity);
                } else {
                    // Non-200 responses are turned into a failure payload carrying the status code
                    JSONObject response2 = new JSONObject();
                    JSONObject detailedResponse = new JSONObject();
                    try {
                        detailedResponse.put("status", false);
                        // The status is stored as a number, so an HTTP 422 reaches receivers as
                        // the message "422".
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
                    // The exception's toString text becomes the message, carried in the same
                    // failure shape as a server refusal.
                    detailedResponse.put("message", e.toString());
                    response.put("response", detailedResponse);
                    responseString = response.toString();
                } catch (Exception e2) {
                    responseString = "{response:{status:false,message:\"" + e.toString() + "\"}}";
                }
            }

            return responseString;
        }

        /**
         * Runs on the UI thread. On success, SMS authentication decides between waiting for the
         * registration SMS and opening the session right away; every outcome is then broadcast on
         * the register action.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject rootNode = new JSONObject(result);
                JSONObject rootResponseNode = rootNode.getJSONObject("response");
                Boolean status = rootResponseNode.getBoolean("status");
                // Result codes: 0 success, 1 failure, 2 unreadable response
                if (status) {
                    resultCode = AppConfig.SERVICE_RESULT_CODE_API_SUCCESS;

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
                            AppDelegate.getInstance().getSessionHelper().openSession(user);
                            AppDelegate.getInstance().getOrderEM().refreshRecords(user.getOrders());
                            AppDelegate.getInstance().getTransactionEM().refreshRecords(user.getTransactionList());
                        }
                    }
                } else {
                    // A refusal neither opens a session nor sets the waiting marker.
                    resultCode = AppConfig.SERVICE_RESULT_CODE_API_FAILURE;
                }
                if (!rootResponseNode.isNull("message")) {
                    resultMessage = rootResponseNode.getString("message");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = AppConfig.SERVICE_RESULT_CODE_JSON_ERROR;
                resultMessage = getString(R.string.toast_json_error);
            }
            // Broadcast after the session or marker changes, so a receiver sees the new session
            // state when it handles a success.
            BroadCastHelper.sendServiceCompletionBroadcast(AppNetworkService.this,
                    BROADCAST_INTENT_REGISTER,
                    resultCode,
                    resultMessage);
            super.onPostExecute(result);
        }
    }
}
