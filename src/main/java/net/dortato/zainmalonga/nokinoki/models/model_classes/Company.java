/*
 * Holds one business listing: its name, slogan and text, a priority, contact phone, address,
 * coordinates and codes for its category, group, display format, location and cover photo. Several
 * getters resolve these codes through managers reached from the AppDelegate singleton, namely the
 * business category, display format, location, photo list and companies of the same category. The
 * category, format and location lookups come back through findItem, and none is cached, so each
 * call reflects that manager's current data. It implements LocalizableInterface by turning the
 * stored latitude and longitude into a LatLng, or null when both are zero.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class Company implements LocalizableInterface {

    private String code;
    private String name;
    private String slogan;
    private String description;
    private int priority;
    /**
     * Stored flag with no behaviour attached in this class.
     */
    private boolean isDiffuse;
    private String phone;
    private String locationCode;
    private String cluster;
    private String addressLine;
    /**
     * Latitude and longitude default to 0. getLatLng treats the pair (0, 0) as "no position".
     */
    private double latitude;
    private double longitude;
    private String coverPhotoCode;
    /**
     * The code is used to look up the BusinessCategory and similar companies, while categoryName
     * is stored separately. Setting one does not update the other.
     */
    private String categoryCode;
    private String categoryName;
    private String groupCode;
    private String formatCode;

    /**
     * Leaves every field at its default, so a new company has no category, format or location code
     * and reports no LatLng.
     */
    public Company() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isDiffuse() {
        return isDiffuse;
    }

    public void setDiffuse(boolean diffuse) {
        isDiffuse = diffuse;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCoverPhotoCode() {
        return coverPhotoCode;
    }

    public void setCoverPhotoCode(String coverPhotoCode) {
        this.coverPhotoCode = coverPhotoCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getFormatCode() {
        return formatCode;
    }

    public void setFormatCode(String formatCode) {
        this.formatCode = formatCode;
    }

    public BusinessCategory getBusinessCategory() {
        // Resolved on each call from the business category manager with this company's category
        // code. A null or unknown code gets whatever findItem returns for it.
        return AppDelegate.getInstance().getBusinessCategoryEM().findItem(getCategoryCode());
    }

    public DisplayFormat getDisplayFormat() {
        // Same lookup pattern as the category, using formatCode against the display format
        // manager.
        return AppDelegate.getInstance().getDisplayFormatEM().findItem(getFormatCode());
    }

    public Location getLocation() {
        return AppDelegate.getInstance().getLocationEM().findItem(getLocationCode());
    }

    @Override
    public LatLng getLatLng() {
        // Returns null only when both coordinates are exactly 0. For example, latitude 0 with
        // longitude 15.3 still gives LatLng(0, 15.3), because either non-zero value is enough.
        return getLatitude() != 0 || getLongitude() != 0 ? new LatLng(getLatitude(), getLongitude()) : null;
    }

    public String getCoverPhotoURL() {
        // Both URL getters return "" rather than null when no cover photo code is set.
        String result = "";
        if (getCoverPhotoCode() != null) {
            // Size token "m" is used for the full cover image, while getThumbnailURL below uses
            // "s" with the same code and template.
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
        // Asks the photo manager for the photos tied to this company's own code, so a company
        // without a code passes null to getItemPhotos.
        return AppDelegate.getInstance().getPhotoEM().getItemPhotos(getCode());
    }

    public List<Company> getSimilarItems() {
        // The companies returned are those the company manager lists for this company's category
        // code. No filtering happens here, so the list is not narrowed further in this class.
        return AppDelegate.getInstance().getCompanyEM().getCompaniesByCategories(getCategoryCode());
    }
}
