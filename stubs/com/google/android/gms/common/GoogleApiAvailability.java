/*
 * Stand-in for Google Play services (com.google.android.gms), a device service that no registry
 * here serves: the members this repository calls, written from those callers. It knows no Cast
 * device until one is reported to it.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Play services are taken as present on the device. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
