/*
 * Keeps PaidUtilityBill records in a local SQLite table with one row per bill number, and reads
 * them back. The static createTable and dropTable act on a database handed in by the caller. The
 * instance methods get their database from the SQLiteDBHelper taken in the constructor. Writers
 * copy each bill field into ContentValues, with the last date turned into text by DateHelper, and
 * readers rebuild bills column by column. Two filtered readers select rows by company.
 * refreshRecords replaces the table's contents by running deleteAllItems and then addItemList.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidUtilityBill;

public class PaidUtilityBillEM implements SQLiteEntityManagerInterface<PaidUtilityBill> {

    /**
     * Set once in the constructor and used by every instance method, each of which asks it for a
     * database per call.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    // Table Name
    private static final String TABLE_NAME = "paid_utility_bills";

    // Table columns
    public static final String COLUMN_bill_number = "bill_number";
    /**
     * Plain TEXT column with no constraint. Only bill_number identifies a row, so several rows may
     * share a client or momo value.
     */
    public static final String COLUMN_bill_number_client = "bill_number_client";
    public static final String COLUMN_bill_number_momo = "bill_number_momo";
    public static final String COLUMN_bill_company = "bill_company";
    public static final String COLUMN_subscriber_name = "subscriber_name";
    public static final String COLUMN_bill_address = "bill_address";
    public static final String COLUMN_bill_agency = "bill_agency";
    /**
     * Declared DOUBLE, which gives the column REAL affinity in SQLite; it is written from
     * getLastAmount and read back with getDouble.
     */
    public static final String COLUMN_bill_last_amount = "bill_last_amount";
    /**
     * Stored as TEXT in the format DateHelper.getDBStringDateTime produces.
     * parseDateFromDBDateTimeStringFormat must accept that same format for every reader below.
     */
    public static final String COLUMN_bill_last_date = "bill_last_date";


    /**
     * Only keeps the helper; no database is requested until a method runs.
     */
    public PaidUtilityBillEM(@NonNull Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }


    public static void createTable(@NonNull SQLiteDatabase db) {
        // bill_number is the primary key, so findItem, updateItem and deleteItem each address at
        // most one row.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_bill_number + " TEXT PRIMARY KEY,"
                + COLUMN_bill_number_client + " TEXT,"
                + COLUMN_bill_number_momo + " TEXT,"
                + COLUMN_bill_company + " TEXT,"
                + COLUMN_subscriber_name + " TEXT,"
                + COLUMN_bill_address + " TEXT,"
                + COLUMN_bill_agency + " TEXT,"
                + COLUMN_bill_last_amount + " DOUBLE,"
                + COLUMN_bill_last_date + " TEXT"
                + ")";
        // With no IF NOT EXISTS, execSQL throws when the table already exists. dropTable, which
        // uses IF EXISTS, can be run first to clear it.
        db.execSQL(CREATE_TABLE);
    }//end of createTable(@NonNull SQLiteDatabase db) method


    //dropping table
    public static void dropTable(@NonNull SQLiteDatabase db) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }//end of dropTable(@NonNull SQLiteDatabase db) method


    @Override
    public void addItem(@NonNull PaidUtilityBill item) {

        // Obtained per call and closed at the end of this method.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The bill number is the primary key. Inserting a number already stored makes
        // SQLiteDatabase.insert return -1 rather than throw. That result is not checked, so the
        // existing row is kept unchanged.
        values.put(COLUMN_bill_number, item.getBillNumber());
        values.put(COLUMN_bill_number_client, item.getBillNumberClient());
        values.put(COLUMN_bill_number_momo, item.getBillNumberMoMo());
        values.put(COLUMN_bill_company, item.getBillCompany());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());
        values.put(COLUMN_bill_agency, item.getBillAgency());
        values.put(COLUMN_bill_last_amount, item.getLastAmount());
        // The date becomes text here and is parsed back by the readers.
        values.put(COLUMN_bill_last_date, DateHelper.getDBStringDateTime(item.getLastDate()));


        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection

    }//end of addItem(@NonNull PaidUtilityBill item) method


    @Override
    public void addItemList(@NonNull List<PaidUtilityBill> itemList) {

        // Inserts one row per element, in list order, through addItem, so each element gets and
        // closes the database separately. For example, a list with two bills numbered A and one
        // numbered B stores two rows, and the second A is dropped by the key. An empty list does
        // nothing.
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }//end of for loop

    }//end of addItemList(@NonNull List<PaidUtilityBill> itemList) method


    @Nullable
    @Override
    public PaidUtilityBill findItem(@NonNull String bill_number) {

        PaidUtilityBill returnedItem = null;

        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_bill_number + " = ?";

        // The bill number is bound as an argument rather than spliced into the SQL text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(bill_number)});

        // With no matching row, moveToFirst is false and null is returned. The key guarantees at
        // most one match.
        if (cursor != null && cursor.moveToFirst()) {

            returnedItem = new PaidUtilityBill();

            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from
            // the result, so a schema mismatch surfaces here.
            returnedItem.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
            returnedItem.setBillNumberClient(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_client)));
            returnedItem.setBillNumberMoMo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_momo)));
            returnedItem.setBillCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_company)));
            returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
            returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
            returnedItem.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));
            returnedItem.setLastAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_last_amount)));
            returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

        }//end of if statement

        // Only the cursor is closed; this read path leaves the database handle open, while the
        // writing methods close it.
        if (cursor != null) {
            cursor.close();
        }

        return returnedItem;
    }//end of findItem(@NonNull String bill_number) method


    @NonNull
    @Override
    public List<PaidUtilityBill> getAllItems() {
        List<PaidUtilityBill> itemList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        // An empty table returns an empty, non-null list. With no ORDER BY, rows arrive in
        // SQLite's own order.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                PaidUtilityBill returnedItem = new PaidUtilityBill();

                returnedItem.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
                returnedItem.setBillNumberClient(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_client)));
                returnedItem.setBillNumberMoMo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_momo)));
                returnedItem.setBillCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_company)));
                returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                returnedItem.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));
                returnedItem.setLastAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_last_amount)));
                returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

                itemList.add(returnedItem);
            } while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }//end of getAllItems() method


    @NonNull
    public List<PaidUtilityBill> getAllSNEItems() {
        List<PaidUtilityBill> itemList = new ArrayList<>();

        // Exact, case-sensitive match on bill_company equal to sne. SQLite takes the double-quoted
        // word as a string literal because no column has that name. Rows with snde are not
        // included, since the equality test compares the whole value.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_bill_company + " = \"sne\"";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        // The mapping block repeats the one in getAllItems. A column change must be made in
        // findItem, getAllItems, getAllSNEItems and getAllSNDEItems together.
        if (cursor != null && cursor.moveToFirst()) {

            do {
                PaidUtilityBill returnedItem = new PaidUtilityBill();

                returnedItem.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
                returnedItem.setBillNumberClient(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_client)));
                returnedItem.setBillNumberMoMo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_momo)));
                returnedItem.setBillCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_company)));
                returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                returnedItem.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));
                returnedItem.setLastAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_last_amount)));
                returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

                itemList.add(returnedItem);
            } while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }//end of getAllSNEItems() method


    @NonNull
    public List<PaidUtilityBill> getAllSNDEItems() {
        List<PaidUtilityBill> itemList = new ArrayList<>();

        // Exact, case-sensitive match on bill_company equal to snde, using the same literal rule
        // as getAllSNEItems. Rows with sne are not included.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_bill_company + " = \"snde\"";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        if (cursor != null && cursor.moveToFirst()) {

            do {
                PaidUtilityBill returnedItem = new PaidUtilityBill();

                returnedItem.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
                returnedItem.setBillNumberClient(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_client)));
                returnedItem.setBillNumberMoMo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_momo)));
                returnedItem.setBillCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_company)));
                returnedItem.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                returnedItem.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                returnedItem.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));
                returnedItem.setLastAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_last_amount)));
                returnedItem.setLastDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_last_date))));

                itemList.add(returnedItem);
            } while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }//end of getAllSNDEItems() method


    @Override
    public long getItemsCount() {
        // Counts by fetching every row and taking the cursor's row count; an empty table yields 0.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(countQuery, null);

        long count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }//end of getItemsCount() method


    @Override
    public int updateItem(@NonNull PaidUtilityBill item) {

        int result;

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The key column is rewritten with the value already used in the WHERE clause below, so
        // the row keeps its bill number.
        values.put(COLUMN_bill_number, item.getBillNumber());
        values.put(COLUMN_bill_number_client, item.getBillNumberClient());
        values.put(COLUMN_bill_number_momo, item.getBillNumberMoMo());
        values.put(COLUMN_bill_company, item.getBillCompany());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());
        values.put(COLUMN_bill_agency, item.getBillAgency());
        values.put(COLUMN_bill_last_amount, item.getLastAmount());
        values.put(COLUMN_bill_last_date, DateHelper.getDBStringDateTime(item.getLastDate()));


        // Matches on bill number and returns the count of rows changed: 1 when the bill exists,
        // and 0 when it does not. Nothing is inserted for a missing bill.
        result = db.update(TABLE_NAME, values, (COLUMN_bill_number + " = ?"),
                new String[]{item.getBillNumber()});

        db.close();

        return result;
    }//end of updateItem(@NonNull PaidUtilityBill item) method


    @Override
    public void deleteItem(@NonNull PaidUtilityBill item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        // Only getBillNumber is used to pick the row; a bill not in the table deletes nothing.
        db.delete(TABLE_NAME, (COLUMN_bill_number + " = ?"),
                new String[]{item.getBillNumber()});

        db.close();

    }//end of deleteItem(@NonNull PaidUtilityBill item) method


    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Empties the table while keeping its schema, unlike dropTable.
        String sql = "DELETE FROM " + TABLE_NAME;
        db.execSQL(sql);
        db.close();
    }//end of deleteAllItems() method


    @Override
    public void refreshRecords(@NonNull List<PaidUtilityBill> itemList) {
        // The table is cleared before inserting, so it ends up with exactly the distinct bill
        // numbers from itemList; an empty list leaves it empty. The two calls are not wrapped in a
        // transaction here.
        deleteAllItems();
        addItemList(itemList);
    }//end of refreshRecords(List<PaidUtilityBill> itemList) method


}//end of PaidUtilityBillEM class
