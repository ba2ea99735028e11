/*
 * Stand-in for Google Play services (com.google.android.gms), a device service that no registry
 * here serves: the members this repository calls, written from those callers. It knows no Cast
 * device until one is reported to it.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

/** The app's cast session holder: its cast state and who listens to it. */
public class CastContext {
    private static CastContext instance;
    private final CopyOnWriteArrayList<CastStateListener> listeners = new CopyOnWriteArrayList<>();
    private int castState = CastState.NO_DEVICES_AVAILABLE;

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            // This stub ignores the context; Play services reads the app's cast options from it.
            instance = new CastContext();
        }
        return instance;
    }

    public int getCastState() {
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }

    /** What the device discovery reports: a device found, lost, connecting or connected. */
    public void reportCastState(int state) {
        castState = state;
        for (CastStateListener listener : listeners) listener.onCastStateChanged(state);
    }
}
