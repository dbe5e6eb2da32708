/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (not the real library): a push message
 * with a data payload (getData(), never null) and, when it has a title, body or click action,
 * a notification part (getNotification(): c() title, a() body, b() click action; null for a
 * data-only message). Built with the public constructor.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String title, String body, String clickAction) {
        this.data = Collections.unmodifiableMap(data == null ? new HashMap<String, String>() : new HashMap<>(data));
        this.notification = title == null && body == null && clickAction == null
                ? null : new Notification(title, body, clickAction);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {
        private final String title;
        private final String body;
        private final String clickAction;

        Notification(String title, String body, String clickAction) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
        }

        public String c() {
            return title;
        }

        public String a() {
            return body;
        }

        public String b() {
            return clickAction;
        }
    }
}
