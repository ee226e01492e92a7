/*
 * Stores and reads file records in the SQLite table "files", one row per code, each with a type
 * and the id of the record it belongs to. The static createTable and dropTable run on a database
 * the caller passes in, while every instance method gets its database from the helper taken in the
 * constructor. Rows become File objects through the same three column reads, and the lookups by
 * owner id return either all of a record's files or only its "cover" file. Write methods close the
 * database afterwards, while read methods close only their cursor.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.File;

public class FileEM implements SQLiteEntityManagerInterface<File> {
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_FILEABLE_ID = "fileable_id";
    public static final String COLUMN_TYPE = "type";
    private static final String TABLE_NAME = "files";
    /**
     * Helper shared with the other entity managers through getInstance, and the source of every
     * database handle used here.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public FileEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);

    }

    public static void createTable(SQLiteDatabase db) {

        // Code is the primary key, so the table holds at most one row per code, and inserting a
        // repeated code fails.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_CODE + " TEXT PRIMARY KEY," +
                COLUMN_TYPE + " TEXT," +
                COLUMN_FILEABLE_ID + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db) {

        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(DROP_TABLE);
    }

    @Override
    public void addItem(File item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CODE, item.getCode());
        values.put(COLUMN_TYPE, item.getType());
        // Field values are copied as they are, so a null type or owner id is stored as SQL NULL.
        values.put(COLUMN_FILEABLE_ID, item.getFileableId());
        // Inserting Row
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection

    }

    @Override
    public void addItemList(List<File> itemList) {
        // Each item is inserted on its own, and the database is opened and closed once per item,
        // with no shared transaction. An empty list does nothing, and a later duplicate of a code
        // already in the list is dropped.
        for (int i = 0; i < itemList.size(); i++)
            addItem(itemList.get(i));
    }

    @Override
    public File findItem(String code) {
        File item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_CODE + " = ?";
        // String.valueOf turns a null code into the text "null", so a null lookup searches for
        // that literal string instead of failing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // moveToFirst returns false on an empty result, so a missing code gives null.
        if (cursor != null && cursor.moveToFirst()) {
            item = new File();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
            item.setFileableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILEABLE_ID)));
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    @Override
    public List<File> getAllItems() {

        List<File> itemlist = new ArrayList<File>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);


        // The do-while reads the first row before advancing, which works only because moveToFirst
        // has already confirmed that a row exists.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                File item = new File();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
                item.setFileableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILEABLE_ID)));

                itemlist.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null)
            cursor.close();

        return itemlist;
    }

    public File getMainFile(String itemCode) {
        File item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_FILEABLE_ID + " = ?" + " AND " + COLUMN_TYPE + " = ?";
        // Only rows whose type is exactly "cover" match. Without an ORDER BY, if a record has
        // several covers the returned one is whichever row SQLite yields first, and null is
        // returned when none exists.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemCode), "cover"});

        if (cursor != null && cursor.moveToFirst()) {
            item = new File();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
            item.setFileableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILEABLE_ID)));
        }
        if (cursor != null)
            cursor.close();
        return item;
    }

    public List<File> getItemFiles(String itemCode){

        List<File> itemlist = new ArrayList<File>();
        // Returns every file whose owner id matches, of any type including "cover", or an empty
        // list when none match.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " " + "WHERE" + " " +  COLUMN_FILEABLE_ID + " = ?";
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemCode)});


        if (cursor != null && cursor.moveToFirst()) {
            do {
                File item = new File();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
                item.setFileableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILEABLE_ID)));

                itemlist.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null)
            cursor.close();

        return itemlist;
    }

    @Override
    public long getItemsCount() {

        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from fetching every row and asking the cursor for its size, so an empty
        // table gives 0.
        long result = cursor.getCount();
        cursor.close();

        return result;

    }

    @Override
    public int updateItem(File item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CODE, item.getCode());
        values.put(COLUMN_TYPE, item.getType());
        // The row is matched by code, so rewriting the code column with the same value leaves the
        // key unchanged. The return value is the number of rows changed, so 0 means no row had
        // this code.
        values.put(COLUMN_FILEABLE_ID, item.getFileableId());

        // updating row
        int result = db.update(TABLE_NAME, values, FileEM.COLUMN_CODE + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    @Override
    public void deleteItem(File item) {

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // deleting row
        db.delete(TABLE_NAME, COLUMN_CODE + " = ?", new String[]{item.getCode()});
        db.close();
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Removes every row but keeps the table, unlike dropTable.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();

    }

    @Override
    public void refreshRecords(List<File> itemList) {
        // The old rows are deleted before the inserts so that new codes equal to old ones don't
        // fail on the primary key. The two steps aren't atomic, so if an insert throws, the table
        // stays partly refilled.
        deleteAllItems();
        addItemList(itemList);

    }
}
