/*
 * Keeps location records (code and name) in the SQLite table "locations", with one row per code.
 * It follows the same pattern as the other entity managers: static table setup on a database
 * passed in by the caller, and instance methods that take their database from the shared helper.
 * Lookups build Location objects from the name and code columns, write methods close the database
 * when they finish, and refreshRecords replaces the whole table with a new list.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;

public class LocationEM implements SQLiteEntityManagerInterface<Location> {
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    private static final String TABLE_NAME = "locations";

    /**
     * Obtained once in the constructor through getInstance, and used to open the database in every
     * instance method.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public LocationEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    public static void createTable(SQLiteDatabase db) {

        // With code as the primary key, a second location with the same code can't be inserted.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_name + " TEXT" +
                ")";

        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db) {

        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(DROP_TABLE);
    }

    @Override
    public void addItem(Location item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());

        // On a duplicate code, insert returns -1 instead of throwing, so the call silently keeps
        // the stored row.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection

    }

    @Override
    public void addItemList(List<Location> itemList) {
        // Each element goes through addItem, so every insert opens and closes the database
        // separately.
        for (int i = 0; i < itemList.size(); i++)
            addItem(itemList.get(i));
    }

    @Override
    public Location findItem(String code) {
        Location item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        // A null code becomes the string "null" here, so it matches only a row with that literal
        // code.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // An empty cursor makes moveToFirst false, leaving item null for an unknown code.
        if (cursor != null && cursor.moveToFirst()) {
            item = new Location();

            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    @Override
    public List<Location> getAllItems() {
        List<Location> itemList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        // Rows are read only after moveToFirst succeeds, so an empty table returns an empty list,
        // not null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Location item = new Location();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return itemList;
    }

    @Override
    public long getItemsCount() {

        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count is the size of a full-table cursor, so it is 0 for an empty table.
        long result = cursor.getCount();
        cursor.close();

        return result;
    }

    @Override
    public int updateItem(Location item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        // Code is written back unchanged, and the WHERE on code selects the row. The returned
        // count is 0 when no location has that code.
        values.put(COLUMN_name, item.getName());

        // updating row
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    @Override
    public void deleteItem(Location item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // deleting row
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();

    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    @Override
    public void refreshRecords(List<Location> itemList) {
        // Clearing first avoids primary-key conflicts with the reinserted codes. An empty list
        // leaves the table empty.
        deleteAllItems();
        addItemList(itemList);
    }

}
