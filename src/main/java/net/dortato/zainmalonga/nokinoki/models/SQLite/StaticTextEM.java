/*
 * Reads and writes code-to-text pairs in a local SQLite table that holds one row per code. The
 * instance methods get their database from the helper returned by SQLiteDBHelper.getInstance,
 * while the static createTable and dropTable act on a database the caller passes in. Each write
 * opens a writable database and closes it afterwards, so writes are never grouped into one
 * transaction.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.StaticText;

public class StaticTextEM implements SQLiteEntityManagerInterface<StaticText>
{
    private static final String TABLE_NAME = "static_text";

    public static final String COLUMN_code = "code";
    public static final String COLUMN_text = "text";

    private SQLiteDBHelper sqLiteDBHelper;

    public StaticTextEM(Context context)
    {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    public static void createTable(SQLiteDatabase db)
    {
        // code is the primary key, so the table holds at most one row per code; text has no NOT
        // NULL constraint and may be stored as NULL.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_text + " TEXT"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(StaticText item)
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_text, item.getText());

        // insert returns -1 instead of throwing when a row is rejected, and that result is ignored
        // here, so adding a code that already exists keeps the old text and raises no error.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<StaticText> itemList)
    {
        // Each element goes through addItem, which opens and closes the database on its own, so a
        // failure part way through leaves the earlier items stored.
        for(int i=0; i<itemList.size(); i++)
        {
            addItem(itemList.get(i));
        }
    }

    @Override
    public StaticText findItem(String code)
    {
        StaticText item = null;

        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        // String.valueOf turns a null code into the text "null", so a null argument searches for
        // that literal code instead of failing.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });

        if(cursor != null && cursor.moveToFirst())
        {
            item = new StaticText();

            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_text)));
        }

        if(cursor != null)
        {
            cursor.close();
        }

        return item;
    }

    @Override
    public List<StaticText> getAllItems()
    {
        List<StaticText> itemList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = sqLiteDBHelper.getWritableDatabase().rawQuery(selectQuery, null);

        // The query has no ORDER BY, so rows come back in SQLite's own order; an empty table gives
        // an empty list, never null.
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                StaticText item = new StaticText();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_text)));

                itemList.add(item);
            }
            while(cursor.moveToNext());
        }
        if(cursor != null)
        {
            cursor.close();
        }
        return itemList;
    }

    @Override
    public long getItemsCount()
    {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = sqLiteDBHelper.getReadableDatabase().rawQuery(countQuery, null);
        long result = cursor.getCount();
        cursor.close();
        return result;
    }

    @Override
    public int updateItem(StaticText item)
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_text, item.getText());

        // Rows are matched by code, so this only rewrites an existing row: it returns 1 when the
        // code exists and 0 when it does not, and it never inserts.
        int result = db.update(TABLE_NAME, values,COLUMN_code + " = ?", new String[] { item.getCode() });
        db.close();
        return result;
    }

    @Override
    public void deleteItem(StaticText item)
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME,COLUMN_code + " = ?", new String[] { item.getCode() });
        db.close();
    }

    @Override
    public void deleteAllItems()
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    @Override
    public void refreshRecords(List<StaticText> itemList)
    {
        // Clearing first lets addItemList insert every code without primary key clashes; a read
        // made between the two steps sees an empty table.
        deleteAllItems();
        addItemList(itemList);
    }
}
