/*
 * Keeps supplier records in a local SQLite table keyed by code and maps each row to a Supplier
 * object and back. Every column appears in six places: createTable, addItem, updateItem, and the
 * three readers findItem, getAllItems and getSuppliersByType, which each copy the same
 * cursor-to-object mapping. A column added or renamed must therefore be changed in all six. Writes
 * open a writable database from the SQLiteDBHelper instance and close it after each call, and
 * refreshRecords replaces the whole table through deleteAllItems followed by addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

public class SupplierEM implements SQLiteEntityManagerInterface<Supplier>
{
    private static final String TABLE_NAME = "suppliers";

    public static final String COLUMN_code = "code";
    public static final String COLUMN_business_name = "business_name";
    public static final String COLUMN_supplier_code = "supplier_code";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_delivery_fee = "delivery_fee";
    public static final String COLUMN_express_delivery_fee = "express_delivery_fee";
    public static final String COLUMN_phone = "phone";
    public static final String COLUMN_email = "email";
    public static final String COLUMN_website = "website";
    public static final String COLUMN_location_code = "location_code";
    public static final String COLUMN_cluster = "cluster";
    public static final String COLUMN_address_line = "address_line";
    public static final String COLUMN_latitude = "latitude";
    public static final String COLUMN_longitude = "longitude";
    /**
     * This column holds the value of getCoverPhotoCode and setCoverPhotoCode, even though the
     * names differ.
     */
    public static final String COLUMN_photo_code = "photo_code";

    private SQLiteDBHelper sqLiteDBHelper;

    public SupplierEM(Context context)
    {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    public static void createTable(SQLiteDatabase db)
    {
        // SQLite gives DOUBLE columns REAL affinity, so fees and coordinates are stored as
        // floating point numbers, and priority is stored as an integer used for sorting in the
        // readers.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_business_name + " TEXT,"
                + COLUMN_supplier_code + " TEXT,"
                + COLUMN_description + " TEXT,"
                + COLUMN_priority + " INTEGER,"
                + COLUMN_type + " TEXT,"
                + COLUMN_delivery_fee + " DOUBLE,"
                + COLUMN_express_delivery_fee + " DOUBLE,"
                + COLUMN_phone + " TEXT,"
                + COLUMN_email + " TEXT,"
                + COLUMN_website + " TEXT,"
                + COLUMN_location_code + " TEXT,"
                + COLUMN_cluster + " TEXT,"
                + COLUMN_address_line + " TEXT,"
                + COLUMN_latitude + " DOUBLE,"
                + COLUMN_longitude + " DOUBLE,"
                + COLUMN_photo_code + " TEXT"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(Supplier item)
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_business_name, item.getBusinessName());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_delivery_fee, item.getDeliveryFee());
        values.put(COLUMN_express_delivery_fee, item.getExpressDeliveryFee());
        values.put(COLUMN_phone, item.getPhone());
        values.put(COLUMN_email, item.getEmail());
        values.put(COLUMN_website, item.getWebsite());
        values.put(COLUMN_location_code, item.getLocationCode());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());

        // insert returns -1 instead of throwing when a row is rejected, for example a code that
        // already exists, and the result is ignored, so a duplicate supplier is skipped without an
        // error and the stored row stays as it was.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<Supplier> itemList)
    {
        // Each supplier is inserted through addItem with its own open and close and no shared
        // transaction, so an exception part way through leaves the suppliers before it stored.
        for(int i=0; i<itemList.size(); i++)
        {
            addItem(itemList.get(i));
        }
    }

    @Override
    public Supplier findItem(String code)
    {
        Supplier item = null;

        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        // String.valueOf turns a null code into the text "null", so a null argument searches for
        // that literal code instead of throwing.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });

        // moveToFirst is false when no row matches, and the method then returns null; because code
        // is the primary key, at most one row can match.
        if(cursor != null && cursor.moveToFirst())
        {
            item = new Supplier();

            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setBusinessName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_business_name)));
            item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_fee)));
            item.setExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_express_delivery_fee)));
            item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
            item.setEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_email)));
            item.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_website)));
            item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
            item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
            item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
            item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            // Reading goes by column name through getColumnIndexOrThrow, so it does not depend on
            // the column order in createTable, but a name missing from the table throws
            // IllegalArgumentException.
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
        }

        if(cursor != null)
        {
            cursor.close();
        }

        return item;
    }

    @Override
    public List<Supplier> getAllItems()
    {
        List<Supplier> itemList = new ArrayList<>();
        // Higher priority comes first, and suppliers with the same priority are ordered by name.
        // For example, (2, "Zeta"), (5, "Beta") and (5, "Alpha") come back as Alpha, Beta, Zeta.
        // Names use SQLite's default binary collation, so uppercase sorts before lowercase
        // ("Zebra" before "apple"). Rows with a NULL priority sort last under DESC.
        String selectQuery = "SELECT * FROM " + TABLE_NAME +  " ORDER BY " + COLUMN_priority + " DESC, " + COLUMN_business_name + " ASC ; " ;
        Cursor cursor = sqLiteDBHelper.getWritableDatabase().rawQuery(selectQuery, null);

        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                Supplier item = new Supplier();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setBusinessName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_business_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_fee)));
                item.setExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_express_delivery_fee)));
                item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                item.setEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_email)));
                item.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_website)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));

                itemList.add(item);
            }
            while(cursor.moveToNext());
        }

        // When the table is empty the cursor has no first row, so the caller gets an empty list
        // rather than null.
        if(cursor != null)
        {
            cursor.close();
        }

        return itemList;
    }

    public List<Supplier> getSuppliersByType(String type)
    {
        List<Supplier> itemList = new ArrayList<>();
        // The type must match exactly, case included, under SQLite's binary comparison; the
        // results keep the same priority-then-name order as getAllItems.
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_type + " = ?" + " ORDER BY " + COLUMN_priority + " DESC, " + COLUMN_business_name + " ASC ; " ;
        // String.valueOf turns a null type into the text "null", so a null argument matches only
        // rows whose type is that literal string.
        Cursor cursor = sqLiteDBHelper.getWritableDatabase().rawQuery(selectQuery, new String[] { String.valueOf(type) });

        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                Supplier item = new Supplier();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setBusinessName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_business_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_fee)));
                item.setExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_express_delivery_fee)));
                item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                item.setEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_email)));
                item.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_website)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));

                itemList.add(item);
            }
            while(cursor.moveToNext());

        }

        if(cursor != null)
        {
            cursor.close();
        }

        // An unknown type gives an empty list rather than null.
        return itemList;
    }


    @Override
    public long getItemsCount()
    {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = sqLiteDBHelper.getReadableDatabase().rawQuery(countQuery, null);
        // The count is the number of rows the full select returns, for example 0 for an empty
        // table.
        long result = cursor.getCount();
        cursor.close();
        return result;
    }

    @Override
    public int updateItem(Supplier item)
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_business_name, item.getBusinessName());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_delivery_fee, item.getDeliveryFee());
        values.put(COLUMN_express_delivery_fee, item.getExpressDeliveryFee());
        values.put(COLUMN_phone, item.getPhone());
        values.put(COLUMN_email, item.getEmail());
        values.put(COLUMN_website, item.getWebsite());
        values.put(COLUMN_location_code, item.getLocationCode());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());

        // The WHERE clause matches on code, so updateItem rewrites every other column of the
        // existing row and leaves the key as it is. It returns 1 when the code is present and 0
        // when it is absent, and in the absent case nothing is inserted.
        int result = db.update(TABLE_NAME, values,COLUMN_code + " = ?", new String[] { item.getCode() });
        db.close();
        return result;
    }

    @Override
    public void deleteItem(Supplier item)
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Only the item's code is used to find the row; its other fields are ignored, and a code
        // with no row deletes nothing.
        db.delete(TABLE_NAME,COLUMN_code + " = ?", new String[] { item.getCode() });
        db.close();
    }

    @Override
    public void deleteAllItems()
    {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Removes every row but keeps the table and its schema, so addItem can be called again
        // straight after.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    @Override
    public void refreshRecords(List<Supplier> itemList)
    {
        // Clearing first lets every code in the new list be inserted without primary key clashes.
        // Between the two steps a reader sees an empty table, and if addItemList fails part way,
        // only part of the new list is left.
        deleteAllItems();
        addItemList(itemList);
    }
}
