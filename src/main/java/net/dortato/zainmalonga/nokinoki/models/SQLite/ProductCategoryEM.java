/*
 * Keeps product categories in one SQLite table keyed by code, and reads them back as
 * ProductCategory objects. The categories form a tree through group_code: a row whose group_code
 * is NULL is a top category, and any other row points at its parent's code. Each instance method
 * gets the shared database from SQLiteDBHelper. Writes build ContentValues from the item's
 * getters, and reads map every cursor row onto a fresh ProductCategory with the same seven
 * setters. The static createTable and dropTable are driven by SQLiteDBHelper.onCreate and
 * onUpgrade, and every other method assumes the table already exists.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;

/**
 *  Entity Manager class. Performs SQLite database CRUD operations.
 */
public class ProductCategoryEM implements SQLiteEntityManagerInterface<ProductCategory> {

    /**
     * Shared process-wide helper; every instance of this class works on the same open database
     * object.
     */
    private SQLiteDBHelper sqLiteDBHelper;
    /**
     * Table name also used as the correlation prefix inside getSupplierTopCategoryList's subquery.
     */
    private static final String TABLE_NAME   = "product_categories";

    /**
     * These column names are used by the DDL, the ContentValues keys and the cursor lookups, so
     * renaming one here changes all three together.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_photo_code = "photo_code";
    public static final String COLUMN_group_code = "group_code";

    /**
     * getInstance always hands back the single helper, so building many ProductCategoryEM objects
     * does not open more databases.
     */
    public ProductCategoryEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * Create table
     */
    public static void createTable(SQLiteDatabase db) {
        // Plain CREATE TABLE without IF NOT EXISTS, so this must run only on a database that lacks
        // the table, as it does from onCreate or after dropTable in onUpgrade.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_name + " TEXT," +
                COLUMN_type + " TEXT," +
                COLUMN_description + " TEXT," +
                COLUMN_priority + " INTEGER," +
                COLUMN_photo_code + " TEXT," +
                COLUMN_group_code + " TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Drop Table and delete records
     */
    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS lets onUpgrade call this even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Add single item into DB
     */
    @Override
    public void addItem(ProductCategory item) {
        // Field order here must match updateItem so that an added row and an updated row carry the
        // same columns.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_group_code, item.getGroupCode());
        // insert does not throw when a row with the same code already exists; it returns -1, and
        // the existing row stays unchanged.
        db.insert(TABLE_NAME, null, values);
        // This closes the helper's shared database object; the next get...Database call on the
        // helper opens it again.
        db.close(); // Closing database connection
    }


    /**
     * Add list of items into database
     */
    @Override
    public void addItemList(List<ProductCategory> itemList) {
        // Each addItem opens, inserts and closes on its own, so a list of n categories makes n
        // separate inserts with no transaction around them.
        for (int i = 0; i < itemList.size(); i++){
            this.addItem(itemList.get(i));
        }
    }


    /**
     * Find Item by code
     */
    @Override
    public ProductCategory findItem(String code) {
        ProductCategory item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE code = ?";
        // String.valueOf turns a null code into the text "null", so a null argument matches only a
        // row whose code is literally that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        // The code column is the primary key, so at most one row matches and only the first row is
        // read; with no match the method returns null.
        if (cursor !=null && cursor.moveToFirst()) {
            item = new ProductCategory();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
            item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
        }
        // The cursor is closed on both the found and the not-found path; the database itself stays
        // open for reuse.
        if (cursor != null) cursor.close();
        return item;
    }

    /**
     * Get list of all items in database
     */
    @Override
    public List<ProductCategory> getAllItems() {
        List<ProductCategory> itemList = new ArrayList<ProductCategory>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned, never null.
        if (cursor !=null && cursor.moveToFirst()) {
                do {
                ProductCategory item = new ProductCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    /**
     * Get list of top categories in database
     */
    public List<ProductCategory> getTopCategories() {
        List<ProductCategory> itemList = new ArrayList<ProductCategory>();
        // IS NULL is needed because "= NULL" never matches in SQL; top categories are exactly the
        // rows stored with no group_code.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +  " WHERE " + COLUMN_group_code + " IS NULL";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor !=null && cursor.moveToFirst()) {
                do {
                ProductCategory item = new ProductCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    /**
     * Get list of top categories of a particular type
     */
    public List<ProductCategory> getProductTopCategoryListByType(String type) {
        List<ProductCategory> itemList = new ArrayList<ProductCategory>();
        // Same top-level test as getTopCategories, plus an exact type match; a null type becomes
        // the text "null" and so matches no row stored with a NULL type.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +  " WHERE " +
                              COLUMN_group_code + " IS NULL AND " +
                              COLUMN_type + " = ?";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});
        if (cursor !=null && cursor.moveToFirst()) {
            do {
                ProductCategory item = new ProductCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    /**
     * Get list of top product categories that contain products of the supplier with the supplier_code
     */
    public List<ProductCategory> getSupplierTopCategoryList(String supplierCode) {
        List<ProductCategory> itemList = new ArrayList<ProductCategory>();
        // A top category is kept only when at least one row in the products table has group_code
        // equal to this category's code and the given supplier_code. Only direct children count: a
        // product filed under a subcategory does not make that subcategory's top category match.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +  " WHERE " +
                              COLUMN_group_code + " IS NULL " +
                              " AND " +
                              " EXISTS ( " +
                                "SELECT * FROM products" +
                                " WHERE " +
                                TABLE_NAME + "." + COLUMN_code + " = " +
                                "products.group_code" +
                                " AND " +
                                "products.supplier_code = " +
                                "?" +
                              " )" ;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(supplierCode)});
        if (cursor !=null && cursor.moveToFirst()) {
            do {
                ProductCategory item = new ProductCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    /**
     * Get list of subcategories in database
     */
    public List<ProductCategory> getSubCategories(String groupCode) {
        List<ProductCategory> itemList = new ArrayList<ProductCategory>();
        // Returns the direct children of one category only; for example, with rows A (no group), B
        // (group A) and C (group B), getSubCategories("A") yields just B.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +  " WHERE " + COLUMN_group_code + " = ?";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(groupCode)});
        if (cursor !=null && cursor.moveToFirst()) {
            do {
                ProductCategory item = new ProductCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }


    /**
     * Get count of all items in the SQLite DB
     */
    @Override
    public long getItemsCount() {
        // Counts by reading every row into a cursor and taking getCount, so the cost grows with
        // the table size.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        long result = cursor.getCount();
        cursor.close();
        return result ;
    }

    /**
     * Update single item
     */
    @Override
    public int updateItem(ProductCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_group_code, item.getGroupCode());
        // Matches on the item's own code and writes that same code back, so the key never changes;
        // the result is the number of rows changed, 0 when no row has that code.
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()} );
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Delete single item
     */
    @Override
    public void deleteItem(ProductCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Only the item's code is used to find the row; deleting a code that is not stored does
        // nothing.
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close(); // Closing database connection
    }

    /**
     * Delete all items in the table
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Removes the rows but keeps the table and its schema.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close(); // Closing database connection
    }

    /**
     * Refresh table
     */
    @Override
    public void refreshRecords(List<ProductCategory> itemList) {
        // No transaction wraps the two steps; if adding stops partway, the table holds only the
        // rows added before that point.
        deleteAllItems();
        addItemList(itemList);
    }

}
