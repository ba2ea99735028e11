/*
 * Stand-in for Google Play services (com.google.android.gms), a device service that no registry
 * here serves: the members this repository calls, written from those callers. It knows no Cast
 * device until one is reported to it.
 */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
