/*
 * Keeps PaidCableBill records in a local SQLite table with one row per card number, and reads them
 * back. The static createTable and dropTable work on a database the caller passes in. The instance
 * methods get their database from the SQLiteDBHelper obtained in the constructor. Writers copy
 * each bill field into ContentValues, with the last date turned into text by DateHelper. Readers
 * rebuild bills column by column and parse that text back. refreshRecords replaces the whole table
 * by running deleteAllItems and then addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SQLiteDBHelper;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SQLiteEntityManagerInterface;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidCableBill;

public class PaidCableBillEM implements SQLiteEntityManagerInterface<PaidCableBill> {

    /**
     * Set once in the constructor and used by every instance method. Each method asks it for a
     * readable or writable database on each call.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    // Table Name
    private static final String TABLE_NAME = "paid_cable_bills";

    // Table columns
    public static final String COLUMN_card_number = "card_number";
    public static final String COLUMN_plan_code = "plan_code";
    public static final String COLUMN_cable_company = "cable_company";
    public static final String COLUMN_subscriber_name = "subscriber_name";
    public static final String COLUMN_bill_address = "bill_address";
    /**
     * Stored in an INTEGER column and read back with getInt, so the value must fit in a Java int.
     */
    public static final String COLUMN_bill_last_qty = "bill_last_qty";
    /**
     * Stored as TEXT in the form DateHelper.getDBStringDateTime writes. Every reader passes it to
     * parseDateFromDBDateTimeStringFormat, so the two helpers must agree on one format for a date
     * to survive the round trip.
     */
    public static final String COLUMN_bill_last_date = "bill_last_date";


    /**
     * Only keeps the helper; no database is requested until a method runs.
     */
    public PaidCableBillEM(@NonNull Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }


    public static void createTable(@NonNull SQLiteDatabase db) {
        // card_number is the primary key, so at most one row exists per card, and findItem,
        // updateItem and deleteItem all select rows by it.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_card_number + " TEXT PRIMARY KEY,"
                + COLUMN_plan_code + " TEXT,"
                + COLUMN_cable_company + " TEXT,"
                + COLUMN_subscriber_name + " TEXT,"
                + COLUMN_bill_address + " TEXT,"
                + COLUMN_bill_last_qty + " INTEGER,"
                + COLUMN_bill_last_date + " TEXT"
                + ")";
        // The statement has no IF NOT EXISTS, so execSQL throws if the table is already there.
        // dropTable uses IF EXISTS, so running it first makes this safe to follow on a database
        // that may or may not hold the table.
        db.execSQL(CREATE_TABLE);
    }//end of createTable(@NonNull SQLiteDatabase db) method


    //dropping table
    public static void dropTable(@NonNull SQLiteDatabase db) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }//end of dropTable(@NonNull SQLiteDatabase db) method


    @Override
    public void addItem(@NonNull PaidCableBill item) {

        // Obtained per call and closed again at the end of this method.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The card number is the primary key. If a row with this card already exists,
        // SQLiteDatabase.insert returns -1 instead of throwing. That result is ignored here, so
        // the stored row stays as it was.
        values.put(COLUMN_card_number, item.getCardNumber());
        values.put(COLUMN_plan_code, item.getPlanCode());
        values.put(COLUMN_cable_company, item.getCableCompany());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());
        values.put(COLUMN_bill_last_qty, item.getLastQty());
        // The date is written as text so the TEXT column can hold it.
        values.put(COLUMN_bill_last_date, DateHelper.getDBStringDateTime(item.getLastDate()));


        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection

    }//end of addItem(@NonNull PaidCableBill item) method


    @Override
    public void addItemList(@NonNull List<PaidCableBill> itemList) {

        // Inserts one row per element, in list order, through addItem, so each element gets and
        // closes the database separately. Only the first bill for a given card number is kept;
        // later ones fail the key silently. An empty list inserts nothing.
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }//end of for loop

    }//end of addItemList(@NonNull List<PaidCableBill> itemList) method


    @Nullable
    @Override
    public PaidCableBill findItem(@NonNull String card_number) {

        PaidCableBill returnedItem = null;

        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_card_number + " = ?";

        // The card number is bound as an argument rather than spliced into the SQL text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(card_number)});

        // When no row matches, moveToFirst is false and the method returns null. Because
        // card_number is the key, at most one row can match.
        if (cursor != null && cursor.moveToFirst()) {

            returnedItem = new PaidCableBill();

            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the result, so a renamed column fails here rather than yielding empty fields.
            returnedItem.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
            returnedItem.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
            returnedItem.setCableCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cable_company)));
            returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
            returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
            returnedItem.setLastQty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_bill_last_qty)));
            returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

        }//end of if statement

        // Only the cursor is closed; this read leaves the database handle open, unlike the writing
        // methods.
        if (cursor != null) cursor.close();

        return returnedItem;
    }//end of findItem(@NonNull String card_number) method


    @NonNull
    @Override
    public List<PaidCableBill> getAllItems() {
        List<PaidCableBill> itemList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        // An empty table leaves moveToFirst false, so an empty, non-null list is returned. No
        // ORDER BY is given, so the order of rows is whatever SQLite produces.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                PaidCableBill returnedItem = new PaidCableBill();

                returnedItem.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
                returnedItem.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
                returnedItem.setCableCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cable_company)));
                returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                returnedItem.setLastQty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_bill_last_qty)));
                returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

                itemList.add(returnedItem);
            } while (cursor.moveToNext());

        }

        if (cursor != null) cursor.close();

        return itemList;
    }//end of getAllItems() method


    @NonNull
    public List<PaidCableBill> getAllCanalItems() {
        List<PaidCableBill> itemList = new ArrayList<>();

        // Matches rows whose cable_company is exactly canal. SQLite reads the double-quoted word
        // as a string literal because no column has that name. The default comparison is
        // case-sensitive, so a stored Canal would not match.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_cable_company + " = \"canal\"";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        // The row mapping is the same as in getAllItems. A column change has to be made in
        // findItem, getAllItems, getAllCanalItems and getAllStarTimesItems alike.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                PaidCableBill returnedItem = new PaidCableBill();

                returnedItem.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
                returnedItem.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
                returnedItem.setCableCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cable_company)));
                returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                returnedItem.setLastQty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_bill_last_qty)));
                returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

                itemList.add(returnedItem);
            } while (cursor.moveToNext());

        }

        if (cursor != null) cursor.close();

        return itemList;
    }//end of getAllCanalItems() method


    @NonNull
    public List<PaidCableBill> getAllStarTimesItems() {
        List<PaidCableBill> itemList = new ArrayList<>();

        // Matches rows whose cable_company is exactly easy_tv, with the same literal and case
        // rules as getAllCanalItems.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_cable_company + " = \"easy_tv\"";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor != null && cursor.moveToFirst()) {

            do {
                PaidCableBill returnedItem = new PaidCableBill();

                returnedItem.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
                returnedItem.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
                returnedItem.setCableCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cable_company)));
                returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                returnedItem.setLastQty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_bill_last_qty)));
                returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

                itemList.add(returnedItem);
            } while (cursor.moveToNext());

        }

        if (cursor != null) cursor.close();

        return itemList;
    }//end of getAllStarTimesItems() method


    @Override
    public long getItemsCount() {
        // Counts by loading every row and reading the cursor's row count; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);

        long count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }//end of getItemsCount() method


    @Override
    public int updateItem(@NonNull PaidCableBill item) {

        int result;

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_card_number, item.getCardNumber());
        values.put(COLUMN_plan_code, item.getPlanCode());
        values.put(COLUMN_cable_company, item.getCableCompany());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());
        values.put(COLUMN_bill_last_qty, item.getLastQty());
        values.put(COLUMN_bill_last_date, DateHelper.getDBStringDateTime(item.getLastDate()));


        // Rows are matched by card number. The key is also written into the values, but with the
        // same value, so it does not change. Returns the number of rows changed: 1 when the card
        // exists, and 0 when it does not, in which case nothing is inserted.
        result = db.update(TABLE_NAME, values, (COLUMN_card_number + " = ?"),
                new String[]{item.getCardNumber()});

        db.close();

        return result;
    }//end of updateItem(@NonNull PaidCableBill item) method


    @Override
    public void deleteItem(@NonNull PaidCableBill item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        // Only the item's card number is used, so its other fields need not match the stored row.
        // An unknown card deletes nothing.
        db.delete(TABLE_NAME, (COLUMN_card_number + " = ?"),
                new String[]{item.getCardNumber()});

        db.close();

    }//end of deleteItem(@NonNull PaidCableBill item) method


    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Removes every row but keeps the table and its schema, unlike dropTable.
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }//end of deleteAllItems() method


    @Override
    public void refreshRecords(@NonNull List<PaidCableBill> itemList) {
        // Deleting before inserting leaves the table holding only the bills in itemList, with at
        // most one row per card number. An empty list leaves the table empty. The two steps are
        // not wrapped in a transaction here.
        deleteAllItems();
        addItemList(itemList);
    }//end of refreshRecords(List<PaidCableBill> itemList) method


}//end of PaidCableBillEM class
