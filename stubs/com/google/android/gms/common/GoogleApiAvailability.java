// Stand-in for Google Play services' GoogleApiAvailability (play-services-base), which no registry
// here serves: only the availability check the app calls. Play services count as present.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Returns ConnectionResult.SUCCESS (0): Play services are available. */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // Ignores the device and minApkVersion; the library checks the Play services that are
        // installed.
        return 0;
    }
}
