/*
 * Stores Discount objects in a SQLite table named discounts, one row per code, and rebuilds
 * Discount objects from those rows for lookup by code, full listing and counting. The static
 * createTable and dropTable methods work on a database the caller passes in. The instance methods
 * open a database through the SQLiteDBHelper kept from the constructor. Each write gets a writable
 * database and closes it before returning. refreshRecords replaces the table's contents by
 * deleting every row and then inserting the given list.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Discount;

public class DiscountEM implements SQLiteEntityManagerInterface<Discount> {

    /**
     * These names are public, so code outside this class can refer to the same table and columns.
     */
    public static final String
            TABLE_NAME = "discounts",
            COLUMN_code = "code",
            COLUMN_name = "name",
            COLUMN_rate = "rate";

    private SQLiteDBHelper sqLiteDBHelper;

    public DiscountEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }


    /**
     * code is the primary key, so no two rows can share a code; SQLite gives the DOUBLE column
     * REAL affinity, which holds the rate.
     */
    public static void createTable(SQLiteDatabase db) {
        String
                CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY" + ","
                + COLUMN_name + " TEXT" + ","
                + COLUMN_rate + " DOUBLE" + ")";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * IF EXISTS makes this do nothing, instead of failing, when the table is absent.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(Discount item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_rate, item.getRate());

        // A Discount whose code is already stored breaks the primary key. insert returns -1 in
        // that case instead of throwing, and the existing row stays as it was.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    @Override
    public void addItemList(List<Discount> itemList) {
        // Each element goes through addItem, so each insert opens and closes the database on its
        // own; itemList must not be null.
        for (int i=0; i<itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public Discount findItem(String code) {
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Discount item = null;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "  + COLUMN_code
                + " = ?";
        // The code is bound as an argument, not pasted into the SQL. String.valueOf turns a null
        // code into the text "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });

        // moveToFirst is false when nothing matches, so an unknown code returns null; because code
        // is the primary key, at most one row can match.
        if (cursor != null && cursor.moveToFirst()) {
            item = new Discount();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setRate(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_rate)));
        }
        if (cursor != null) cursor.close();

        return item;
    }

    @Override
    public List<Discount> getAllItems() {
        List<Discount> itemList = new ArrayList<>();
        // Rows come back lowest rate first: stored rates 0.2, 0.05 and 0.1 are returned as 0.05,
        // 0.1, 0.2.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_rate + " ASC ";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // On an empty table moveToFirst is false and the method returns an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Discount item = new Discount();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setRate(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_rate)));

                // adding to list
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }

    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count is the number of rows the cursor holds after selecting every row of the table.
        long result = cursor.getCount();
        cursor.close();

        return result;
    }

    @Override
    public int updateItem(Discount item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The WHERE clause matches on this item's own code, so the code column is rewritten with
        // the value it already has. The result is 0 when no row has that code and 1 when one does.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_rate, item.getRate());

        // updating row
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?"
                , new String[] { item.getCode() });
        db.close(); // Closing database connection

        return result;
    }

    @Override
    public void deleteItem(Discount item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Only item's code is used to find the row; a code with no row deletes nothing.
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[] { item.getCode() });
        db.close(); // Closing database connection
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // DELETE without a WHERE clause empties the table but keeps its schema.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close(); // Closing database connection
    }

    @Override
    public void refreshRecords(List<Discount> itemList) {
        // The delete has to run first: swapping the two calls would wipe the rows just inserted.
        // An empty itemList leaves the table empty.
        deleteAllItems();
        addItemList(itemList);
    }

}
