/*
 * Holds one feed post with its text, priority, urgency, contact person, address, coordinates and
 * cover photo code. Location, photos and related feeds are fetched on each call through managers
 * on the AppDelegate singleton, and the cover photo address is formatted from its code. It
 * implements LocalizableInterface with the same zero-means-unset rule as Company, so a feed with
 * no coordinates reports a null LatLng.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class Feed implements LocalizableInterface {

    private String code;
    private String title;
    private String description;
    /**
     * Priority and isUrgent are plain stored values. This class does no ordering or filtering with
     * them.
     */
    private int priority;
    private boolean isUrgent;
    private String contactPhone;
    private String contactName;
    private String locationCode;
    private String cluster;
    private String addressLine;
    /**
     * Both coordinates default to 0. That pair is read as "no position" by getLatLng.
     */
    private double latitude;
    private double longitude;
    private String coverPhotoCode;

    /**
     * Leaves every field at its default, so a new feed has no code, location or photo and isUrgent
     * is false.
     */
    public Feed() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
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

    public Location getLocation() {
        // Resolved from the location manager on every call. A null or unknown code gets whatever
        // findItem returns.
        return AppDelegate.getInstance().getLocationEM().findItem(getLocationCode());
    }

    @Override
    public LatLng getLatLng() {
        // Returns null only when latitude and longitude are both exactly 0. For example, (4.3, 0)
        // still yields a LatLng.
        return getLatitude() != 0 || getLongitude() != 0 ? new LatLng(getLatitude(), getLongitude()) : null;
    }

    public String getCoverPhotoURL() {
        // Returns "" instead of null when no cover photo code is set, otherwise the template
        // filled with the code and size token "m".
        String result = "";
        if (getCoverPhotoCode() != null) {
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCoverPhotoCode(), "m");
        }
        return result;
    }

    public List<Photo> getPhotoList() {
        // Photos are fetched by this feed's own code, so the code must be set before calling.
        return AppDelegate.getInstance().getPhotoEM().getItemPhotos(getCode());
    }

    public List<Feed> getSimilarItems() {
        // Returns the feed manager's full list of items. This method does not filter by this feed
        // or by any of its fields.
        return AppDelegate.getInstance().getFeedEM().getAllItems();
    }
}
