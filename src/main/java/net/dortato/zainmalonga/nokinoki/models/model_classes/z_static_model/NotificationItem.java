/*
 * Holds one notification with a code, type, title, message, read flag, linked feed code and date.
 * The static generateCode supplies random codes, but the no-argument constructor does not call it,
 * so a new notification has a null code until setCode is used.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model;

import java.util.Date;
import java.util.UUID;

public class NotificationItem {

    private String code;
    private String type;
    private String title;
    private String message;
    /**
     * Starts false on every new instance, so notifications are unread until setRead(true) is
     * called.
     */
    private boolean isRead;
    /**
     * A feed code stored as a plain string. Nothing here resolves it to a Feed.
     */
    private String feedCode;
    /**
     * Stored and returned as the same Date object, so mutating the returned Date changes the
     * notification.
     */
    private Date date;

    public NotificationItem() {}

    public static String generateCode() {
        // Returns a new random UUID string on each call, in the standard 36-character form with
        // hyphens. Two calls practically never repeat a value.
        return UUID.randomUUID().toString();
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getFeedCode() {
        return feedCode;
    }

    public void setFeedCode(String feedCode) {
        this.feedCode = feedCode;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
