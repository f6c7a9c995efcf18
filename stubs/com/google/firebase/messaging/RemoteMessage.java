// Stand-in for firebase-messaging's RemoteMessage, which cannot be had here. It is built from a
// Bundle: the string entries "notification.title" / "notification.body" form the notification
// payload (getNotification() is null when neither is present); every other string entry is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    public final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("notification.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (bundle.getString("notification.title") == null && bundle.getString("notification.body") == null) {
            return null;
        }
        return new Notification(bundle.getString("notification.title"), bundle.getString("notification.body"));
    }

    public static class Notification {
        public final String title;
        public final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /**
         * Only the body has a getter here; the library's Notification also has getTitle().
         */
        public String getBody() {
            return body;
        }
    }
}
