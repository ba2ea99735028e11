/*
 * Describes one playable item: a Media3 media item together with ad settings, Mux analytics
 * properties, offline playback data, preview thumbnail sources, audio-only display data, a resume
 * position and a limited seek range. The constructor is package-private, and fromUri goes through
 * SourceBuilder. Static helpers classify a source's ad type and turn text tracks into subtitle
 * configurations. equals and hashCode cover every field, so two sources match only when all their
 * settings do.
 */
package com.alletec.doris.entity;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alletec.doris.analytics.MuxData;
import androidx.media3.common.MediaItem;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Util;

import java.util.Collections;
import java.util.List;

/**
 * {@link Source} holds the Dice Player Source
 */
public class Source {
    private final String id;
    private final String extension;
    private final Uri preRollTagUri;
    private final Uri midRollTagUri;
    private final Uri liveAdSlateUri;
    private final MediaItem mediaItem;
    private final ImaDaiProperties imaDaiProperties;
    private final MuxProperties muxProperties;
    /**
     * The value is either given or inferred from the media item's URI and MIME type; for example,
     * a URI ending in .m3u8 with no MIME type infers HLS.
     */
    private final int contentType;
    private final boolean shouldPlayOffline;
    private final String offlineLicense;
    private final Uri previewBIFUri;
    private final List<Uri> previewVttTrackUris;
    private final Uri audioThumbnailUri;
    private final String audioTitle;
    /**
     * -1 marks "no resume position"; see hasResumePosition.
     */
    private final long resumePosition;
    private final LimitedSeekRange limitedSeekRange;

    /**
     * Checks run in priority order: DAI properties first, then a mid-roll tag, which marks live
     * client-side ads, then the media item's ads configuration. A source with both DAI properties
     * and a mid-roll tag is therefore IMA_DAI. A null source, or one with none of these, yields
     * null. The third check reads localConfiguration, which is null for a media item built without
     * a URI.
     */
    public static DorisAdEvent.AdType getAdType(Source source) {
        if (source == null) return null;
        if (source.getImaDaiProperties() != null) return DorisAdEvent.AdType.IMA_DAI;
        if (source.getMidRollTagUri() != null) return DorisAdEvent.AdType.IMA_CSAI_LIVE;
        if (source.getMediaItem().localConfiguration.adsConfiguration != null) return DorisAdEvent.AdType.IMA_CSAI;
        return null;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static Source fromUri(String uri) {
        MediaItem mediaItem = new MediaItem.Builder()
                                  .setUri(uri)
                                  .build();
        return new SourceBuilder().setMediaItem(mediaItem).build();
    }

    public static Source fromUri(Uri uri) {
        MediaItem mediaItem = new MediaItem.Builder()
                                  .setUri(uri)
                                  .build();
        return new SourceBuilder().setMediaItem(mediaItem).build();
    }

    public static MediaItem.SubtitleConfiguration buildSubtitle(TextTrack textTrack) {
        return buildSubtitle(textTrack.getUri(), textTrack.getName(), textTrack.getIsoCode());
    }

    /**
     * The MIME type is chosen from the suffix of the last path segment, ignoring case. "subs.SRT"
     * gives SubRip, "a.ttml" gives TTML, and any other suffix, or no path at all, gives WebVTT.
     * The suffix test has no dot, so a segment ending in "xsrt" also counts as SubRip. Zero
     * selection and role flags mean the track is neither default nor forced.
     */
    public static MediaItem.SubtitleConfiguration buildSubtitle(Uri uri,
                                                                String name,
                                                                String isoCode) {
        MediaItem.SubtitleConfiguration.Builder builder =
            new MediaItem.SubtitleConfiguration.Builder(uri);

        String mimeType = MimeTypes.TEXT_VTT;
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            if (lastPathSegment.toLowerCase().endsWith("srt")) {
                mimeType = MimeTypes.APPLICATION_SUBRIP;
            } else if (lastPathSegment.toLowerCase().endsWith("ttml")) {
                mimeType = MimeTypes.APPLICATION_TTML;
            }
        }

        return builder.setMimeType(mimeType)
                   .setLanguage(isoCode)
                   .setSelectionFlags(0)
                   .setRoleFlags(0)
                   .setLabel(name)
                   .build();
    }

