package com.alletec.doris.custom.ui.view.plugin.chromecast;

import com.google.android.gms.cast.framework.CastStateListener;

/**
 * The Cast state as the player view reads it.
 */
public interface ViewChromecastManager {
    void addCastStateListener(CastStateListener listener);

    void removeCastStateListener(CastStateListener listener);

    /**
     * The state to start from, before any listener reports a change.
     */
    int getInitialCastState();
}
