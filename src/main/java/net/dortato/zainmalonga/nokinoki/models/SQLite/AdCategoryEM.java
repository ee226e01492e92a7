/*
 * Keeps a local SQLite copy of ad categories in one table keyed by code, and converts rows to and
 * from AdCategory objects. addItem, updateItem, deleteItem and deleteAllItems each get a database
 * from the helper, run one statement and close it. The readers run a query, copy every column of
 * each row into a new AdCategory and close the cursor. Categories form a hierarchy through
 * group_code: rows with no group code are top categories, and rows naming another code are its
 * subcategories. createTable must have run on the database before any other method, and
 * refreshRecords replaces the whole table by calling deleteAllItems and then addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.AdCategory;

public class AdCategoryEM implements SQLiteEntityManagerInterface <AdCategory> {
    /**
     * The column constants are shared by createTable, the two writers and the four readers, so a
     * renamed or added column has to be handled in all of them; an existing database keeps its old
     * columns until the table is dropped and created again.
     */
    private static final String TABLE_NAME = "ad_categories";
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_priority_price = "priority_price";
    public static final String COLUMN_urgent_price = "urgent_price";
    public static final String COLUMN_is_active = "is_active";
    /**
     * Holds the code of the parent category, or SQL NULL for a top-level category;
     * getTopCategories and getSubCategories select on this column.
     */
    public static final String COLUMN_group_code = "group_code";
    public static final String COLUMN_photo_code = "photo_code";


    private SQLiteDBHelper sqLiteDBHelper;

    public AdCategoryEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }


    /**
     * Takes the database as a parameter instead of using sqLiteDBHelper, so no instance is needed.
     * SQLite gives BOOLEAN columns NUMERIC affinity and DOUBLE columns REAL affinity. A plain
     * CREATE TABLE fails if the table already exists, which is why dropTable has to run first when
     * rebuilding.
     */
    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                '(' +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_name + " TEXT," +
                COLUMN_description + " TEXT," +
                COLUMN_priority + " INTEGER," +
                COLUMN_priority_price + " DOUBLE," +
                COLUMN_urgent_price + " DOUBLE," +
                COLUMN_is_active + " BOOLEAN," +
                COLUMN_group_code + " TEXT," +
                COLUMN_photo_code + " TEXT" +
                ')';
        db.execSQL(CREATE_TABLE);
    }
    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS turns this into a no-op on a database that has no such table yet, so
        // drop-then-create also works on first setup.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }


    @Override
    public void addItem(AdCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_priority_price, item.getPriorityPrice());
        values.put(COLUMN_urgent_price, item.getUrgentPrice());
        // ContentValues stores a Boolean as 1 or 0, which the readers turn back into a boolean
        // with getInt(...) > 0.
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<AdCategory> itemList) {
        // Each element goes through addItem, so every row opens and closes the database on its
        // own. An empty list inserts nothing.
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public AdCategory findItem(String code) {
        AdCategory item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";
        // The code is bound as a parameter rather than concatenated into the SQL. String.valueOf
        // on a null code gives the text "null", so that literal is what gets searched for. Because
        // code is the primary key, at most one row can match, and the method returns null when
        // none does.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            item = new AdCategory();
            // The same column-to-setter mapping appears in all four readers. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is absent from the result, so the schema
            // and these lines must change together.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
            item.setUrgentPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_urgent_price)));
            // Any positive stored value reads as active: 1 gives true, and 0 gives false.
            item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
            item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
        }
        // The cursor is closed whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    @Override
    public List<AdCategory> getAllItems() {
        List<AdCategory> itemList = new ArrayList<AdCategory>();

        // There is no ORDER BY, so rows come back in whatever order SQLite returns them. An empty
        // table yields an empty list, not null.
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            // This is a do-while because moveToFirst has already put the cursor on row one;
            // moveToNext returns false after the last row and ends the loop.
            do {
                AdCategory item = new AdCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
                item.setUrgentPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_urgent_price)));
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    public List<AdCategory> getTopCategories () {
        List<AdCategory> itemList = new ArrayList<AdCategory>();
        // IS NULL is required because a comparison with = NULL never matches in SQL. Only rows
        // without a parent are returned.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_group_code + " IS NULL";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AdCategory item = new AdCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
                item.setUrgentPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_urgent_price)));
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return itemList;
    }

    public List<AdCategory> getSubCategories (String groupCode) {
        List<AdCategory> itemList = new ArrayList<AdCategory>();
        // This is an exact match on the parent code, so it returns direct children only, not their
        // children in turn. A null groupCode is bound as the text "null", so top categories are
        // reachable only through getTopCategories.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_group_code + " = ?";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(groupCode)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AdCategory item = new AdCategory();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setPriorityPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_priority_price)));
                item.setUrgentPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_urgent_price)));
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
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
        // Counts by loading every row and reading the cursor's row count, so a table of 12 rows
        // returns 12.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        long result = cursor.getCount();
        cursor.close();
        return result;
    }


    @Override
    public int updateItem(AdCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_priority_price, item.getPriorityPrice());
        values.put(COLUMN_urgent_price, item.getUrgentPrice());
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());

        // Matches on code and returns the number of rows changed. The result is 0 when no row has
        // that code, and nothing is inserted in that case. The code column is rewritten with the
        // same value it already has.
        int result = db.update(TABLE_NAME, values,
                COLUMN_code + " = ?",
                new String[]{item.getCode()});
        db.close();
        return result;
    }

    @Override
    public void deleteItem(AdCategory item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Only the item's code is used. An absent code deletes nothing and raises no error.
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });
        db.close();
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // A DELETE with no WHERE clause removes every row but keeps the table and its schema.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    @Override
    public void refreshRecords(List<AdCategory> itemList) {
        // Between the delete and the inserts, readers see an empty table. If an insert throws
        // partway through, only the rows added before it remain. If the list holds duplicate
        // codes, only the first is kept, because insert rejects the later ones.
        deleteAllItems();
        addItemList(itemList);
    }
}
