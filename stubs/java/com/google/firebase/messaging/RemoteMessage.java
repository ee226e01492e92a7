// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase), which no registry serves in a
// support-library-era form: a push message with a data map and an optional notification body.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationBody) {
        this.data = data;
        this.notification = notificationBody != null ? new Notification(notificationBody) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
