/*
 * Checks a Media3 playback error for the behind-live-window case with static calls only: first its
 * error code, then each exception in its cause chain.
 */
package com.alletec.doris.util;

import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.source.BehindLiveWindowException;

public final class DorisExceptionUtil {
    private DorisExceptionUtil() {
    }

    /**
     * True when playback fell behind the start of the live window.
     */
    public static boolean isBehindLiveWindow(PlaybackException error) {
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            return true;
        }
        // Follows getCause until it returns null, so a BehindLiveWindowException wrapped at any
        // depth is found.
        for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
        }
        return false;
    }
}
