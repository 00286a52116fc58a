/* Stand-in for Google Play services' availability check: the location stand-in (stubs/com/google/android/gms/location)
 * is always there, so it answers SUCCESS. (Issue 12 owns this class; this copy has only the members issue 14 calls.) */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(final Context context) {
        return ConnectionResult.SUCCESS;
    }
}
