/*
 * Stand-in for Google Play services (com.google.android.gms), a device service that no registry
 * here serves: the members this repository calls, written from those callers. It knows no Cast
 * device until one is reported to it.
 */
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int CONNECTING = 3;
    public static final int CONNECTED = 4;
}
