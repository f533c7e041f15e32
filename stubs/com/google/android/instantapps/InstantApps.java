// Stand-in for Google Play Instant (not served): the app here is always an installed app.
package com.google.android.instantapps;

import android.content.Context;

public final class InstantApps {
    public static boolean isInstantApp(Context context) {
        return false;
    }
}
