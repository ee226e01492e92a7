// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase), which no registry serves in a
// support-library-era form: a push message with a data map and an optional notification title and body.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String notificationTitle, String notificationBody) {
        this.data = data;
        this.notification = notificationBody != null ? new Notification(notificationTitle, notificationBody) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
