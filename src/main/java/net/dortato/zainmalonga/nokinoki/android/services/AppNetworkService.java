package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.os.Binder;
import android.os.IBinder;

/**
 * This is a bound service that hands clients its own instance through MyBinder. It also defines
 * the operation names and the broadcast actions tied to them.
 */
public class AppNetworkService extends Service {
	
	/**
	 * Class used for the client Binder.
	 */
	public class MyBinder extends Binder {
		/**
		 * A client can only cast to MyBinder when it runs in the same process as the service. A
		 * client in another process receives a proxy that is not this class.
		 */
		public AppNetworkService getService() {
			// Return this service instance so clients can call public methods.
			return AppNetworkService.this;
		}
	}
	
	/**
	 * The SERVICE_ constants are the values that go under this key, and each one has a
	 * BROADCAST_INTENT_ counterpart. Add new operations to both lists.
	 */
	public static final String ARG_SERVICE = "service";
	public static final String SERVICE_ACCEPT_ORDER_DELIVERY = "accept_order_delivery";
	public static final String SERVICE_ASSIGN_ORDER_TO_DELIVERY = "assign_order_to_delivery";
	public static final String SERVICE_CREATE_SUPPLIER = "create_supplier";
	public static final String SERVICE_DATA_SYNC = "data_sync";
	public static final String SERVICE_DELIVER_ORDER = "deliver_order";
	public static final String SERVICE_EDIT_ADDRESS = "edit_address";
	public static final String SERVICE_FIRST_LAUNCH = "first_launch";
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
	/**
	 * The value is "order_gas" rather than "place_order", and BROADCAST_INTENT_PLACE_ORDER uses
	 * the same suffix. Code that matches on the string must use this value.
	 */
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
	 * TAG must stay declared above the BROADCAST_INTENT_ constants, because Java rejects a static
	 * initializer that reads a later static field by its simple name. It uses getName() rather
	 * than getSimpleName(), so the actions carry the package prefix.
	 */
	private static final String TAG = AppNetworkService.class.getName();
	/**
	 * Each broadcast action is the fully qualified class name plus "_" and the matching SERVICE_
	 * value, e.g. "net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService_data_sync".
	 * Moving or renaming this class changes every action string, so receivers must use these
	 * constants rather than literals.
	 */
	public static final String BROADCAST_INTENT_DATA_SYNC = TAG + "_data_sync";
	public static final String BROADCAST_INTENT_LOCATION_UPDATE_TO_SERVER = TAG + "_location_update_to_server";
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
	public static final String BROADCAST_INTENT_PLACE_ORDER = TAG + "_order_gas";
	public static final String BROADCAST_INTENT_PAY_UTILITY_BILL = TAG + "_pay_utility_bill";
	public static final String BROADCAST_INTENT_PAY_CABLE_BILL = TAG + "_pay_cable_bill";
	public static final String BROADCAST_INTENT_SET_USER_ROLE = TAG + "_set_user_role";
	public static final String BROADCAST_INTENT_CREATE_SUPPLIER = TAG + "_create_supplier";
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
	
	private int resultCode;
	private String resultMessage;
}
