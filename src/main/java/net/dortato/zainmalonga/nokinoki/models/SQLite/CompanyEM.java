/*
 * Keeps company records in an SQLite table keyed by company code, and maps each row to and from a
 * Company object field by field. Writes use a database from the helper set in the constructor:
 * addItem and updateItem build ContentValues, deleteItem deletes by code, and deleteAllItems runs
 * raw SQL. Every read runs a query, walks the cursor and copies all seventeen columns into a new
 * Company by name. The list readers differ only in their WHERE filter and ordering: all rows, rows
 * flagged is_diffuse, a keyword match on name or category name, or one category code.
 * refreshRecords replaces the table's contents by clearing it and then re-adding a list.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;

public class CompanyEM implements SQLiteEntityManagerInterface<Company> {

    private static final String TABLE_NAME = "companies";
    /**
     * These names are shared by createTable, addItem, updateItem and the five readers. Each reader
     * holds its own copy of the row mapping, so adding or renaming a field means editing all of
     * them.
     */
    public static final String COLUMN_code = "code";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_slogan = "slogan";
    public static final String COLUMN_description = "description";
    public static final String COLUMN_priority = "priority";
    public static final String COLUMN_is_diffuse = "is_diffuse";
    public static final String COLUMN_phone = "phone";
    public static final String COLUMN_location_code = "location_code";
    public static final String COLUMN_cluster = "cluster";
    public static final String COLUMN_address_line = "address_line";
    public static final String COLUMN_latitude = "latitude";
    public static final String COLUMN_longitude = "longitude";
    /**
     * The stored column is photo_code, but the Company property written to it and read from it is
     * the cover photo code. The column name and the property name therefore do not match one to
     * one.
     */
    public static final String COLUMN_photo_code = "photo_code";
    public static final String COLUMN_category_code = "category_code";
    public static final String COLUMN_category_name = "category_name";
    public static final String COLUMN_group_code = "group_code";
    public static final String COLUMN_format_code = "format_code";

    /**
     * The helper from which every instance method opens its database. It is set once, in the
     * constructor.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public CompanyEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    public static void createTable(SQLiteDatabase db) {
        // code is the primary key, so inserting an existing code is rejected. BOOLEAN and DOUBLE
        // are not native SQLite types. Under SQLite's affinity rules BOOLEAN gets NUMERIC affinity
        // and DOUBLE gets REAL, so is_diffuse holds the integers 0 or 1. Rows are read by column
        // name, so the column order here is not significant.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY,"
                + COLUMN_name + " TEXT,"
                + COLUMN_slogan + " TEXT,"
                + COLUMN_description + " TEXT,"
                + COLUMN_priority + " INTEGER,"
                + COLUMN_is_diffuse + " BOOLEAN,"
                + COLUMN_phone + " TEXT,"
                + COLUMN_location_code + " TEXT,"
                + COLUMN_cluster + " TEXT,"
                + COLUMN_address_line + " TEXT,"
                + COLUMN_latitude + " DOUBLE,"
                + COLUMN_longitude + " DOUBLE,"
                + COLUMN_photo_code + " TEXT,"
                + COLUMN_category_code + " TEXT,"
                + COLUMN_category_name + " TEXT,"
                + COLUMN_group_code + " TEXT,"
                + COLUMN_format_code + " TEXT"
                + ")";

        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    @Override
    public void addItem(Company item) {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_slogan, item.getSlogan());
        values.put(COLUMN_description, item.getDescription());
        // priority is stored as an integer. The list readers sort on it in descending order, so
        // larger values come first.
        values.put(COLUMN_priority, item.getPriority());
        // The Boolean in ContentValues is bound to SQLite as 1 for true and 0 for false. The
        // readers turn it back with getInt > 0, and getTopCompanies filters on the value 1.
        values.put(COLUMN_is_diffuse, item.isDiffuse());
        values.put(COLUMN_phone, item.getPhone());
        values.put(COLUMN_location_code, item.getLocationCode());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_category_name, item.getCategoryName());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_format_code, item.getFormatCode());

        // SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, for example
        // on a duplicate code. That value is discarded, so the caller cannot tell whether the
        // company was stored.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<Company> itemList) {
        // Each element gets its own addItem call with no enclosing transaction. If one element
        // throws, the elements before it stay stored.
        for (int i = 0; i < itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public Company findItem(String code) {
        Company item = null;

        SQLiteDatabase db = this.sqLiteDBHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";

        // String.valueOf turns a null code into the text "null", so the lookup searches for that
        // literal code.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

        // When nothing matches, moveToFirst is false and null is returned. Because code is the
        // primary key, at most one row can match, so only the first row is read.
        if (cursor != null && cursor.moveToFirst()) {

            item= new Company();

            // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing from
            // the result, so a schema change that drops a column fails here.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setSlogan(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_slogan)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            // The stored integer becomes the flag through a comparison: a stored 1 gives 1 > 0,
            // which is true, and a stored 0 gives false.
            item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
            item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
            item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
            item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
            item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
            item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
            item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
            item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
            item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            item.setFormatCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_format_code)));

        }
        if (cursor != null) {
            cursor.close();
        }


        return item;
    }

    @Override
    public List<Company> getAllItems() {
        List<Company> itemList = new ArrayList<Company>();

        // Sorting is by priority descending, then by name ascending. For example, rows (Beta, 5),
        // (Alpha, 5) and (Gamma, 9) come back as Gamma, Alpha, Beta. Names compare under SQLite's
        // default BINARY collation, so uppercase letters sort before lowercase ones.
        String selectQuery = "SELECT  * FROM "+ TABLE_NAME + " ORDER BY priority DESC, name ASC";

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Company item = new Company();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setSlogan(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_slogan)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setFormatCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_format_code)));

                itemList.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }


    public List<Company> getTopCompanies() {
        List<Company> itemList = new ArrayList<Company>();

        // Keeps only rows whose is_diffuse equals 1, which is what addItem stores for true. The
        // ordering is the same as in getAllItems, so the highest priority comes first.
        String selectQuery = "SELECT  * FROM "+ TABLE_NAME + " WHERE "+COLUMN_is_diffuse+" = 1 " +
                " ORDER BY priority DESC, name ASC";

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Company item = new Company();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setSlogan(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_slogan)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setFormatCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_format_code)));

                itemList.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }

    public List<Company> searchByKeyword(String keyword) {
        List<Company> itemList = new ArrayList<Company>();

        // Both LIKE placeholders receive the same pattern, so a row matches when either its name
        // or its category_name contains the keyword. The order is by priority alone, so rows with
        // equal priority have no defined order among themselves.
        String selectQuery = "SELECT  * FROM "+ TABLE_NAME + " WHERE " +
                " ("+COLUMN_name+" like ?" +
                " OR "+COLUMN_category_name+" like ?" +
                ") ORDER BY priority DESC ";
        // The keyword is wrapped in % wildcards. For example, "pizza" becomes "%pizza%" and
        // matches a name such as "Best Pizza Bar", because SQLite's LIKE ignores ASCII case by
        // default. A % or _ inside the keyword also acts as a wildcard. A null keyword becomes
        // "%null%" through string concatenation.
        String pattern = "%" + keyword + "%";

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // The pattern is bound as a parameter rather than spliced into the SQL, so quotes in the
        // keyword are treated as text to match.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pattern, pattern});

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Company item = new Company();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setSlogan(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_slogan)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setFormatCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_format_code)));

                itemList.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }


    public List<Company> getCompaniesByCategories(String catCode) {
        List<Company> itemList = new ArrayList<Company>();

        // The category code is bound through the placeholder, and the result keeps the same
        // priority-then-name ordering as getAllItems. A code with no companies gives an empty
        // list.
        String selectQuery = "SELECT  * FROM "+ TABLE_NAME +" WHERE "
                + COLUMN_category_code + " = ? ORDER BY priority DESC, name ASC ; ";

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // A null category code becomes the text "null" through String.valueOf, so no row matches
        // unless one stores that literal code.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(catCode)});

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Company item = new Company();

                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setSlogan(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_slogan)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_phone)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setFormatCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_format_code)));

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
    public int updateItem(Company item) {

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_slogan, item.getSlogan());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        // The same Boolean-to-integer conversion as in addItem applies here, so is_diffuse stays 0
        // or 1 after an update.
        values.put(COLUMN_is_diffuse, item.isDiffuse());
        values.put(COLUMN_phone, item.getPhone());
        values.put(COLUMN_location_code, item.getLocationCode());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_category_name, item.getCategoryName());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_format_code, item.getFormatCode());

        // The match is on the object's own code, so the key is rewritten with its current value.
        // The return value is the number of rows changed: 1 when the company exists and 0
        // otherwise.
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[]{item.getCode()});
        db.close();

        return result;
    }

    @Override
    public void deleteItem(Company item) {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // Deletes by code only, so other fields of the passed object are ignored. A code with no
        // row deletes nothing and reports nothing.
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[]{item.getCode()});
        db.close();

    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // DELETE without a WHERE clause removes every row but keeps the table and its schema,
        // unlike dropTable, which removes the table itself.
        db.execSQL("DELETE FROM "+TABLE_NAME);
        db.close();

    }

    @Override
    public void refreshRecords(List<Company> itemList) {
        // The clear happens before the inserts and neither step is in a transaction. Between them
        // a reader sees no companies, and a failure inside addItemList leaves only the elements
        // added so far. An empty list leaves the table empty.
        deleteAllItems();
        addItemList(itemList);
    }
}
