// Stand-in for Google Play services (not served): the result code of an availability check.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
