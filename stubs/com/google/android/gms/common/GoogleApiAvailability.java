// Stand-in for Google Play services' availability check (GoogleApiAvailability, of play-services-base):
// the real check fails on the host that runs the app here, which has no Play services; this one answers
// as a device with Play services installed. Its base class is the real one, of play-services-basement.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Ignores minApkVersion; the real check reports SERVICE_VERSION_UPDATE_REQUIRED when the
     * installed services are older.
     */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
