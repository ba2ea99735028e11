/*
 * Holds the flags that decide which player UI parts may appear: orientation, video type,
 * audio-only, ad playback, picture-in-picture and a few settings switches. From the current flags
 * it derives two lists of components, those to keep hidden and those to keep shown. Both lists are
 * rebuilt on every call, so a caller must ask again after changing a flag. The Builder sets only
 * some flags, and the rest are public fields assigned directly.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.components.base.IBaseComponentInput;
import com.alletec.doris.custom.ui.view.plugin.appearance.FadeComponentProxy;
import com.alletec.doris.entity.VideoType;

import java.util.ArrayList;
import java.util.List;

public class UiVisibilityViewModel {
    public boolean isLandscape;
    public boolean hasSettings;
    public boolean hasFullScreen;
    /**
     * Starts at UNKNOWN, so the live-only hiding rule does not apply until a type is assigned.
     */
    public VideoType videoType = VideoType.UNKNOWN;
    public boolean isAudioOnly;
    public boolean isAdPlaying;
    public boolean isInPictureInPictureMode;
    public boolean isNerdStatsEnabled;
    public boolean isDevSettingsEnabled;

    /**
     * Each condition adds to the list on its own, so a component can appear more than once. A live
     * stream in picture-in-picture lists controls and delayedLoadControls twice, and portrait
     * picture-in-picture lists playlist twice.
     */
    public List<IBaseComponentInput> getForeverHiddenUi(PlayerViewComponents components) {
        List<IBaseComponentInput> foreverHide = new ArrayList<>();
        if (videoType == VideoType.LIVE) {
            foreverHide.add(components.delayedLoadControls);
            foreverHide.add(components.controls);
        }
        if (isInPictureInPictureMode) {
            foreverHide.add(components.overlay);
            foreverHide.add(components.controls);
            foreverHide.add(components.loading);
            foreverHide.add(components.topBar);
            foreverHide.add(components.timeBar);
            foreverHide.add(components.screenControls);
            foreverHide.add(components.delayedLoadControls);
            foreverHide.add(components.restartControls);
            foreverHide.add(components.playlist);
            foreverHide.add(components.thumbnail);
            foreverHide.add(components.close);
            foreverHide.add(components.watermark);
            foreverHide.add(components.externalOverlay);
            foreverHide.add(components.error);
        }
        // During ads each component is wrapped in FadeComponentProxy rather than added directly.
        // close, delayedLoadControls and error are not in this group, and close is instead added
        // to the always-shown list while an ad plays.
        if (isAdPlaying) {
            foreverHide.add(FadeComponentProxy.of(components.overlay));
            foreverHide.add(FadeComponentProxy.of(components.controls));
            foreverHide.add(FadeComponentProxy.of(components.loading));
            foreverHide.add(FadeComponentProxy.of(components.topBar));
            foreverHide.add(FadeComponentProxy.of(components.timeBar));
            foreverHide.add(FadeComponentProxy.of(components.screenControls));
            foreverHide.add(FadeComponentProxy.of(components.restartControls));
            foreverHide.add(FadeComponentProxy.of(components.playlist));
            foreverHide.add(FadeComponentProxy.of(components.thumbnail));
            foreverHide.add(FadeComponentProxy.of(components.watermark));
            foreverHide.add(FadeComponentProxy.of(components.externalOverlay));
        }
        // The playlist is hidden whenever the player is in portrait.
        if (!isLandscape) {
            foreverHide.add(components.playlist);
        }
        return foreverHide;
    }

    /**
     * Only two cases keep components visible: audio-only playback keeps the thumbnail, and ad
     * playback keeps the close control.
     */
    public List<IBaseComponentInput> getForeverShownUi(PlayerViewComponents components) {
        List<IBaseComponentInput> foreverShown = new ArrayList<>();
        if (isAudioOnly) {
            foreverShown.add(components.thumbnail);
        }
        if (isAdPlaying) {
            foreverShown.add(components.close);
        }
        return foreverShown;
    }


    /**
     * Every setter mutates one instance created up front, and build() returns that same object
     * each time. Setter calls made after build() therefore change a view model already handed out.
     */
    public static class Builder {
        /**
         * Public, so callers can set flags that have no setter, such as videoType or isAdPlaying,
         * through this field.
         */
        public UiVisibilityViewModel viewModel = new UiVisibilityViewModel();

        @SuppressWarnings("unused")
        public Builder setHasSettings(boolean hasSettings) {
            viewModel.hasSettings = hasSettings;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder setHasFullScreen(boolean hasFullScreen) {
            viewModel.hasFullScreen = hasFullScreen;
            return this;
        }

        public Builder setIsAudioOnly(boolean isAudioOnly) {
            viewModel.isAudioOnly = isAudioOnly;
            return this;
        }

        public Builder setIsLandscape(boolean isLandscape) {
            viewModel.isLandscape = isLandscape;
            return this;
        }

        public UiVisibilityViewModel build() {
            return viewModel;
        }
    }
}