    /**
     * Package-private, so code outside this package creates sources through SourceBuilder.
     */
    Source(String id,
           @SuppressWarnings("SameParameterValue") String extension,
           Uri preRollTagUri,
           Uri midRollTagUri,
           Uri liveAdSlateUri,
           MediaItem mediaItem,
           ImaDaiProperties imaDaiProperties,
           MuxProperties muxProperties,
           int contentType,
           boolean shouldPlayOffline,
           String offlineLicense,
           Uri previewBIFUri,
           @NonNull List<Uri> previewVttTrackUris,
           Uri audioThumbnailUri,
           String audioTitle,
           long resumePosition,
           LimitedSeekRange limitedSeekRange) {
        this.id = id;
        this.extension = extension;
        this.preRollTagUri = preRollTagUri;
        this.midRollTagUri = midRollTagUri;
        this.liveAdSlateUri = liveAdSlateUri;
        this.mediaItem = mediaItem;
        this.imaDaiProperties = imaDaiProperties;
        this.muxProperties = muxProperties;
        // -1 means the content type is inferred from the media item
        this.contentType = contentType == -1 ?
                               Util.inferContentTypeForUriAndMimeType(
                                   mediaItem.localConfiguration.uri, mediaItem.localConfiguration.mimeType) :
                               contentType;
        this.shouldPlayOffline = shouldPlayOffline;
        this.offlineLicense = offlineLicense;
        this.previewBIFUri = previewBIFUri;
        // Callers get a read-only view of the list. A null list would make unmodifiableList throw,
        // and hashCode also uses this field without a null check.
        this.previewVttTrackUris = Collections.unmodifiableList(previewVttTrackUris);
        this.audioThumbnailUri = audioThumbnailUri;
        this.audioTitle = audioTitle;
        this.resumePosition = resumePosition;
        this.limitedSeekRange = limitedSeekRange;
    }

    public String getId() {
        return id;
    }

    public String getExtension() {
        return extension;
    }

    public Uri getPreRollTagUri() {
        return preRollTagUri;
    }

    /**
     * for Live stream pass Ad tag Uri
     */
    public Uri getMidRollTagUri() {
        return midRollTagUri;
    }

    public Uri getLiveAdSlateUri() {
        return liveAdSlateUri;
    }

    public String getUrl() {
        // getUrl and getUri both assume the media item has a local configuration with a URI.
        return getMediaItem().localConfiguration.uri.toString();
    }

