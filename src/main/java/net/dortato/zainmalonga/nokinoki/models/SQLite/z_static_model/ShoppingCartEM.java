/*
 * Keeps shopping cart entries in a local SQLite table keyed by item code, turning each CartItem
 * into one row with thirteen columns and back again. The static createTable and dropTable work on
 * a database handle passed in by the caller. The instance methods get their database from the
 * shared helper obtained in the constructor. Writes build ContentValues from the CartItem getters,
 * and reads walk a cursor and copy each column back through the matching setter. Single-row
 * operations find their row by code, and refreshRecords replaces the whole table by clearing it
 * and then inserting the given list item by item.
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
 * Implements the shared entity-manager contract for CartItem, and adds getSupplierItems for
 * filtering by supplier.
 */
public class ShoppingCartEM implements SQLiteEntityManagerInterface<CartItem> {

    /**
     * The table name is private while the column names are public, so other code can refer to
     * columns but cannot name the table directly.
     */
    private static final String TABLE_NAME = "shopping_cart";
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_quantity = "quantity";
    public static final String COLUMN_unit_price = "unit_price";
    public static final String COLUMN_discounted_price = "discounted_price";
    public static final String COLUMN_service_fee = "service_fee";
    public static final String COLUMN_item_delivery_fee = "item_delivery_fee";
    public static final String COLUMN_item_express_delivery_fee = "item_express_delivery_fee";
    public static final String COLUMN_cover_photo_code = "cover_photo_code";
    public static final String COLUMN_supplier_code = "supplier_code";
    public static final String COLUMN_supplier_name = "supplier_name";
    public static final String COLUMN_supplier_address = "supplier_address";
    public static final String COLUMN_commercial_offer = "commercial_offer";

    /**
     * Helper obtained through getInstance; each instance method asks it for a database on every
     * call instead of keeping one open.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public ShoppingCartEM(Context context){
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * Builds and runs the CREATE statement with no IF NOT EXISTS, so running it while the table
     * already exists makes execSQL throw an SQLException. Prices and fees are declared DOUBLE,
     * which SQLite stores with REAL affinity as floating point.
     */
    public static void createTable(SQLiteDatabase db){
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_name + " TEXT,"
                + COLUMN_quantity + " INTEGER,"
                + COLUMN_unit_price + " DOUBLE,"
                + COLUMN_discounted_price + " DOUBLE,"
                + COLUMN_service_fee + " DOUBLE,"
                + COLUMN_item_delivery_fee + " DOUBLE,"
                + COLUMN_item_express_delivery_fee + " DOUBLE,"
                + COLUMN_cover_photo_code + " TEXT,"
                + COLUMN_supplier_code + " TEXT,"
                + COLUMN_supplier_name + " TEXT,"
                + COLUMN_supplier_address + " TEXT,"
                + COLUMN_commercial_offer + " TEXT"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * IF EXISTS makes this a no-op when the table is absent, so it can safely run before
     * createTable to rebuild the table.
     */
    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Maps every CartItem field to its column and inserts one row. Because code is the primary
     * key, inserting a code that is already stored makes insert return -1 and no row is added.
     * That return value is discarded, so the caller gets no sign of it.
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
        values.put(COLUMN_item_delivery_fee, item.getItemDeliveryFee());
        values.put(COLUMN_item_express_delivery_fee, item.getItemExpressDeliveryFee());
        values.put(COLUMN_cover_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_supplier_name, item.getSupplierName());
        values.put(COLUMN_supplier_address, item.getSupplierAddress());
        values.put(COLUMN_commercial_offer, item.getCommercialOffer());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<CartItem> itemList) {
        // Each item goes through addItem with its own open and close, so an empty list does
        // nothing and a duplicate skips only that item. For example, codes A, B, A store A and B,
        // and the second A is dropped.
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    /**
     * Returns the row with this code rebuilt as a CartItem, or null when nothing matches; the
     * primary key means at most one row can match.
     */
    @Override
    public CartItem findItem(String code) {
        CartItem item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";
        // String.valueOf turns a null code into the text "null", so a null argument searches for
        // that literal instead of failing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            item = new CartItem();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so the
            // table must match the schema in createTable.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
            item.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
            item.setDiscountedPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_discounted_price)));
            item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));
            item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
            item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
            item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
            item.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
            item.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
            item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    /**
     * Returns every row as a new list; an empty table gives an empty list, not null. The do-while
     * body runs once per row, and only after moveToFirst has confirmed that a first row exists.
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
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
                item.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    /**
     * Uses the same row-to-CartItem copying as getAllItems, but only for rows whose supplier_code
     * equals the argument; a supplier with nothing stored yields an empty list.
     */
    public List<CartItem> getSupplierItems(String supplierCode) {
        List<CartItem> itemList = new ArrayList<CartItem>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_supplier_code + " = ?";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(supplierCode)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                CartItem item = new CartItem();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
                item.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
                item.setDiscountedPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_discounted_price)));
                item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
                item.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    /**
     * Counts by running a full SELECT and reading the cursor's row count, so three stored items
     * give 3 and an empty table gives 0.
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
     * Overwrites every column of the row whose code equals item.getCode(), writing the code back
     * unchanged. It returns the number of rows changed: 1 when that code exists and 0 when it does
     * not. It never inserts, so a new item must go through addItem.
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
        values.put(COLUMN_item_delivery_fee, item.getItemDeliveryFee());
        values.put(COLUMN_item_express_delivery_fee, item.getItemExpressDeliveryFee());
        values.put(COLUMN_cover_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_supplier_name, item.getSupplierName());
        values.put(COLUMN_supplier_address, item.getSupplierAddress());
        values.put(COLUMN_commercial_offer, item.getCommercialOffer());
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    /**
     * Only the item's code is used to find the row, and its other fields are ignored; a code with
     * no matching row deletes nothing and raises no error.
     */
    @Override
    public void deleteItem(CartItem item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
    }

    /**
     * Removes every row but keeps the table and its schema, unlike dropTable.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    /**
     * Clearing comes first so that codes already stored cannot block the inserts that follow. The
     * two steps are separate calls with no transaction around them, so if a later insert fails,
     * only the items added before it remain.
     */
    @Override
    public void refreshRecords(List<CartItem> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }
}
