/*
 * Maps OrderProductItem objects to rows of the order_product_items SQLite table and back, using
 * the helper obtained in the constructor for every database access. The static createTable and
 * dropTable work on a database handed in by the caller, while the instance methods open the
 * helper's database themselves, and the write methods close it after each call. Rows are keyed by
 * the text code column, so findItem, updateItem and deleteItem all select by code, while the list
 * queries filter by supplier_code or order_code. The list readers copy each cursor row into a new
 * object column by column, and refreshRecords replaces the whole table by chaining deleteAllItems
 * and addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.OrderProductItem;

public class OrderProductItemEM implements SQLiteEntityManagerInterface<OrderProductItem> {

	/* table "order_product_items" fields */
	private final static String TABLE_NAME = "order_product_items";
	public final static String COLUMN_code = "code";
	public final static String COLUMN_order_code = "order_code";
	public final static String COLUMN_product_code = "product_code";
	public final static String COLUMN_name = "name";
	public final static String COLUMN_quantity = "quantity";
	public final static String COLUMN_unit_price = "unit_price";
	public final static String COLUMN_paid_price = "paid_price";
	public final static String COLUMN_cover_photo_code = "cover_photo_code";
	public final static String COLUMN_user_code = "user_code";
	public final static String COLUMN_supplier_code = "supplier_code";
	public final static String COLUMN_supplier_name = "supplier_name";
	public final static String COLUMN_supplier_address = "supplier_address";
	public final static String COLUMN_commercial_offer = "commercial_offer";

	/* database helper instance */
	private SQLiteDBHelper sqLiteDBHelper;

	public OrderProductItemEM(Context context) {
		
		/* call Singleton class to get db instance */
		sqLiteDBHelper =	SQLiteDBHelper.getInstance(context);
	}

	/* create order_product_items table */
	public static void createTable(SQLiteDatabase db){
		// Quantity is an INTEGER column and the two prices are DOUBLE, which SQLite gives REAL
		// affinity; every other column is TEXT, and the primary key on code makes a second row
		// with the same code fail to insert.
		String CREATE_TABLE  = " CREATE TABLE " + TABLE_NAME 
				+ "("
				+ COLUMN_code + " TEXT PRIMARY KEY,"
				+ COLUMN_order_code+ " TEXT,"
				+ COLUMN_product_code+ " TEXT,"
				+ COLUMN_name+ " TEXT,"
				+ COLUMN_quantity+ " INTEGER,"
				+ COLUMN_unit_price+ " DOUBLE,"
				+ COLUMN_paid_price+ " DOUBLE,"
				+ COLUMN_cover_photo_code+ " TEXT,"
				+ COLUMN_user_code+ " TEXT,"
				+ COLUMN_supplier_code+ " TEXT,"
				+ COLUMN_supplier_name+ " TEXT,"
				+ COLUMN_supplier_address+ " TEXT,"
				+ COLUMN_commercial_offer+ " TEXT"
				+ ")";

		// The statement has no IF NOT EXISTS, so calling it when the table already exists makes
		// execSQL throw an SQLException.
		db.execSQL(CREATE_TABLE);
	}

	/* drop order_product_items table */
	public static void dropTable(SQLiteDatabase db){
		// IF EXISTS lets this run without error when the table is absent; dropping the table
		// removes its rows along with the schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * add new order_product_items
	 * **/
	@Override
	public void addItem(OrderProductItem record) {

		/*get the writable db instance*/
		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

		/*fill ContentValues object*/
		ContentValues values = new ContentValues();
		// Every column, the code key included, is copied from the record; a record whose code is
		// already stored is not inserted, and insert reports that by returning -1, which this
		// method discards, so the caller gets no signal.
		values.put(COLUMN_code, record.getCode() );
		values.put(COLUMN_order_code, record.getOrderCode() );
		values.put(COLUMN_product_code, record.getProductCode() );
		values.put(COLUMN_name, record.getName() );
		values.put(COLUMN_quantity, record.getQuantity() );
		values.put(COLUMN_unit_price, record.getUnitPrice() );
		values.put(COLUMN_paid_price, record.getPaidPrice() );
		values.put(COLUMN_cover_photo_code, record.getCoverPhotoCode() );
		values.put(COLUMN_user_code, record.getUserCode() );
		values.put(COLUMN_supplier_code, record.getSupplierCode() );
		values.put(COLUMN_supplier_name, record.getSupplierName() );
		values.put(COLUMN_supplier_address, record.getSupplierAddress() );
		values.put(COLUMN_commercial_offer, record.getCommercialOffer() );

		/*insert the row*/
		db.insert(TABLE_NAME, null, values);

		/*close database*/
		db.close(); 
	}

	/**
	 * add new order_product_items list to the database table
	 * **/
	@Override
	public void addItemList(List<OrderProductItem> records) {

		// Inserts in list order through addItem, so each element opens and closes the database on
		// its own; an empty list leaves the table unchanged, and if two elements share a code only
		// the first one is kept.
		for (int i = 0 ; i < records.size() ; i++){
			addItem(records.get(i));
		}
	}

	/**
	 * find order_product_items using code
	 * **/
	@Override
	public OrderProductItem findItem(String code) {

		// Stays null when no row matches, so callers get null for an unknown code.
		OrderProductItem record=null;

		/*we are only reading data here*/
		SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_NAME
				+ " WHERE " + COLUMN_code + " = ?";

		// String.valueOf on a null code yields the text "null", so a null argument matches only a
		// row whose code is that literal text, never an SQL NULL.
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});

		// Because code is the primary key, at most one row can match, so only the first row is
		// read.
		if (cursor != null && cursor.moveToFirst()) {

			record = new OrderProductItem();
			// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from
			// the result, so these reads depend on the schema built by createTable.
			record.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
			record.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
			record.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
			record.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
			record.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
			record.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
			record.setPaidPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_paid_price)));
			record.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
			record.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
			record.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
			record.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
			record.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
			record.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));

		}
		// The cursor is closed whether or not a row was found; the database itself is left open.
		if (cursor != null) {
			cursor.close();
		}

		return record;
	}

	/**
	 * get all order_product_items records
	 * **/
	@Override
	public List<OrderProductItem> getAllItems() {

		// An empty table gives back this empty list rather than null.
		List<OrderProductItem> records = new ArrayList<OrderProductItem>();

		/*Select All Query*/
		String selectQuery = "SELECT * FROM " + TABLE_NAME;

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		/*loop through all rows and add to list*/
		if (cursor != null && cursor.moveToFirst()) {

			// moveToFirst has already placed the cursor on the first row, so the do-while reads
			// that row before moveToNext advances; the loop ends when moveToNext returns false
			// after the last row.
			do {
				OrderProductItem record = new OrderProductItem();
				// This mapping matches findItem column by column, and the same block appears in
				// all four readers, so a schema change has to be repeated in each of them.
				record.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
				record.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
				record.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
				record.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
				record.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
				record.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
				record.setPaidPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_paid_price)));
				record.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
				record.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
				record.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
				record.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
				record.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
				record.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));

				//adding record to list
				records.add(record);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		//return order_product_items list
		return records;
	}

	/**
	 * get order items when given supplier_code
	 * **/
	public List<OrderProductItem> getSupplierItems(String supplierCode) {
		
		List<OrderProductItem> records = new ArrayList<>();

		// supplierCode is bound as a ? argument rather than spliced into the SQL text; an unknown
		// supplier yields an empty list.
		String selectQuery = "SELECT * FROM " + TABLE_NAME 
							+ " WHERE " + COLUMN_supplier_code
							+ " = ?" ;

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(supplierCode)});

		/*loop through all rows and add to list*/
		if (cursor != null && cursor.moveToFirst()) {

			do {
				OrderProductItem record = new OrderProductItem();
				record.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
				record.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
				record.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
				record.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
				record.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
				record.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
				record.setPaidPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_paid_price)));
				record.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
				record.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
				record.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
				record.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
				record.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
				record.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));

				//adding record to list
				records.add(record);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		//return order_product_items list
		return records;
	}

	/**
	 * get order product items when given order_code
	 * **/
	public List<OrderProductItem> getOrderProductItems(String orderCode) {
		
		List<OrderProductItem> records = new ArrayList<>();

		// Returns every line stored under one order code, in whatever order the query yields them,
		// since no ORDER BY is given.
		String selectQuery = "SELECT * FROM " + TABLE_NAME 
				+ " WHERE " + COLUMN_order_code + " = ?";

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orderCode)});

		/*loop through all rows and add to list*/
		if (cursor != null && cursor.moveToFirst()) {

			do {
				OrderProductItem record = new OrderProductItem();
				record.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
				record.setOrderCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_order_code)));
				record.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
				record.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
				record.setQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_quantity)));
				record.setUnitPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_unit_price)));
				record.setPaidPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_paid_price)));
				record.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
				record.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
				record.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
				record.setSupplierName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_name)));
				record.setSupplierAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_address)));
				record.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));

				//adding record to list
				records.add(record);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		//return order_product_items list
		return records;
	}

	/**
	 * get order_product_items records count
	 * **/
	@Override
	public long getItemsCount() {

		// Counts by fetching every row and taking the cursor's row count, so an empty table gives
		// 0.
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		long count = cursor.getCount();
		cursor.close();

		return count;
	}


	/**
	 * update order_product_items
	 * **/
	@Override
	public int updateItem(OrderProductItem record) {

		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The code column is rewritten with the same value it is matched on, so the key never
		// changes; all other columns are overwritten with the record's values, nulls included.
		values.put(COLUMN_code, record.getCode());
		values.put(COLUMN_order_code, record.getOrderCode() );
		values.put(COLUMN_product_code, record.getProductCode() );
		values.put(COLUMN_name, record.getName() );
		values.put(COLUMN_quantity, record.getQuantity() );
		values.put(COLUMN_unit_price, record.getUnitPrice() );
		values.put(COLUMN_paid_price, record.getPaidPrice() );
		values.put(COLUMN_cover_photo_code, record.getCoverPhotoCode() );
		values.put(COLUMN_user_code, record.getUserCode() );
		values.put(COLUMN_supplier_code, record.getSupplierCode() );
		values.put(COLUMN_supplier_name, record.getSupplierName() );
		values.put(COLUMN_supplier_address, record.getSupplierAddress() );
		values.put(COLUMN_commercial_offer, record.getCommercialOffer() );


		/*updating row*/
		int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?",
				new String[]{record.getCode()});

		db.close();
		// update returns the number of rows changed: 1 for a stored code, or 0 when no row has
		// that code, since code is unique.
		return result;

	}

	/**
	 * delete order_product_items
	 * **/
	@Override
	public void deleteItem(OrderProductItem record) {

		// Only the record's code is used; deleting a code that is not stored changes nothing and
		// raises no error.
		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

		/*deleting row*/
		db.delete(TABLE_NAME, COLUMN_code + " = ?",
				new String[]{record.getCode()});

		db.close();
	}
	
	@Override
	public void deleteAllItems() {
		SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
		// Removes every row but keeps the table and its schema, unlike dropTable.
		db.execSQL("DELETE FROM "+TABLE_NAME);
		db.close();
	}

	/**
	 * Deletes first and then inserts, so afterwards the table holds just the given records, and an
	 * empty list leaves it empty; the two steps are separate calls with no enclosing transaction.
	 */
	@Override
	public void refreshRecords(List<OrderProductItem> records) {

		/*delete all current records*/
		deleteAllItems();

		/*add new list*/
		addItemList(records);	
	}


}
