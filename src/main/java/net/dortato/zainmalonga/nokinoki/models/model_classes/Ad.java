/*
 * Holds one classified ad as a plain mutable record: its text, a priority and an urgency flag,
 * offer and deal types, pricing, the poster's contact details, and codes that point to a category,
 * a cover photo and a location. Two derived getters turn those codes into richer values.
 * getLocation resolves the location code through the app-wide location manager on each call, and
 * getCoverPhotoURL formats the cover photo code into a picture address. Neither result is cached,
 * so changing a code through its setter changes what they return on the next call.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class Ad {

    private String code;
    private String title;
    private String description;
    /**
     * Stored as given. Nothing in this class orders ads by it or limits its range.
     */
    private int priority;
    private boolean isUrgent;
    private String offerType;
    private String dealType;
    /**
     * The three prices are kept exactly as set. Nothing here ties salePrice to the minPrice to
     * maxPrice range, checks that the minimum is not above the maximum, or checks that
     * isNegotiable agrees with them.
     */
    private double salePrice;
    private boolean isNegotiable;
    private double minPrice;
    private double maxPrice;
    private String posterName;
    private String posterAddress;
    private String posterPhone;
    private String categoryCode;
    /**
     * Only the code is kept. getCoverPhotoURL builds the address from it when asked, so there is
     * no stored URL to keep in step.
     */
    private String coverPhotoCode;
    private String locationCode;

    /**
     * Leaves every field at its Java default (null for strings, 0 for numbers, false for flags),
     * so all values come from the setters.
     */
    public Ad() {}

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

    public String getOfferType() {
        return offerType;
    }

    public void setOfferType(String offerType) {
        this.offerType = offerType;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public boolean isNegotiable() {
        return isNegotiable;
    }

    public void setNegotiable(boolean negotiable) {
        isNegotiable = negotiable;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getPosterAddress() {
        return posterAddress;
    }

    public void setPosterAddress(String posterAddress) {
        this.posterAddress = posterAddress;
    }

    public String getPosterPhone() {
        return posterPhone;
    }

    public void setPosterPhone(String posterPhone) {
        this.posterPhone = posterPhone;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCoverPhotoCode() {
        return coverPhotoCode;
    }

    public void setCoverPhotoCode(String coverPhotoCode) {
        this.coverPhotoCode = coverPhotoCode;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    /**
     * Looks the location up by code through the AppDelegate singleton's location manager on every
     * call, so the result reflects that manager's contents at that moment. What comes back for a
     * null or unknown code is up to findItem.
     */
    public Location getLocation() {
        return AppDelegate.getInstance().getLocationEM().findItem(getLocationCode());
    }

    public String getCoverPhotoURL() {
        // Starts as an empty string, so callers get "" rather than null when the ad has no cover
        // photo code.
        String result = "";
        if (getCoverPhotoCode() != null) {
            // Fills the shared picture URL template with the photo code and the size token "m",
            // the same token Company, Feed and Supplier use for their cover photos.
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCoverPhotoCode(), "m");
        }
        return result;
    }
}
