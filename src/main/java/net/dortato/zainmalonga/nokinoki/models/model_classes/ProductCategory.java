/*
 * Models a product category with its code, display data and an optional parent category named by
 * groupCode. The related group, products and photos are fetched on demand through the AppDelegate
 * managers. Identity is the code compared case-insensitively, and hashCode is built to agree with
 * that.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class ProductCategory {

    private String code;
    private String name;
    private String description;
    /**
     * Code of another ProductCategory that acts as this one's group; getGroup resolves it through
     * the same category manager.
     */
    private String groupCode;
    private String coverPhotoCode;
    private String type;
    private int priority;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoverPhotoCode() {
        return coverPhotoCode;
    }

    public void setCoverPhotoCode(String coverPhotoCode) {
        this.coverPhotoCode = coverPhotoCode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getCoverPhotoURL() {
        String result = "";
        if (getCoverPhotoCode() != null) {
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCoverPhotoCode(), "m");
        }
        return result;
    }

    public String getThumbnailURL() {
        String result = "";
        if (getCoverPhotoCode() != null) {
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCoverPhotoCode(), "s");
        }
        return result;
    }

    public List<Photo> getPhotoList() {
        return AppDelegate.getInstance().getPhotoEM().getItemPhotos(getCode());
    }

    public ProductCategory getGroup() {
        return AppDelegate.getInstance().getProductCategoryEM().findItem(getGroupCode());
    }

    /**
     * Lists products by this category's code, passing null as the supplier code argument.
     */
    public List<Product> getProductList() {
        return AppDelegate.getInstance().getProductEM().getProductItemsByCategory(getCode(), null);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object item) {
        return getCode().equalsIgnoreCase(((ProductCategory)item).getCode());
    }

    @Override
    public int hashCode() {
        int h = 0;
        String c = getCode();
        if (c != null) {
            for (int i = 0; i < c.length(); i++) {
                // Folding each character to upper case and then to lower case matches how
                // equalsIgnoreCase compares characters, so "abc" and "ABC" produce the same hash.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(c.charAt(i)));
            }
        }
        return h;
    }
}
