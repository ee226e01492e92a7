/*
 * Implements the entity manager interface for plain Objects with bodies that store nothing and
 * return only null or zero, as a starting shape to copy when writing a manager for a new table.
 */
package net.dortato.zainmalonga.nokinoki.models.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

// Empty skeleton for new entity managers; every operation is a no-op.
public class TemplateEM implements SQLiteEntityManagerInterface<Object>
{
    private static final String TABLE_NAME = "";

    private static final String COLUMN_code = "code";
    private static final String COLUMN_app_version = "app_version";

    private SQLiteDBHelper sqLiteDBHelper;

    public TemplateEM(Context context)
    {
        sqLiteDBHelper = SQLiteDBHelper.getInstance(context);
    }

    public static void createTable(SQLiteDatabase db)
    {
    }

    public static void dropTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    @Override
    public void addItem(Object item)
    {
    }

    @Override
    public void addItemList(List<Object> itemList)
    {
    }

    @Override
    public Object findItem(String code)
    {
        return null;
    }

    @Override
    public List<Object> getAllItems()
    {
        // Returns null instead of an empty list, so a caller that loops over the result must check
        // for null first.
        return null;
    }

    @Override
    public long getItemsCount()
    {
        // Reports zero rows whatever has been passed to addItem, since nothing is ever stored.
        return 0;
    }

    @Override
    public int updateItem(Object item)
    {
        // Always reports that no rows were updated.
        return 0;
    }

    @Override
    public void deleteItem(Object item)
    {
    }

    @Override
    public void deleteAllItems()
    {
    }

    @Override
    public void refreshRecords(List<Object> itemList)
    {
    }
}
