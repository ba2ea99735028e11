/*
 * Stand-in for Google Play services (com.google.android.gms), a device service that no registry
 * here serves: the members this repository calls, written from those callers. It knows no Cast
 * device until one is reported to it.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    /** The real factory gives the button the cast route selector; the stand-in button needs none. */
    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
