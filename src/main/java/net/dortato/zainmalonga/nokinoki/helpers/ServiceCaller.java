/*
 * Turns app requests into explicit Intents for two background services and starts them.
 * AppGPSService is started only after GPS permission and enablement checks, and it is stopped by
 * class. Every other method builds an AppNetworkService intent whose "service" string extra picks
 * the operation and whose other extras carry its arguments under fixed string keys. Most account,
 * payment and order methods first ask the SessionHelper held by AppDelegate whether a session
 * exists; without one they either drop the request silently or show the login-required toast.
 * Nothing is returned, because startService only hands the intent to the system, so each request's
 * outcome is produced later by the service.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppGPSService;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

/**
 * Helper class for starting application services
 *
 * Utility to generate an AppNetworkService intent; its "service" extra
 * determines what process the service will be doing
 * eg. services may be login, register, etc.
 */
public class ServiceCaller {

    //GPS Service caller for normal non-active use
    public static void startGPSServiceByApp(Context context) {

        // Both checks must pass or the method does nothing: no prompt, no toast, no error. Unlike
        // startGPSServiceByUser it never asks for permission or for GPS to be switched on. The
        // permission check runs first and short-circuits, so isGPSEnabled is not consulted when
        // permission is missing.
        if(GPSHelper.hasGPSPermissions(context) && GPSHelper.isGPSEnabled(context)){
            // The intent names AppGPSService explicitly. If that service is already running,
            // Android passes this intent to the running instance's onStartCommand instead of
            // creating a second instance.
            Intent appGPSServiceIntent = new Intent(context, AppGPSService.class);
            context.startService(appGPSServiceIntent);

        }
    }

    //GPS Service caller
    public static void startGPSServiceByUser(Activity context) {

        // Permission is settled before GPS state, so a user without permission is asked for it
        // first, and only a later call can reach the enable-GPS step. For example, with permission
        // granted and GPS off, enableGPS is called and the service is not started in this call.
        if(GPSHelper.hasGPSPermissions(context)) {

            if (GPSHelper.isGPSEnabled(context)) {

                // Same start as in startGPSServiceByApp. Here the Activity is used only for its
                // Context side; it is handed on as an Activity only to the two GPSHelper prompt
                // calls.
                Intent appGPSServiceIntent = new Intent(context, AppGPSService.class);
                context.startService(appGPSServiceIntent);

            }
            else
                GPSHelper.enableGPS(context);

        } else {

            // This is the only branch taken without permission, and it does not start the service.
            // Starting it is left to a later call made once permission has been granted.
            GPSHelper.requestsGPSPermissions(context);
        }

    }

    /**
     * Stops AppGPSService by class with an explicit intent. Android stops a started service
     * however many startService calls preceded it. The boolean result, which says whether one was
     * running, is ignored, so calling this when nothing runs has no effect. No permission or
     * session check is made before stopping.
     */
    public static void stopGPSService(Context context) {
        Intent appGPSServiceIntent = new Intent(context, AppGPSService.class);
        context.stopService(appGPSServiceIntent);
    }


