/*
 * Keeps roles, each a code and a name, in one SQLite table keyed by code, using the same
 * entity-manager pattern as the other managers: the shared SQLiteDBHelper database, ContentValues
 * for writes, and raw queries mapped onto Role objects for reads. createTable and dropTable are
 * static and run from SQLiteDBHelper.onCreate and onUpgrade, and the other methods assume the
 * table exists.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Role;

public class RoleEM  implements SQLiteEntityManagerInterface<Role> {


    /**
     * Shared helper from getInstance; every role manager uses the same database object.
     */
    private SQLiteDBHelper sqLiteDBHelper;
    private static final String TABLE_NAME   = "roles";

    /**
     * The column names serve the DDL, the ContentValues keys and the cursor lookups alike.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";

    public RoleEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * Create table
     */
    public static void createTable(SQLiteDatabase db) {
        // Plain CREATE TABLE, so it must only run when the table is absent.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_name + " TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Drop Table and delete records
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Add single item into DB
     */
    @Override
    public void addItem(Role item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        // A duplicate code makes insert return -1 without throwing, and the stored role keeps its
        // old name.
        db.insert(TABLE_NAME, null, values);
        // Closes the shared database object; the next get...Database call reopens it.
        db.close(); // Closing database connection
    }


    /**
     * Add list of items into database
     */
    @Override
    public void addItemList(List<Role> itemList) {
        // One insert, with its own open and close, per role; an empty list adds nothing.
        for (int i = 0; i < itemList.size(); i++){
            this.addItem(itemList.get(i));
        }
    }


    /**
     * Find Item by code
     */
    @Override
    public Role findItem(String code) {
        Role item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE code = ?";
        // A null code is turned into the text "null" by String.valueOf before binding.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        // The code is the primary key, so at most one row is read; the method returns null when
        // none matches.
        if (cursor !=null && cursor.moveToFirst()) {
            item = new Role();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
        }
        if (cursor != null) cursor.close();
        return item;
    }

    /**
     * Get list of all items in database, ordered by name
     */
    @Override
    public List<Role> getAllItems() {
        List<Role> itemList = new ArrayList<Role>();
        // Rows come back sorted by name, unlike ProductCategoryEM.getAllItems, which sets no
        // order.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY name ASC ";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor !=null && cursor.moveToFirst()) {
            do {
                Role item = new Role();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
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
        // Loads every row just to read the cursor's row count.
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
    public int updateItem(Role item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        // The key written back is the same code used in the WHERE clause; the result is 0 when no
        // role has that code.
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()} );
        db.close(); // Closing database connection
        return result;
    }

    /**
     * Delete single item
     */
    @Override
    public void deleteItem(Role item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close(); // Closing database connection
    }

    /**
     * Delete all items in the table
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Empties the table but keeps its schema.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close(); // Closing database connection
    }

    /**
     * Refresh table
     */
    @Override
    public void refreshRecords(List<Role> itemList) {
        // Delete-then-insert with no transaction, so a failure while adding leaves only part of
        // the list stored.
        deleteAllItems();
        addItemList(itemList);
    }

}
