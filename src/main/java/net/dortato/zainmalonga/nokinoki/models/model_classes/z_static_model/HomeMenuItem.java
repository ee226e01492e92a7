/*
 * Holds one fixed menu entry with an id, title, description and an int resource id, all set once
 * in the constructor.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model;

/**
 * There are no setters, so an instance cannot change after construction.
 */
public class HomeMenuItem {

    private int id;
    private String title;
    private String description;
    /**
     * An int resource id, as used by Android resource lookups. It is kept as given with no check
     * that it exists.
     */
    private int resId;

    public HomeMenuItem(int id, String title, String description, int resId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getResId() {
        return resId;
    }
}
