/*
 * Stores Order objects in a local SQLite table named supplier_orders, one row per order, with the
 * order's code as primary key. The static createTable and dropTable methods manage the schema from
 * a database handle passed in, and createTable must have run before any instance method touches
 * the table. Writes copy each Order field into a ContentValues under the matching column constant,
 * and every read path rebuilds an Order by looking up those same columns by name on a cursor, so
 * the schema, the writers and the three readers must list the same columns. Every method asks the
 * shared helper for a fresh database handle. Write methods close that handle before returning,
 * while read methods close only their cursor. refreshRecords replaces the whole table by deleting
 * all rows and then inserting a list.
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

/**
 * Implements the generic entity-manager contract for Order rows. getAllItemsAtProcessingLevel is
 * an extra query outside that contract that filters orders by their progress flags.
 */
public class SupplierOrderEM implements SQLiteEntityManagerInterface<Order> {

    /**
     * Set once in the constructor. Each method asks it for a readable or writable database per
     * call rather than keeping one open.
     */
    private SQLiteDBHelper sqLiteDBHelper;
    /**
     * Private, but every query, createTable and dropTable build their SQL from it, so changing it
     * moves all of them to a new table.
     */
    private static final String TABLE_NAME = "supplier_orders";

    //Supplier orders table column names
    public static final String COLUMN_code = "code";
    /**
     * The column constants are public so other code can name columns. Each one must appear in
     * createTable, addItem, updateItem and all three cursor readers, or reads will throw on a
     * missing column.
     */
    public static final String COLUMN_date = "date";
    public static final String COLUMN_user_code = "user_code";
    public static final String COLUMN_type = "type";
    public static final String COLUMN_title = "title";
    public static final String COLUMN_cancel_reason = "cancel_reason";

    /**
     * Money amounts are declared DOUBLE, which SQLite maps to REAL affinity, and they are read
     * back with getDouble.
     */
    public static final String COLUMN_order_amount = "order_amount";
    public static final String COLUMN_processing_fee = "processing_fee";
    public static final String COLUMN_shipping_fee = "shipping_fee";
    public static final String COLUMN_tax_amount = "tax_amount";

    /**
     * Coordinates for the delivery point and for the agent below are also DOUBLE columns, written
     * and read as doubles.
     */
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
     * The status flags are declared BOOLEAN. ContentValues stores a Java boolean as 1 or 0, and
     * the readers turn them back with getInt > 0.
     */
    public static final String COLUMN_is_cancelled = "is_cancelled";
    public static final String COLUMN_is_acknowledged = "is_acknowledged";
    public static final String COLUMN_is_seized = "is_seized";
    public static final String COLUMN_is_processed = "is_processed";
    public static final String COLUMN_is_delivered = "is_delivered";
    public static final String COLUMN_is_received = "is_received";

    /**
     * Payment and bill fields are plain TEXT apart from the two amounts, which are DOUBLE.
     */
    public static final String COLUMN_top_up_amount = "top_up_amount";
    public static final String COLUMN_payment_method = "payment_method";
    public static final String COLUMN_momo_ref = "momo_ref";
    public static final String COLUMN_plan_code = "plan_code";
    public static final String COLUMN_card_number = "card_number";
    public static final String COLUMN_bill_number = "bill_number";
    public static final String COLUMN_bill_amount = "bill_amount";
    public static final String COLUMN_bill_agency = "bill_agency";

    /**
     * item_quantity is the only INTEGER column and the only field read with getInt as a number
     * rather than a flag.
     */
    public static final String COLUMN_item_quantity = "item_quantity";
    public static final String COLUMN_subscriber_name = "subscriber_name";
    public static final String COLUMN_bill_address = "bill_address";

