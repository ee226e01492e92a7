/*
 * Keeps a local SQLite copy of ads in one table keyed by code, and converts rows to and from Ad
 * objects. addItem, updateItem, deleteItem and deleteAllItems each get a database from the helper,
 * run one statement and close it. findItem and getAllItems copy all seventeen columns of each row
 * into a new Ad. Categories, photos and locations are stored only as code strings, with no foreign
 * key declared, so an ad may name a category code that has no row in ad_categories. createTable
 * must run before any other method, and refreshRecords swaps the whole table by calling
 * deleteAllItems and then addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Ad;

public class AdEM implements SQLiteEntityManagerInterface <Ad> {
    private static final String TABLE_NAME = "ads";
    public static final String COLUMN_code = "code"; /* PK */
    /**
     * Every column constant is used by createTable, addItem, updateItem, findItem and getAllItems,
     * so adding or renaming a field means editing all five in step.
     */
    public static final String COLUMN_title = "title";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_is_urgent = "is_urgent";
    public static final String COLUMN_offer_type = "offer_type";
    public static final String COLUMN_deal_type = "deal_type";
    /**
     * Sale, minimum and maximum prices are separate DOUBLE columns that are written and read
     * independently; nothing here checks that min_price is at most max_price.
     */
    public static final String COLUMN_sale_price = "sale_price";
    public static final String COLUMN_is_negotiable = "is_negotiable";
    public static final String COLUMN_min_price = "min_price";
    public static final String COLUMN_max_price = "max_price";
    public static final String COLUMN_poster_name = "poster_name";
    public static final String COLUMN_poster_address = "poster_address";
    public static final String COLUMN_poster_phone = "poster_phone";
    public static final String COLUMN_category_code = "category_code";
    public static final String COLUMN_photo_code = "photo_code";
    public static final String COLUMN_location_code = "location_code";

    /**
     * Every method reaches the database through this helper, obtained once in the constructor from
     * SQLiteDBHelper.getInstance(context).
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public AdEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }


    /**
     * Static, so it runs against whatever database is passed in and needs no instance. Declared
     * types such as BOOLEAN and DOUBLE only set SQLite column affinity (NUMERIC and REAL). The
     * statement fails if the table already exists.
     */
    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                '(' +
                COLUMN_code + " TEXT PRIMARY KEY," +
                COLUMN_title + " TEXT," +
                COLUMN_description + " TEXT," +
                COLUMN_priority + " INTEGER," +
                COLUMN_is_urgent + " BOOLEAN," +
                COLUMN_offer_type + " TEXT," +
                COLUMN_deal_type + " TEXT," +
                COLUMN_sale_price + " DOUBLE," +
                COLUMN_is_negotiable + " BOOLEAN," +
                COLUMN_min_price + " DOUBLE," +
                COLUMN_max_price + " DOUBLE," +
                COLUMN_poster_name + " TEXT," +
                COLUMN_poster_address + " TEXT," +
                COLUMN_poster_phone + " TEXT," +
                COLUMN_category_code + " TEXT," +
                COLUMN_photo_code + " TEXT," +
                COLUMN_location_code + " TEXT" +
                ')';
        db.execSQL(CREATE_TABLE);
    }
    public static void dropTable(SQLiteDatabase db) {
        // Skips silently when the table does not exist, so it can precede createTable on a fresh
        // database.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }


    @Override
    public void addItem(Ad item) {
        // Write access is opened for this single insert and closed again before returning.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        // Both boolean fields are stored as 1 or 0 by ContentValues and read back with getInt(...)
        // > 0.
        values.put(COLUMN_is_urgent, item.isUrgent());
        values.put(COLUMN_offer_type, item.getOfferType());
        values.put(COLUMN_deal_type, item.getDealType());
        values.put(COLUMN_sale_price, item.getSalePrice());
        values.put(COLUMN_is_negotiable, item.isNegotiable());
        values.put(COLUMN_min_price, item.getMinPrice());
        values.put(COLUMN_max_price, item.getMaxPrice());
        values.put(COLUMN_poster_name, item.getPosterName());
        values.put(COLUMN_poster_address, item.getPosterAddress());
        values.put(COLUMN_poster_phone, item.getPosterPhone());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_location_code, item.getLocationCode());

        // The return value of insert is ignored, and insert reports a rejected row, such as a
        // repeated primary-key code, by returning -1 rather than throwing, so the earlier row is
        // kept.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<Ad> itemList) {
        // Inserts one by one through addItem, so each ad opens and closes its own database. An
        // empty list changes nothing.
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public Ad findItem(String code) {
        Ad item = null;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "  + COLUMN_code + " = ?";
        // The code is passed as a bound argument. A null code becomes the text "null" through
        // String.valueOf. With code as the primary key, the result is the one matching ad or null.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            item = new Ad();
            // The same column-to-setter mapping appears in getAllItems. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing from the result, so a schema
            // change must be mirrored in both readers.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            // For example, a stored 1 gives isUrgent true, and a stored 0 gives false.
            item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
            item.setOfferType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_offer_type)));
            item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
            item.setSalePrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_sale_price)));
            item.setNegotiable(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_negotiable)) > 0);
            item.setMinPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_min_price)));
            item.setMaxPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_max_price)));
            item.setPosterName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_poster_name)));
            item.setPosterAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_poster_address)));
            item.setPosterPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_poster_phone)));
            item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
            item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
        }
        // The cursor is released whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
        return item;
    }

    @Override
    public List<Ad> getAllItems() {
        List<Ad> itemList = new ArrayList<Ad>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Reads the whole table with no filter or ORDER BY, so the list follows SQLite's row order
        // and is empty, never null, when there are no ads.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            // moveToFirst has already positioned the cursor on row one, so the do-while maps that
            // row before moveToNext advances; it stops when moveToNext returns false.
            do {
                Ad item = new Ad();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setOfferType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_offer_type)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setSalePrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_sale_price)));
                item.setNegotiable(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_negotiable)) > 0);
                item.setMinPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_min_price)));
                item.setMaxPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_max_price)));
                item.setPosterName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_poster_name)));
                item.setPosterAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_poster_address)));
                item.setPosterPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_poster_phone)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));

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
        // Fetches every row just to read the cursor's row count: with 40 ads stored, the cursor
        // holds 40 rows and 40 is returned.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        long result = cursor.getCount();
        cursor.close();
        return result;
    }


    @Override
    public int updateItem(Ad item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();


        // The code is both written and used as the WHERE key below, so it is rewritten with the
        // value it already has.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_is_urgent, item.isUrgent());
        values.put(COLUMN_offer_type, item.getOfferType());
        values.put(COLUMN_deal_type, item.getDealType());
        values.put(COLUMN_sale_price, item.getSalePrice());
        values.put(COLUMN_is_negotiable, item.isNegotiable());
        values.put(COLUMN_min_price, item.getMinPrice());
        values.put(COLUMN_max_price, item.getMaxPrice());
        values.put(COLUMN_poster_name, item.getPosterName());
        values.put(COLUMN_poster_address, item.getPosterAddress());
        values.put(COLUMN_poster_phone, item.getPosterPhone());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_location_code, item.getLocationCode());

        // Returns how many rows matched the code: 1 for an existing ad, 0 if none, in which case
        // nothing is inserted.
        int result = db.update(TABLE_NAME, values,
                COLUMN_code + " = ?",
                new String[]{item.getCode()});
        db.close();
        return result;
    }

    @Override
    public void deleteItem(Ad item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Only the code identifies the row to remove; the other fields of item are not consulted,
        // and an unknown code deletes nothing.
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });
        db.close();
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Empties the table but keeps its definition, so later inserts need no createTable.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    @Override
    public void refreshRecords(List<Ad> itemList) {
        // The delete must come first so that re-added codes do not collide with the old rows. An
        // exception thrown partway through addItemList leaves only the ads inserted before it, and
        // repeated codes in the list keep only their first occurrence.
        deleteAllItems();
        addItemList(itemList);
    }
}
