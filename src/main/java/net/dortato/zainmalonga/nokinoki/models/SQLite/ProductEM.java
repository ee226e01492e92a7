/*
 * Stores Product objects in a local SQLite table and reads them back, with one column per Product
 * field. createTable and dropTable manage the schema on a database handle they are given, while
 * the instance methods get their handles from the SQLiteDBHelper obtained in the constructor.
 * Writes copy each getter into ContentValues keyed by the column constants; reads run a SELECT,
 * walk the cursor and fill a new Product for each row through the matching setters. Every list
 * query sorts by priority and then view count, both descending, and getTopProducts also consults a
 * discounts table by code. refreshRecords replaces the whole table by deleting all rows before
 * inserting the new list.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;

/**
 * Implements the generic entity-manager interface for Product, so code that works through
 * SQLiteEntityManagerInterface gets the add, find, list, count, update, delete and refresh
 * operations. The filtered queries further down are extra public methods, reachable only through a
 * ProductEM reference.
 */
public class ProductEM implements SQLiteEntityManagerInterface<Product> {
    /**
     * Used in every statement here, and also as the qualifier inside getTopProducts' subquery so
     * that discount_code there refers to the outer products row rather than to the discounts
     * table.
     */
    public static final String TABLE_NAME = "products";

    /**
     * Source of every database handle used by the instance methods; assigned once in the
     * constructor and never replaced.
     */
    private SQLiteDBHelper sqLiteDBHelper;

    /**
     * Primary key of the table and the only key used by findItem, updateItem and deleteItem, so
     * two stored products can never share a code.
     */
    public static final String COLUMN_code = "code";

    /**
     * Each COLUMN_ constant names one column and is used three ways: in createTable, as a
     * ContentValues key on writes, and in getColumnIndexOrThrow on reads. Changing a constant's
     * string changes all three at once. A table already created under the old name keeps it until
     * it is dropped and recreated, and until then reads throw IllegalArgumentException because the
     * column is not found.
     */
    public static final String COLUMN_product_code = "product_code";

    public static final String COLUMN_type = "type";

    public static final String COLUMN_name = "name";

    public static final String COLUMN_description = "description";

    public static final String COLUMN_commercial_offer = "commercial_offer";

    /**
     * Declared DOUBLE in createTable, which SQLite gives REAL affinity; read back with getDouble,
     * like both delivery fee columns.
     */
    public static final String COLUMN_price = "price";

    public static final String COLUMN_deal_type = "deal_type";

    public static final String COLUMN_item_delivery_fee = "item_delivery_fee";

    public static final String COLUMN_item_express_delivery_fee = "item_express_delivery_fee";

    /**
     * Exact-match filter in getProductItemsByCategory and getProductItemsBySupplierAndCategory.
     */
    public static final String COLUMN_category_code = "category_code";

    /**
     * Searched with LIKE by searchByKeyword, together with name and group_name.
     */
    public static final String COLUMN_category_name = "category_name";

    /**
     * Exact-match filter in getProductItemsByGroup.
     */
    public static final String COLUMN_group_code = "group_code";

    public static final String COLUMN_group_name = "group_name";

    /**
     * Exact-match filter in the supplier queries, and the optional second filter in
     * getProductItemsByCategory.
     */
    public static final String COLUMN_supplier_code = "supplier_code";

    /**
     * Matched against discounts.code in getTopProducts; a product passes that test only when the
     * matching discounts row has a rate above 0.
     */
    public static final String COLUMN_discount_code = "discount_code";

    /**
     * First sort key, descending, in every list query, so larger numbers come first.
     */
    public static final String COLUMN_priority = "priority";

    /**
     * Second sort key, descending; it only decides the order among products of equal priority.
     */
    public static final String COLUMN_view_count = "view_count";

    public static final String COLUMN_cover_photo_code = "cover_photo_code";

    /**
     * The three is_ columns are declared BOOLEAN, which SQLite stores with NUMERIC affinity. A
     * Java true is written as 1 and false as 0, and reads turn them back with getInt(...) > 0.
     */
    public static final String COLUMN_is_urgent = "is_urgent";

    /**
     * getTopProducts selects rows where this column equals 1, that is, products saved with
     * isDiffuse() returning true.
     */
    public static final String COLUMN_is_diffuse = "is_diffuse";

    public static final String COLUMN_is_active = "is_active";

