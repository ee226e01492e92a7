package net.dortato.zainmalonga.nokinoki.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

/**
 * Class to manage session data from SharedPreferences (Xml).
 */

public class SessionHelper {
    // LogCat tag
    public static String TAG = SessionHelper.class.getSimpleName();

    // SharedPref file name
    private static final String SHARED_PREF_NAME = "akomasharedpref";

    /**
     * Every setter below writes through the one shared editor and commits at once with commit(),
     * which blocks until the file is written. A value is therefore visible to the getters as soon
     * as its setter returns.
     */
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Context
    private Context context;
    // Shared pref mode
    private int PRIVATE_MODE = 0;

    /******** Constants with keys to read and write session on shared preferences *******/

    // Key for last synchronization date
    private static final String LAST_SYNC_DATE = "last_sync_date";

    // Key to know if location should be send to server
    private static final String IS_UPDATE_LOCATION_TO_SERVER = "is_update_location_to_server";

    // Key for preferred location code back office can set
    private static final String PREFERRED_LOCATION_CODE = "pref_location_code";

    // Key for the case that app was launch for the first time.
    private static final String IS_FIRST_LAUNCH = "isFirstLaunch";

    // Key for user phone number
    private static final String USER_PHONE = "phone";

    // Key for user name
    private static final String USER_NAME = "name";

    // Key for waiting SMS for
    private static final String WAITING_SMS_FOR = "waitingSMSFor";

    // Key for the case that user is logged in.
    private static final String IS_LOGIN = "isLoggedIn";

    // Key for user code
    private static final String USER_CODE = "user_code";

    private static final String USER_EMAIL = "email";

    private static final String USER_PHOTO_CODE = "photo_code";

    private static final String USER_API_TOKEN = "api_token";

    private static final String USER_BALANCE = "balance";

    private static final String USER_BALANCE_PARRIN = "balance_parrin";

    private static final String USERS_COUNT = "users_count";

    private static final String SUBJECTS_COUNT = "subjects_count";

    // Key for user adress code
    private static final String USER_ADDRESS_CODE = "user_address_code";
    // Key for user adress type
    private static final String USER_ADDRESS_TYPE = "user_address_type";
    // Key for user adress location
    private static final String USER_ADDRESS_LOCATION_CODE = "user_address_location_code";
    // Key for user adress cluster
    private static final String USER_ADDRESS_CLUSTER = "user_address_cluster";
    // Key for user adress line
    private static final String USER_ADDRESS_LINE = "user_address_line";
    // Key for user adress latitude
    private static final String USER_ADDRESS_LATITUDE = "user_address_latitude";
    // Key for user adress longitude
    private static final String USER_ADDRESS_LONGITUDE = "user_address_longitude";

    // Key for parrin code
    public static final String  USER_PARRIN_CODE = "parrin_code";
    // Key for parrin name
    public static final String  USER_PARRIN_NAME = "parrin_name";
    // Key for parrin phone
    public static final String  USER_PARRIN_PHONE = "parrin_phone";

    private static final String USER_IS_STAFF = "user_is_staff";

    private static final String USER_IS_ADMIN = "user_is_admin";

    private static final String USER_IS_BACK_OFFICE = "user_is_back_office";

    private static final String USER_IS_SUPPLIER = "user_is_supplier";

    private static final String USER_IS_SNE_OPS = "user_is_sne_ops";

    private static final String USER_IS_SNDE_OPS = "user_is_snde_ops";

    private static final String USER_IS_CANAL_OPS = "user_is_canal_ops";

    private static final String USER_IS_EASY_TV_OPS = "user_is_easy_tv_ops";

    private static final String USER_IS_DELIVERY_AGENT = "user_is_delivery_agent";

    // Key for user latitude
    private static final String USER_LATITUDE = "latitude";
    // Key for user longitude
    private static final String USER_LONGITUDE = "longitude";



    // Constructor
    public SessionHelper(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file. The editor is
        // created once here and reused by every method.
        pref = this.context.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // Set first launch for the first time.
    public void setFirstLaunch(boolean isFirstLaunch) {
        editor.putBoolean(IS_FIRST_LAUNCH, isFirstLaunch);
        editor.commit();
    }

    // Check first launch
    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until
        // setFirstLaunch(false) is stored. Any install after clearSession counts as one too.
        return pref.getBoolean(IS_FIRST_LAUNCH, true);
    }

    // Set what the app is waiting an SMS for
    public void setWaitingSMSFor(String waitingSMSFor) {
        editor.putString(WAITING_SMS_FOR, waitingSMSFor);
        editor.commit();
    }

    // Get what the app is waiting an SMS for
    public String getWaitingSMSFor() {
        // Returns null until a value is set, and again after clearSession.
        return pref.getString(WAITING_SMS_FOR, null);
    }

