/*
 * Holds two kinds of settings. Compile-time constants are read statically across the app: names,
 * result codes, location and map tuning, date patterns, and sync and SMS timings. Separate
 * per-instance fields cover fees, rates, top-up bounds, USSD strings and an SMS-auth flag, each
 * behind a plain getter and setter. The constants need no instance. The instance values exist only
 * on whatever AppConfig object callers build and fill through the setters.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

public class AppConfig {
    public final static String ID = "prod";
    public final static String APP_NAME = "Akoma";
    public final static String COMPANY_NAME = "Sample Store";
    public final static String COMPANY_PHONE_LINE_1 = "00 000 0000";
    public final static String COMPANY_PHONE_LINE_2 = "00 000 0000";
    public final static String COMPANY_PHONE_LINE_3 = "00 000 0000";
    public final static String COMPANY_LAND_LINE = "00 000 0000";
    public static final String APP_SHARED_PREF_NAME = "akoma";
    public static final String APP_DATABASE_NAME = "akoma";
    public static final String SMS_SENDER_NAME = "Akoma";
    /**
     * Paired key strings for a result code and its message; any reader must use these exact
     * spellings, so renaming the values breaks lookups that match on them.
     */
    public static final String ARG_NEWORK_SERVICE_RESULT_CODE = "result_code";
    public static final String ARG_NEWORK_SERVICE_RESULT_MESSAGE = "result_message";
    /**
     * The four result codes are distinct ints, with success at 0 and the failure kinds at 1 to 3;
     * they are declared out of numeric order, so match on the constant names rather than on their
     * order here.
     */
    public static final int SERVICE_RESULT_CODE_API_FAILURE = 1;
    public static final int SERVICE_RESULT_CODE_NETWORK_ERROR = 3;
    public static final int SERVICE_RESULT_CODE_JSON_ERROR = 2;
    public static final int SERVICE_RESULT_CODE_API_SUCCESS = 0;
    /**
     * A minimum distance of 0 meters adds no distance condition, so location updates are paced by
     * the interval on the next line alone.
     */
    public static final int GPS_LOCATION_LISTENER_UPDATE_DISTANCE_IN_METERS = 0;
    /**
     * 1000 * 60 * 15 = 900,000 milliseconds, that is 15 minutes between location updates.
     */
    public static final int GPS_LOCATION_LISTENER_UPDATE_TIME_INTERVAL_IN_MILLISECONDS = 1000 * 60 * 15;
    /**
     * Map zoom levels where a larger number shows a closer view: 20 for single buildings, down to
     * 1 for the whole world.
     */
    public static final float MAP_ZOOM_LEVEL_BUILDIND = 20;
    public static final float MAP_ZOOM_LEVEL_STREETS = 15;
    public static final float MAP_ZOOM_LEVEL_CITY = 13;
    public static final float MAP_ZOOM_LEVEL_CONTINENT = 5;
    public static final float MAP_ZOOM_LEVEL_WORLD = 1;
    /**
     * These are date-format patterns where MM is month and mm is minute and HH is the 24-hour
     * clock; the datetime pattern always yields a 19-character string such as yyyy-MM-dd plus a
     * space plus HH:mm:ss.
     */
    public static final String APP_DATE_FORMAT = "yyyy-MM-dd";
    public static final String APP_TIME_FORMAT = "HH:mm";
    public static final String APP_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String APP_MONTH_YEAR_FORMAT = "MM yyyy";
    /**
     * Schema version number for the local database; it is a plain int kept alongside the database
     * name above.
     */
    public static final int SQLITE_DB_VERSION = 4;
    /**
     * The product 1000 * 60 * 30 = 1,800,000 is computed in int, far below Integer.MAX_VALUE, then
     * widened to long, giving 30 minutes.
     */
    public static final long DATA_SYNC_INTERVAL_MILLISECONDS = 1000 * 60 * 30;
    /**
     * 2 * 60 = 120 seconds.
     */
    public static final int SMS_WAIT_TIME_SECONDS = 2 * 60;

    /**
     * From here on the values are per instance, not static; every setter below stores its argument
     * as given, with no range, sign or null check.
     */
    private int appVersion;
    private String code;
    private double sndeServiceFee;
    private double sneServiceFee;
    private double feedPriorityPrice;
    private double purchaseCommissionRate;
    private double taxtRate;
    private double feedDiffusionPrice;
    private double feedBusinessPostPrice;
    private double feedEventPostPrice;
    private double feedPostPrice;
    private double feedPromoPostPrice;
    private double feedPushNotificationPrice;
    private double feedUrgentPrice;
    /**
     * The boolean getter is isSMSAuth() and the setter is setSMSAuth(), the JavaBeans naming for a
     * boolean property named SMSAuth.
     */
    private boolean isSMSAuth;
    private double maxTopupAmount;
    private double minTopupAmount;
    private String mtnPaymentUSSD;
    private String airtelPaymentUSSD;

    public String getAirtelPaymentUSSD() {
        return airtelPaymentUSSD;
    }

    public void setAirtelPaymentUSSD(String airtelPaymentUSSD) {
        this.airtelPaymentUSSD = airtelPaymentUSSD;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getSndeServiceFee() {
        return sndeServiceFee;
    }

    public void setSndeServiceFee(double sndeServiceFee) {
        this.sndeServiceFee = sndeServiceFee;
    }

    public double getSneServiceFee() {
        return sneServiceFee;
    }

    public void setSneServiceFee(double sneServiceFee) {
        this.sneServiceFee = sneServiceFee;
    }

    public double getFeedPriorityPrice() {
        return feedPriorityPrice;
    }

    public void setFeedPriorityPrice(double feedPriorityPrice) {
        this.feedPriorityPrice = feedPriorityPrice;
    }

    public double getPurchaseCommissionRate() {
        return purchaseCommissionRate;
    }

    public void setPurchaseCommissionRate(double purchaseCommissionRate) {
        this.purchaseCommissionRate = purchaseCommissionRate;
    }

    public double getTaxtRate() {
        return taxtRate;
    }

    public void setTaxtRate(double taxtRate) {
        this.taxtRate = taxtRate;
    }

    public double getFeedDiffusionPrice() {
        return feedDiffusionPrice;
    }

    public void setFeedDiffusionPrice(double feedDiffusionPrice) {
        this.feedDiffusionPrice = feedDiffusionPrice;
    }

    public double getFeedBusinessPostPrice() {
        return feedBusinessPostPrice;
    }

    public void setFeedBusinessPostPrice(double feedBusinessPostPrice) {
        this.feedBusinessPostPrice = feedBusinessPostPrice;
    }

    public double getFeedEventPostPrice() {
        return feedEventPostPrice;
    }

    public void setFeedEventPostPrice(double feedEventPostPrice) {
        this.feedEventPostPrice = feedEventPostPrice;
    }

    public double getFeedPostPrice() {
        return feedPostPrice;
    }

    public void setFeedPostPrice(double feedPostPrice) {
        this.feedPostPrice = feedPostPrice;
    }

    public double getFeedPromoPostPrice() {
        return feedPromoPostPrice;
    }

    public void setFeedPromoPostPrice(double feedPromoPostPrice) {
        this.feedPromoPostPrice = feedPromoPostPrice;
    }

    public double getFeedPushNotificationPrice() {
        return feedPushNotificationPrice;
    }

    public void setFeedPushNotificationPrice(double feedPushNotificationPrice) {
        this.feedPushNotificationPrice = feedPushNotificationPrice;
    }

    public double getFeedUrgentPrice() {
        return feedUrgentPrice;
    }

    public void setFeedUrgentPrice(double feedUrgentPrice) {
        this.feedUrgentPrice = feedUrgentPrice;
    }

    public boolean isSMSAuth() {
        return isSMSAuth;
    }

    public void setSMSAuth(boolean SMSAuth) {
        isSMSAuth = SMSAuth;
    }

    public double getMaxTopupAmount() {
        return maxTopupAmount;
    }

    public void setMaxTopupAmount(double maxTopupAmount) {
        this.maxTopupAmount = maxTopupAmount;
    }

    public double getMinTopupAmount() {
        return minTopupAmount;
    }

    public void setMinTopupAmount(double minTopupAmount) {
        this.minTopupAmount = minTopupAmount;
    }

    public String getMtnPaymentUSSD() {
        return mtnPaymentUSSD;
    }

    public void setMtnPaymentUSSD(String mtnPaymentUSSD) {
        this.mtnPaymentUSSD = mtnPaymentUSSD;
    }
}