    /**
     * Keeps only the helper; no database is opened here, so each method opens its own handle when
     * it runs.
     */
    public ProductEM(Context context) {
        this.sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    /**
     * Static and handed a database, so it needs no ProductEM instance. The declared types follow
     * SQLite affinity rules: TEXT holds strings, DOUBLE maps to REAL, INTEGER stays INTEGER and
     * BOOLEAN gets NUMERIC. Only code carries a constraint; every other column accepts NULL.
     */
    public static void createTable(SQLiteDatabase db) {
        // Column order here does not have to match the put order in addItem or updateItem, because
        // ContentValues binds values by column name, not by position.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_code + " TEXT PRIMARY KEY," + COLUMN_product_code + " TEXT," + COLUMN_type + " TEXT," + COLUMN_name + " TEXT," + COLUMN_description + " TEXT," + COLUMN_commercial_offer + " TEXT," + COLUMN_price + " DOUBLE, " + COLUMN_deal_type + " TEXT, " + COLUMN_item_delivery_fee + " DOUBLE," + COLUMN_item_express_delivery_fee + " DOUBLE," + COLUMN_category_code + " TEXT," + COLUMN_category_name + " TEXT," + COLUMN_group_code + " TEXT," + COLUMN_group_name + " TEXT," + COLUMN_supplier_code + " TEXT," + COLUMN_discount_code + " TEXT," + COLUMN_priority + " INTEGER, " + COLUMN_view_count + " INTEGER, " + COLUMN_cover_photo_code + " TEXT," + COLUMN_is_urgent + " BOOLEAN," + COLUMN_is_diffuse + " BOOLEAN," + COLUMN_is_active + " BOOLEAN)";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Removes the table together with its data. IF EXISTS makes a repeated call, or a call before
     * createTable, a no-op instead of an error. Pair it with createTable to rebuild the schema;
     * deleteAllItems, by contrast, keeps the table and clears only the rows.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Copies each Product getter into a ContentValues entry and inserts one row.
     * SQLiteDatabase.insert reports failure through its return value, which is ignored here. When
     * a row with the same code already exists, the primary key makes the insert fail, and the
     * stored row stays as it was. To change an existing product, use updateItem.
     */
    @Override
    public void addItem(Product item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_product_code, item.getProductCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_commercial_offer, item.getCommercialOffer());
        values.put(COLUMN_price, item.getPrice());
        values.put(COLUMN_deal_type, item.getDealType());
        values.put(COLUMN_item_delivery_fee, item.getItemDeliveryFee());
        values.put(COLUMN_item_express_delivery_fee, item.getItemExpressDeliveryFee());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_category_name, item.getCategoryName());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_group_name, item.getGroupName());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_discount_code, item.getDiscountCode());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_view_count, item.getViewCount());
        // Boxed booleans are stored as 1 or 0, which is what the getInt(...) > 0 reads and the
        // is_diffuse = 1 test in getTopProducts expect.
        values.put(COLUMN_is_urgent, item.isUrgent());
        values.put(COLUMN_is_diffuse, item.isDiffuse());
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_cover_photo_code, item.getCoverPhotoCode());

        // The second argument is the null-column hack. It is left null because values holds an
        // entry for every column, even when a getter returns null, so the row is never empty.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Inserts the products in list order by calling addItem once per element, so each insert opens
     * its own handle. A duplicate code makes only that element's insert fail; the loop goes on. An
     * empty list inserts nothing, and a null list throws NullPointerException at size().
     */
    @Override
    public void addItemList(List<Product> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            Product item = itemList.get(i);
            addItem(item);
        }
    }

    /**
     * Looks up one product by primary key and returns it fully populated, or null when no row has
     * that code. Because code is the primary key, at most one row can match, so only the first
     * cursor position is read. The code is bound as a parameter rather than spliced into the SQL
     * text.
     */
    @Override
    public Product findItem(String code) {
        Product item=null;
        SQLiteDatabase db = this.sqLiteDBHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_code + " = ?";
        // String.valueOf on a null code yields the text "null", so a null argument searches for a
        // product whose code is that literal text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        // moveToFirst returns false on an empty result, which skips the mapping and leaves item
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            item = new Product();
            // getColumnIndexOrThrow looks each column up by name, so the mapping does not depend
            // on the column order of SELECT *.
            item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
            item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
            item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
            item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
            item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
            item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
            item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
            item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
            item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
            item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
            item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
            item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
            item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
            item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
            item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
            item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
            item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
            // Booleans come back as integers: a stored 1 gives 1 > 0, which is true, and a stored
            // 0 gives false.
            item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
            item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
            item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
            item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
        }
        // The cursor is closed on both the found and the not-found paths before returning. The
        // Product keeps the values it was given, not the cursor.
        if (cursor != null) cursor.close();
        return item;
    }

    /**
     * Returns every product as a new list, highest priority first and, within equal priority, most
     * viewed first. For rows with (priority, views) of (5, 10), (2, 99) and (5, 40), the result
     * order is (5, 40), (5, 10), (2, 99). An empty table yields an empty list, never null.
     */
    @Override
    public List<Product> getAllItems() {
        List<Product> itemList = new ArrayList<Product>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row. moveToNext returns false after the last row, which ends the loop.
            do {
                Product item = new Product();
                // This block of setter calls is repeated in each query method here. Adding a
                // Product field means changing every copy together with addItem, updateItem and
                // createTable, or the new field stays at its default on some read paths.
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        // The list is fully built before the cursor is closed, so the returned products stay
        // usable afterwards.
        if (cursor != null) cursor.close();

        return itemList;
    }


    /**
     * Returns products that pass at least one of three tests and sorts them like getAllItems. The
     * EXISTS subquery is correlated: for each products row, it looks in discounts for a row whose
     * code equals that product's discount_code and whose rate is above 0. A product with
     * discount_code D1 is included when discounts holds D1 with rate 0.15. It is excluded when
     * D1's rate is 0 or D1 is absent, unless it is diffused or has a commercial offer. EXISTS only
     * tests for a match, so several matching discount rows still give one result row.
     */
    public List<Product> getTopProducts() {
        List<Product> itemList = new ArrayList<Product>();
        // Diffused products, products with a commercial offer, or products with an active discount
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE "+ COLUMN_is_diffuse+" = 1 OR "+ COLUMN_commercial_offer +" IS NOT NULL "+" OR "
                +" EXISTS ("
                +" SELECT * FROM discounts WHERE "+ TABLE_NAME+"."+COLUMN_discount_code+" = discounts.code AND discounts.rate > 0 "
                +")"
                +" ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
        // rawQuery throws an SQLite exception if the discounts table, or its code or rate column,
        // is absent from this database.
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product item = new Product();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }

    /**
     * Finds products whose name, category name or group name contains the keyword anywhere, sorted
     * like getAllItems. The parentheses keep the three OR tests together, which would matter if
     * another AND condition were added. By default, SQLite's LIKE ignores case for ASCII letters,
     * so the keyword rice matches a name such as Brown Rice.
     */
    public List<Product> searchByKeyword(String keyword) {
        List<Product> itemList = new ArrayList<Product>();

        String selectQuery = "SELECT * FROM " + TABLE_NAME +
                " WHERE "+
                " (" +COLUMN_name +" like ?"+
                " OR " +COLUMN_category_name +" like ?"+
                " OR " +COLUMN_group_name +" like ?)"+
                " ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
        // Wrapping the keyword in % makes a substring match: ri becomes %ri%, which matches both
        // Rice and Fabric. A null keyword becomes %null% through string concatenation. The same
        // pattern is bound three times, once for each ? in the query, in the order name, category
        // name, group name.
        String pattern = "%" + keyword + "%";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{pattern, pattern, pattern});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product item = new Product();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }


    /**
     * Returns the products whose group_code equals groupCode exactly, in priority and then
     * view-count order. SQL equality never matches NULL, so products without a group code never
     * appear here. A null argument is turned into the text "null" by String.valueOf and matches
     * only that literal text.
     */
    public List<Product> getProductItemsByGroup(String groupCode) {
        List<Product> itemList = new ArrayList<Product>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE "+ COLUMN_group_code+" = ? ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(groupCode)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product item = new Product();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }

    /**
     * Filters by category and, only when supplierCode is non-null, by supplier as well. With
     * catCode C1 and supplierCode null, the query has one placeholder bound to C1. With
     * supplierCode S2, it switches to the two-condition query and binds C1 then S2, the same order
     * as the placeholders. The argument array is replaced together with the query, so the number
     * of ? marks and bound values always agree.
     */
    public List<Product> getProductItemsByCategory(String catCode,String supplierCode) {
        List<Product> itemList = new ArrayList<Product>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE "+ COLUMN_category_code+" = ? ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
        String[] selectionArgs = new String[]{String.valueOf(catCode)};
        if(supplierCode!=null) {
            selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE "+ COLUMN_category_code+" = ? AND "+COLUMN_supplier_code+" = ? ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
            selectionArgs = new String[]{String.valueOf(catCode), supplierCode};
        }

        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product item = new Product();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }

    /**
     * Returns all of one supplier's products across every category, in priority and then
     * view-count order. It is the same as getProductItemsBySupplierAndCategory without the
     * category test.
     */
    public List<Product> getProductItemsBySupplier(String supplierCode) {
        List<Product> itemList = new ArrayList<Product>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE "+ COLUMN_supplier_code+" = ? ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(supplierCode)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product item = new Product();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }

    /**
     * Matches both codes exactly. The parameter order, supplier first and then category, is the
     * reverse of getProductItemsByCategory. The bound array follows the SQL, so supplier_code gets
     * the first value. For supplier S2 and category C1, it returns the same rows as
     * getProductItemsByCategory(C1, S2).
     */
    public List<Product> getProductItemsBySupplierAndCategory(String supplierCode, String catCode) {
        List<Product> itemList = new ArrayList<Product>();
        String selectQuery = "SELECT * FROM " + TABLE_NAME +" WHERE "+ COLUMN_supplier_code +" = ? AND "+ COLUMN_category_code+" = ? ORDER BY " + COLUMN_priority+" DESC, "+COLUMN_view_count+" DESC ";
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(supplierCode), String.valueOf(catCode)});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Product item = new Product();
                item.setCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_code)));
                item.setProductCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_product_code)));
                item.setType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_type)));
                item.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_name)));
                item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_description)));
                item.setCommercialOffer(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_commercial_offer)));
                item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_price)));
                item.setDealType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_deal_type)));
                item.setItemDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_delivery_fee)));
                item.setItemExpressDeliveryFee(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_item_express_delivery_fee)));
                item.setCategoryCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_code)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_category_name)));
                item.setGroupCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_code)));
                item.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_group_name)));
                item.setSupplierCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_supplier_code)));
                item.setDiscountCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_discount_code)));
                item.setPriority(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_priority)));
                item.setViewCount(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_view_count)));
                item.setUrgent(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_urgent)) > 0);
                item.setDiffuse(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_diffuse)) > 0);
                item.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_is_active)) > 0);
                item.setCoverPhotoCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_cover_photo_code)));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return itemList;
    }

    /**
     * Counts rows by running an unfiltered SELECT and reading the cursor's row count; an empty
     * table gives 0. The cursor is closed before the count is returned, so the number reflects the
     * table at call time.
     */
    @Override
    public long getItemsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = sqLiteDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        long result = cursor.getCount();
        cursor.close();
        return result;
    }

    /**
     * Overwrites every column of the row whose code equals item.getCode() with the Product's
     * current values. It returns the number of rows changed: 1 when the code is stored and 0 when
     * it is not, since code is the primary key. It never inserts, so a product not yet stored must
     * go through addItem first.
     */
    @Override
    public int updateItem(Product item) {
        SQLiteDatabase db = this.sqLiteDBHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_code, item.getCode());
        values.put(COLUMN_product_code, item.getProductCode());
        values.put(COLUMN_type, item.getType());
        values.put(COLUMN_name, item.getName());
        values.put(COLUMN_description, item.getDescription());
        values.put(COLUMN_commercial_offer, item.getCommercialOffer());
        values.put(COLUMN_price, item.getPrice());
        values.put(COLUMN_deal_type, item.getDealType());
        values.put(COLUMN_item_delivery_fee, item.getItemDeliveryFee());
        values.put(COLUMN_item_express_delivery_fee, item.getItemExpressDeliveryFee());
        values.put(COLUMN_category_code, item.getCategoryCode());
        values.put(COLUMN_category_name, item.getCategoryName());
        values.put(COLUMN_group_code, item.getGroupCode());
        values.put(COLUMN_group_name, item.getGroupName());
        values.put(COLUMN_supplier_code, item.getSupplierCode());
        values.put(COLUMN_discount_code, item.getDiscountCode());
        values.put(COLUMN_priority, item.getPriority());
        values.put(COLUMN_view_count, item.getViewCount());
        values.put(COLUMN_is_urgent, item.isUrgent());
        values.put(COLUMN_is_diffuse, item.isDiffuse());
        values.put(COLUMN_is_active, item.isActive());
        values.put(COLUMN_cover_photo_code, item.getCoverPhotoCode());
        // The WHERE argument and the written code both come from the same getter, so the key value
        // stays what it was and only the other columns change.
        int result = db.update(TABLE_NAME, values, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
        return result;
    }

    /**
     * Removes the row holding the Product's code. No other field of the passed object is
     * consulted, so a Product carrying only a code is enough. Deleting a code that is not stored
     * changes nothing.
     */
    @Override
    public void deleteItem(Product item) {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_code + " = ?", new String[]{item.getCode()});
        db.close();
    }

    /**
     * Removes every row but keeps the table and its schema, unlike dropTable. The DELETE runs
     * through execSQL, so no count of removed rows comes back.
     */
    @Override
    public void deleteAllItems() {
        SQLiteDatabase db = sqLiteDBHelper.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
        db.close();
    }

    /**
     * Replaces the table contents with the given list. Clearing first means products missing from
     * the new list disappear and none of the new codes can collide with old rows. Reversing the
     * two calls would wipe the freshly inserted rows. An empty list leaves the table empty. With a
     * null list, the rows are already deleted when addItemList throws.
     */
    @Override
    public void refreshRecords(List<Product> itemList) {
        deleteAllItems();
        addItemList(itemList);
    }
}
