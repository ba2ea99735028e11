/*
 * Gathers what a host gives the player view for one source. SourceInfo holds the playback
 * settings, Metadata the descriptive data, Translation the UI strings, and ButtonConfig which
 * buttons to show. Builder fills a single instance through chained setters, and build() returns
 * that same instance, not a copy, so setters called after build() change the object already
 * returned. Only buttonConfig can be swapped for a new object; the other three groups are final
 * and are filled one field at a time.
 */
package com.alletec.doris.custom.ui;

import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.TextTrack;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import com.telrorix.shield.drm.entity.ActionToken;

import java.util.List;
import java.util.Map;

/**
 * What the host gives the player view: the source to play, its metadata, the UI translations and
 * the buttons to offer.
 */
public class SourceProperties {
    /**
     * The groups are created when the object is made, so every Builder setter can write into them
     * without a null check.
     */
    public final SourceInfo source = new SourceInfo();
    public final Metadata metadata = new Metadata();
    public final Translation translation = new Translation();
    /**
     * Not final, because setButtonConfig replaces the whole object; a null passed there is stored
     * as it is.
     */
    public ButtonConfig buttonConfig = new ButtonConfig();

    /**
     * A VOD source with a resume position loads paused there and offers to resume or restart.
     */
    public boolean hasToResume() {
        // For example, a VOD source with resumePosition 45000 gives true. resumePosition 0 or the
        // default -1 gives false, and a live source gives false whatever its position.
        return !source.isLive && source.resumePosition > 0;
    }

    public static class SourceInfo {
        public String url;
        /** In ms, -1 for none. */
        public long resumePosition = -1;
        public String initialAudioTrack;
        public boolean shouldPlayOffline;
        public boolean isAudioOnly;
        public boolean isLive;
        public String adTagUrl;
        public String preRollTagUrl;
        public String midRollTagUrl;
        public String liveAdSlateUrl;
        /**
         * The ima, mux and beacon maps are stored as the references the setters receive. Changes
         * the caller makes to those maps later show through here.
         */
        public Map<String, Object> ima;
        public Map<String, Object> mux;
        public Map<String, Object> beacon;
        public ActionToken actionToken;
        public LimitedSeekRange limitedSeekRange;
        public List<TextTrack> subtitles;
        /**
         * HIGH is used unless setPlaybackQuality is called, and a null passed to that setter
         * replaces it.
         */
        public PlaybackQuality playbackQuality = PlaybackQuality.HIGH;
    }

    public static class Metadata {
        public String id;
        public String title;
        public String extension;
        public String previewUrl;
        public String thumbnailUrl;
        public Watermark watermark;
        public Playlist playlist;
        public List<Annotation> annotations;
    }

    public static class Translation {
        /**
         * Stays null if setTranslations is never called.
         */
        public Map<String, String> map;
    }

    /**
     * Every flag defaults to false, so no optional button is offered unless a config with true
     * values is set.
     */
    public static class ButtonConfig {
        public boolean showBack;
        public boolean showInfo;
        public boolean showFullScreen;
        public boolean showFavourite;
        public boolean showSettings;
        public boolean showZoom;
    }

    public static class Builder {
        /**
         * One instance per Builder; calling build() again returns the same object, not a fresh
         * one.
         */
        private final SourceProperties props = new SourceProperties();

        public Builder setUrl(String url) {
            props.source.url = url;
            return this;
        }

        /**
         * No range check. Any value of 0 or below makes hasToResume false.
         */
        public Builder setResumePosition(long resumePosition) {
            props.source.resumePosition = resumePosition;
            return this;
        }

        public Builder setInitialAudioTrack(String initialAudioTrack) {
            props.source.initialAudioTrack = initialAudioTrack;
            return this;
        }

        public Builder setShouldPlayOffline(boolean shouldPlayOffline) {
            props.source.shouldPlayOffline = shouldPlayOffline;
            return this;
        }

        public Builder setIsAudioOnly(boolean isAudioOnly) {
            props.source.isAudioOnly = isAudioOnly;
            return this;
        }

        public Builder setIsLive(boolean isLive) {
            props.source.isLive = isLive;
            return this;
        }

        public Builder setAdTagUrl(String adTagUrl) {
            props.source.adTagUrl = adTagUrl;
            return this;
        }

        public Builder setPreRollTagUrl(String preRollTagUrl) {
            props.source.preRollTagUrl = preRollTagUrl;
            return this;
        }

        public Builder setMidRollTagUrl(String midRollTagUrl) {
            props.source.midRollTagUrl = midRollTagUrl;
            return this;
        }

        public Builder setLiveAdSlateUrl(String liveAdSlateUrl) {
            props.source.liveAdSlateUrl = liveAdSlateUrl;
            return this;
        }

        public Builder setIma(Map<String, Object> ima) {
            props.source.ima = ima;
            return this;
        }

        public Builder setMux(Map<String, Object> mux) {
            props.source.mux = mux;
            return this;
        }

        public Builder setBeacon(Map<String, Object> beacon) {
            props.source.beacon = beacon;
            return this;
        }

        public Builder setActionToken(ActionToken actionToken) {
            props.source.actionToken = actionToken;
            return this;
        }

        public Builder setLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
            props.source.limitedSeekRange = limitedSeekRange;
            return this;
        }

        public Builder setSubtitles(List<TextTrack> subtitles) {
            props.source.subtitles = subtitles;
            return this;
        }

        public Builder setPlaybackQuality(PlaybackQuality playbackQuality) {
            props.source.playbackQuality = playbackQuality;
            return this;
        }

        public Builder setId(String id) {
            props.metadata.id = id;
            return this;
        }

        public Builder setTitle(String title) {
            props.metadata.title = title;
            return this;
        }

        public Builder setExtension(String extension) {
            props.metadata.extension = extension;
            return this;
        }

        public Builder setPreviewUrl(String previewUrl) {
            props.metadata.previewUrl = previewUrl;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            props.metadata.thumbnailUrl = thumbnailUrl;
            return this;
        }

        public Builder setWatermark(Watermark watermark) {
            props.metadata.watermark = watermark;
            return this;
        }

        public Builder setPlaylist(Playlist playlist) {
            props.metadata.playlist = playlist;
            return this;
        }

        public Builder setAnnotations(List<Annotation> annotations) {
            props.metadata.annotations = annotations;
            return this;
        }

        public Builder setTranslations(Map<String, String> translations) {
            props.translation.map = translations;
            return this;
        }

        /**
         * Stores the caller's object itself, so later changes to it show up in the built
         * properties.
         */
        public Builder setButtonConfig(ButtonConfig buttonConfig) {
            props.buttonConfig = buttonConfig;
            return this;
        }

        /**
         * Returns the instance the setters wrote into.
         */
        public SourceProperties build() {
            return props;
        }
    }
}
