/*
 * Keeps wish-list entries in a local SQLite table keyed by item code, storing CartItem objects
 * with ten columns. It leaves out the delivery fees and commercial offer that a cart row has.
 * Those CartItem fields are never written here and never set on read, so they keep whatever a new
 * CartItem holds. The static methods create or drop the table on a caller's handle. The instance
 * methods use the shared helper from the constructor and find single rows by code.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.CartItem;

/**
 * Reuses the CartItem model rather than a type of its own, so the same object can be passed here
 * or to the cart manager.
 */
public class WishListEM implements SQLiteEntityManagerInterface<CartItem> {

    private static final String TABLE_NAME = "wish_list";
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_quantity = "quantity";
    public static final String COLUMN_unit_price = "unit_price";
    public static final String COLUMN_discounted_price = "discounted_price";
    public static final String COLUMN_service_fee = "service_fee";
    public static final String COLUMN_cover_photo_code = "cover_photo_code";
    public static final String COLUMN_supplier_code = "supplier_code";
    public static final String COLUMN_supplier_name = "supplier_name";
    public static final String COLUMN_supplier_address = "supplier_address";

    /**
     * Helper obtained through getInstance; each method asks it for a database on every call.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public WishListEM(Context context){
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * The statement has no IF NOT EXISTS, so running it on a database that already has the table
     * makes execSQL throw; prices and fees are stored as floating point through SQLite's REAL
     * affinity.
     */
    public static void createTable(SQLiteDatabase db){
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_code + " TEXT PRIMARY KEY,"
                    + COLUMN_name + " TEXT,"
                    + COLUMN_quantity + " INTEGER,"
                    + COLUMN_unit_price + " DOUBLE,"
                    + COLUMN_discounted_price + " DOUBLE,"
                    + COLUMN_service_fee + " DOUBLE,"
                    + COLUMN_cover_photo_code + " TEXT,"
                    + COLUMN_supplier_code + " TEXT,"
                    + COLUMN_supplier_name + " TEXT,"
                    + COLUMN_supplier_address + " TEXT"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * IF EXISTS makes this harmless when the table is missing, so dropTable followed by
     * createTable rebuilds it empty.
     */
    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Writes ten of the CartItem fields as one new row. A code already present makes insert return
     * -1 and nothing is stored, and that result is discarded.
     */
    @Override
    public void addItem(CartItem item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_quantity, item.getQuantity());
        values.put(COLUMN_unit_price, item.getUnitPrice());
        values.put(COLUMN_discounted_price, item.getDiscountedPrice());
        values.put(COLUMN_service_fee, item.getServiceFee());
        values.put(COLUMN_cover_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_supplier_name, item.getSupplierName());
        values.put(COLUMN_supplier_address, item.getSupplierAddress());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Adds items one by one through addItem, so for a list with codes X, Y, X only X and Y end up
     * stored; an empty list changes nothing.
     */
    @Override
    public void addItemList(List<CartItem> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    /**
     * Returns the matching entry or null. String.valueOf turns a null code into the text "null",
     * and getColumnIndexOrThrow throws if the table lacks one of the ten columns.
     */
    @Override
    public CartItem findItem(String code) {
        CartItem item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            item = new CartItem();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
            item.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
            item.setDiscountedPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_discounted_price)));
            item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
            item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
            item.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
            item.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Builds one CartItem per row into a new list, which is empty rather than null when nothing is
     * stored; the loop starts only if moveToFirst finds a row.
     */
    @Override
    public List<CartItem> getAllItems() {
        List<CartItem> itemList = new ArrayList<CartItem>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CartItem item = new CartItem();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
                item.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
                item.setDiscountedPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_discounted_price)));
                item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
                item.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    /**
     * Counts rows by fetching all of them and reading the cursor's count, so two stored entries
     * give 2.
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
     * Replaces the ten stored columns of the row with the item's code and returns 1 if that row
     * existed, otherwise 0; it never adds a new entry.
     */
    @Override
    public int updateItem(CartItem item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_quantity, item.getQuantity());
        values.put(COLUMN_unit_price, item.getUnitPrice());
        values.put(COLUMN_discounted_price, item.getDiscountedPrice());
        values.put(COLUMN_service_fee, item.getServiceFee());
        values.put(COLUMN_cover_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_supplier_name, item.getSupplierName());
        values.put(COLUMN_supplier_address, item.getSupplierAddress());
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    /**
     * Matches on code alone, so any CartItem carrying that code removes the entry whatever its
     * other fields hold.
     */
    @Override
    public void deleteItem(CartItem item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
    }

    /**
     * Empties the table but keeps it in place, unlike dropTable.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    /**
     * Runs the delete before the inserts so that existing codes cannot make them fail; nothing
     * wraps the two steps together, so an error partway leaves only the items added before it.
     */
    @Override
    public void refreshRecords(List<CartItem> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }
}
