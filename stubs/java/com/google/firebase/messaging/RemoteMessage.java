/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging), which is not
 * served here. A delivered push message, held as the extras of the MESSAGING_EVENT intent the
 * platform hands to the FirebaseMessagingService: "from" (the sender), "gcm.notification.title" and
 * "gcm.notification.body" (the notification payload); any other string extra is a data entry.
 * The public constructor builds one from sender, title and body; toIntent() gives the intent that
 * delivers it (FirebaseMessagingService.onStartCommand turns that intent back into a message).
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    static final String EXTRA_FROM = "from";
    static final String EXTRA_TITLE = "gcm.notification.title";
    static final String EXTRA_BODY = "gcm.notification.body";
    private static final String RESERVED_PREFIX = "gcm.";

    private final Bundle extras;

    public RemoteMessage(String from, String title, String body) {
        extras = new Bundle();
        extras.putString(EXTRA_FROM, from);
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_BODY, body);
    }

    RemoteMessage(Bundle extras) {
        this.extras = new Bundle(extras);
    }

    public String getFrom() {
        return extras.getString(EXTRA_FROM);
    }

    /** Null when the message carries no notification payload (no title and no body). */
    public Notification getNotification() {
        String title = extras.getString(EXTRA_TITLE);
        String body = extras.getString(EXTRA_BODY);
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    /** The data payload: every string extra except the sender and the "gcm." keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!EXTRA_FROM.equals(key) && !key.startsWith(RESERVED_PREFIX) && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The intent with which the platform delivers this message to a FirebaseMessagingService. */
    public Intent toIntent() {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtras(extras);
    }

    /** The notification payload of a message. */
    public static final class Notification {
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
}
