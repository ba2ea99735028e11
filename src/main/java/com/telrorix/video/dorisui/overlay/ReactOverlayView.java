package com.telrorix.video.dorisui.overlay;

import android.content.Context;
import android.view.View;

import com.telrorix.video.dorisui.overlay.config.OverlayConfig;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

/**
 * A side or bottom overlay made of a React component: the one the config names, started with its
 * initial props in the app's React instance.
 */
public class ReactOverlayView extends ReactRootView implements IOverlayContentView {

  public ReactOverlayView(Context context, OverlayConfig.Component component) {
    super(context);
    // The application context must be a ReactApplication, or this cast throws ClassCastException.
    // The component runs in the app's existing React instance, not in a new one.
    startReactApplication(
        ((ReactApplication) context.getApplicationContext()).getReactNativeHost().getReactInstanceManager(),
        component.getName(),
        component.getInitialProps());
  }

  @Override
  public void onShow() {
    setVisibility(VISIBLE);
  }

  @Override
  public void onHide() {
    // GONE, not INVISIBLE, so a hidden overlay takes no layout space.
    setVisibility(GONE);
  }

  @Override
  public View getAsView() {
    return this;
  }
}
