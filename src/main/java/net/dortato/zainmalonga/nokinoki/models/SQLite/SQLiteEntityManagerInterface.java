package net.dortato.zainmalonga.nokinoki.models.SQLite;

import java.util.List;

/**
 *  Interface defines standard functions for all Entity Manager classes. Entity Manager classes
 *  perform SQLite database CRUD operations.
 *
 * @param <T> entity type handled by the manager
 */
public interface SQLiteEntityManagerInterface<T> {

    /* C | R | U | D | and other operations */
    void addItem(T item);
    /**
     * Implementations look up and update rows by their string code.
     */
    void addItemList(List<T> itemList);
    T findItem(String code);
    List<T> getAllItems();
    long getItemsCount();
    /**
     * Returns the number of rows changed, which is 0 when the code is absent.
     */
    int updateItem(T item);
    void deleteItem(T item);
    void deleteAllItems();
    void refreshRecords(List<T> itemList);
}
