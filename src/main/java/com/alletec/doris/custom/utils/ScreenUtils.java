/*
 * Static helpers for the screen's geometry and orientation; the private constructor keeps the
 * class from being instantiated.
 */
package com.alletec.doris.custom.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {

    private ScreenUtils() {
    }

    /** The display's width in pixels, in its current orientation. */
    public static int getScreenWidth() {
        // Reads the system resources, so it needs no Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        // Any other orientation value, including undefined, counts as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