    // Set phone for session data
    public void setPhone(String phone) {
        // openSession writes the same key, so the next openSession replaces this phone with the
        // user's.
        editor.putString(USER_PHONE, phone);
        editor.commit();
    }

    // Get phone
    public String getPhone() {
        return pref.getString(USER_PHONE, null);
    }

    // Set name for session data
    public void setName(String name) {
        // openSession writes the same key, so the next openSession replaces this name with the
        // user's.
        editor.putString(USER_NAME, name);
        editor.commit();
    }

    // Get name
    public String getName() {
        return pref.getString(USER_NAME, null);
    }

    // Set last synchronization date for session data
    public void setLastSyncDate(Date date) {
        editor.putString(LAST_SYNC_DATE, DateHelper.getDBStringDateTime(date));
        editor.commit();
    }

    // Get last synchronization date
    public Date getLastSyncDate() {
        return DateHelper.parseDateFromDBDateTimeStringFormat(pref.getString(LAST_SYNC_DATE, null));
    }

    // Check if should update location back office to server
    public boolean isUpdateLocationToServer() { return pref.getBoolean(IS_UPDATE_LOCATION_TO_SERVER, false); }

    // Set if should update location back office to server
    public void setUpdateLocationToServer(boolean isUpdateLocationToServer) {
        editor.putBoolean(IS_UPDATE_LOCATION_TO_SERVER, isUpdateLocationToServer);
        editor.commit();
    }

    // Set user preferred location
    public void setPreferredLocationCode(String code) {
        editor.putString(PREFERRED_LOCATION_CODE, code);
        editor.commit();
    }

    // Get user preferred location
    public String getPreferredLocationCode() {
        return pref.getString(PREFERRED_LOCATION_CODE, null);
    }

    // Set user latitude
    public void setLatitude(double latitude) {
        // Stored as a string because SharedPreferences has no double type. String.valueOf keeps
        // full precision, so -4.3217 reads back unchanged.
        editor.putString(USER_LATITUDE, String.valueOf(latitude));
        editor.commit();
    }

    // Get user latitude
    public double getLatitude() {
        // An unset value reads as "0", so a missing position comes back as 0.0.
        return Double.valueOf(pref.getString(USER_LATITUDE, "0"));
    }

    // Set user longitude
    public void setLongitude(double longitude) {
        editor.putString(USER_LONGITUDE, String.valueOf(longitude));
        editor.commit();
    }

    // Get user longitude
    public double getLongitude() {
        return Double.valueOf(pref.getString(USER_LONGITUDE, "0"));
    }

    // Get user logged in or not
    public boolean isLoggedIn() {
        // True only from a committed openSession until clearSession, since openSession is the only
        // place that sets this flag.
        return pref.getBoolean(IS_LOGIN, false);
    }

    // Open session on shared preferences
    public void openSession(User user) {
        // Store attributes

        //USER INFO START
        editor.putString(USER_CODE, user.getCode());
        // Nothing below is written until the single commit at the end. isLoggedIn therefore never
        // reads true over a half-stored user.
        editor.putString(USER_NAME, user.getName());
        editor.putString(USER_PHONE, user.getPhone());
        editor.putString(USER_EMAIL, user.getEmail());
        editor.putString(USER_PHOTO_CODE, user.getPhotoCode());
        editor.putString(USER_API_TOKEN, user.getApiToken());
        // SharedPreferences has no double, so balances are kept as strings, like the coordinates.
        editor.putString(USER_BALANCE, String.valueOf(user.getBalance()));
        editor.putString(USER_BALANCE_PARRIN, String.valueOf(user.getBalanceParrin()));
        editor.putLong(USERS_COUNT, user.getUsersCount());
        editor.putLong(SUBJECTS_COUNT, user.getSubjectsCount());
        //USER INFO END

        //ADDRESS INFO START
        editor.putString(USER_ADDRESS_CODE, user.getAddress().getCode());
        // This line and the one above need user.getAddress() to be non-null. A null address throws
        // a NullPointerException before commit is reached.
        editor.putString(USER_ADDRESS_TYPE, user.getAddress().getType());
        editor.putString(USER_ADDRESS_LOCATION_CODE, user.getAddress().getLocationCode());
        editor.putString(USER_ADDRESS_CLUSTER, user.getAddress().getCluster());
        editor.putString(USER_ADDRESS_LINE, user.getAddress().getAddressLine());
        // Coordinates are kept as strings, as in setLatitude, so they keep double precision.
        editor.putString(USER_ADDRESS_LATITUDE, String.valueOf(user.getAddress().getLatitude()));
        editor.putString(USER_ADDRESS_LONGITUDE, String.valueOf(user.getAddress().getLongitude()));
        //ADDRESS INFO END

        //PARRIN INFO START
        editor.putString(USER_PARRIN_CODE, user.getCodeParrin());
        editor.putString(USER_PARRIN_NAME, user.getNomParrin());
        editor.putString(USER_PARRIN_PHONE, user.getPhoneParrin());
        //PARRIN INFO END

        //USER PERMISSION INFO START
        editor.putBoolean(USER_IS_STAFF, user.isStaff());
        editor.putBoolean(USER_IS_ADMIN, user.isAdmin());
        editor.putBoolean(USER_IS_BACK_OFFICE, user.isBackOffice());
        editor.putBoolean(USER_IS_SUPPLIER, user.isSupplier());
        editor.putBoolean(USER_IS_SNE_OPS, user.isSNEOps());
        editor.putBoolean(USER_IS_SNDE_OPS, user.isSNDEOps());
        editor.putBoolean(USER_IS_CANAL_OPS, user.isCanalOps());
        editor.putBoolean(USER_IS_EASY_TV_OPS, user.isEasyTVOps());
        editor.putBoolean(USER_IS_DELIVERY_AGENT, user.isDeliveryAgent());
        //USER PERMISSION INFO END

        //LOGIN STATUS START
        editor.putBoolean(IS_LOGIN, true);
        //LOGIN STATUS END

        editor.commit();
    }

