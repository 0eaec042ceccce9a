/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (the Firebase SDK cannot be had here).
 * A push message: its data payload and, when it carries one, its notification. Tests build one with
 * the public constructors.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    /** The notification payload of a message. */
    public static final class Notification {
        private final String title;
        private final String body;

        /** Stand-in constructor; either value may be null. */
        public Notification(String title, String body) {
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

    /** Stand-in constructor: data may be null (no data), notification may be null (none). */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    /** The data payload; empty, never null, when there is none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification payload, or null when the message has none. */
    public Notification getNotification() {
        return notification;
    }
}
