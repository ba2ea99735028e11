/*
 * Builds the player's overlay content views from an OverlayConfig. The side and bottom slots get a
 * ReactOverlayView for a matching component, and the full slot gets a TvxOverlayView wrapping a
 * view created by TvxManager. Every getter first requires the whole config to be valid and
 * otherwise returns null, so callers must handle a missing overlay.
 */
package com.telrorix.video.dorisui.overlay;

import android.content.Context;
import android.view.View;

import com.telrorix.tvxray.TvxManager;
import com.telrorix.video.dorisui.overlay.config.OverlayConfig;
import com.telrorix.video.dorisui.overlay.tvxray.TvxOverlayView;
import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

public class OverlayViewFactoryImpl implements OverlayViewFactory {

  private final OverlayConfig config;
  private final TvxManager tvxManager;
  private final Context context;

  public OverlayViewFactoryImpl(Context context, OverlayConfig config, TvxManager tvxManager) {
    this.config = config;
    this.context = context;
    this.tvxManager = tvxManager;
  }

  @Override
  public IOverlayContentView getSideView() {
    if (config == null || !config.isValid()) {
      return null;
    }
    // Only the first side component in list order is used, and each call builds a new view rather
    // than reusing an earlier one.
    for (OverlayConfig.Component component : config.getComponents()) {
      if (component.isSide()) {
        return new ReactOverlayView(context, component);
      }
    }
    return null;
  }

  @Override
  public IOverlayContentView getBottomView() {
    if (config == null || !config.isValid()) {
      return null;
    }
    for (OverlayConfig.Component component : config.getComponents()) {
      if (component.isBottom()) {
        return new ReactOverlayView(context, component);
      }
    }
    return null;
  }

  @Override
  public IOverlayContentView getFullView() {
    if (config == null || !config.isValid()) {
      return null;
    }
    for (OverlayConfig.Component component : config.getComponents()) {
      // A full component is used only when its name is "tvxray" in any letter case; other full
      // components are skipped. Each match asks tvxManager for a fresh view.
      if (component.isFull() && "tvxray".equalsIgnoreCase(component.getName())) {
        View tvxView = tvxManager.createView(context);
        return new TvxOverlayView(context, tvxView);
      }
    }
    return null;
  }
}
