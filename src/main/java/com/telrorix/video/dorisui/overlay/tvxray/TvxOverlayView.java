package com.telrorix.video.dorisui.overlay.tvxray;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

/**
 * A View container for the TvxView coming from the TvxManager module. It shows and hides the
 * content by changing the visibility of the surface view inside it.
 */
public class TvxOverlayView extends RelativeLayout implements IOverlayContentView {
  private final View tvxView;

  /**
   * The view passed in is later cast to FrameLayout when toggling, so it must be one.
   */
  public TvxOverlayView(Context context, View tvxView) {
    super(context);
    this.tvxView = tvxView;
    addView(tvxView);
  }

  @Override
  public void onShow() {
    // Posted to the view's queue so the toggle runs on its UI thread, after any pending layout.
    tvxView.post(
        () -> {
          showSurfaceView(true);
        });
  }

  @Override
  public void onHide() {
    tvxView.post(
        () -> {
          showSurfaceView(false);
        });
  }

  @Override
  public View getAsView() {
    return this;
  }

  public View getTvxView() {
    return tvxView;
  }

  /**
   * Only the first SurfaceView child is toggled; GONE removes its surface rather than just hiding
   * it.
   */
  private void showSurfaceView(boolean show) {
    for (int i = 0; i < ((FrameLayout) tvxView).getChildCount(); i++) {
      View child = ((FrameLayout) tvxView).getChildAt(i);
      if (child instanceof SurfaceView) {
        child.setVisibility(show ? VISIBLE : GONE);
        break;
      }
    }
  }
}
