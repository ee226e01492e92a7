/*
 * Owns the app's single SQLite database and defines its whole schema lifecycle. Every entity
 * manager gets this one helper through getInstance. onCreate builds each table by calling that
 * manager's static createTable. On any version increase, onUpgrade clears the session, drops every
 * table and rebuilds them empty, so no local data is migrated. emptyDB removes all rows but keeps
 * the tables, while deleteDB removes the database file itself.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.NotificationEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.PaidCableBillEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.PaidUtilityBillEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.ShoppingCartEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.SupplierInCartEM;
import net.dortato.zainmalonga.nokinoki.models.SQLite.z_static_model.WishListEM;

/**
 *  Class to enable single instance of SQLite database, shared by all Entity Manager classes.
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {
    /**
     * Created lazily on first use and then kept for the life of the process.
     */
    private static SQLiteDBHelper mInstance;
    /**
     * Raising this number makes the next open run onUpgrade, which wipes every table listed there.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * The same name is used both to open the database and to delete its file in deleteDB.
     */
    private static final String DATABASE_NAME = "akoma";

    /**
     * Standard constructor for the class
     */
    private SQLiteDBHelper(Context context) {
        // The superclass constructor only records the name and version; the file is opened or
        // created on the first get...Database call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Function that returns the singleton instance of this class
     */
    public static synchronized SQLiteDBHelper getInstance(Context ctx) {
        // synchronized so that two threads calling at once cannot each build their own helper.
        if (mInstance == null) {
            // The application context is stored rather than the caller's, so the singleton does
            // not hold on to a short-lived context.
            mInstance = new SQLiteDBHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Runs only when the database has no schema yet. ProductCategoryEM and RoleEM use plain CREATE
     * TABLE, so every table listed here also needs a matching drop in onUpgrade, or rebuilding
     * after an upgrade would try to create a table that still exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /* Adding all Tables */
        AppConfigEM.createTable(db);
        LocationEM.createTable(db);
        RoleEM.createTable(db);
        StaticTextEM.createTable(db);
        PhotoEM.createTable(db);
        FileEM.createTable(db);
        OrderEM.createTable(db);
        TransactionEM.createTable(db);
        DiscountEM.createTable(db);
        ShoppingCartEM.createTable(db);
        SupplierInCartEM.createTable(db);
        WishListEM.createTable(db);
        NotificationEM.createTable(db);
        ProductCategoryEM.createTable(db);
        ProductEM.createTable(db);
        CablePlanEM.createTable(db);
        PaidCableBillEM.createTable(db);
        PaidUtilityBillEM.createTable(db);
        SupplierEM.createTable(db);
        SupplierOrderEM.createTable(db);
        OrderProductItemEM.createTable(db);
        AdCategoryEM.createTable(db);
        AdEM.createTable(db);
        DisplayFormatEM.createTable(db);
        BusinessCategoryEM.createTable(db);
        CompanyEM.createTable(db);
        FeedEM.createTable(db);
    }

    /**
     * Delete and recreate tables in a new database version upgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The session is cleared before anything else. Whatever oldVersion and newVersion are, all
        // tables are then dropped and onCreate recreates them empty.
        AppDelegate.getInstance().getSessionHelper().clearSession();
        /* Deleting all Tables */
        AppConfigEM.dropTable(db);
        LocationEM.dropTable(db);
        RoleEM.dropTable(db);
        StaticTextEM.dropTable(db);
        PhotoEM.dropTable(db);
        FileEM.dropTable(db);
        OrderEM.dropTable(db);
        TransactionEM.dropTable(db);
        DiscountEM.dropTable(db);
        ShoppingCartEM.dropTable(db);
        SupplierInCartEM.dropTable(db);
        WishListEM.dropTable(db);
        NotificationEM.dropTable(db);
        ProductCategoryEM.dropTable(db);
        ProductEM.dropTable(db);
        CablePlanEM.dropTable(db);
        PaidCableBillEM.dropTable(db);
        PaidUtilityBillEM.dropTable(db);
        SupplierEM.dropTable(db);
        SupplierOrderEM.dropTable(db);
        OrderProductItemEM.dropTable(db);
        AdCategoryEM.dropTable(db);
        AdEM.dropTable(db);
        DisplayFormatEM.dropTable(db);
        BusinessCategoryEM.dropTable(db);
        CompanyEM.dropTable(db);
        FeedEM.dropTable(db);
        /* Create tables again */
        onCreate(db);
    }

    /**
     * Method to clear all records from app
     */
    public void emptyDB(){
        // Each call goes through the manager held by AppDelegate, and each deleteAllItems opens
        // and closes the database on its own, so this is one DELETE per table with no transaction
        // around them.
        AppDelegate.getInstance().getAppConfigEM().deleteAllItems();
        AppDelegate.getInstance().getLocationEM().deleteAllItems();
        AppDelegate.getInstance().getRoleEM().deleteAllItems();
        AppDelegate.getInstance().getStaticTextEM().deleteAllItems();
        AppDelegate.getInstance().getPhotoEM().deleteAllItems();
        AppDelegate.getInstance().getFileEM().deleteAllItems();
        AppDelegate.getInstance().getOrderEM().deleteAllItems();
        AppDelegate.getInstance().getTransactionEM().deleteAllItems();
        AppDelegate.getInstance().getDiscountEM().deleteAllItems();
        AppDelegate.getInstance().getShoppingCartEM().deleteAllItems();
        AppDelegate.getInstance().getSupplierInCartEM().deleteAllItems();
        AppDelegate.getInstance().getWishListEM().deleteAllItems();
        AppDelegate.getInstance().getNotificationEM().deleteAllItems();
        AppDelegate.getInstance().getProductCategoryEM().deleteAllItems();
        AppDelegate.getInstance().getProductEM().deleteAllItems();
        AppDelegate.getInstance().getCablePlanEM().deleteAllItems();
        AppDelegate.getInstance().getPaidCableBillEM().deleteAllItems();
        AppDelegate.getInstance().getPaidUtilityBillEM().deleteAllItems();
        AppDelegate.getInstance().getSupplierEM().deleteAllItems();
        AppDelegate.getInstance().getSupplierOrderEM().deleteAllItems();
        AppDelegate.getInstance().getOrderProductItemEM().deleteAllItems();
        AppDelegate.getInstance().getAdCategoryEM().deleteAllItems();
        AppDelegate.getInstance().getAdEM().deleteAllItems();
        AppDelegate.getInstance().getDisplayFormatEM().deleteAllItems();
        AppDelegate.getInstance().getBusinessCategoryEM().deleteAllItems();
        AppDelegate.getInstance().getCompanyEM().deleteAllItems();
        AppDelegate.getInstance().getFeedEM().deleteAllItems();
    }

    /**
     * Method to delete database file from filesystem. Once this is done the next
     * call of the database results in re-creation of all tables.
     */
    public void deleteDB(Context context){
        // Uses the application context, so any Context may be passed.
        context.getApplicationContext().deleteDatabase(DATABASE_NAME);
    }

}
