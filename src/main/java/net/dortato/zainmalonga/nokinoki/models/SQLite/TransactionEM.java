/*
 * Stores Transaction objects in the SQLite table "transactions" and reads them back, one row per
 * transaction keyed by its code. createTable and dropTable act on a database passed in by the
 * caller. The instance methods ask the helper for a database on each call and map every
 * Transaction field to a column of the same meaning. Dates pass through DateHelper on the way in
 * and out. Write methods close the database when they finish, while read methods close only their
 * cursor. refreshRecords replaces the whole table by calling deleteAllItems and then addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Transaction;

public class TransactionEM implements SQLiteEntityManagerInterface<Transaction> {

    /**
     * Each column name is used in the CREATE TABLE text, as a ContentValues key and in every
     * cursor lookup, so changing one constant changes the stored schema and all reads and writes
     * together.
     */
    public static final String COLUMN_code="code";
    public static final String COLUMN_date="date";
    public static final String COLUMN_type="type";
    public static final String COLUMN_title="title";
    public static final String COLUMN_total_amount="total_amount";
    public static final String COLUMN_user_code="user_code";
    public static final String COLUMN_order_code="order_code";
    public static final String COLUMN_transfer_code="transfer_code";
    public static final String COLUMN_transfer_sender_name="transfer_sender_name";
    public static final String COLUMN_transfer_sender_phone="transfer_sender_phone";
    public static final String COLUMN_transfer_receiver_name="transfer_receiver_name";
    public static final String COLUMN_transfer_receiver_phone="transfer_receiver_phone";
    private static final String TABLE_NAME = "transactions";

    private SQLiteDBHelper sqLiteDBHelper;

    /**
     * The helper comes from SQLiteDBHelper.getInstance, and every method below gets its database
     * from it at the time of the call rather than holding one open.
     */
    public TransactionEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * code is the primary key, so the table holds at most one row per code. There is no IF NOT
     * EXISTS, so running this when the table already exists makes execSQL throw.
     */
    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE =  "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_date + " TEXT, " +
                COLUMN_type + " TEXT, " +
                COLUMN_title + " TEXT, " +
                COLUMN_total_amount + " DOUBLE, " +
                COLUMN_user_code + " TEXT, " +
                COLUMN_order_code + " TEXT, " +
                COLUMN_transfer_code + " TEXT, " +
                COLUMN_transfer_sender_name + " TEXT, " +
                COLUMN_transfer_sender_phone + " TEXT, " +
                COLUMN_transfer_receiver_name + " TEXT, " +
                COLUMN_transfer_receiver_phone + " TEXT" +
                ")";

        db.execSQL(CREATE_TABLE);
    }

    /**
     * IF EXISTS lets this run on a database that has no such table without an error, and it
     * removes the rows along with the table.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Inserts one row built from every field of the item, then closes the database.
     */
    @Override
    public void addItem(Transaction item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        // Creating content values
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        // The date is written as text by DateHelper.getDBStringDateTime, and findItem and
        // getAllItems read it back with DateHelper.parseDateFromDBDateTimeStringFormat, so the two
        // helpers must keep the same format.
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_total_amount, item.getTotalAmount());
        values.put(COLUMN_user_code, item.getUserCode());
        values.put(COLUMN_order_code, item.getOrderCode());
        values.put(COLUMN_transfer_code, item.getTransferCode());
        values.put(COLUMN_transfer_sender_name, item.getTransferSenderName());
        values.put(COLUMN_transfer_sender_phone, item.getTransferSenderPhone());
        values.put(COLUMN_transfer_receiver_name, item.getTransferReceiverName());
        values.put(COLUMN_transfer_receiver_phone, item.getTransferReceiverPhone());

        // If a row with this code already exists, the primary-key conflict makes insert return -1
        // instead of throwing. That result is not checked, so the new item is dropped and the old
        // row stays as it was.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    @Override
    public void addItemList(List<Transaction> itemList) {
        // Every item goes through addItem, which opens and closes the database each time. No
        // transaction surrounds the loop, so items inserted before a failure stay stored. An empty
        // list does nothing.
        for(int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public Transaction findItem(String code) {
        Transaction item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery =  "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        // The code is bound as a query parameter rather than pasted into the SQL. String.valueOf
        // turns a null code into the text "null", which matches only a row whose code is that
        // text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        // moveToFirst is false when no row matches, and then the method returns null. Because code
        // is the primary key, at most one row can match.
        if (cursor != null && cursor.moveToFirst()) {
            item = new Transaction();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
            item.setTotalAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_total_amount)));
            item.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
            item.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
            item.setTransferCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_code)));
            item.setTransferSenderName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_sender_name)));
            item.setTransferSenderPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_sender_phone)));
            item.setTransferReceiverName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_receiver_name)));
            item.setTransferReceiverPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_receiver_phone)));

        }
        // Only the cursor is closed here, and the database is left open.
        if (cursor != null) cursor.close();
        return item;
    }

    @Override
    public List<Transaction> getAllItems() {
        List<Transaction> itemList = new ArrayList<Transaction>();
        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // On an empty table moveToFirst is false, so the result is an empty list rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Transaction item = new Transaction();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                item.setTotalAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_total_amount)));
                item.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
                item.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
                item.setTransferCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_code)));
                item.setTransferSenderName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_sender_name)));
                item.setTransferSenderPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_sender_phone)));
                item.setTransferReceiverName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_receiver_name)));
                item.setTransferReceiverPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_transfer_receiver_phone)));

                itemList.add(item);// Adding transaction to list
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    @Override
    public long getItemsCount() {
        // Counts by selecting every row and reading the cursor's row count. For example, three
        // stored transactions give 3 and an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        long result = cursor.getCount();
        cursor.close();
        return result;
    }

    @Override
    public int updateItem(Transaction item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The code is written again with the same value used in the WHERE clause, so the row keeps
        // its key.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_total_amount, item.getTotalAmount());
        values.put(COLUMN_user_code, item.getUserCode());
        values.put(COLUMN_order_code, item.getOrderCode());
        values.put(COLUMN_transfer_code, item.getTransferCode());
        values.put(COLUMN_transfer_sender_name, item.getTransferSenderName());
        values.put(COLUMN_transfer_sender_phone, item.getTransferSenderPhone());
        values.put(COLUMN_transfer_receiver_name, item.getTransferReceiverName());
        values.put(COLUMN_transfer_receiver_phone, item.getTransferReceiverPhone());

        // updating row
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});

        // Closing database
        db.close();

        // Returns the number of rows changed: 1 when a row with the item's code exists and 0 when
        // none does. No row is inserted in the second case.
        return result;
    }

    @Override
    public void deleteItem(Transaction item) {
        // Only the code is matched, and the other fields of the item are ignored. A code with no
        // row deletes nothing.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // deleting row
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[] { item.getCode()});
        // Closing database
        db.close();
    }

    @Override
    public void deleteAllItems() {
        // DELETE with no WHERE removes every row but keeps the table and its schema.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // delete all records
        db.execSQL("DELETE FROM " + TABLE_NAME);
        // Closing database
        db.close();
    }

    @Override
    public void refreshRecords(List<Transaction> itemList) {
        // Deleting comes first, so afterwards the table holds only the given list. If the list
        // repeats a code, the later copy is rejected by the primary key. The two steps do not
        // share a transaction, so a failure partway through the inserts leaves the table partly
        // filled.
        deleteAllItems();
        addItemList(itemList);
    }
}
