package com.telrorix.connect;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;

/**
 * The app's Cast context as the player views see it: Play services' shared {@link CastContext},
 * set up when the host loads the video package; null from {@link #getInstance()} before that.
 */
public class RNGoogleCastContext {
    private static RNGoogleCastContext instance;

    private final CastContext castContext;

    private RNGoogleCastContext(CastContext castContext) {
        this.castContext = castContext;
    }

    /**
     * Only the first call creates the instance; later calls keep it, even with another context.
     * The application context is used so no activity is held.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RNGoogleCastContext(CastContext.getSharedInstance(context.getApplicationContext()));
        }
    }

    /**
     * Synchronized with init, so a caller sees either null or the finished instance, never a
     * half-built one.
     */
    public static synchronized RNGoogleCastContext getInstance() {
        return instance;
    }

    public int getCastState() {
        return castContext.getCastState();
    }

    public void addCastStateListener(CastStateListener listener) {
        castContext.addCastStateListener(listener);
    }

    public void removeCastStateListener(CastStateListener listener) {
        castContext.removeCastStateListener(listener);
    }
}
