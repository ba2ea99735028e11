/*
 * Gathers a source's settings through chained setters. In build, it writes the url, id,
 * side-loaded subtitles and Widevine DRM into a MediaItem.Builder, then creates the Source from
 * the built media item and the remaining fields. Url strings become Uri when set, with null kept
 * as null. build changes the media item builder in place, so a second build, or a builder also
 * used elsewhere, carries those changes over.
 */
package com.alletec.doris.entity;

import android.net.Uri;
import android.view.View;

import com.alletec.doris.analytics.MuxData;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import com.telrorix.shield.drm.entity.ActionToken;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds a {@link Source}: the url, subtitles and DRM go into its media item.
 */
public class SourceBuilder {
    /** A short silent clip shipped with the library, played under live ads when there is no slate. */
    public static final Uri CSAI_SILENCE_URI = Uri.parse("asset:///csai_silence.wav");

    private String id;
    private String extension;
    private String url;
    private Uri preRollTagUri;
    private Uri midRollTagUri;
    private Uri liveAdSlateUri;
    /**
     * Starts empty, and setMediaItem or setMediaItemBuilder replace it. build overrides its uri,
     * media id, subtitles and DRM only where the matching fields are set, so any other values
     * already in a given item survive.
     */
    private MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
    private ImaDaiProperties imaDaiProperties;
    private Source.MuxProperties muxProperties;
    private boolean shouldPlayOffline;
    private ActionToken actionToken;
    private Uri previewBIFUri;
    private Uri audioThumbnailUri;
    private String audioTitle;
    /**
     * -1 means no resume position.
     */
    private long resumePosition = -1;
    private LimitedSeekRange limitedSeekRange;
    private TextTrack[] textTracks;

    public SourceBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public SourceBuilder setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    public SourceBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public SourceBuilder setPreRollTagUrl(String url) {
        this.preRollTagUri = toUri(url);
        return this;
    }

    public SourceBuilder setMidRollTagUrl(String url) {
        this.midRollTagUri = toUri(url);
        return this;
    }

    public SourceBuilder setLiveAdSlateUrl(String url) {
        this.liveAdSlateUri = toUri(url);
        return this;
    }

    public SourceBuilder setMediaItem(MediaItem mediaItem) {
        // buildUpon copies the item's settings into a new builder, so the MediaItem passed in
        // stays as it is.
        this.mediaItemBuilder = mediaItem.buildUpon();
        return this;
    }

    public SourceBuilder setMediaItemBuilder(MediaItem.Builder mediaItemBuilder) {
        // Kept by reference, so build mutates the caller's builder.
        this.mediaItemBuilder = mediaItemBuilder;
        return this;
    }

    public SourceBuilder setImaDaiProperties(ImaDaiProperties imaDaiProperties) {
        this.imaDaiProperties = imaDaiProperties;
        return this;
    }

    /**
     * No Mux analytics when the map is null.
     */
    public SourceBuilder setMuxProperties(Map<String, Object> muxData, String correlationId, View videoSurfaceView) {
        // The correlation id and the view are dropped as well when muxData is null.
        this.muxProperties = muxData == null ? null
                : new Source.MuxProperties(new MuxData(muxData), correlationId, videoSurfaceView);
        return this;
    }

    public SourceBuilder setShouldPlayOffline(boolean shouldPlayOffline) {
        this.shouldPlayOffline = shouldPlayOffline;
        return this;
    }

    /**
     * A Widevine license from the token's server, with the token's other entries as request
     * headers; none when the token is null.
     */
    public SourceBuilder setDrmParams(ActionToken actionToken) {
        this.actionToken = actionToken;
        return this;
    }

    public SourceBuilder setAudioThumbnailUrl(String url) {
        this.audioThumbnailUri = toUri(url);
        return this;
    }

    public SourceBuilder setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
        return this;
    }

    /**
     * In milliseconds; -1 for none.
     */
    public SourceBuilder setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
        return this;
    }

    public SourceBuilder setPreviewBIFUrl(String url) {
        this.previewBIFUri = toUri(url);
        return this;
    }

    public SourceBuilder setLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
        this.limitedSeekRange = limitedSeekRange;
        return this;
    }

    public SourceBuilder setTextTracks(TextTrack... textTracks) {
        // Calling with no arguments gives an empty array, which build turns into an empty subtitle
        // list that replaces any subtitles the media item had; null leaves them alone.
        this.textTracks = textTracks;
        return this;
    }

    public Source build() {
        // Applied only when set, so a media item passed in through setMediaItem otherwise keeps
        // its own uri and id.
        if (url != null) {
            mediaItemBuilder.setUri(url);
        }
        if (id != null) {
            mediaItemBuilder.setMediaId(id);
        }
        if (textTracks != null) {
            List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
            for (TextTrack textTrack : textTracks) {
                subtitles.add(Source.buildSubtitle(textTrack));
            }
            mediaItemBuilder.setSubtitleConfigurations(subtitles);
        }
        if (actionToken != null) {
            // The scheme is always Widevine; the license uri and headers both come from the action
            // token.
            mediaItemBuilder.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseUri(actionToken.getLicensingServerUrl())
                    .setLicenseRequestHeaders(actionToken.getLicenseRequestHeaders())
                    .build());
        }
        // The -1, the null and the empty list are fixed here, so no setter controls those Source
        // fields.
        return new Source(id, extension, preRollTagUri, midRollTagUri, liveAdSlateUri, mediaItemBuilder.build(),
                imaDaiProperties, muxProperties, -1, shouldPlayOffline, null, previewBIFUri,
                Collections.emptyList(), audioThumbnailUri, audioTitle, resumePosition, limitedSeekRange);
    }

    /**
     * Uri.parse is never reached with null, so unset urls stay null.
     */
    private static Uri toUri(String url) {
        return url == null ? null : Uri.parse(url);
    }
}
