/*
 * Stores BusinessCategory objects in a local SQLite table keyed by a text code and rebuilds them
 * from cursor rows. Categories link through group_code: a row with NULL there is a top category,
 * and a row whose group_code holds another row's code is a sub-category of it. getTopCategories
 * and getSubCategories query that link, which the schema does not enforce, so a group_code can
 * name a code that is absent. Each method gets its database from the helper obtained at
 * construction, and writes close it afterwards.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.BusinessCategory;

public class BusinessCategoryEM implements SQLiteEntityManagerInterface<BusinessCategory> {
    // Table name
    private static final String TABLE_NAME = "business_categories";

    // Table columns
    public static final String COLUMN_code = "code";
    /**
     * These column names are public, so code outside this class can refer to the same names.
     * Renaming one changes it everywhere it is used.
     */
    public static final String COLUMN_name = "name";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_priority_price = "priority_price";
    public static final String COLUMN_is_active = "is_active";
    public static final String COLUMN_group_code = "group_code";
    public static final String COLUMN_photo_code = "photo_code";


    // Class code variable
    private SQLiteDBHelper sqLiteDBHelper;

    // Class constructor
    public BusinessCategoryEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    // SQL statement to create the table
    public static void createTable(SQLiteDatabase db) {
        // group_code has no NOT NULL, which lets top categories store NULL there. The BOOLEAN
        // column gets NUMERIC affinity and holds the 1 or 0 written for isActive.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_name + " TEXT,"
                + COLUMN_description + " TEXT,"
                + COLUMN_priority + " INTEGER,"
                + COLUMN_priority_price + " DOUBLE,"
                + COLUMN_is_active + " BOOLEAN,"
                + COLUMN_group_code + " TEXT,"
                + COLUMN_photo_code + " TEXT"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    // SQL statement to drop the table
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Inserts one row. insert returns -1 instead of throwing, so a duplicate code leaves the
     * existing row unchanged. A null group code is stored as NULL, which makes the category a top
     * one.
     */
    @Override
    public void addItem(BusinessCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_priority_price, item.getPriorityPrice());
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Calls addItem once per element with no shared transaction, so inserts done before a failure
     * are kept.
     */
    @Override
    public void addItemList(List<BusinessCategory> itemList) {
        for(int i=0; i< itemList.size(); i++)
        {
            BusinessCategory item  = itemList.get(i);
            addItem(item);
        }
    }

    /**
     * Returns the category with that code, or null if there is none. String.valueOf turns a null
     * code into the text "null", which matches only a row stored with that exact text.
     */
    @Override
    public BusinessCategory findItem(String code) {
        BusinessCategory item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            item = new BusinessCategory();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
            // Any positive stored value reads as active, and 0 reads as inactive.
            item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
            item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
        }
        if (cursor != null) cursor.close();
        return item;
    }

    /**
     * Returns every category, top and sub alike, in SQLite's order since no ORDER BY is given. An
     * empty table gives an empty list.
     */
    @Override
    public List<BusinessCategory> getAllItems() {
        List<BusinessCategory> itemList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BusinessCategory item = new BusinessCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    /**
     * IS NULL is required because "= NULL" is never true in SQL. For rows A (group NULL) and B
     * (group A), only A is returned.
     */
    public List<BusinessCategory> getTopCategories() {
        List<BusinessCategory> itemList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_group_code + " IS NULL";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BusinessCategory item = new BusinessCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    /**
     * Returns only direct children. With rows A (group NULL), B (group A) and C (group B),
     * getSubCategories("A") returns B but not C. A null groupCode becomes the text "null" through
     * String.valueOf, so it does not find top categories; getTopCategories does that.
     */
    public List<BusinessCategory> getSubCategories(String groupCode) {
        List<BusinessCategory> itemList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_group_code + " = ?";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(groupCode)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BusinessCategory item = new BusinessCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active))>0);
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return itemList;
    }

    /**
     * Counts by loading a full SELECT and reading the cursor size, so top and sub categories are
     * all counted.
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
     * Overwrites every column of the row with the item's code and returns the number of rows
     * changed, which is 1 or 0. Setting group_code to null here moves a sub-category to the top
     * level. A null code throws IllegalArgumentException when it is bound.
     */
    @Override
    public int updateItem(BusinessCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_priority_price, item.getPriorityPrice());
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());

        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    /**
     * Deletes only the row with this code. Sub-categories pointing at it keep their group_code, so
     * getSubCategories with that code still finds them.
     */
    @Override
    public void deleteItem(BusinessCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
    }

    /**
     * Empties the table but keeps its schema.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    /**
     * Deletes all rows, then inserts the list one item at a time, with no transaction around the
     * two steps. An empty list leaves the table empty.
     */
    @Override
    public void refreshRecords(List<BusinessCategory> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }
}
