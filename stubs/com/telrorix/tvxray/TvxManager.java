/*
 * Stand-in for the TV x-ray SDK. TvxManager is the class that wraps that SDK, which no registry
 * here serves, so it is itself the plain stand-in: the ITvxManager members the player view calls,
 * written from those callers. Its view is a FrameLayout holding a SurfaceView (what TvxOverlayView
 * toggles); it keeps the props, orientation, player and callback it is given, and the SDK's own
 * buttons are the three press methods.
 */
package com.telrorix.tvxray;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.exoplayer.ExoPlayer;

import com.telrorix.tvxray.common.ITvxManager;

public class TvxManager implements ITvxManager {
    private Bundle props;
    private boolean isLandscape;
    private Callback callback;
    private ExoPlayer player;

    @Override
    public void init(Context context, Bundle props) {
        this.props = props;
    }

    @Override
    public View createView(Context context) {
        FrameLayout view = new FrameLayout(context);
        view.addView(new SurfaceView(context));
        return view;
    }

    @Override
    public void attachPlayer(AppCompatActivity activityContext, View tvxView, ExoPlayer player) {
        this.player = player;
    }

    @Override
    public void setOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Lets go of the player. */
    @Override
    public void onDestroy() {
        player = null;
    }

    public Bundle getProps() {
        return props;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    /** The x-ray close button. */
    public void pressClose() {
        if (callback != null) callback.onTvxClosePressed();
    }

    /** The x-ray full-screen button: it reports the orientation it is in. */
    public void pressFullScreen() {
        if (callback != null) callback.onTvxFullScreenPressed(isLandscape);
    }

    /** A source chosen in the x-ray panel (another live event). */
    public void selectSource(String sourceId) {
        if (callback != null) callback.onTvxRequestSource(sourceId);
    }
}
