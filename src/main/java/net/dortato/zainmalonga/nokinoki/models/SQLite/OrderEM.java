/*
 * Stores Order objects in a local SQLite table named "orders", one row per order, with the order
 * code as the primary key. Writes copy each getter into ContentValues keyed by the public column
 * constants. Reads walk a Cursor and call the matching setter for each column, looked up by name.
 * Every instance method reaches the database through one shared SQLiteDBHelper. The static
 * createTable must have run on that database before any instance method touches the table, and
 * dropTable with createTable rebuilds it empty. refreshRecords replaces the whole table's contents
 * by combining deleteAllItems and addItemList.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.helpers.DateHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;

public class OrderEM implements SQLiteEntityManagerInterface<Order>{
    /**
     * Private, but used in every SQL string and call below. The column names are public so other
     * code can build queries against this table by name.
     */
    private static final String TABLE_NAME = "orders";
    /**
     * Primary key. An insert whose code matches an existing row is rejected, and update and delete
     * look rows up by this value alone.
     */
    public static final String COLUMN_code = "code";
    /**
     * Held as TEXT. DateHelper.getDBStringDateTime writes it and
     * DateHelper.parseDateFromDBDateTimeStringFormat reads it, so both must agree on one format or
     * dates will not round-trip.
     */
    public static final String COLUMN_date = "date";
    public static final String COLUMN_user_code = "user_code";
    public static final String COLUMN_supplier_code = "supplier_code";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_title = "title";
    public static final String COLUMN_cancel_reason = "cancel_reason";
    public static final String COLUMN_order_amount = "order_amount";
    public static final String COLUMN_processing_fee = "processing_fee";
    public static final String COLUMN_shipping_fee = "shipping_fee";
    public static final String COLUMN_tax_amount = "tax_amount";
    public static final String COLUMN_delivery_type = "delivery_type";
    public static final String COLUMN_delivery_location_code = "delivery_location_code";
    public static final String COLUMN_delivery_cluster = "delivery_cluster";
    public static final String COLUMN_delivery_address = "delivery_address";
    public static final String COLUMN_delivery_contact_phone = "delivery_contact_phone";
    public static final String COLUMN_delivery_contact_name = "delivery_contact_name";
    public static final String COLUMN_delivery_instructions = "delivery_instructions";
    public static final String COLUMN_delivery_latitude = "delivery_latitude";
    public static final String COLUMN_delivery_longitude = "delivery_longitude";
    public static final String COLUMN_delivery_agent_code = "delivery_agent_code";
    public static final String COLUMN_delivery_agent_phone = "delivery_agent_phone";
    public static final String COLUMN_delivery_agent_name = "delivery_agent_name";
    public static final String COLUMN_delivery_agent_latitude = "delivery_agent_latitude";
    public static final String COLUMN_delivery_agent_longitude = "delivery_agent_longitude";
    /**
     * The six is_ flags, and is_receipt further down, hold 1 or 0. SQLite has no boolean storage
     * class, so the BOOLEAN type in createTable only gives the column NUMERIC affinity.
     */
    public static final String COLUMN_is_cancelled = "is_cancelled";
    public static final String COLUMN_is_acknowledged = "is_acknowledged";
    public static final String COLUMN_is_seized = "is_seized";
    public static final String COLUMN_is_processed = "is_processed";
    public static final String COLUMN_is_delivered = "is_delivered";
    public static final String COLUMN_is_received = "is_received";
    public static final String COLUMN_top_up_amount = "top_up_amount";
    public static final String COLUMN_payment_method = "payment_method";
    public static final String COLUMN_momo_ref = "momo_ref";
    public static final String COLUMN_plan_code = "plan_code";
    public static final String COLUMN_card_number = "card_number";
    public static final String COLUMN_bill_number = "bill_number";
    public static final String COLUMN_bill_number_client = "bill_number_client";
    public static final String COLUMN_bill_number_momo= "bill_number_momo";
    public static final String COLUMN_bill_amount= "bill_amount";
    public static final String COLUMN_bill_agency= "bill_agency";
    public static final String COLUMN_is_receipt= "is_receipt";
    /**
     * The only INTEGER column; it is read back with getInt, not getDouble.
     */
    public static final String COLUMN_item_quantity= "item_quantity";
    public static final String COLUMN_subscriber_name= "subscriber_name";
    public static final String COLUMN_bill_address= "bill_address";
    // instance vars
    private SQLiteDBHelper sqLiteDBHelper;

    /**
     * No database is opened here; each method asks the helper for a readable or writable database
     * when it runs.
     */
    public OrderEM(Context context){
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * Column order in this string fixes the table's column order, but reads look columns up by
     * name, so order does not matter to them. Adding a column means changing this method, addItem,
     * updateItem, findItem and getAllItems together. There is no IF NOT EXISTS, so running it
     * while the table exists makes execSQL throw an SQLException.
     */
    public static void createTable(SQLiteDatabase db){
        String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+
                "("+
                COLUMN_code+" TEXT PRIMARY KEY,"+
                COLUMN_date+" TEXT,"+
                COLUMN_user_code+" TEXT,"+
                COLUMN_supplier_code+" TEXT,"+
                COLUMN_type+" TEXT,"+
                COLUMN_title+" TEXT,"+
                COLUMN_cancel_reason+" TEXT,"+
                COLUMN_order_amount+" DOUBLE,"+
                COLUMN_processing_fee+" DOUBLE,"+
                COLUMN_shipping_fee+" DOUBLE,"+
                COLUMN_tax_amount+" DOUBLE,"+
                COLUMN_delivery_type+" TEXT,"+
                COLUMN_delivery_location_code+ " TEXT,"+
                COLUMN_delivery_cluster+ " TEXT,"+
                COLUMN_delivery_address+ " TEXT,"+
                COLUMN_delivery_contact_phone+" TEXT,"+
                COLUMN_delivery_contact_name+" TEXT,"+
                COLUMN_delivery_instructions+" TEXT,"+
                COLUMN_delivery_latitude+" DOUBLE,"+
                COLUMN_delivery_longitude+" DOUBLE,"+
                COLUMN_delivery_agent_code+" TEXT,"+
                COLUMN_delivery_agent_phone+" TEXT,"+
                COLUMN_delivery_agent_name+" TEXT,"+
                COLUMN_delivery_agent_latitude+" DOUBLE,"+
                COLUMN_delivery_agent_longitude+" DOUBLE,"+
                COLUMN_is_cancelled+" BOOLEAN,"+
                COLUMN_is_acknowledged+" BOOLEAN,"+
                COLUMN_is_seized+" BOOLEAN,"+
                COLUMN_is_processed+" BOOLEAN,"+
                COLUMN_is_delivered+" BOOLEAN,"+
                COLUMN_is_received+" BOOLEAN,"+
                COLUMN_top_up_amount+" DOUBLE,"+
                COLUMN_payment_method+" TEXT,"+
                COLUMN_momo_ref+" TEXT,"+
                COLUMN_plan_code+" TEXT,"+
                COLUMN_card_number+" TEXT,"+
                COLUMN_bill_number+" TEXT,"+
                COLUMN_bill_number_client+" TEXT,"+
                COLUMN_bill_number_momo+" TEXT,"+
                COLUMN_bill_amount+" DOUBLE,"+
                COLUMN_bill_agency+" TEXT,"+
                COLUMN_is_receipt+" BOOLEAN,"+
                COLUMN_item_quantity+" INTEGER,"+
                COLUMN_subscriber_name+" TEXT,"+
                COLUMN_bill_address+" TEXT"+
                ")";
        // execSQL runs this single statement and returns nothing. A bad statement surfaces as an
        // SQLException thrown to the caller.
        db.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase db){
        // IF EXISTS makes this a no-op when the table is absent. When it is present, every stored
        // order is lost.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    @Override
    public void addItem(Order item) {
        // Each write opens a writable database and closes it at the end, so calls run one after
        // another and none share a transaction.
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();

        // Keys must match the column constants exactly. A key with no matching column makes the
        // insert fail.
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        // Converts the order's date to the TEXT form that findItem and getAllItems parse back.
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));
        values.put(COLUMN_user_code, item.getUserCode());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_cancel_reason, item.getCancelReason());
        values.put(COLUMN_order_amount, item.getOrderAmount());
        values.put(COLUMN_processing_fee, item.getProcessingFee());
        values.put(COLUMN_shipping_fee, item.getShippingFee());
        values.put(COLUMN_tax_amount, item.getTaxAmount());
        values.put(COLUMN_delivery_type, item.getDeliveryType());
        values.put(COLUMN_delivery_location_code, item.getDeliveryLocationCode());
        values.put(COLUMN_delivery_cluster, item.getDeliveryCluster());
        values.put(COLUMN_delivery_address, item.getDeliveryAddress());
        values.put(COLUMN_delivery_contact_phone, item.getDeliveryContactPhone());
        values.put(COLUMN_delivery_contact_name, item.getDeliveryContactName());
        values.put(COLUMN_delivery_instructions, item.getDeliveryInstructions());
        values.put(COLUMN_delivery_latitude, item.getDeliveryLatitude());
        values.put(COLUMN_delivery_longitude, item.getDeliveryLongitude());
        values.put(COLUMN_delivery_agent_code, item.getDeliveryAgentCode());
        values.put(COLUMN_delivery_agent_phone, item.getDeliveryAgentPhone());
        values.put(COLUMN_delivery_agent_name, item.getDeliveryAgentName());
        values.put(COLUMN_delivery_agent_latitude, item.getDeliveryAgentLatitude());
        values.put(COLUMN_delivery_agent_longitude, item.getDeliveryAgentLongitude());
        // ContentValues stores a Boolean, and SQLite binds it as 1 for true and 0 for false. The
        // reads turn it back with getInt > 0.
        values.put(COLUMN_is_cancelled, item.isCancelled());
        values.put(COLUMN_is_acknowledged, item.isAcknowledged());
        values.put(COLUMN_is_seized, item.isSeized());
        values.put(COLUMN_is_processed, item.isProcessed());
        values.put(COLUMN_is_delivered, item.isDelivered());
        values.put(COLUMN_is_received, item.isReceived());
        values.put(COLUMN_top_up_amount, item.getTopUpAmount());
        values.put(COLUMN_payment_method, item.getPaymentMethod());
        values.put(COLUMN_momo_ref, item.getMomoRef());
        values.put(COLUMN_plan_code, item.getPlanCode());
        values.put(COLUMN_card_number, item.getCardNumber());
        values.put(COLUMN_bill_number, item.getBillNumber());
        values.put(COLUMN_bill_number_client, item.getBillNumberClient());
        values.put(COLUMN_bill_number_momo, item.getBillNumberMoMo());
        values.put(COLUMN_bill_amount, item.getBillAmount());
        values.put(COLUMN_bill_agency, item.getBillAgency());
        values.put(COLUMN_is_receipt, item.isReceipt());
        values.put(COLUMN_item_quantity, item.getItemQuantity());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());

        // insert returns the new row id, or -1 if the insert fails, for example on a duplicate
        // code. The value is dropped here, so the caller gets no sign of the failure.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    @Override
    public void addItemList(List<Order> itemList) {
        // Calls addItem once per order, so each order opens and closes the database by itself. An
        // empty list writes nothing, and an insert that fails does not stop the ones after it.
        for(int i=0; i<itemList.size(); i++){
            addItem(itemList.get(i));
        }
    }

    @Override
    public Order findItem(String code) {
        // Stays null when no row has the given code, so callers must check for null before using
        // the result.
        Order item = null;
        SQLiteDatabase db = this.sqLiteDBHelper.getReadableDatabase();
        // The code is bound to the ? placeholder, not concatenated, so quotes or other SQL
        // characters in a code cannot change the statement.
        String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_code+" = ?";
        // String.valueOf on a null String returns the text "null", so a null code looks for a row
        // whose code is literally "null", not for a NULL code.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        // moveToFirst returns false on an empty result. Because code is the primary key, at most
        // one row can match, so reading only the first row loses nothing.
        if (cursor != null && cursor.moveToFirst()) {
            item = new Order();
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
            // for example one created by an older createTable.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            // The TEXT date written by addItem or updateItem is parsed back into the order's date
            // here.
            item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
            item.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
            item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
            item.setCancelReason(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cancel_reason)));
            // A NULL in a REAL column reads as 0.0 through getDouble, so an order saved with no
            // amount comes back as zero.
            item.setOrderAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_order_amount)));
            item.setProcessingFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_processing_fee)));
            item.setShippingFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_shipping_fee)));
            item.setTaxAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_tax_amount)));
            item.setDeliveryType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_type)));
            item.setDeliveryLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_location_code)));
            item.setDeliveryCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_cluster)));
            item.setDeliveryAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_address)));
            item.setDeliveryContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_contact_phone)));
            item.setDeliveryContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_contact_name)));
            item.setDeliveryInstructions(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_instructions)));
            item.setDeliveryLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_latitude)));
            item.setDeliveryLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_longitude)));
            item.setDeliveryAgentCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_code)));
            item.setDeliveryAgentPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_phone)));
            item.setDeliveryAgentName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_name)));
            item.setDeliveryAgentLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_latitude)));
            item.setDeliveryAgentLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_longitude)));
            // A stored 1 gives true; a 0 or a NULL, which getInt reads as 0, gives false.
            item.setCancelled((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_cancelled))>0));
            item.setAcknowledged((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_acknowledged))>0));
            item.setSeized((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_seized))>0));
            item.setProcessed((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_processed))>0));
            item.setDelivered((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_delivered))>0));
            item.setReceived((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_received))>0));
            item.setTopUpAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_top_up_amount)));
            item.setPaymentMethod(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_payment_method)));
            item.setMomoRef(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_momo_ref)));
            item.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
            item.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
            item.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
            item.setBillNumberClient(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_client)));
            item.setBillNumberMoMo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_momo)));
            item.setBillAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_amount)));
            item.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));
            item.setReceipt((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_receipt))>0));
            // getInt returns 0 for a NULL quantity.
            item.setItemQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_item_quantity)));
            item.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
            item.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
        }
        // The cursor is closed whether or not a row matched; the order built from it does not
        // depend on the cursor after this point.
        if (cursor != null) cursor.close();
        return item;
    }

    @Override
    public List<Order> getAllItems() {
        // Starts empty and is returned as is when the table has no rows, so the result is never
        // null.
        List<Order> itemList = new ArrayList<Order>();
        // There is no WHERE or ORDER BY, so every row comes back, in whatever order SQLite returns
        // it.
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Uses do/while because moveToFirst has already placed the cursor on row one. A plain
        // while (moveToNext) loop would skip that first row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Order item = new Order();
                // Same column-to-setter mapping as findItem; any change to one must be copied to
                // the other.
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
                item.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_title)));
                item.setCancelReason(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cancel_reason)));
                item.setOrderAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_order_amount)));
                item.setProcessingFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_processing_fee)));
                item.setShippingFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_shipping_fee)));
                item.setTaxAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_tax_amount)));
                item.setDeliveryType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_type)));
                item.setDeliveryLocationCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_location_code)));
                item.setDeliveryCluster(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_cluster)));
                item.setDeliveryAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_address)));
                item.setDeliveryContactPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_contact_phone)));
                item.setDeliveryContactName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_contact_name)));
                item.setDeliveryInstructions(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_instructions)));
                item.setDeliveryLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_latitude)));
                item.setDeliveryLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_longitude)));
                item.setDeliveryAgentCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_code)));
                item.setDeliveryAgentPhone(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_phone)));
                item.setDeliveryAgentName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_name)));
                item.setDeliveryAgentLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_latitude)));
                item.setDeliveryAgentLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_delivery_agent_longitude)));
                item.setCancelled((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_cancelled))>0));
                item.setAcknowledged((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_acknowledged))>0));
                item.setSeized((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_seized))>0));
                item.setProcessed((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_processed))>0));
                item.setDelivered((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_delivered))>0));
                item.setReceived((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_received))>0));
                item.setTopUpAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_top_up_amount)));
                item.setPaymentMethod(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_payment_method)));
                item.setMomoRef(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_momo_ref)));
                item.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
                item.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
                item.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
                item.setBillNumberClient(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_client)));
                item.setBillNumberMoMo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number_momo)));
                item.setBillAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_amount)));
                item.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));
                item.setReceipt((cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_receipt))>0));
                item.setItemQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_item_quantity)));
                item.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                item.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));

                // A fresh Order is made for each row, so the list holds separate objects, e.g.
                // three stored rows give a list of three orders.
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        // Closed only after the loop, since every setter above reads from the cursor's current
        // row.
        if (cursor != null) cursor.close();

        return itemList;
    }

    @Override
    public long getItemsCount() {
        // Selects every row and counts them rather than running COUNT(*). With three stored
        // orders, getCount returns 3; an empty table gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // getCount returns int, which widens to the long this method returns.
        long result = cursor.getCount();
        cursor.close();
        return result;
    }

    @Override
    public int updateItem(Order item) {
        // Builds the same full set of values as addItem, so every column is overwritten, not only
        // the changed ones.
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Writing code again leaves the key unchanged, because the WHERE clause below matches on
        // that same code.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));
        values.put(COLUMN_user_code, item.getUserCode());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_title, item.getTitle());
        values.put(COLUMN_cancel_reason, item.getCancelReason());
        values.put(COLUMN_order_amount, item.getOrderAmount());
        values.put(COLUMN_processing_fee, item.getProcessingFee());
        values.put(COLUMN_shipping_fee, item.getShippingFee());
        values.put(COLUMN_tax_amount, item.getTaxAmount());
        values.put(COLUMN_delivery_type, item.getDeliveryType());
        values.put(COLUMN_delivery_location_code, item.getDeliveryLocationCode());
        values.put(COLUMN_delivery_cluster, item.getDeliveryCluster());
        values.put(COLUMN_delivery_address, item.getDeliveryAddress());
        values.put(COLUMN_delivery_contact_phone, item.getDeliveryContactPhone());
        values.put(COLUMN_delivery_contact_name, item.getDeliveryContactName());
        values.put(COLUMN_delivery_instructions, item.getDeliveryInstructions());
        values.put(COLUMN_delivery_latitude, item.getDeliveryLatitude());
        values.put(COLUMN_delivery_longitude, item.getDeliveryLongitude());
        values.put(COLUMN_delivery_agent_code, item.getDeliveryAgentCode());
        values.put(COLUMN_delivery_agent_phone, item.getDeliveryAgentPhone());
        values.put(COLUMN_delivery_agent_name, item.getDeliveryAgentName());
        values.put(COLUMN_delivery_agent_latitude, item.getDeliveryAgentLatitude());
        values.put(COLUMN_delivery_agent_longitude, item.getDeliveryAgentLongitude());
        values.put(COLUMN_is_cancelled, item.isCancelled());
        values.put(COLUMN_is_acknowledged, item.isAcknowledged());
        values.put(COLUMN_is_seized, item.isSeized());
        values.put(COLUMN_is_processed, item.isProcessed());
        values.put(COLUMN_is_delivered, item.isDelivered());
        values.put(COLUMN_is_received, item.isReceived());
        values.put(COLUMN_top_up_amount, item.getTopUpAmount());
        values.put(COLUMN_payment_method, item.getPaymentMethod());
        values.put(COLUMN_momo_ref, item.getMomoRef());
        values.put(COLUMN_plan_code, item.getPlanCode());
        values.put(COLUMN_card_number, item.getCardNumber());
        values.put(COLUMN_bill_number, item.getBillNumber());
        values.put(COLUMN_bill_number_client, item.getBillNumberClient());
        values.put(COLUMN_bill_number_momo, item.getBillNumberMoMo());
        values.put(COLUMN_bill_amount, item.getBillAmount());
        values.put(COLUMN_bill_agency, item.getBillAgency());
        values.put(COLUMN_is_receipt, item.isReceipt());
        values.put(COLUMN_item_quantity, item.getItemQuantity());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());

        // Returns the number of rows changed: 1 when an order with this code is stored, 0 when
        // none is. A missing order is not inserted.
        int update = db.update(
                TABLE_NAME, values, COLUMN_code+" = ?",new String[]{item.getCode()}
        );
        db.close();
        return update;
    }

    @Override
    public void deleteItem(Order item) {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // Only the order's code is used; its other fields are ignored. A code with no matching row
        // removes nothing and raises no error.
        db.delete(TABLE_NAME, COLUMN_code+ " = ?", new String[]{item.getCode()});
        db.close();
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        // No WHERE clause, so every row goes but the table and its columns stay, unlike dropTable.
        db.execSQL("DELETE FROM "+TABLE_NAME);
        db.close();
    }

    @Override
    public void refreshRecords(List<Order> itemList) {
        // Must clear first: adding first would make each insert clash with the existing row of the
        // same code and be rejected. The two steps open the database separately, with no
        // transaction around them. An empty list leaves the table empty. If the list repeats a
        // code, the first order is kept and the later ones fail on the primary key.
        deleteAllItems();
        addItemList(itemList);
    }


}