    /**
     * Rebuilds a User from the stored keys. Strings default to null, numbers to 0 and flags to
     * false, except for the address coordinates below.
     */
    public User getUser() {

        User user = new User();

        //USER INFO START
        user.setCode(pref.getString(USER_CODE, null));
        user.setName(pref.getString(USER_NAME, null));
        user.setPhone(pref.getString(USER_PHONE, null));
        user.setEmail(pref.getString(USER_EMAIL, null));
        user.setPhotoCode(pref.getString(USER_PHOTO_CODE, null));
        user.setApiToken(pref.getString(USER_API_TOKEN, null));
        user.setBalance(Double.valueOf(pref.getString(USER_BALANCE, "0")));
        user.setBalanceParrin(Double.valueOf(pref.getString(USER_BALANCE_PARRIN, "0")));
        user.setUsersCount(pref.getLong(USERS_COUNT, 0));
        user.setSubjectsCount(pref.getLong(SUBJECTS_COUNT, 0));
        //USER INFO END

        UserAddress address = new UserAddress();
        //ADDRESS INFO START
        address.setCode(pref.getString(USER_ADDRESS_CODE, null));
        address.setType(pref.getString(USER_ADDRESS_TYPE, null));
        address.setLocationCode(pref.getString(USER_ADDRESS_LOCATION_CODE, null));
        address.setCluster(pref.getString(USER_ADDRESS_CLUSTER, null));
        address.setAddressLine(pref.getString(USER_ADDRESS_LINE, null));
        // Expects a session written by openSession. With no stored coordinate the default is null,
        // and Double.valueOf then throws a NullPointerException.
        address.setLatitude(Double.valueOf(pref.getString(USER_ADDRESS_LATITUDE, null)));
        address.setLongitude(Double.valueOf(pref.getString(USER_ADDRESS_LONGITUDE, null)));
        user.setAddress(address);
        //ADDRESS INFO END

        //PARRIN INFO START
        user.setCodeParrin(pref.getString(USER_PARRIN_CODE, null));
        user.setNomParrin(pref.getString(USER_PARRIN_NAME, null));
        user.setPhoneParrin(pref.getString(USER_PARRIN_PHONE, null));
        //PARRIN INFO END

        //USER PERMISSION INFO START
        user.setStaff(pref.getBoolean(USER_IS_STAFF, false));
        user.setAdmin(pref.getBoolean(USER_IS_ADMIN, false));
        user.setBackOffice(pref.getBoolean(USER_IS_BACK_OFFICE, false));
        user.setSupplier(pref.getBoolean(USER_IS_SUPPLIER, false));
        user.setSNEOps(pref.getBoolean(USER_IS_SNE_OPS, false));
        user.setSNDEOps(pref.getBoolean(USER_IS_SNDE_OPS, false));
        user.setCanalOps(pref.getBoolean(USER_IS_CANAL_OPS, false));
        user.setEasyTVOps(pref.getBoolean(USER_IS_EASY_TV_OPS, false));
        user.setDeliveryAgent(pref.getBoolean(USER_IS_DELIVERY_AGENT, false));
        //USER PERMISSION INFO END

        return user;
    }

    // Close session on shared preferences
    public void clearSession() {
        // Removes every key in the file, not only the user's. The first-launch flag, sync date,
        // preferred location and position are removed too, so isFirstLaunch returns true again.
        editor.clear();
        editor.commit();
    }

}
