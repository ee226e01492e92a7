/*
 * Keeps DisplayFormat objects in a SQLite table named display_formats, one row per code holding a
 * type, a name and a price, and turns rows back into DisplayFormat objects. createTable and
 * dropTable are static and act on a database supplied by the caller. The other methods go through
 * the SQLiteDBHelper stored by the constructor. Reads return null for a missing code or a list
 * sorted by price. Writes close the database when they finish. refreshRecords swaps the whole
 * contents for a new list in two steps, a full delete followed by one insert per item.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.DisplayFormat;

public class DisplayFormatEM implements SQLiteEntityManagerInterface<DisplayFormat> {

    // table
    private static final String
            TABLE_NAME = "display_formats";

    // columns
    public static final String
            COLUMN_code = "code",
            COLUMN_name = "name",
            COLUMN_type = "type",
            COLUMN_price = "price";

    /**
     * Set once in the constructor; every instance method opens its database through it.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public DisplayFormatEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }


    /**
     * The code column is the primary key, so each code appears at most once; price is declared
     * DOUBLE, which SQLite stores with REAL affinity.
     */
    public static void createTable(SQLiteDatabase db) {
        String
        CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY" + ","
                + COLUMN_type + " TEXT" + ","
                + COLUMN_name + " TEXT" + ","
                + COLUMN_price + " DOUBLE" + ")";
        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS lets this run without error when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(DisplayFormat item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_price, item.getPrice());

        // If the code already exists, the primary key conflict makes insert return -1 without
        // throwing, and the stored row is left unchanged.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    @Override
    public void addItemList(List<DisplayFormat> itemList) {
        // Items are inserted one at a time through addItem, each with its own open and close; a
        // null list fails on size().
        for (int i=0; i<itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public DisplayFormat findItem(String code) {
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        DisplayFormat item = null;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "  + COLUMN_code
                + " = ?";
        // Binding the code as a query argument keeps it out of the SQL text; a null code becomes
        // the string "null" through String.valueOf.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });

        // With code as primary key, the cursor holds zero or one row. Zero rows makes moveToFirst
        // false and leaves item null.
        if (cursor != null && cursor.moveToFirst()) {
            item = new DisplayFormat();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
        }
        if (cursor != null) {
            cursor.close();
        }

        return item;
    }

    @Override
    public List<DisplayFormat> getAllItems() {
        List<DisplayFormat> itemList = new ArrayList<>();
        // Ascending price puts the cheapest format first: prices 5.0, 1.5 and 3.0 are returned as
        // 1.5, 3.0, 5.0; SQLite sorts NULL prices before all numbers.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_price + " ASC ";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table yields an empty list rather than null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DisplayFormat item = new DisplayFormat();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));

                // adding to list
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }

    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The row count comes from the cursor over a query that selects every row.
        long result = cursor.getCount();
        cursor.close();

        return result;
    }

    @Override
    public int updateItem(DisplayFormat item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Because the row is matched by item's own code, the code column keeps its value. The
        // method returns the number of rows changed: 0 for an unknown code, otherwise 1.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_price, item.getPrice());

        // updating row
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?"
                , new String[] { item.getCode() });
        db.close(); // Closing database connection

        return result;
    }

    @Override
    public void deleteItem(DisplayFormat item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Rows are matched on code alone; an unknown code removes nothing.
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[] { item.getCode() });
        db.close(); // Closing database connection
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // No WHERE clause, so every row goes while the table itself remains.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close(); // Closing database connection
    }

    @Override
    public void refreshRecords(List<DisplayFormat> itemList) {
        // The delete must come first: in the reverse order the freshly added rows would be erased.
        // An empty list therefore ends with an empty table.
        deleteAllItems();
        addItemList(itemList);
    }


}