    /**
     * Only stores the helper. No database is opened until a method runs.
     */
    public SupplierOrderEM(Context context) {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * Builds a single CREATE TABLE statement by concatenating the column constants with their
     * SQLite types. The code column is TEXT PRIMARY KEY, so two rows can never share a code.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_code + " TEXT PRIMARY KEY, "
                + COLUMN_date + " TEXT ,"
                + COLUMN_user_code + " TEXT ,"
                + COLUMN_type + " TEXT ,"
                + COLUMN_title + " TEXT ,"
                + COLUMN_cancel_reason + " TEXT,"

                + COLUMN_order_amount + " DOUBLE ,"
                + COLUMN_processing_fee + " DOUBLE ,"
                + COLUMN_shipping_fee + " DOUBLE ,"
                + COLUMN_tax_amount + " DOUBLE ,"

                + COLUMN_delivery_type + " TEXT ,"
                + COLUMN_delivery_location_code + " TEXT ,"
                + COLUMN_delivery_cluster + " TEXT ,"
                + COLUMN_delivery_address + " TEXT ,"
                + COLUMN_delivery_contact_phone + " TEXT ,"
                + COLUMN_delivery_contact_name + " TEXT ,"
                + COLUMN_delivery_instructions + " TEXT ,"
                + COLUMN_delivery_latitude + " DOUBLE ,"
                + COLUMN_delivery_longitude + " DOUBLE ,"

                + COLUMN_delivery_agent_code + " TEXT ,"
                + COLUMN_delivery_agent_phone + " TEXT ,"
                + COLUMN_delivery_agent_name + " TEXT ,"
                + COLUMN_delivery_agent_latitude + " DOUBLE ,"
                + COLUMN_delivery_agent_longitude + " DOUBLE ,"

                + COLUMN_is_cancelled + " BOOLEAN ,"
                + COLUMN_is_acknowledged + " BOOLEAN ,"
                + COLUMN_is_seized + " BOOLEAN ,"
                + COLUMN_is_processed + " BOOLEAN ,"
                + COLUMN_is_delivered + " BOOLEAN, "
                + COLUMN_is_received + " BOOLEAN, "

                + COLUMN_top_up_amount + " DOUBLE, "
                + COLUMN_payment_method + " TEXT, "
                + COLUMN_momo_ref + " TEXT, "
                + COLUMN_plan_code + " TEXT, "
                + COLUMN_card_number + " TEXT, "
                + COLUMN_bill_number + " TEXT, "
                + COLUMN_bill_amount + " DOUBLE, "
                + COLUMN_bill_agency + " TEXT, "

                + COLUMN_item_quantity + " INTEGER, "
                + COLUMN_subscriber_name + " TEXT, "
                + COLUMN_bill_address + " TEXT"
                + ")";

        // There is no IF NOT EXISTS, so running this on a database that already holds the table
        // throws an SQLException. Call it on a fresh database or after dropTable.
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    public static void dropTable(SQLiteDatabase sqLiteDatabase) {
        // IF EXISTS makes this a no-op when the table is absent. Running dropTable and then
        // createTable rebuilds the schema and discards every stored order.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Maps every Order field to its column and inserts one new row. It never updates an existing
     * row; use updateItem for that.
     */
    @Override
    public void addItem(Order item) {
        // A writable handle is required for insert. It is closed at the end of this method.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The code becomes the primary key. If a row with this code already exists, the insert
        // below is rejected.
        values.put(COLUMN_code, item.getCode());
        // The date is stored as text produced by DateHelper. The readers parse it back with
        // DateHelper's matching parse method, so the two formats must stay in step.
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));
        values.put(COLUMN_user_code, item.getUserCode());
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

        // The six flags are put as booleans and land in the table as 1 or 0.
        // getAllItemsAtProcessingLevel compares them against 1 and 0 directly.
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
        values.put(COLUMN_bill_amount, item.getBillAmount());
        values.put(COLUMN_bill_agency, item.getBillAgency());

        values.put(COLUMN_item_quantity, item.getItemQuantity());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());

