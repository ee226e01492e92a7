/*
 * Models a stored picture by code, type and owner id, and builds its URL from ApiConfig picture
 * templates. The size constants fill in the template's size slot.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;

public class Photo {
    /**
     * Single-letter size codes passed as the size argument of GET_PICTURE_FROM_SIZE_URL by getURL
     * here and by OrderProductItem.
     */
    public final static String PHOTO_SIZE_LARGE = "l";
    public final static String PHOTO_SIZE_MEDIUM = "m";
    public final static String PHOTO_SIZE_THUMBNAIL = "s";
    public final static String PHOTO_TYPE_COVER = "cover";
    private String code;
    private String type;
    private String imageableId;

    public Photo(String code, String type, String imageableId) {
        this.code = code;
        this.type = type;
        this.imageableId = imageableId;
    }

    /**
     * Sets only the code; type and imageableId stay null.
     */
    public Photo(String code) {
        this.code = code;
    }
    public Photo() {
    }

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

    public String getImageableId() {
        return imageableId;
    }

    public void setImageableId(String imageableId) {
        this.imageableId = imageableId;
    }

    /**
     * Three outcomes: null when code is null; the sized template when photoSize is given;
     * otherwise the unsized GET_PICTURE_URL. Unlike OrderProductItem, which returns an empty
     * string, a missing code gives null here.
     */
    public String getURL(String photoSize) {
        return (code != null) ? ((photoSize != null) ? String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCode(), photoSize) : String.format(ApiConfig.GET_PICTURE_URL, getCode())) : null;
    }
}
