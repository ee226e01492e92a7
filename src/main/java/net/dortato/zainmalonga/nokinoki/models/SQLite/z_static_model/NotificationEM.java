/*
 * Keeps NotificationItem objects in the SQLite table "notifications", one row per notification
 * code, and reads them back. It follows the same pattern as the transaction store: static
 * createTable and dropTable, write methods that close the database, and refreshRecords made of
 * deleteAllItems followed by addItemList. There are two differences. The read flag is stored in a
 * BOOLEAN column and turned back into a boolean when read. getAllItems returns rows sorted by the
 * stored date text in descending order.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SQLiteDBHelper;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SQLiteEntityManagerInterface;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.NotificationItem;

public class NotificationEM implements SQLiteEntityManagerInterface<NotificationItem> {

    /**
     * Each name is shared by the CREATE TABLE text, the ContentValues keys and the cursor lookups.
     * ad_code holds the item's feed code.
     */
    public static final String COLUMN_code="code";
    public static final String COLUMN_type="type";
    public static final String COLUMN_title="title";
    public static final String COLUMN_message="message";
    public static final String COLUMN_is_read="is_read";
    public static final String COLUMN_ad_code="ad_code";
    public static final String COLUMN_date="date";
    private static final String TABLE_NAME = "notifications";

    private SQLiteDBHelper sqLiteDBHelper;

    public NotificationEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    public static void createTable(SQLiteDatabase db) {
        // SQLite has no real boolean type, so the BOOLEAN column ends up holding the integer that
        // ContentValues writes for the flag. There is no IF NOT EXISTS, so this throws when the
        // table already exists.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_type + " TEXT," +
                COLUMN_title + " TEXT," +
                COLUMN_message + " TEXT," +
                COLUMN_is_read + " BOOLEAN," +
                COLUMN_ad_code + " TEXT," +
                COLUMN_date + " TEXT" +
                ")";

        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(NotificationItem item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        // Creating content values
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_message, item.getMessage());
        // A Boolean put into ContentValues is stored as 1 for true and 0 for false, and findItem
        // and getAllItems convert it back with getInt(...) > 0.
        values.put(COLUMN_is_read, item.isRead());
        // The feed code goes into the ad_code column and is restored through setFeedCode when
        // read.
        values.put(COLUMN_ad_code, item.getFeedCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));

        // A second insert with an existing code hits the primary key, and insert returns -1
        // without throwing. The result is not checked, so the earlier row is kept.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    @Override
    public void addItemList(List<NotificationItem> itemList) {
        // Each item opens and closes the database through addItem, with no surrounding
        // transaction. An empty list does nothing.
        for(int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public NotificationItem findItem(String code) {
        NotificationItem item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery =  "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        // String.valueOf turns a null code into the text "null" before it is bound as the
        // parameter.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            item = new NotificationItem();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
            item.setMessage(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_message)));
            // For example, a stored 1 gives 1 > 0, which is true (read), and a stored 0 gives
            // false (unread).
            item.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_read)) > 0);
            item.setFeedCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ad_code)));
            item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));

        }
        if (cursor != null) {
            cursor.close();
        }
        // null means no row has this code. Only the cursor is closed, and the database stays open.
        return item;
    }

    @Override
    public List<NotificationItem> getAllItems() {
        List<NotificationItem> itemList = new ArrayList<NotificationItem>();
        // The sort compares the stored date text, so newest-first order holds only as long as
        // DateHelper's database format sorts as text in time order.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_date + " DESC ";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                NotificationItem item = new NotificationItem();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                item.setMessage(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_message)));
                item.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_read)) > 0);
                item.setFeedCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ad_code)));
                item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));

                itemList.add(item);// Adding notification to list
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    @Override
    public long getItemsCount() {
        // Loads every row only to read the cursor's count. An empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        long result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Rewrites every column of the row whose code matches, the code included with its own value.
     * It returns 1 when that row exists and 0 otherwise, and adds no row.
     */
    @Override
    public int updateItem(NotificationItem item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_message, item.getMessage());
        values.put(COLUMN_is_read, item.isRead());
        values.put(COLUMN_ad_code, item.getFeedCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));

        // updating row
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});

        // Closing database
        db.close();

        return result;
    }

    @Override
    public void deleteItem(NotificationItem item) {
        // The match is on code alone, and a missing code deletes nothing.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // deleting row
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[] { item.getCode()});
        // Closing database
        db.close();
    }

    @Override
    public void deleteAllItems() {
        // Removes all rows but leaves the table in place.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // delete all records
        db.execSQL("DELETE FROM " + TABLE_NAME);
        // Closing database
        db.close();
    }

    @Override
    public void refreshRecords(List<NotificationItem> itemList) {
        // The table ends up holding just the given list. A failure during the inserts leaves only
        // the items added before it, because the delete and the inserts do not run in one
        // transaction.
        deleteAllItems();
        addItemList(itemList);
    }
}
