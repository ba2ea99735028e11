/*
 * Declares the deprecated overlay manager contract: init takes the ExoPlayer and context, and
 * setup takes the host view group, lifecycle and React context. Further methods enable or disable
 * the manager for a player view, track and switch the source id, show or hide the overlay, pass
 * screen state, and release everything through dispose.
 */
package com.telrorix.tvxray.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.uimanager.ThemedReactContext;
import androidx.media3.exoplayer.ExoPlayer;

@Deprecated
public interface IDiceTvxManager {
    void init(ExoPlayer exoPlayer, Context context);
    void setIsInPipMode(boolean isInPipMode);
    void setOrientation(boolean isLandscape);
    void setup(ViewGroup videoPlayerWithAdPlayback, Lifecycle lifecycle, ThemedReactContext themedReactContext);
    void dispose();
    void enableTvx(IDiceTvxPlayerView dicePlayerView);
    void disableTvx();
    boolean isTvxEnabled();
    void requestNextPlaySource(String sourceId);
    IDiceTvxPlayerView getVideoView();
    void showOverlay();
    void hideOverlay();
    boolean isOverlayShown();
    void updateSourceId(String newSourceId);
    String getSourceId();
    void setFullscreen(boolean isFullScreen);
    void setMatchDay(String matchDayId);
    void setStaging(boolean isStaging);
}
