/*
 * Records supplier codes with an integer quantity in a two-column SQLite table keyed by code,
 * converting rows to SupplierInCart objects and back. The static methods create or drop the table
 * on a handle the caller supplies. The instance methods each open a database through the shared
 * helper, read through a cursor or write through ContentValues, and find single rows by code.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.SQLite.SQLiteDBHelper;
import net.dortato.zainmalonga.nokinoki.models.SQLite.SQLiteEntityManagerInterface;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.SupplierInCart;

public class SupplierInCartEM implements SQLiteEntityManagerInterface<SupplierInCart> {

    private static final String TABLE_NAME = "suppliers_in_cart";
    public static final String COLUMN_code = "code";
    public static final String COLUMN_quantity = "quantity";

    private SQLiteDBHelper sqLiteDBHelper;

    public SupplierInCartEM(Context context){
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * Running this while the table exists makes execSQL throw, because the statement has no IF NOT
     * EXISTS; dropTable uses IF EXISTS and can run first.
     */
    public static void createTable(SQLiteDatabase db){
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_quantity + " INTEGER"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * A code already in the table makes insert return -1 and leaves the stored quantity unchanged,
     * so changing a quantity needs updateItem instead.
     */
    @Override
    public void addItem(SupplierInCart item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_quantity, item.getQuantity());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<SupplierInCart> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    /**
     * Returns null when no row has this code; a null argument becomes the text "null" through
     * String.valueOf and is searched for literally.
     */
    @Override
    public SupplierInCart findItem(String code) {
        SupplierInCart item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            item = new SupplierInCart();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Returns a new list with one SupplierInCart per row, or an empty list when the table has no
     * rows.
     */
    @Override
    public List<SupplierInCart> getAllItems() {
        List<SupplierInCart> itemList = new ArrayList<SupplierInCart>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SupplierInCart item = new SupplierInCart();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    /**
     * Gets the count by fetching every row and reading the cursor's row count, so an empty table
     * returns 0.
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
     * Returns 1 when a row with the item's code was overwritten and 0 when none exists; it does
     * not insert a missing code.
     */
    @Override
    public int updateItem(SupplierInCart item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_quantity, item.getQuantity());
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    @Override
    public void deleteItem(SupplierInCart item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    /**
     * Deletes before inserting so that old codes do not collide with the new ones; within the new
     * list, only the first of any repeated code is kept.
     */
    @Override
    public void refreshRecords(List<SupplierInCart> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }
}
