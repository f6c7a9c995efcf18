// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs a
// Firebase project: the one shared instance keeps the user id the app sets; nothing is reported.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
