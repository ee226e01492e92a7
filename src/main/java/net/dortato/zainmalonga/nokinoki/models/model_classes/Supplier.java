/*
 * Holds one supplier: its business name and codes, text, priority, type, two delivery fees,
 * contact details, address, coordinates and cover photo code. It implements LocalizableInterface
 * with the same zero-means-unset coordinate rule as Company and Feed. Location and picture URLs
 * are derived from stored codes on each call. The static getSupplierTypeDescription maps one of
 * the Product type constants to a fixed French description, and is not tied to any one instance.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import com.google.android.gms.maps.model.LatLng;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class Supplier implements LocalizableInterface {

    private String code;
    private String businessName;
    /**
     * Stored separately from code. Nothing here derives one from the other, and only code-based
     * lookups such as getLocation use the other fields.
     */
    private String supplierCode;
    private String description;
    private int priority;
    /**
     * Expected to hold one of the Product type constants that getSupplierTypeDescription
     * recognises. The setter does not check this.
     */
    private String type;
    /**
     * The two fees are independent stored amounts. Nothing here checks that the express fee is
     * higher or adds either to a price.
     */
    private double deliveryFee;
    private double expressDeliveryFee;
    private String phone;
    private String email;
    private String website;
    private String locationCode;
    private String cluster;
    private String addressLine;
    private double latitude;
    private double longitude;
    private String coverPhotoCode;

    /**
     * Leaves every field at its default, so a new supplier has a null type and zero fees.
     */
    public Supplier() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public double getExpressDeliveryFee() {
        return expressDeliveryFee;
    }

    public void setExpressDeliveryFee(double expressDeliveryFee) {
        this.expressDeliveryFee = expressDeliveryFee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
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
        // Looked up through the location manager on each call. A null or unknown code gets
        // whatever findItem returns.
        return AppDelegate.getInstance().getLocationEM().findItem(getLocationCode());
    }

    @Override
    public LatLng getLatLng() {
        // Returns null only when both coordinates are exactly 0. For example, (0, 12.1) still
        // yields LatLng(0, 12.1).
        return getLatitude() != 0 || getLongitude() != 0 ? new LatLng(getLatitude(), getLongitude()) : null;
    }

    public String getCoverPhotoURL() {
        // With no cover photo code, both URL getters return "" rather than null.
        String result = "";
        if (getCoverPhotoCode() != null) {
            // The cover image uses size token "m", and getThumbnailURL formats the same code with
            // "s".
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

    /**
     * Returns "" for any type string that matches none of the five cases. A null type throws
     * NullPointerException, because a Java switch on a String dereferences it.
     */
    public static String getSupplierTypeDescription(String type) {
        String result = "";
        // The case labels must be compile-time constant strings in Product with distinct values,
        // or this switch does not compile.
        switch (type) {
            case Product.PRODUCT_TYPE_SHOP:
                result = "Boutique : vente d'articles et de produits divers, avec livraison à domicile.";
                break;
            case Product.PRODUCT_TYPE_RESTO:
                result = "Restaurant : plats sur place, à emporter ou livrés à domicile.";
                break;
            case Product.PRODUCT_TYPE_AUTO:
                result = "Vente et location de voitures et d'autres moyens roulants.";
                break;
            case Product.PRODUCT_TYPE_IMMO:
                result = "Vente et location de maisons, appartements et parcelles.";
                break;
            case Product.PRODUCT_TYPE_GAZ:
                result = "Vente de gaz domestique, livré à domicile.";
                break;
        }
        return result;
    }
}
