/*
 * Adds the bytes of each completed or failed load to a running total and logs the failures.
 */
package com.alletec.doris.internal;

import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import java.io.IOException;

/**
 * Counts the bytes loaded (for the stats) and logs each load, player and DRM error.
 */
public class ErrorHandler {
    private static final String TAG = ErrorHandler.class.getSimpleName();

    /**
     * This total is never reset here, so it grows across all loads.
     */
    private long totalBytesLoaded;

    public void onLoadCompleted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        totalBytesLoaded += loadEventInfo.bytesLoaded;
    }

    public void onLoadError(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error) {
        // Failed loads count too, with the bytes they loaded up to the error.
        totalBytesLoaded += loadEventInfo.bytesLoaded;
        Log.w(TAG, "load error " + loadEventInfo.uri, error);
    }

    public void onPlayerError(Exception error) {
        Log.e(TAG, "player error", error);
    }

    public void onDrmSessionManagerError(Exception error) {
        Log.e(TAG, "drm error", error);
    }

    public long getTotalBytesLoaded() {
        return totalBytesLoaded;
    }
}