    public Uri getUri() {
        return getMediaItem().localConfiguration.uri;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public ImaDaiProperties getImaDaiProperties() {
        return imaDaiProperties;
    }

    @SuppressWarnings("WeakerAccess")
    public MuxProperties getMuxProperties() {
        return muxProperties;
    }

    public int getContentType() {
        return contentType;
    }

    public boolean shouldPlayOffline() {
        return shouldPlayOffline;
    }

    public String getOfflineLicense() {
        return offlineLicense;
    }

    public Uri getPreviewBIFUri() {
        return previewBIFUri;
    }

    public List<Uri> getPreviewVttTrackUris() {
        return previewVttTrackUris;
    }

    public Uri getAudioThumbnailUri() {
        return audioThumbnailUri;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    /**
     * To check if resume position was set
     *
     * @return true if resume position has been set
     */
    public boolean hasResumePosition() {
        // Only the -1 sentinel counts as unset, so a resume position of 0 still reports true.
        return resumePosition != -1L;
    }

    /**
     * @return limited seek range
     */
    @Nullable
    public LimitedSeekRange getLimitedSeekRange() {
        return limitedSeekRange;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Source)) return false;
        Source other = (Source) obj;
        // All seventeen fields take part. Nullable objects are compared with Util.areEqual, and
        // primitives are compared directly.
        if (!Util.areEqual(id, other.id) ||
                !Util.areEqual(extension, other.extension) ||
                !Util.areEqual(preRollTagUri, other.preRollTagUri) ||
                !Util.areEqual(midRollTagUri, other.midRollTagUri) ||
                !Util.areEqual(liveAdSlateUri, other.liveAdSlateUri) ||
                !Util.areEqual(mediaItem, other.mediaItem) ||
                !Util.areEqual(imaDaiProperties, other.imaDaiProperties) ||
                !Util.areEqual(muxProperties, other.muxProperties) ||
                contentType != other.contentType ||
                shouldPlayOffline != other.shouldPlayOffline ||
                !Util.areEqual(offlineLicense, other.offlineLicense) ||
                !Util.areEqual(previewBIFUri, other.previewBIFUri) ||
                !Util.areEqual(previewVttTrackUris, other.previewVttTrackUris) ||
                !Util.areEqual(audioThumbnailUri, other.audioThumbnailUri) ||
                !Util.areEqual(audioTitle, other.audioTitle) ||
                resumePosition != other.resumePosition ||
                !Util.areEqual(limitedSeekRange, other.limitedSeekRange)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        result = 31 * result + (preRollTagUri != null ? preRollTagUri.hashCode() : 0);
        result = 31 * result + (midRollTagUri != null ? midRollTagUri.hashCode() : 0);
        result = 31 * result + (liveAdSlateUri != null ? liveAdSlateUri.hashCode() : 0);
        // mediaItem and previewVttTrackUris are hashed without null guards, so both must be
        // non-null for hashCode to work.
        result = 31 * result + mediaItem.hashCode();
        result = 31 * result + (imaDaiProperties != null ? imaDaiProperties.hashCode() : 0);
        result = 31 * result + (muxProperties != null ? muxProperties.hashCode() : 0);
        result = 31 * result + contentType;
        result = 31 * result + (shouldPlayOffline ? 1 : 0);
        result = 31 * result + (offlineLicense != null ? offlineLicense.hashCode() : 0);
        result = 31 * result + (previewBIFUri != null ? previewBIFUri.hashCode() : 0);
        result = 31 * result + previewVttTrackUris.hashCode();
        result = 31 * result + (audioThumbnailUri != null ? audioThumbnailUri.hashCode() : 0);
        result = 31 * result + (audioTitle != null ? audioTitle.hashCode() : 0);
        // Folds the long into an int by XOR-ing its high and low halves; for example, -1L gives
        // 0xFFFFFFFF00000000, which becomes 0 after the int cast.
        result = 31 * result + (int) (resumePosition ^ (resumePosition >>> 32));
        result = 31 * result + (limitedSeekRange != null ? limitedSeekRange.hashCode() : 0);
        return result;
    }

    /**
     * Groups the Mux analytics inputs: the Mux data, a correlation id and the view whose video
     * surface is reported.
     */
    public static final class MuxProperties {
        private final MuxData muxData;
        private final String correlationId;
        private final View videoSurfaceView;

        @SuppressWarnings("WeakerAccess")
        public MuxProperties(MuxData muxData, String correlationId, View videoSurfaceView) {
            this.muxData = muxData;
            this.correlationId = correlationId;
            this.videoSurfaceView = videoSurfaceView;
        }

        public MuxData getMuxData() {
            return muxData;
        }

        public String getCorrelationId() {
            return correlationId;
        }

        public View getVideoSurfaceView() {
            return videoSurfaceView;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof MuxProperties)) return false;
            MuxProperties other = (MuxProperties) obj;
            if (!Util.areEqual(muxData, other.muxData) ||
                    videoSurfaceView != other.videoSurfaceView ||
                    !Util.areEqual(correlationId, other.correlationId)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = muxData != null ? muxData.hashCode() : 0;
            result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
            result = 31 * result + (videoSurfaceView != null ? videoSurfaceView.hashCode() : 0);
            return result;
        }
    }
}
