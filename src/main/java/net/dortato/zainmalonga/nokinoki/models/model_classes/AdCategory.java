/*
 * Describes one ad category: its name and text, a priority, the priorityPrice and urgentPrice
 * amounts, an active flag, a group code and a cover photo code. getThumbnailURL is its only
 * derived value, built from the cover photo code with the shared picture URL template.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;

public class AdCategory {

    private String code;
    private String name;
    private String description;
    private int priority;
    /**
     * Both amounts are plain stored values. Nothing in this class applies them to an Ad's priority
     * or urgency.
     */
    private double priorityPrice;
    private double urgentPrice;
    private boolean isActive;
    private String groupCode;
    private String coverPhotoCode;

    /**
     * Leaves all fields at their defaults, so isActive reads false until setActive is called.
     */
    public AdCategory() {}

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

    public double getPriorityPrice() {
        return priorityPrice;
    }

    public void setPriorityPrice(double priorityPrice) {
        this.priorityPrice = priorityPrice;
    }

    public double getUrgentPrice() {
        return urgentPrice;
    }

    public void setUrgentPrice(double urgentPrice) {
        this.urgentPrice = urgentPrice;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getCoverPhotoCode() {
        return coverPhotoCode;
    }

    public void setCoverPhotoCode(String coverPhotoCode) {
        this.coverPhotoCode = coverPhotoCode;
    }

    public String getThumbnailURL() {
        String result = "";
        // With no cover photo code the method returns "" instead of null.
        if (getCoverPhotoCode() != null) {
            // Uses the size token "s", the same one Company and Supplier pass for their
            // thumbnails, so category images are requested in that size.
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCoverPhotoCode(), "s");
        }
        return result;
    }
}
