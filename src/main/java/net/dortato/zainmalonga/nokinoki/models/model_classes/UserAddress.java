/*
 * Holds one saved user address with a type, location code, cluster, address line and coordinates.
 * getLocation resolves the location code through the app-wide location manager, and getLatLng
 * exposes the coordinates for LocalizableInterface.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import com.google.android.gms.maps.model.LatLng;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class UserAddress implements LocalizableInterface {

    private String code;
    private String type;
    private String locationCode;
    private String cluster;
    private String addressLine;
    /**
     * Both coordinates default to 0 on a fresh instance.
     */
    private double latitude;
    private double longitude;

    /**
     * Leaves every field at its default, so getLatLng on a fresh address gives LatLng(0, 0).
     */
    public UserAddress() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Location getLocation() {
        // Resolved on each call from the location manager. A null or unknown code gets whatever
        // findItem returns.
        return AppDelegate.getInstance().getLocationEM().findItem(getLocationCode());
    }

    @Override
    public LatLng getLatLng() {
        // Unlike Company, Feed and Supplier, this never returns null. An address whose coordinates
        // were never set yields LatLng(0.0, 0.0) rather than null.
        return new LatLng(getLatitude(), getLongitude());
    }
}
