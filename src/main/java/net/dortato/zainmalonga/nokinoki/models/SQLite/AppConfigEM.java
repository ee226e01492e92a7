/*
 * Stores AppConfig objects in a local SQLite table, keyed by a text code with one column per
 * field, and rebuilds them from cursor rows. Each instance method gets its database from the
 * helper obtained at construction, and the writing methods close the database afterwards.
 * createTable and dropTable are static, so they can run against a database the caller already
 * holds, before any instance exists. refreshRecords replaces the whole table by deleting all rows
 * and then inserting new ones.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class AppConfigEM implements SQLiteEntityManagerInterface<AppConfig> {
    // Table name
    private static final String TABLE_NAME = "app_config";

    // Table columns
    private static final String COLUMN_code = "code";
    /**
     * Each column constant is shared by createTable, the ContentValues writes and the cursor
     * reads. Renaming one changes the column in all three places, but an existing table keeps the
     * old name until it is dropped and recreated.
     */
    private static final String COLUMN_app_version = "app_version";
    private static final String COLUMN_is_sms_auth = "is_sms_auth";
    private static final String COLUMN_airtel_payment_ussd = "airtel_payment_ussd";
    private static final String COLUMN_mtn_payment_ussd = "mtn_payment_ussd";
    private static final String COLUMN_min_topup_amount = "min_topup_amount";
    private static final String COLUMN_max_topup_amount = "max_topup_amount";
    private static final String COLUMN_feed_post_price = "feed_post_price";
    private static final String COLUMN_promo_post_price = "promo_post_price";
    private static final String COLUMN_event_post_price = "event_post_price";
    private static final String COLUMN_business_post_price = "business_post_price";
    private static final String COLUMN_feed_priority_price = "feed_priority_price";
    private static final String COLUMN_feed_urgent_price = "feed_urgent_price";
    private static final String COLUMN_feed_diffusion_price = "feed_diffusion_price";
    private static final String COLUMN_feed_push_notification_price = "feed_push_notification_price";
    private static final String COLUMN_sne_service_fee ="sne_service_fee";
    private static final String COLUMN_snde_service_fee ="snde_service_fee";
    private static final String COLUMN_tax_rate ="tax_rate";
    private static final String COLUMN_purchase_commission_rate ="purchase_commission_rate";



    // Class code variable
    private SQLiteDBHelper sqLiteDBHelper;

    // Class constructor
    public AppConfigEM(Context context) {
        // Every method of this class works through this helper, which comes from a static
        // getInstance call with the given context.
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    // SQL statement to create the table
    public static void createTable(SQLiteDatabase db) {
        // SQLite has no native DOUBLE or BOOLEAN type, so it gives these columns REAL and NUMERIC
        // affinity. The statement has no IF NOT EXISTS, so it throws if the table already exists.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_app_version + " INTEGER,"
                + COLUMN_is_sms_auth + " BOOLEAN,"
                + COLUMN_airtel_payment_ussd + " TEXT,"
                + COLUMN_mtn_payment_ussd + " TEXT,"
                + COLUMN_min_topup_amount + " DOUBLE,"
                + COLUMN_max_topup_amount + " DOUBLE,"
                + COLUMN_feed_post_price + " DOUBLE,"
                + COLUMN_promo_post_price + " DOUBLE,"
                + COLUMN_event_post_price + " DOUBLE,"
                + COLUMN_business_post_price + " DOUBLE,"
                + COLUMN_feed_priority_price + " DOUBLE,"
                + COLUMN_feed_urgent_price + " DOUBLE,"
                + COLUMN_feed_diffusion_price + " DOUBLE,"
                + COLUMN_feed_push_notification_price + " DOUBLE,"
                + COLUMN_sne_service_fee + " DOUBLE,"
                + COLUMN_snde_service_fee + " DOUBLE,"
                + COLUMN_tax_rate + " DOUBLE,"
                + COLUMN_purchase_commission_rate + " DOUBLE"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    // SQL statement to drop the table
    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS lets this run on a database where the table was never made, so dropTable
        // followed by createTable works either way.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Inserts one row built from every getter of the item. SQLiteDatabase.insert returns -1 on
     * failure instead of throwing, and that value is dropped. So an item whose code already exists
     * leaves the old row in place, and updateItem or refreshRecords must be used to replace it.
     */
    @Override
    public void addItem(AppConfig item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_app_version, item.getAppVersion());
        // A Java boolean goes in as 1 or 0, which the read methods turn back into a boolean with a
        // greater-than-zero test.
        values.put(COLUMN_is_sms_auth, item.isSMSAuth());
        values.put(COLUMN_airtel_payment_ussd, item.getAirtelPaymentUSSD());
        values.put(COLUMN_mtn_payment_ussd, item.getMtnPaymentUSSD());
        values.put(COLUMN_min_topup_amount, item.getMinTopupAmount());
        values.put(COLUMN_max_topup_amount, item.getMaxTopupAmount());
        values.put(COLUMN_feed_post_price, item.getFeedPostPrice());
        values.put(COLUMN_promo_post_price, item.getFeedPromoPostPrice());
        values.put(COLUMN_event_post_price, item.getFeedEventPostPrice());
        values.put(COLUMN_business_post_price, item.getFeedBusinessPostPrice());
        values.put(COLUMN_feed_priority_price, item.getFeedPriorityPrice());
        values.put(COLUMN_feed_urgent_price, item.getFeedUrgentPrice());
        values.put(COLUMN_feed_diffusion_price, item.getFeedDiffusionPrice());
        values.put(COLUMN_feed_push_notification_price, item.getFeedPushNotificationPrice());
        values.put(COLUMN_sne_service_fee, item.getSneServiceFee());
        values.put(COLUMN_snde_service_fee, item.getSndeServiceFee());
        values.put(COLUMN_tax_rate, item.getTaxtRate());
        values.put(COLUMN_purchase_commission_rate, item.getPurchaseCommissionRate());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Calls addItem once per element, so each insert opens and closes the database separately with
     * no shared transaction. Inserts done before a failure stay, and an empty list does nothing.
     */
    @Override
    public void addItemList(List<AppConfig> itemList) {
        for(int i=0; i< itemList.size(); i++)
        {
            AppConfig item  = itemList.get(i);
            addItem(item);
        }
    }

    /**
     * Returns the row whose code matches, or null when none does. The code is bound as a ?
     * parameter rather than spliced into the SQL. String.valueOf turns a null argument into the
     * text "null", so it searches for that text instead of throwing.
     */
    @Override
    public AppConfig findItem(String code) {
        AppConfig item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        // moveToFirst is false on an empty result, which leaves item null. Because code is the
        // primary key, at most one row can match.
        if (cursor != null && cursor.moveToFirst()) {
            item = new AppConfig();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setAppVersion(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_app_version)));
            // Reads back the 1 or 0 written by addItem, and any positive value counts as true.
            item.setSMSAuth(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sms_auth))>0);
            item.setAirtelPaymentUSSD(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_airtel_payment_ussd)));
            item.setMtnPaymentUSSD(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_mtn_payment_ussd)));
            item.setMinTopupAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_min_topup_amount)));
            item.setMaxTopupAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_max_topup_amount)));
            item.setFeedPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_post_price)));
            item.setFeedPromoPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_promo_post_price)));
            item.setFeedEventPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_event_post_price)));
            item.setFeedBusinessPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_business_post_price)));
            item.setFeedPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_priority_price)));
            item.setFeedUrgentPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_urgent_price)));
            item.setFeedDiffusionPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_diffusion_price)));
            item.setFeedPushNotificationPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_push_notification_price)));
            item.setSneServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_sne_service_fee)));
            item.setSndeServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_snde_service_fee)));
            item.setTaxtRate(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_tax_rate)));
            item.setPurchaseCommissionRate(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_purchase_commission_rate)));

        }
        // The cursor is closed on both the found and the not-found paths, but the database is not
        // closed here, unlike in the writing methods.
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Builds one AppConfig per row, in whatever order SQLite returns them, since there is no ORDER
     * BY. An empty table gives an empty list, never null.
     */
    @Override
    public List<AppConfig> getAllItems() {
        List<AppConfig> itemList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AppConfig item = new AppConfig();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setAppVersion(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_app_version)));
                item.setSMSAuth(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_sms_auth))>0);
                item.setAirtelPaymentUSSD(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_airtel_payment_ussd)));
                item.setMtnPaymentUSSD(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_mtn_payment_ussd)));
                item.setMinTopupAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_min_topup_amount)));
                item.setMaxTopupAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_max_topup_amount)));
                item.setFeedPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_post_price)));
                item.setFeedPromoPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_promo_post_price)));
                item.setFeedEventPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_event_post_price)));
                item.setFeedBusinessPostPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_business_post_price)));
                item.setFeedPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_priority_price)));
                item.setFeedUrgentPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_urgent_price)));
                item.setFeedDiffusionPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_diffusion_price)));
                item.setFeedPushNotificationPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_feed_push_notification_price)));
                item.setSneServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_sne_service_fee)));
                item.setSndeServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_snde_service_fee)));
                item.setTaxtRate(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_tax_rate)));
                item.setPurchaseCommissionRate(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_purchase_commission_rate)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    /**
     * Gets the count by running a full SELECT and reading the cursor size, so every row is fetched
     * just to get the number. A table holding one config gives 1.
     */
    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        long result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Overwrites every column of the row whose code equals item.getCode() and returns the number
     * of rows changed. This is 1 when the row exists and 0 when it does not, and no row is created
     * on 0. A null code cannot be bound as a where argument, and SQLiteDatabase throws
     * IllegalArgumentException for it.
     */
    @Override
    public int updateItem(AppConfig item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_app_version, item.getAppVersion());
        values.put(COLUMN_is_sms_auth, item.isSMSAuth());
        values.put(COLUMN_airtel_payment_ussd, item.getAirtelPaymentUSSD());
        values.put(COLUMN_mtn_payment_ussd, item.getMtnPaymentUSSD());
        values.put(COLUMN_min_topup_amount, item.getMinTopupAmount());
        values.put(COLUMN_max_topup_amount, item.getMaxTopupAmount());
        values.put(COLUMN_feed_post_price, item.getFeedPostPrice());
        values.put(COLUMN_promo_post_price, item.getFeedPromoPostPrice());
        values.put(COLUMN_event_post_price, item.getFeedEventPostPrice());
        values.put(COLUMN_business_post_price, item.getFeedBusinessPostPrice());
        values.put(COLUMN_feed_priority_price, item.getFeedPriorityPrice());
        values.put(COLUMN_feed_urgent_price, item.getFeedUrgentPrice());
        values.put(COLUMN_feed_diffusion_price, item.getFeedDiffusionPrice());
        values.put(COLUMN_feed_push_notification_price, item.getFeedPushNotificationPrice());
        values.put(COLUMN_sne_service_fee, item.getSneServiceFee());
        values.put(COLUMN_snde_service_fee, item.getSndeServiceFee());
        values.put(COLUMN_tax_rate, item.getTaxtRate());
        values.put(COLUMN_purchase_commission_rate, item.getPurchaseCommissionRate());
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    /**
     * Matches on the code alone and ignores the other fields. Deleting a code that is not present
     * changes nothing.
     */
    @Override
    public void deleteItem(AppConfig item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
    }

    /**
     * Removes every row but keeps the table and its schema.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    /**
     * Only opens the database through the helper and closes it again, so any effect comes from
     * what the helper does while opening.
     */
    public void checkDBForPossibleUpgrade() {
        SQLiteDatabase database = sqLiteDBHelper.getReadableDatabase();
        database.close();
    }

    /**
     * Replaces the table contents in two separate calls with no transaction: first every row is
     * deleted, then each item is inserted. An empty list therefore leaves the table empty.
     */
    @Override
    public void refreshRecords(List<AppConfig> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }

    /**
     * Single-item form of the same replacement; when the insert succeeds, exactly that one row
     * remains.
     */
    public void refreshRecords(AppConfig item) {
        deleteAllItems();
        addItem(item);
    }
}
