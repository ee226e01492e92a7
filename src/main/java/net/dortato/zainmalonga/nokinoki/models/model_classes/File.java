/*
 * Models a stored file by its owner id, type and code, and turns a file code into a download URL.
 * It fills the shared ApiConfig.GET_FILE_URL template with the code.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;

public class File {
    /**
     * Same text as Photo.PHOTO_TYPE_COVER, so a file and a photo tagged as cover carry the same
     * type string.
     */
    public final static String FILE_TYPE_MAIN = "cover";
    private String fileableId;
    private String type;
    private String code;

    public String getFileableId() {
        return fileableId;
    }

    public void setFileableId(String fileableId) {
        this.fileableId = fileableId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Formats the template with this file's own code; a null code is passed to String.format as
     * is.
     */
    public String getURL() {
        return String.format(ApiConfig.GET_FILE_URL, getCode());
    }

    /**
     * String.valueOf turns a null fileCode into the text "null" before formatting, so this never
     * passes null into the template.
     */
    public static String getFileURL(String fileCode) {
        return String.format(ApiConfig.GET_FILE_URL, String.valueOf(fileCode));
    }

    /**
     * Builds the URL for one fixed file code through getFileURL.
     */
    public static String getFakeFileURL() {
        return getFileURL("HRM-FILE170317499875");
    }
}