        // insert row
        db.insert(TABLE_NAME, null, values);
        // insert, just above, returns the new row id or -1 on failure. That value is discarded, so
        // a duplicate code leaves the stored row unchanged and the caller is not told. The handle
        // is then closed.
        db.close();
    }

    /**
     * Inserts the list one order at a time through addItem. An empty list inserts nothing, and a
     * null list throws on size().
     */
    @Override
    public void addItemList(List<Order> itemList)
    {
        // Indexed loop over the list in order. With duplicate codes in the list, the first
        // occurrence is kept and later ones are rejected by the primary key.
        for (int i = 0; i < itemList.size(); i++)
        {
            Order item = itemList.get(i);
            // Each call opens, inserts into and closes the database on its own, with no shared
            // transaction. If one call throws, the earlier rows stay inserted.
            addItem(item);
        }
    }

    /**
     * Looks up a single order by primary key. It returns a fully populated Order, or null when no
     * row has that code.
     */
    @Override
    public Order findItem(String code)
    {
        Order item = null;
        // A read-only handle is enough here. It is not closed by this method; only the cursor is.
        SQLiteDatabase db = this.sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_code + " = ?";

        // The code is bound as a parameter, not spliced into the SQL. String.valueOf on a null
        // code yields the text "null", so a null lookup searches for an order whose code is
        // literally "null".
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });
        // moveToFirst is false on an empty result, which leaves item null. Because code is the
        // primary key, at most one row can match, so only the first row is read.
        if (cursor != null && cursor.moveToFirst()) {

            item = new Order();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, for
            // example when the table was built without one of these columns. This mapping block is
            // repeated verbatim in getAllItems and getAllItemsAtProcessingLevel.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            // Reverses the DateHelper formatting done in addItem and updateItem.
            item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
            item.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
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

            // Any positive stored value reads as true and 0 reads as false. For example, a stored
            // 1 in is_cancelled gives setCancelled(true).
            item.setCancelled(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_cancelled)) > 0);
            item.setAcknowledged(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_acknowledged)) > 0);
            item.setSeized(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_seized)) > 0);
            item.setProcessed(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_processed)) > 0);
            item.setDelivered(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_delivered)) > 0);
            item.setReceived(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_received)) > 0);

            item.setTopUpAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_top_up_amount)));
            item.setPaymentMethod(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_payment_method)));
            item.setMomoRef(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_momo_ref)));
            item.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
            item.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
            item.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
            item.setBillAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_amount)));
            item.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));

            // Read as a plain int, not compared with zero like the flags above.
            item.setItemQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_item_quantity)));
            item.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
            item.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
        }
        // The cursor is closed whether or not a row was found, so no cursor is left open on either
        // path.
        if (cursor != null) {
            cursor.close();
        }

        // Callers must handle null for an unknown code.
        return item;
    }

    /**
     * Reads every row into a new list, in whatever order SQLite returns them, since the query has
     * no ORDER BY.
     */
    @Override
    public List<Order> getAllItems() {
        // Starts empty and is returned as-is when the table has no rows, so callers get an empty
        // list rather than null.
        List<Order> itemList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_NAME;

        // A writable handle is requested even though the query only reads.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            // do-while is used because moveToFirst has already placed the cursor on the first row.
            // moveToNext returns false after the last row, which ends the loop.
            do {
                // A fresh Order per row. The column mapping matches findItem, so a new column has
                // to be added to all three readers.
                Order item = new Order();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
                item.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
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

                item.setCancelled(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_cancelled)) > 0);
                item.setAcknowledged(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_acknowledged)) > 0);
                item.setSeized(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_seized)) > 0);
                item.setProcessed(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_processed)) > 0);
                item.setDelivered(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_delivered)) > 0);
                item.setReceived(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_received)) > 0);

                item.setTopUpAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_top_up_amount)));
                item.setPaymentMethod(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_payment_method)));
                item.setMomoRef(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_momo_ref)));
                item.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
                item.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
                item.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
                item.setBillAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_amount)));
                item.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));

                item.setItemQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_item_quantity)));
                item.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                item.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                // Adding item to list
                itemList.add(item);
            } while (cursor.moveToNext());

        }
        // Closes the cursor after the loop. The database handle stays open.
        if (cursor != null) {
            cursor.close();
        }

        // return item list
        return itemList;
    }

    /**
     * Returns orders at one stage of the flag sequence acknowledged, seized, processed, delivered.
     * Each level requires one more leading flag to be 1 and the rest to be 0. is_cancelled and
     * is_received are not part of any filter, so cancelled orders still appear.
     */
    public List<Order> getAllItemsAtProcessingLevel(String processingLevel)
    {
        // Empty when no row matches the chosen level.
        List<Order> itemList = new ArrayList<>();
        // Default query: acknowledged orders not yet seized
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                + COLUMN_is_acknowledged + " = 1 AND "
                + COLUMN_is_seized + " = 0 AND "
                + COLUMN_is_processed + " = 0 AND "
                + COLUMN_is_delivered + " = 0 ";

        // filter records based on processing level.
        if (processingLevel != null)
        {
            // The null check above is needed because a switch on a null String throws
            // NullPointerException. The match uses String equality, so case and spelling must be
            // exact. An unknown level hits default and keeps the acknowledge-level query set
            // above.
            switch (processingLevel)
            {
                // Flags 1,0,0,0: acknowledged but not yet seized. This is the same query as the
                // default, so null, unknown and this level all return the same rows.
                case "processing_level_acknowledge":
                    selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_is_acknowledged + " = 1 AND "
                            + COLUMN_is_seized + " = 0 AND "
                            + COLUMN_is_processed + " = 0 AND "
                            + COLUMN_is_delivered + " = 0 ";
                    break;
                // Flags 1,1,0,0. For example, an order acknowledged and seized but not processed
                // is listed here and at no other level.
                case "processing_level_processing":
                    selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_is_acknowledged + " = 1 AND "
                            + COLUMN_is_seized + " = 1 AND "
                            + COLUMN_is_processed + " = 0 AND "
                            + COLUMN_is_delivered + " = 0 ";
                    break;
                // Flags 1,1,1,0: processed and awaiting delivery.
                case "processing_level_delivery":
                    selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_is_acknowledged + " = 1 AND "
                            + COLUMN_is_seized + " = 1 AND "
                            + COLUMN_is_processed + " = 1 AND "
                            + COLUMN_is_delivered + " = 0 ";
                    break;
                // Flags 1,1,1,1: every stage done. An order with is_acknowledged = 0 matches none
                // of the four levels. A flag stored as NULL also never matches, because NULL = 0
                // and NULL = 1 are not true in SQL.
                case "processing_level_closed":
                    selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "
                            + COLUMN_is_acknowledged + " = 1 AND "
                            + COLUMN_is_seized + " = 1 AND "
                            + COLUMN_is_processed + " = 1 AND "
                            + COLUMN_is_delivered + " = 1 ";
                    break;
                default:break;
            }
        }

        // The query text is fixed by the switch and takes no parameters, so null is passed as the
        // argument array.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            // Same row-to-Order mapping as getAllItems, applied only to the filtered rows.
            do {
                Order item = new Order();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_date))));
                item.setUserCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_user_code)));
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

                item.setCancelled(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_cancelled)) > 0);
                item.setAcknowledged(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_acknowledged)) > 0);
                item.setSeized(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_seized)) > 0);
                item.setProcessed(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_processed)) > 0);
                item.setDelivered(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_delivered)) > 0);
                item.setReceived(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_received)) > 0);

                item.setTopUpAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_top_up_amount)));
                item.setPaymentMethod(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_payment_method)));
                item.setMomoRef(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_momo_ref)));
                item.setPlanCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_plan_code)));
                item.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_card_number)));
                item.setBillNumber(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_number)));
                item.setBillAmount(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_bill_amount)));
                item.setBillAgency(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_agency)));

                item.setItemQuantity(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_item_quantity)));
                item.setSubscriberName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_subscriber_name)));
                item.setBillAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_bill_address)));
                // Adding item to list
                itemList.add(item);
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }

        // return item list
        return itemList;

    }

    /**
     * Counts rows by loading every row into a cursor and reading getCount, rather than issuing a
     * COUNT query. An empty table gives 0.
     */
    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        // Unlike the other readers, there is no null check on this cursor before use.
        Cursor cursor = db.rawQuery(countQuery, null);
        long result = cursor.getCount();
        // Only the cursor is closed; the read handle stays open.
        cursor.close();

        // return count
        return result;
    }

    /**
     * Overwrites every column of the row whose code equals item's code and returns the number of
     * rows changed. That number is 1 when the code exists, because code is the primary key, and 0
     * when no row has that code. No row is inserted in that case.
     */
    @Override
    public int updateItem(Order item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // Every column is rewritten, so a field left unset on the Order replaces the stored value.
        ContentValues values = new ContentValues();

        // code is written back with the same value the WHERE clause matches on, so the key never
        // changes through this method.
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_date, DateHelper.getDBStringDateTime(item.getDate()));
        values.put(COLUMN_user_code, item.getUserCode());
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
        values.put(COLUMN_bill_amount, item.getBillAmount());
        values.put(COLUMN_bill_agency, item.getBillAgency());

        values.put(COLUMN_item_quantity, item.getItemQuantity());
        values.put(COLUMN_subscriber_name, item.getSubscriberName());
        values.put(COLUMN_bill_address, item.getBillAddress());

        // updating row
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?",
                new String[] { item.getCode() });
        // The affected-row count was captured before the handle is closed.
        db.close();

        // return result of operation
        return result;
    }

    /**
     * Removes the row whose code matches item. A code with no row deletes nothing, and the missing
     * match is not reported.
     */
    @Override
    public void deleteItem(Order item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // The code is bound as a parameter in the WHERE clause, so at most one row is removed.
        db.delete(TABLE_NAME, COLUMN_code + " = ?",
                new String[] { item.getCode() });
        db.close();
    }

    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        // DELETE with no WHERE clause empties the table but keeps its schema, unlike dropTable.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        db.close();
    }

    /**
     * Replaces the table's contents with itemList.
     */
    @Override
    public void refreshRecords(List<Order> itemList)
    {
        // Must run before the inserts, or orders whose codes are already stored would be rejected
        // by the primary key and keep their old values. Between the two steps the table is empty.
        deleteAllItems();
        // The delete and the inserts are separate operations with no shared transaction. If an
        // insert throws partway through, the table keeps only the orders inserted before it.
        addItemList(itemList);
    }
}
