package com.alletec.doris.internal;

import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import java.io.IOException;

/**
 * Keeps what the loads and errors tell: the bytes loaded (for the stats) and the last error, each
 * logged with the load it came from.
 */
public class ErrorHandler {
    private static final String TAG = ErrorHandler.class.getSimpleName();

    private long totalBytesLoaded;
    private Exception lastError;

    public void onLoadCompleted(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        totalBytesLoaded += loadEventInfo.bytesLoaded;
    }

    public void onLoadError(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error) {
        totalBytesLoaded += loadEventInfo.bytesLoaded;
        Log.w(TAG, "load error " + loadEventInfo.uri, error);
        lastError = error;
    }

    public void onPlayerError(Exception error) {
        Log.e(TAG, "player error", error);
        lastError = error;
    }

    public void onDrmSessionManagerError(Exception error) {
        Log.e(TAG, "drm error", error);
        lastError = error;
    }

    public long getTotalBytesLoaded() {
        return totalBytesLoaded;
    }

    public Exception getLastError() {
        return lastError;
    }
}
