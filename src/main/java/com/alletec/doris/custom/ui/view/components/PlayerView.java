/*
 * Lays out the player's video surfaces and ad container in one black frame and keeps both surfaces
 * at the video's aspect ratio. The constructor adds the main surface, then the live-ad surface,
 * then the ad group, so each later child draws over the earlier ones. setAspectRatio stores the
 * ratio and asks for a new layout. onMeasure then lets FrameLayout measure every child at full
 * size and re-measures only the two surfaces to the letterboxed size.
 */
package com.alletec.doris.custom.ui.view.components;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.common.AdViewProvider;

import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.plugin.configChange.ViewConfigChangePlugin;

/**
 * The player view: the video surface (fitted to the video's aspect ratio), the live-ad surface
 * (gone until a live ad plays), the ad UI group the ad players draw in, and the components above
 * them. Configuration changes go to {@link #configChangePlugin}.
 */
public class PlayerView extends FrameLayout implements AdViewProvider {
    public final PlayerViewComponents components = new PlayerViewComponents();
    public final ViewConfigChangePlugin configChangePlugin = new ViewConfigChangePlugin();
    /**
     * Supplied by the caller and kept only so that others can reach it; this class makes no call
     * on it.
     */
    public final ViewChromecastManager chromecastManager;

    private final SurfaceView surfaceView;
    private final SurfaceView liveAdSurfaceView;
    private final FrameLayout adViewGroup;
    /**
     * Zero until setAspectRatio is called, so by default both surfaces fill the frame.
     */
    private float aspectRatio;

    public PlayerView(Context context, ViewChromecastManager chromecastManager) {
        super(context);
        this.chromecastManager = chromecastManager;
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        // Centre gravity keeps the surface in the middle when onMeasure shrinks it below the
        // frame's size.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        liveAdSurfaceView = new SurfaceView(context);
        // It starts gone, so it does not cover the main surface.
        liveAdSurfaceView.setVisibility(GONE);
        addView(liveAdSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        adViewGroup = new FrameLayout(context);
        // Added last, so it lies above both surfaces; onMeasure never resizes it, so it always
        // spans the whole frame.
        addView(adViewGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public SurfaceView getLiveAdSurfaceView() {
        return liveAdSurfaceView;
    }

    /**
     * components.overlay must be assigned before this is called, or it throws
     * NullPointerException.
     */
    public BaseOverlay getOverlayView() {
        return components.overlay.getView();
    }

    @Override
    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    /** @param aspectRatio width over height; not positive fills the view */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame's own measured size stays as computed here; only the surfaces are measured
        // again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With no positive ratio, or before the frame has a size, the surfaces keep the full-size
        // measure from super.
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        // Example: for a 1000x1000 frame and ratio 1.6, 1000 is not above 1600, so the height
        // becomes round(1000 / 1.6) = 625. For a 2000x1000 frame, 2000 is above 1600, so the width
        // becomes 1600.
        if (width > height * aspectRatio) {
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        // Both surfaces get the same exact size, so the live-ad surface covers the same area as
        // the main one.
        for (View surface : new View[] {surfaceView, liveAdSurfaceView}) {
            surface.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded after super, so the view's own handling has already run.
        configChangePlugin.onConfigurationChanged(newConfig);
    }
}
