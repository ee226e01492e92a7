/*
 * Stores Photo records in the photos SQLite table, where each row links a photo code to an owner
 * through imageable_id and tags it with a type. Like OrderProductItemEM, it reaches the database
 * through the helper from the constructor, closes the database after each write, and rebuilds rows
 * into Photo objects field by field. getItemPhotos returns the photos for one owner, and
 * getCoverPhoto narrows that to the row typed cover. refreshRecords swaps the whole table by
 * calling deleteAllItems and then addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

public class PhotoEM implements SQLiteEntityManagerInterface<Photo> {

	/* table "photos" fields */
	private final static String TABLE_NAME = "photos";
	public final static String COLUMN_CODE = "code";
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_IMAGEABLE_ID = "imageable_id";

	/* database helper instance */
	private SQLiteDBHelper sqLiteDBHelper;

	public PhotoEM(Context context) {
		
		/* call Singleton class to get db instance */
		sqLiteDBHelper =	SQLiteDBHelper.getInstance(context);
	}

	/* create photos tables */
	public static void createTable(SQLiteDatabase db){
		// code is the only key, so there is one row per code; type and imageable_id are
		// unconstrained text and can repeat across rows.
		String CREATE_TABLE  = " CREATE TABLE " + TABLE_NAME 
				+ "("
				+ COLUMN_CODE + " TEXT PRIMARY KEY,"
				+ COLUMN_TYPE+ " TEXT,"
				+ COLUMN_IMAGEABLE_ID+ " TEXT"
				+ ")";

		db.execSQL(CREATE_TABLE);
	}

	/* drop photos table */
	public static void dropTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * add new photo
	 * **/
	@Override
	public void addItem(Photo record) {

		/*get the writable db instance*/
		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

		/*fill ContentValues object*/
		ContentValues values = new ContentValues();
		// A photo whose code is already stored fails the primary key and is not inserted, and the
		// -1 that insert returns for this is discarded.
		values.put(COLUMN_CODE, record.getCode() );
		values.put(COLUMN_TYPE, record.getType() );
		values.put(COLUMN_IMAGEABLE_ID, record.getImageableId() );
		
		/*insert the row*/
		db.insert(TABLE_NAME, null, values);

		/*close database*/
		db.close(); 
	}

	/**
	 * add new photo list to the database table
	 * **/
	@Override
	public void addItemList(List<Photo> records) {

		// Makes one addItem call per element in list order, each opening and closing the database;
		// an empty list does nothing.
		for (int i = 0 ; i < records.size() ; i++){
			addItem(records.get(i));
		}
	}

	/**
	 * find photo using code
	 * **/
	@Override
	public Photo findItem(String code) {

		Photo record=null;

		/*we are only reading data here*/
		SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_NAME
				+ " WHERE " + COLUMN_CODE + " = ?";

		// String.valueOf turns a null code into the text "null", so a null argument never matches
		// an SQL NULL code.
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

		if (cursor != null && cursor.moveToFirst()) {

			record = new Photo();
			record.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
			record.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
			record.setImageableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGEABLE_ID)));

		}
		if (cursor != null) {
			cursor.close();
		}
		return record;
	}

	/**
	 * get all photos records
	 * **/
	@Override
	public List<Photo> getAllItems() {

		List<Photo> itemlist = new ArrayList<>();

		/*Select All Query*/
		String selectQuery = "SELECT * FROM " + TABLE_NAME;

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		/*loop through all rows and add to list*/
		if (cursor != null && cursor.moveToFirst()) {

			do {
				Photo item = new Photo();
				item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
				item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
				item.setImageableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGEABLE_ID)));

				//adding record to list
				itemlist.add(item);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		//return items list
		return itemlist;
	}

	/**
	 * get item's cover photo
	 * **/
	public Photo getCoverPhoto(String itemCode) {

		Photo record = null;

		/*we are only reading data here*/
		SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

		// Matches on both the owner and the literal type cover; if an owner has several cover
		// rows, the first one the query yields is returned, and null if it has none.
		String selectQuery = "SELECT * FROM " + TABLE_NAME
				+ " WHERE " + COLUMN_IMAGEABLE_ID + " = ? "
						+" AND "+COLUMN_TYPE + " = \"cover\" ";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemCode)});

		if (cursor != null && cursor.moveToFirst()) {

			record = new Photo();
			record.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
			record.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
			record.setImageableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGEABLE_ID)));

		}
		if (cursor != null) {
			cursor.close();
		}
		return record;
	}

	/**
	 * get item's photos when given imageable_id
	 * **/
	public List<Photo> getItemPhotos(String itemCode) {
		
		List<Photo> itemlist = new ArrayList<>();

		// Every type for the owner is returned, so the cover row appears in this list alongside
		// the others.
		String selectQuery = "SELECT * FROM " + TABLE_NAME
				+ " WHERE " + COLUMN_IMAGEABLE_ID + " = ?";

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(itemCode)});

		/*loop through all rows and add to list*/
		if (cursor != null && cursor.moveToFirst()) {

			do {
				Photo item = new Photo();
				item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CODE)));
				item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
				item.setImageableId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGEABLE_ID)));

				//adding record to list
				itemlist.add(item);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		//return list
		return itemlist;
	}

	/**
	 * get photos count
	 * **/
	@Override
	public long getItemsCount() {

		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		// Row count of the full-table cursor, which is 0 for an empty table.
		long count = cursor.getCount();
		cursor.close();

		return count;
	}


	/**
	 * update photo
	 * **/
	@Override
	public int updateItem(Photo record) {

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The code is both written and used as the match, so update cannot change it; a return of
		// 0 means no photo had that code.
		values.put(COLUMN_CODE, record.getCode());
		values.put(COLUMN_TYPE, record.getType() );
		values.put(COLUMN_IMAGEABLE_ID, record.getImageableId() );

		/*updating row*/
		int result = db.update(TABLE_NAME, values, COLUMN_CODE + " = ?",
				new String[]{record.getCode()});

		db.close();
		return result;

	}

	/**
	 * delete photo
	 * **/
	@Override
	public void deleteItem(Photo record) {

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

		/*deleting row*/
		db.delete(TABLE_NAME, COLUMN_CODE + " = ?",
				new String[]{record.getCode()});

		db.close();
	}
	
	@Override
	public void deleteAllItems() {
		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
		// Empties the table without dropping it, so addItem can be called straight after.
		db.execSQL("DELETE FROM "+TABLE_NAME);
		db.close();
	}

	/**
	 * Delete runs before insert, so the table ends up holding just the given photos, and an empty
	 * list leaves it empty.
	 */
	@Override
	public void refreshRecords(List<Photo> records) {

		/*delete all current records*/
		deleteAllItems();

		/*add new list*/
		addItemList(records);	
	}


}
