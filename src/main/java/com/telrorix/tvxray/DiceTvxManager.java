/*
 * A do-nothing implementation of the deprecated manager interface: every call is accepted and
 * ignored, and every query reports an inactive or absent state. It keeps one shared instance
 * created lazily by getInstance and holds no other state, so calls may come in any order without
 * effect.
 */
package com.telrorix.tvxray;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.telrorix.tvxray.common.IDiceTvxManager;
import com.telrorix.tvxray.common.IDiceTvxPlayerView;
import com.facebook.react.uimanager.ThemedReactContext;
import androidx.media3.exoplayer.ExoPlayer;

@Deprecated
public class DiceTvxManager implements IDiceTvxManager {

    private static DiceTvxManager instance = null;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static DiceTvxManager getInstance() {
        if (instance == null) {
            instance = new DiceTvxManager();
        }

        return instance;
    }

    @Override
    public void init(ExoPlayer exoPlayer, Context context) {
        //DO NOTHING
    }

    @Override
    public void setOrientation(boolean isLandscape) {
        //DO NOTHING
    }

    @Override
    public void setup(ViewGroup videoPlayerWithAdPlayback, Lifecycle lifecycle, ThemedReactContext themedReactContext) {
        //DO NOTHING
    }

    @Override
    public void dispose() {
        //do nothing
    }

    @Override
    public void enableTvx(IDiceTvxPlayerView dicePlayerView) {
        //DO NOTHING
    }

    @Override
    public void disableTvx() {
        //DO NOTHING
    }

    /**
     * Always false, because enableTvx never turns anything on.
     */
    @Override
    public boolean isTvxEnabled() { return false; }

    @Override
    public void requestNextPlaySource(String sourceId) {
        // do nothing;
    }

    @Override
    public IDiceTvxPlayerView getVideoView() {
        // Callers get null here and must not assume a view exists.
        return null;
    }

    @Override
    public void showOverlay() {
        // do nothing
    }

    @Override
    public void hideOverlay() {
        // do nothing
    }

    @Override
    public boolean isOverlayShown() { return false; }

    @Override
    public void updateSourceId(String newSourceId) {
        // do nothing
    }

    @Override
    public String getSourceId() {
        // Always null, because updateSourceId stores nothing.
        return null;
    }

    /**
     * Picture-in-picture state is ignored like every other setter here.
     */
    @Override
    public void setIsInPipMode(boolean isInPipMode) { // do nothing
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {}

    @Override
    public void setMatchDay(String matchDayId) {}

    @Override
    public void setStaging(boolean staging) {}
}
