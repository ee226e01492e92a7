/*
 * Persists Feed objects in a SQLite table named feeds, with thirteen columns per row keyed by
 * code. It rebuilds Feed objects from rows for lookup by code, full listing, title search and
 * counting. createTable and dropTable are static and use a database the caller hands in. The
 * instance methods reach the database through the SQLiteDBHelper saved in the constructor, and
 * each write closes its database at the end. findItem, getAllItems and searchByKeyword each copy
 * every column by name, so a column added to createTable also has to be written in addItem and
 * updateItem and read in all three of those methods.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Feed;

public class FeedEM implements SQLiteEntityManagerInterface<Feed> {

    // table
    private static final String
            TABLE_NAME = "feeds";

    // columns
    public static final String
            COLUMN_code = "code",
            COLUMN_title = "title",
            COLUMN_description = "description",
            COLUMN_priority = "priority",
            COLUMN_is_urgent = "is_urgent",
            COLUMN_contact_phone = "contact_phone",
            COLUMN_contact_name = "contact_name",
            COLUMN_location_code = "location_code",
            COLUMN_cluster = "cluster",
            COLUMN_address_line = "address_line",
            COLUMN_latitude = "latitude",
            COLUMN_longitude = "longitude",
            COLUMN_photo_code = "photo_code";

    /**
     * Assigned once in the constructor; each instance method opens its database through this
     * helper.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    public FeedEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }


    /**
     * SQLite gives DOUBLE columns REAL affinity and BOOLEAN columns NUMERIC affinity, so is_urgent
     * ends up holding an integer. Making code the primary key keeps each feed's code unique.
     */
    public static void createTable(SQLiteDatabase db) {
        String
        CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY" + ","
                + COLUMN_title + " TEXT" + ","
                + COLUMN_description + " TEXT" + ","
                + COLUMN_priority + " INTEGER" + ","
                + COLUMN_is_urgent + " BOOLEAN" + ","
                + COLUMN_contact_phone + " TEXT" + ","
                + COLUMN_contact_name + " TEXT" + ","
                + COLUMN_location_code + " TEXT" + ","
                + COLUMN_cluster + " TEXT" + ","
                + COLUMN_address_line + " TEXT" + ","
                + COLUMN_latitude + " DOUBLE" + ","
                + COLUMN_longitude + " DOUBLE" + ","
                + COLUMN_photo_code + " TEXT" + ")";
        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS avoids an error when the table is already gone.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(Feed item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        // A Boolean put into ContentValues is stored as 1 for true and 0 for false; the readers
        // turn that back into a boolean by comparing with 0.
        values.put(COLUMN_is_urgent, item.isUrgent());
        values.put(COLUMN_contact_phone, item.getContactPhone());
        values.put(COLUMN_contact_name, item.getContactName());
        values.put(COLUMN_location_code, item.getLocationCode());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        // The photo_code column is filled from the Feed's cover photo code and read back into the
        // same property.
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());

        // Inserting a Feed whose code is already stored breaks the primary key. insert then
        // returns -1 rather than throwing, and the earlier row is kept unchanged.
        db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
    }

    @Override
    public void addItemList(List<Feed> itemList) {
        // Each Feed is added with its own addItem call, which opens and closes the database; a
        // null list throws on size().
        for (int i=0; i<itemList.size(); i++) {
            addItem(itemList.get(i));
        }
    }

    @Override
    public Feed findItem(String code) {
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Feed item = null;

        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "  + COLUMN_code
                + " = ?";
        // The code travels as a bound argument, not as part of the SQL string; String.valueOf
        // makes a null code the literal text "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });

        // Since code is the primary key, at most one row comes back; with none, moveToFirst is
        // false and the method returns null.
        if (cursor != null && cursor.moveToFirst()) {
            item = new Feed();
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            // Any nonzero stored value reads as urgent, so 1 gives true and 0 gives false.
            item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
            item.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
            item.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
            item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
            item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
            item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
            item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
            item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));
        }
        if (cursor != null) {
            cursor.close();
        }

        return item;
    }

    @Override
    public List<Feed> getAllItems() {
        List<Feed> itemList = new ArrayList<>();
        // Highest priority comes first, and equal priorities are sorted by title alphabetically.
        // For example, priorities 3, 1, 3 with titles B, A, A come out as (3, A), (3, B), (1, A).
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_priority + " DESC, " + COLUMN_title + " ASC";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // With no rows, moveToFirst is false and the empty list is returned, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Feed item = new Feed();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                // Same 0-or-nonzero reading of is_urgent as in findItem.
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                item.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));

                // adding to list
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return itemList;
    }

    public List<Feed> searchByKeyword(String keyword) {
        List<Feed> itemList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME
                + " WHERE  (" + COLUMN_title + " like ?)"
                + " ORDER BY " + COLUMN_priority + " DESC ";

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // The % on each side turns LIKE into a substring test: the keyword pipe matches the title
        // Burst pipe. SQLite's LIKE ignores case for ASCII letters by default. A % or _ typed in
        // keyword still works as a wildcard, an empty keyword matches every non-NULL title, and a
        // null keyword becomes the text "%null%".
        Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + keyword + "%" });
        // Each matching row becomes a Feed built with the same column mapping that getAllItems
        // uses; no matches gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Feed item = new Feed();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                // is_urgent is read back as true for any nonzero value, matching the other
                // readers.
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_phone)));
                item.setContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_contact_name)));
                item.setLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_location_code)));
                item.setCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cluster)));
                item.setAddressLine(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_address_line)));
                item.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_latitude)));
                item.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_longitude)));
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_photo_code)));

                // adding to list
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
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count is taken from a cursor over every row of the table.
        long result = cursor.getCount();
        cursor.close();

        return result;
    }

    @Override
    public int updateItem(Feed item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The row to change is chosen by item's own code, so the code column is rewritten with its
        // current value. The result is 0 if no stored feed has that code and 1 if one does.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_priority, item.getPriority());
        // Stored as 1 or 0, like in addItem, so readers get the same flag back.
        values.put(COLUMN_is_urgent, item.isUrgent());
        values.put(COLUMN_contact_phone, item.getContactPhone());
        values.put(COLUMN_contact_name, item.getContactName());
        values.put(COLUMN_location_code, item.getLocationCode());
        values.put(COLUMN_cluster, item.getCluster());
        values.put(COLUMN_address_line, item.getAddressLine());
        values.put(COLUMN_latitude, item.getLatitude());
        values.put(COLUMN_longitude, item.getLongitude());
        values.put(COLUMN_photo_code, item.getCoverPhotoCode());

        // updating row
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?"
                , new String[] { item.getCode() });
        db.close(); // Closing database connection

        return result;
    }

    @Override
    public void deleteItem(Feed item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Only the code picks the row to remove; an unknown code leaves the table as it is.
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[] { item.getCode() });
        db.close(); // Closing database connection
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // DELETE with no WHERE clause clears all feeds but keeps the table's schema in place.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close(); // Closing database connection
    }

    @Override
    public void refreshRecords(List<Feed> itemList) {
        // Deleting before adding is what makes the list replace the table's contents: the other
        // order would erase the new rows. An empty itemList leaves no feeds at all.
        deleteAllItems();
        addItemList(itemList);
    }


}
