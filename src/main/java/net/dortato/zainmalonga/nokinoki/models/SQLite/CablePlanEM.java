/*
 * Stores cable plan records in one SQLite table keyed by plan code, and converts between table
 * rows and CablePlan objects. The static createTable and dropTable work on a database passed in.
 * The instance methods get their database from the helper set in the constructor. Writes fill a
 * ContentValues with one row per object, and reads copy each cursor row into a new CablePlan by
 * column name. refreshRecords replaces the table's contents by calling deleteAllItems and then
 * addItemList, which calls addItem once for each element.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.CablePlan;

public class CablePlanEM implements SQLiteEntityManagerInterface<CablePlan>{

    private static final String TABLE_NAME = "cable_plans";
    /**
     * The same six column names are used by createTable, addItem, updateItem and all three list
     * readers plus findItem. Each of these has its own copy of the field mapping, so a new column
     * must be added to every one of them.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_company = "company";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_price = "price";
    public static final String COLUMN_service_fee = "service_fee";

    /**
     * The helper from which every instance method opens its database. It is set once, in the
     * constructor.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public CablePlanEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    public static void createTable(SQLiteDatabase db) {
        // code is the primary key, so a second row with an existing code is rejected. DOUBLE is
        // not a native SQLite type; under SQLite's affinity rules it gets REAL affinity. The
        // column order here differs from the order of the constants, which does not matter because
        // every reader looks columns up by name.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_company + " TEXT,"
                + COLUMN_name + " TEXT,"
                + COLUMN_type + " TEXT,"
                + COLUMN_price + " DOUBLE,"
                + COLUMN_service_fee + " DOUBLE" + ")";

        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    @Override
    public void addItem(CablePlan item) {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_company, item.getCompany());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_price, item.getPrice());
        values.put(COLUMN_service_fee, item.getServiceFee());

        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, for example
        // on a duplicate code. That value is discarded here, so the caller cannot tell whether the
        // row was stored.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<CablePlan> itemList) {
        // Each element gets its own addItem call and there is no enclosing transaction. If one
        // element throws, the elements before it stay stored. An empty list writes nothing.
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public CablePlan findItem(String code) {
        CablePlan item = null;

        SQLiteDatabase db = this.sqLiteDBHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";

        // String.valueOf turns a null code into the text "null", so the query then looks for that
        // literal code instead of failing.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // moveToFirst is false when no row matches, and then item stays null. Because code is the
        // primary key, at most one row can match, so only the first row is read.
        if (cursor != null && cursor.moveToFirst()) {

            item= new CablePlan();

            // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent from
            // the result, so a renamed column fails here instead of filling the wrong field.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_company)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
            item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));
        }
        if (cursor != null) cursor.close();


        return item;
    }

    @Override
    public List<CablePlan> getAllItems() {
        List<CablePlan> itemList = new ArrayList<CablePlan>();

        // There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
        // An empty table gives an empty list, never null.
        String selectQuery = "SELECT  * FROM "+ TABLE_NAME;

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CablePlan item = new CablePlan();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_company)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));


                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }



    public List<CablePlan> getAllCanalItems(){
        List<CablePlan> itemList = new ArrayList<CablePlan>();

        // Uses the same row-to-object mapping as getAllItems, limited to rows whose company is
        // canal.
        String selectQuery = "SELECT  * FROM "+ TABLE_NAME +" WHERE "+ COLUMN_company + " = \"canal\"";

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CablePlan item = new CablePlan();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_company)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));


                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }


    public List<CablePlan> getAllEasyTVItems(){
        List<CablePlan> itemList = new ArrayList<CablePlan>();

        // Uses the same mapping again, limited to rows whose company is easy_tv.
        String selectQuery = "SELECT  * FROM "+ TABLE_NAME +" WHERE "+ COLUMN_company + " = \"easy_tv\"";

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                CablePlan item = new CablePlan();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setCompany(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_company)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setServiceFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_service_fee)));


                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }

    @Override
    public long getItemsCount() {
        // The count is the number of rows in the cursor of an unfiltered select, so it equals the
        // table's total row count.
        String countQuery = "SELECT  * FROM "+ TABLE_NAME;
        SQLiteDatabase db = this.sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        long result = cursor.getCount();
        cursor.close();

        return result;
    }

    @Override
    public int updateItem(CablePlan item) {

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_company, item.getCompany());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_price, item.getPrice());
        values.put(COLUMN_service_fee, item.getServiceFee());

        // The WHERE clause matches the object's own code, so the key column is rewritten with the
        // value it already holds. The method returns the number of rows changed, which is 0 when
        // no row has that code.
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[]{item.getCode()});
        db.close();

        return result;
    }

    @Override
    public void deleteItem(CablePlan item) {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // At most one row is removed because code is the key. A code with no matching row deletes
        // nothing and gives no signal.
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[]{item.getCode()});
        db.close();

    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // DELETE without a WHERE clause empties the table but keeps the table and its schema,
        // unlike dropTable.
        db.execSQL("DELETE FROM "+TABLE_NAME);
        db.close();

    }

    @Override
    public void refreshRecords(List<CablePlan> itemList) {
        // The delete runs before the inserts and neither step is in a transaction. A reader in
        // between sees an empty table, and a failure partway through addItemList leaves only part
        // of the new list stored. An empty list just clears the table.
        deleteAllItems();
        addItemList(itemList);
    }
}