    //GPS Location update to server
    public static void callServiceLocationUpdateToServer(Context context, Location location) {

        // The session is looked up through the AppDelegate singleton on every call rather than
        // kept in a field, so a login or logout between calls is seen by the next call.
        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Without a session the update is dropped silently, with no toast. This differs from the
        // user-facing methods further down, which show toast_login_required.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "location_update_to_server");
            // Latitude and longitude go in as double extras, so they have to be read back with the
            // double getter. When logged in, location must be non-null because its coordinates are
            // read directly here. When logged out it is never touched, so null passes through.
            serviceIntent.putExtra("latitude", location.getLatitude());
            serviceIntent.putExtra("longitude", location.getLongitude());
            context.startService(serviceIntent);
        }

    }

    //GCM token update to server
    public static void callServiceGCMTokenUpdateToServer(Context context, String token) {

        // Same silent gate as the location update. A token passed in while logged out is neither
        // queued nor kept by this class, so it is sent only if this method is called again after
        // login.
        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // The service name and the token key are matched as exact strings, so they have to be
            // kept exactly as written here.
            serviceIntent.putExtra("service", "gmc_token_update_to_server");
            serviceIntent.putExtra("gmc_token", token);
            context.startService(serviceIntent);
        }

    }

    //app data sync
    public static void callServiceDataSync(Context context) {

        // There is no session check, so a sync request is queued even when logged out; how that
        // case is handled is left to the service.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "data_sync");
        context.startService(serviceIntent);

    }

    //app data sync, first launch
    public static void callFirstLaunch(Context context) {

        // Like data_sync, this carries only the service name and skips the session check; the two
        // requests differ only in that string.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "first_launch");
        context.startService(serviceIntent);

    }



    //app account registration request
    public static void callServiceRegister(Context context,
                                           String profile_picture_path,
                                           String name,
                                           String phone,
                                           String email,
                                           String password,
                                           String passwordConfirmation,
                                           String phoneParrin,
                                           String addressLocationCode,
                                           String addressType,
                                           String addressCluster,
                                           String addressLine,
                                           double addressLatitude,
                                           double addressLongitude
    ) {

        // Registration is not gated on a session, since no account exists yet. Each parameter
        // becomes one extra, with camelCase arguments mapped to snake_case keys, for example
        // passwordConfirmation becomes password_confirmation. Only the picture's path string is
        // put in the intent, not the image itself. Null String arguments are stored as null values
        // under their keys.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "register");
        serviceIntent.putExtra("profile_picture_path", profile_picture_path);
        serviceIntent.putExtra("name", name);
        serviceIntent.putExtra("phone", phone);
        serviceIntent.putExtra("email", email);
        serviceIntent.putExtra("password", password);
        serviceIntent.putExtra("password_confirmation", passwordConfirmation);
        // The phoneParrin argument goes under the key "phone_parrin" exactly as written.
        serviceIntent.putExtra("phone_parrin", phoneParrin);
        serviceIntent.putExtra("address_location_code", addressLocationCode);
        serviceIntent.putExtra("address_type", addressType);
        serviceIntent.putExtra("address_cluster", addressCluster);
        serviceIntent.putExtra("address_line", addressLine);
        // Both coordinates are primitive doubles and cannot be null, so an address without a known
        // position still sends whatever numbers the caller supplies, for example 0.0 and 0.0.
        serviceIntent.putExtra("address_latitude", addressLatitude);
        serviceIntent.putExtra("address_longitude", addressLongitude);
        context.startService(serviceIntent);

    }

    //app account registration verify request
    public static void callServiceVerifyAccount(Context context,
                                                  String sms_code
    ) {

        // Only the SMS code is carried; no phone or account identifier is put in this intent.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "verify_account");
        serviceIntent.putExtra("sms_code", sms_code);
        context.startService(serviceIntent);

    }

    //app account registration verify SMS request
    public static void callServiceVerifyAccountSMS(Context context,
                                                String phone
    ) {

        // Not gated on a session. The phone goes under the shared "phone" key, and only the
        // service name tells this apart from the other requests that carry a single phone.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "verify_account_sms");
        serviceIntent.putExtra("phone", phone);
        context.startService(serviceIntent);

        // The toast appears as soon as the intent is handed off, before any network work. It
        // therefore signals only that sending was requested, and it is shown even if the request
        // later fails. The context must be able to resolve string resources.
        ToastHelper.showToast(context, context.getString(R.string.toast_sending));

    }


    //app account login request
    public static void callServiceLogin(Context context,
                                        String phone,
                                        String password
    ) {

        // Not gated on a session, since this is the request that logs in. The phone and password
        // are its only extras.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "login");
        serviceIntent.putExtra("phone", phone);
        serviceIntent.putExtra("password", password);
        context.startService(serviceIntent);

    }

    //app change password request
    public static void callServicePasswordChange(Context context, String user_phone) {
        // Only the phone is sent. No password travels with this request, unlike password_reset,
        // which carries a password and its confirmation.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "password_change");
        serviceIntent.putExtra("phone", user_phone);
        context.startService(serviceIntent);
    }

    //app reset password request
    public static void callServicePasswordReset(Context context,
                                                String sms_code,
                                                String password,
                                                String password_confirmation
    ) {
        // Carries the SMS code plus the new password twice. The two password strings are not
        // compared here; both are passed on as given.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "password_reset");
        serviceIntent.putExtra("sms_code", sms_code);
        serviceIntent.putExtra("password", password);
        serviceIntent.putExtra("password_confirmation", password_confirmation);
        context.startService(serviceIntent);
    }

    //app reset password SMS request
    public static void callServicePasswordResetSMS(Context context,
                                                   String user_phone
    ) {
        // Carries the same single "phone" extra as password_change, so the service name alone
        // separates the two requests.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "password_reset_sms");
        serviceIntent.putExtra("phone", user_phone);
        context.startService(serviceIntent);

        // Same early "sending" toast as in callServiceVerifyAccountSMS, shown whatever the
        // outcome.
        ToastHelper.showToast(context, context.getString(R.string.toast_sending));

    }

    //app change phone request
    public static void callServicePhoneChange(Context context,
                                              String old_phone,
                                              String new_phone,
                                              String password
    ) {

        // Sends the old phone, the new phone and the password. It is not gated on a session,
        // unlike the profile and address methods below.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "phone_change");
        serviceIntent.putExtra("old_phone", old_phone);
        serviceIntent.putExtra("new_phone", new_phone);
        serviceIntent.putExtra("password", password);
        context.startService(serviceIntent);

    }

    //app reset phone request
    public static void callServicePhoneReset(Context context,
                                                String sms_code
    ) {

        // Like verify_account, this carries only sms_code, and the service name is what separates
        // the two. The local variable's different name has no effect on the intent.
        Intent resetPhoneServiceIntent = new Intent(context, AppNetworkService.class);
        resetPhoneServiceIntent.putExtra("service", "phone_reset");
        resetPhoneServiceIntent.putExtra("sms_code", sms_code);
        context.startService(resetPhoneServiceIntent);

    }

    //app reset phone SMS request
    public static void callServicePhoneResetSMS(Context context,
                                                String old_phone,
                                                String new_phone
    ) {

        // Carries the same old_phone and new_phone pair as phone_change but no password.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "phone_reset_sms");
        serviceIntent.putExtra("old_phone", old_phone);
        serviceIntent.putExtra("new_phone", new_phone);
        context.startService(serviceIntent);

        // The toast is shown right after hand-off, as in the other SMS requests.
        ToastHelper.showToast(context, context.getString(R.string.toast_sending));

    }


    //user profile
    public static void callServiceProfile(Context context, boolean withOrderNotification, String orderCode) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Unlike the silent gates of the location and token updates, a missing session here shows
        // toast_login_required. Every gated method below follows this same pattern.
        if(sessionHelper.isLoggedIn()) {

            Intent profileServiceIntent = new Intent(context, AppNetworkService.class);
            profileServiceIntent.putExtra("service", "profile");
            // The boolean is always put, so the reader gets an explicit false rather than a
            // missing key when no notification is requested.
            profileServiceIntent.putExtra("with_notification", withOrderNotification);
            // item_code is added only for a non-null orderCode, so with null the key is absent
            // altogether. The same "item_code" key carries a product, company or feed code in the
            // get_* requests.
            if(orderCode != null)
                profileServiceIntent.putExtra("item_code", orderCode);
            context.startService(profileServiceIntent);

        } else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
    }


    //user Address edit
    public static void callServiceAddressEdit(Context context,
                                                String addressCode,
                                                String addressLocationCode,
                                                String addressType,
                                                String addressCluster,
                                                String addressLine,
                                                double addressLatitude,
                                                double addressLongitude
    ) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as callServiceProfile.
        if(sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // The address keys match those of callServiceRegister, with address_code added in
            // front. Keeping the key strings identical across methods is what lets one reader
            // handle both address payloads.
            serviceIntent.putExtra("service", "edit_address");
            serviceIntent.putExtra("address_code", addressCode);
            serviceIntent.putExtra("address_location_code", addressLocationCode);
            serviceIntent.putExtra("address_type", addressType);
            serviceIntent.putExtra("address_cluster", addressCluster);
            serviceIntent.putExtra("address_line", addressLine);
            serviceIntent.putExtra("address_latitude", addressLatitude);
            serviceIntent.putExtra("address_longitude", addressLongitude);
            context.startService(serviceIntent);

        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
    }

    //user top up
    public static void callServiceTopUp(Context context,
                                        double deposit_amount,
                                        String momo_channel,
                                        String momo_ref
    ) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as callServiceProfile.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "top_up");
            // The amount is a double extra. A deposit of 2500, for example, is sent as 2500.0, not
            // as text or as an int, so it has to be fetched as a double.
            serviceIntent.putExtra("amount", deposit_amount);
            // The momo_channel argument is stored under "payment_method", the same key
            // callServicePlaceOrder uses. momo_ref keeps its own name.
            serviceIntent.putExtra("payment_method", momo_channel);
            serviceIntent.putExtra("momo_ref", momo_ref);
            context.startService(serviceIntent);
        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
    }

    //user transfer money out
    public static void callServiceTransfer(Context context, double amount, String phone) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "transfer");
            serviceIntent.putExtra("amount", amount);
            // The target phone goes under "receiver_phone", not the plain "phone" key used by the
            // account requests. The amount is a double, as in top_up.
            serviceIntent.putExtra("receiver_phone", phone);
            context.startService(serviceIntent);
        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    //Get Product
    public static void callServiceGetProduct(Context context, String productCode, boolean withNotification) {

        // Not gated on a session: product, company and feed lookups are sent whether or not one
        // exists. The three get_* methods differ only in the service string, and each puts its
        // code under item_code along with the with_notification flag.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "get_product");
        serviceIntent.putExtra("item_code", productCode);
        serviceIntent.putExtra("with_notification", withNotification);
        context.startService(serviceIntent);

    }

    //Get Company
    public static void callServiceGetCompany(Context context, String companyCode, boolean withNotification) {

        // Identical to callServiceGetProduct except for the "get_company" service string.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "get_company");
        serviceIntent.putExtra("item_code", companyCode);
        serviceIntent.putExtra("with_notification", withNotification);
        context.startService(serviceIntent);

    }

    //Get Feed
    public static void callServiceGetFeed(Context context, String feedCode, boolean withNotification) {

        // Identical to callServiceGetProduct except for the "get_feed" service string.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service", "get_feed");
        serviceIntent.putExtra("item_code", feedCode);
        serviceIntent.putExtra("with_notification", withNotification);
        context.startService(serviceIntent);

    }

    //order Gas
    public static void callServicePlaceOrder(Context context,
                                              String paymentMethod,
                                              String delivery_type_code,
                                              String delivery_instruction,
                                              String contact_name,
                                              String contact_phone,
                                              String addressType,
                                              String addressLocationCode,
                                              String addressCluster,
                                              String addressLine,
                                              double addressLatitude,
                                              double addressLongitude
    ) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // The service string is "order_gas". The order carries the full delivery address
            // inline under the address_* keys, not a stored address code.
            serviceIntent.putExtra("service", "order_gas");
            serviceIntent.putExtra("payment_method", paymentMethod);
            // Argument and key names differ here: delivery_type_code goes under "delivery_type",
            // and delivery_instruction goes under the plural "delivery_instructions". Match on the
            // key strings, not the parameter names.
            serviceIntent.putExtra("delivery_type", delivery_type_code);
            serviceIntent.putExtra("delivery_instructions", delivery_instruction);
            serviceIntent.putExtra("contact_name", contact_name);
            serviceIntent.putExtra("contact_phone", contact_phone);
            serviceIntent.putExtra("address_type", addressType);
            serviceIntent.putExtra("address_location_code", addressLocationCode);
            serviceIntent.putExtra("address_cluster", addressCluster);
            serviceIntent.putExtra("address_line", addressLine);
            serviceIntent.putExtra("address_latitude", addressLatitude);
            serviceIntent.putExtra("address_longitude", addressLongitude);
            context.startService(serviceIntent);
        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    //pay utility bill
    public static void callServicePayBill(Context context,
                                              String billCompanyCode,
                                              String subscriber_name,
                                              String billAddress,
                                              String billNumber,
                                              String billNumberClient,
                                              String billNumberMoMo,
                                              double billAmount,
                                              String billAgency
    ) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // bill_company, subscriber_name and bill_address are shared with pay_cable_bill. The
            // remaining fields, including three separate bill number strings and the agency,
            // belong to this request only.
            serviceIntent.putExtra("service", "pay_utility_bill");
            serviceIntent.putExtra("bill_company", billCompanyCode);
            serviceIntent.putExtra("subscriber_name", subscriber_name);
            serviceIntent.putExtra("bill_address", billAddress);
            serviceIntent.putExtra("bill_number", billNumber);
            serviceIntent.putExtra("bill_number_client", billNumberClient);
            serviceIntent.putExtra("bill_number_momo", billNumberMoMo);
            // billAmount is a double extra, read back the same way as the top-up and transfer
            // amounts.
            serviceIntent.putExtra("bill_amount", billAmount);
            serviceIntent.putExtra("bill_agency", billAgency);
            context.startService(serviceIntent);
        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    //pay cable bill
    public static void callServicePayCable(Context context,
                                               String cable_company_name,
                                               String subscriber_name,
                                               String billAddress,
                                               String card_number,
                                               String plan_code,
                                               int cable_qty
    ) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "pay_cable_bill");
            serviceIntent.putExtra("bill_company", cable_company_name);
            serviceIntent.putExtra("subscriber_name", subscriber_name);
            serviceIntent.putExtra("bill_address", billAddress);
            serviceIntent.putExtra("card_number", card_number);
            serviceIntent.putExtra("plan_code", plan_code);
            // cable_qty is an int extra, the only int among the payment requests, so it must be
            // read with the int getter. A quantity of 3, for example, is sent as the int 3, not as
            // 3.0.
            serviceIntent.putExtra("cable_qty", cable_qty);
            context.startService(serviceIntent);
        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    //user set role
    public static void callServiceSetUserRole(Context context, String userPhone, String role, String rolePurpose) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "set_user_role");
            // The affected user's phone goes under the plain "phone" key. role and rolePurpose
            // become "role_code" and "action_type".
            serviceIntent.putExtra("phone", userPhone);
            serviceIntent.putExtra("role_code", role);
            serviceIntent.putExtra("action_type", rolePurpose);
            context.startService(serviceIntent);
        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    //supplier create
    public static void callServiceCreateSupplier(Context context,
                                                 String profile_picture_path,
                                                 String supplierType,
                                                 String supplierName,
                                                 String supplierDescription,
                                                 String supplierPhone,
                                                 String supplierEmail,
                                                 double supplierDeliveryFee,
                                                 double supplierExpressFee,
                                                 String supplierLocationCode,
                                                 String supplierCluster,
                                                 String supplierLine,
                                                 double supplierLatitude,
                                                 double supplierLongitude
    ) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if(sessionHelper.isLoggedIn()) {
            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // Reuses register's address_* keys except address_type, which is absent here. It adds
            // "type", "description" and two fees sent as doubles, for example 1000 as 1000.0.
            serviceIntent.putExtra("service","create_supplier");
            serviceIntent.putExtra("profile_picture_path", profile_picture_path);
            serviceIntent.putExtra("type", supplierType);
            serviceIntent.putExtra("name", supplierName);
            serviceIntent.putExtra("description", supplierDescription);
            serviceIntent.putExtra("phone", supplierPhone);
            serviceIntent.putExtra("email", supplierEmail);
            serviceIntent.putExtra("delivery_fee", supplierDeliveryFee);
            serviceIntent.putExtra("express_delivery_fee", supplierExpressFee);
            serviceIntent.putExtra("address_location_code", supplierLocationCode);
            serviceIntent.putExtra("address_cluster", supplierCluster);
            serviceIntent.putExtra("address_line", supplierLine);
            serviceIntent.putExtra("address_latitude", supplierLatitude);
            serviceIntent.putExtra("address_longitude", supplierLongitude);
            context.startService(serviceIntent);
        }else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    // feed post product content
    public static void callServicePutAppContent(Context context,
                                                String name,
                                                String description,
                                                String other_offers,
                                                String item_type_code,
                                                String item_code,
                                                double price,
                                                double del_fee,
                                                double e_del_fee,
                                                String deal_type,
                                                String discount,
                                                String pCategoryCode,
                                                String image_0_path,
                                                String image_1_path,
                                                String image_2_path,
                                                String image_3_path,
                                                String image_4_path,
                                                String image_5_path,
                                                String image_6_path,
                                                String image_7_path,
                                                String image_8_path,
                                                String image_9_path
    )
    {
        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if (sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "put_app_content");

            // Several keys differ from their argument names: item_type_code becomes item_type,
            // other_offers becomes commercial_offer, discount becomes discount_code, and
            // pCategoryCode becomes p_cat_code.
            serviceIntent.putExtra("item_type", item_type_code);
            serviceIntent.putExtra("item_code", item_code);
            serviceIntent.putExtra("name", name);
            serviceIntent.putExtra("description", description);
            serviceIntent.putExtra("commercial_offer", other_offers);
            serviceIntent.putExtra("price", price);
            serviceIntent.putExtra("delivery_fee", del_fee);
            serviceIntent.putExtra("express_delivery_fee", e_del_fee);
            serviceIntent.putExtra("deal_type", deal_type);
            serviceIntent.putExtra("discount_code", discount);
            serviceIntent.putExtra("p_cat_code", pCategoryCode);
            // All ten image slots, image_0_path to image_9_path, are always put, whether or not
            // the caller filled them. A post with two pictures still carries ten keys, and the
            // unused ones hold whatever the caller passed, for example null. The reader therefore
            // cannot count images by key presence.
            serviceIntent.putExtra("image_0_path", image_0_path);
            serviceIntent.putExtra("image_1_path", image_1_path);
            serviceIntent.putExtra("image_2_path", image_2_path);
            serviceIntent.putExtra("image_3_path", image_3_path);
            serviceIntent.putExtra("image_4_path", image_4_path);
            serviceIntent.putExtra("image_5_path", image_5_path);
            serviceIntent.putExtra("image_6_path", image_6_path);
            serviceIntent.putExtra("image_7_path", image_7_path);
            serviceIntent.putExtra("image_8_path", image_8_path);
            serviceIntent.putExtra("image_9_path", image_9_path);

            // Handing over the intent is the last step. The method returns at once, and whatever
            // is done with the listed paths happens afterwards in the service.
            context.startService(serviceIntent);

        } else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    // feed post company/service content
    public static void callServicePostCompany(Context context,
                                                String name,
                                                String slogan,
                                                String description,
                                                int priority_code,
                                                String phone,
                                                String addressLocationCode,
                                                String addressCluster,
                                                String addressLine,
                                                double addressLatitude,
                                                double addressLongitude,
                                                String categoryCode,
                                                String formatCode,
                                                String image_0_path,
                                                String image_1_path,
                                                String image_2_path,
                                                String image_3_path,
                                                String image_4_path,
                                                String image_5_path,
                                                String image_6_path,
                                                String image_7_path,
                                                String image_8_path,
                                                String image_9_path
    )
    {
        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // Same gate and toast as the other user-facing methods.
        if (sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // Uses the same ten image slots as put_app_content, always put in order from 0 to 9.
            serviceIntent.putExtra("service", "post_company");

            serviceIntent.putExtra("name", name);
            serviceIntent.putExtra("slogan", slogan);
            serviceIntent.putExtra("description", description);
            // priority_code is sent as an int extra, so it must be read back with the int getter.
            serviceIntent.putExtra("priority", priority_code);
            serviceIntent.putExtra("phone", phone);

            // This request uses the keys location_code, cluster, latitude and longitude, not the
            // address_-prefixed keys of the register, address edit, order and supplier requests.
            // Copying keys between these methods would change what the service receives.
            serviceIntent.putExtra("location_code", addressLocationCode);
            serviceIntent.putExtra("cluster", addressCluster);
            serviceIntent.putExtra("address_line", addressLine);
            serviceIntent.putExtra("latitude", addressLatitude);
            serviceIntent.putExtra("longitude", addressLongitude);

            serviceIntent.putExtra("category_code", categoryCode);
            serviceIntent.putExtra("format_code", formatCode);

            serviceIntent.putExtra("image_0_path", image_0_path);
            serviceIntent.putExtra("image_1_path", image_1_path);
            serviceIntent.putExtra("image_2_path", image_2_path);
            serviceIntent.putExtra("image_3_path", image_3_path);
            serviceIntent.putExtra("image_4_path", image_4_path);
            serviceIntent.putExtra("image_5_path", image_5_path);
            serviceIntent.putExtra("image_6_path", image_6_path);
            serviceIntent.putExtra("image_7_path", image_7_path);
            serviceIntent.putExtra("image_8_path", image_8_path);
            serviceIntent.putExtra("image_9_path", image_9_path);

            context.startService(serviceIntent);

        } else
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));

    }

    //supplier get Orders
    public static void callServiceGetSupplierOrders(Context context) {

        // Unlike the order actions that follow, listing supplier orders is not gated on a session
        // and shows no toast.
        Intent serviceIntent = new Intent(context, AppNetworkService.class);
        serviceIntent.putExtra("service","get_supplier_orders");
        context.startService(serviceIntent);

    }

    //supplier seize order
    public static void callServiceSeizeOrder(Context context, String order_code) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        // The six order actions from here on share one shape: a session check, a service name,
        // order_code, and at most one more argument. A missing session shows the login-required
        // toast.
        if(sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service","seize_order");
            serviceIntent.putExtra("order_code", order_code);
            context.startService(serviceIntent);
        }else {
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
        }
    }

    //supplier reject order
    public static void callServiceRejectOrder(Context context, String order_code, String cancel_reason) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        if(sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service","reject_order");
            serviceIntent.putExtra("order_code", order_code);
            // The reason is passed through as given, and together with the order code it is the
            // only data of the rejection.
            serviceIntent.putExtra("cancel_reason", cancel_reason);
            context.startService(serviceIntent);
        }else {
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
        }
    }

    //supplier process order
    public static void callServiceProcessOrder(Context context, String order_code) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        if(sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "process_order");
            // Same shape as seize_order; only the service name differs.
            serviceIntent.putExtra("order_code", order_code);
            context.startService(serviceIntent);
        }else {
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
        }
    }

    //supplier assign order to delivery user
    public static void callServiceAssignOrderToDelivery(Context context, String order_code, String deliveryAgentPhone) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        if(sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            serviceIntent.putExtra("service", "assign_order_to_delivery");
            serviceIntent.putExtra("order_code", order_code);
            // The delivery agent is identified only by phone, under "agent_phone".
            serviceIntent.putExtra("agent_phone", deliveryAgentPhone);
            context.startService(serviceIntent);
        }else {
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
        }
    }

    //supplier Deliver Order
    public static void callServiceDeliverOrder(Context context, String order_code) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        if(sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // Same shape as seize_order; only the service name differs.
            serviceIntent.putExtra("service", "deliver_order");
            serviceIntent.putExtra("order_code", order_code);
            context.startService(serviceIntent);
        }else {
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
        }
    }

    //Delivery Accept Delivery
    public static void callServiceAcceptOrderDelivery(Context context, String order_code) {

        SessionHelper sessionHelper = AppDelegate.getInstance().getSessionHelper();

        if(sessionHelper.isLoggedIn()) {

            Intent serviceIntent = new Intent(context, AppNetworkService.class);
            // Same shape as the supplier order actions above; only the service name differs.
            serviceIntent.putExtra("service", "accept_order_delivery");
            serviceIntent.putExtra("order_code", order_code);
            context.startService(serviceIntent);
        }else {
            ToastHelper.showToast(context, context.getString(R.string.toast_login_required));
        }
    }
}
