/*
 * Adapts a possibly null RNGoogleCastContext to the ViewChromecastManager interface used by the
 * player UI. It forwards listener registration and reports the current cast state. Every method
 * tolerates a missing cast context, so callers can use this object whether or not casting was set
 * up.
 */
package com.telrorix.video.dorisui.chromecast;

import android.content.Context;

import com.telrorix.connect.RNGoogleCastContext;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import androidx.media3.common.util.Log;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ViewChromecastManagerImpl implements ViewChromecastManager {

  private RNGoogleCastContext castContext;
  private Context context;

  public ViewChromecastManagerImpl(Context context, RNGoogleCastContext castContext) {
    this.castContext = castContext;
    this.context = context;
  }

  @Override
  public void addCastStateListener(CastStateListener listener) {
    // Without a cast context the listener is quietly not registered, and removeCastStateListener
    // does the same, so add and remove stay paired.
    if (castContext == null) {
      return;
    }
    castContext.addCastStateListener(listener);
  }

  @Override
  public void removeCastStateListener(CastStateListener listener) {
    if (castContext == null) {
      return;
    }
    castContext.removeCastStateListener(listener);
  }

  @Override
  public int getInitialCastState() {
    if (castContext == null) {
      return CastState.NO_DEVICES_AVAILABLE;
    }

    // The cast context is read only when Google Play Services reports SUCCESS. Any other
    // availability result, or any exception thrown while checking or reading, falls through to
    // NO_DEVICES_AVAILABLE, so the UI treats casting as absent.
    try {
      if (GoogleApiAvailability.getInstance()
              .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
        return castContext.getCastState();
      }
    } catch (Exception e) {
      Log.e("ViewChromecastManager", "Get initial cast state error", e);
    }
    return CastState.NO_DEVICES_AVAILABLE;
  }
}
