/*
 * Server endpoint addresses, each built by appending a path to one base URI when the class is
 * first loaded. Addresses containing %1$s or %2$s are templates for String.format, with the
 * placeholders filled in argument order; the rest are used as they are.
 */
package net.dortato.zainmalonga.nokinoki.app_config;

public class ApiConfig {

    /**
     * Read once at class initialization, so setting the property later has no effect. The value
     * must end with a slash, since every path below is appended without one: a base of .../api
     * would give .../apitest.
     */
    public static final String API_BASE_URI = System.getProperty("nokinoki.api_base_uri", "https://backend.example/api/");      //change this to your API URL, or set the system property nokinoki.api_base_uri

    /**
     * OTHERS
     */
    public static final String GET_TEST_URL = API_BASE_URI + "test";
    /**
     * One placeholder; for example, formatting with "5" appends random-photo/5 to the base.
     */
    public static final String GET_RANDOM_PICTURE_URL = API_BASE_URI + "random-photo/%1$s";

    public static final String GET_PICTURE_URL = API_BASE_URI + "photos/%1$s";
    /**
     * Two placeholders filled in order: format(GET_PICTURE_FROM_SIZE_URL, "12", "x") gives the
     * base followed by photos/12/x.
     */
    public static final String GET_PICTURE_FROM_SIZE_URL = API_BASE_URI + "photos/%1$s/%2$s";
    public static final String GET_FILE_URL = API_BASE_URI + "files/%1$s";                               // e.g. "1402"
    /**
     * Both receipt templates take a single identifier in their one placeholder.
     */
    public static final String GET_ORDER_PDF_RECEIPT_URL = API_BASE_URI + "pdf/order-receipts/%1$s";     // e.g. "1536477505964"
    public static final String GET_UTILITY_BILL_PDF_RECEIPT_URL = API_BASE_URI + "pdf/bill-receipts/%1$s";     // e.g. "1536477505964"
    /**
     * POST
     */

    public static final String POST_API_SYNC_URL = API_BASE_URI + "sync";

    /**
     * None of the POST addresses has a placeholder, so they can be passed to a request directly
     * without formatting.
     */
    public static final String POST_API_FIRST_LAUNCH_URL = API_BASE_URI + "first-launch";

    public static final String POST_VERIFY_ACCOUNT_URL = API_BASE_URI + "verify-account";

    /**
     * PUSH NOTIFICATION URLS
     */

    public static final String POST_REGISTER_GCM_REG_ID = API_BASE_URI + "push/register-gcm-id";


    /**
     * LOGIN API
     */
    public static final String POST_REGISTRATION_SMS_URL = API_BASE_URI + "register/sms";
    public static final String POST_LOGIN_URL = API_BASE_URI + "login";
    public static final String POST_REGISTER_URL = API_BASE_URI + "register";
    public static final String POST_CHANGE_PHONE_SMS_URL = API_BASE_URI + "change-phone/sms";
    public static final String POST_PHONE_RESET_URL = API_BASE_URI + "reset-phone";
    public static final String POST_CHANGE_PHONE_URL = API_BASE_URI + "change-phone";
    public static final String POST_CHANGE_PASSWORD_SMS_URL = API_BASE_URI + "change-password/sms";
    public static final String POST_PASSWORD_RESET_URL = API_BASE_URI + "reset-password";
    public static final String POST_CHANGE_PASSWORD_URL = API_BASE_URI + "change-password";

    /**
     * ACCOUNT API
     */
    public static final String POST_USER_ACCOUNT_PROFILE_URL = API_BASE_URI + "account/profile";
    /**
     * Unlike its neighbours, this path sits under gps/ rather than account/.
     */
    public static final String POST_USER_ACCOUNT_LOCATION_UPDATE_URL = API_BASE_URI + "gps/update-location";
    public static final String POST_ACCOUNT_EDIT_ADDRESS_URL = API_BASE_URI + "account/edit-address";


    /**
     *  ORDER API
     */

    public static final String POST_PAY_CANAL_PLAN_URL = API_BASE_URI + "order/pay-canal-bill";

    public static final String POST_PAY_EASY_TV_PLAN_URL = API_BASE_URI + "order/pay-easy-tv-bill";

    public static final String POST_PAY_SNE_BILL_URL = API_BASE_URI + "order/pay-sne-bill";

    public static final String POST_PAY_SNDE_BILL_URL = API_BASE_URI + "order/pay-snde-bill";

    public static final String POST_ORDER_DO_TRANSFER_URL = API_BASE_URI + "order/do-transfer";

    public static final String POST_ORDER_REFILL_URL = API_BASE_URI + "order/order-refill";

    public static final String POST_PLACE_ORDER_URL = API_BASE_URI + "order/place-order";

    /**
     * ADS API
     */
    public static final String POST_COMPANY_URL=API_BASE_URI+"ads/post-company";
    public static final String POST_RETRIEVE_COMPANY_ITEM_URL=API_BASE_URI+"ads/get-company";
    public static final String POST_RETRIEVE_FEED_ITEM_URL=API_BASE_URI+"ads/get-feed";
    public static final String POST_RETRIEVE_PRODUCT_ITEM_URL=API_BASE_URI+"ads/get-product";
    /**
     * BackOffice API
     * **/
    public static final String POST_GET_SUPPLIER_ORDERS_URL=API_BASE_URI+"back-office/get-supplier-orders";
    /**
     * The order workflow actions sit under back-office/, while the last two entries of this group
     * sit under admin/.
     */
    public static final String POST_ACCEPT_ORDER_DELIVERY_URL=API_BASE_URI+"back-office/accept-order-delivery";
    public static final String POST_PUT_APP_CONTENT_URL=API_BASE_URI+"back-office/put-app-content";
    public static final String POST_ACTIVATE_PRODUCT_URL=API_BASE_URI+"back-office/activate-product";
    public static final String POST_DEACTIVATE_PRODUCT_URL=API_BASE_URI+"back-office/deactivate-product";
    public static final String POST_ASSIGN_ORDER_TO_DELIVERY_URL=API_BASE_URI+"back-office/assign-order-to-delivery";
    public static final String POST_DELIVER_ORDER_URL=API_BASE_URI+"back-office/deliver-order";
    public static final String POST_REJECT_ORDER_URL=API_BASE_URI+"back-office/reject-order";
    public static final String POST_PROCESS_ORDER_URL=API_BASE_URI+"back-office/process-order";
    public static final String POST_SEIZE_ORDER_URL=API_BASE_URI+"back-office/seize-order";
    public static final String POST_CREATE_SUPPLIER_URL=API_BASE_URI+"admin/create-supplier";
    public static final String POST_SET_USER_ROLE_URL=API_BASE_URI+"admin/set-user-role";
}
