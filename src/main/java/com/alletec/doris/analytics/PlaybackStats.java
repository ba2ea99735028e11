/*
 * Holds one fixed snapshot of the player's measurements for the nerd stats view: the source URI,
 * load and event times, bandwidth and byte counts, playback time, dropped frames, video and audio
 * formats, buffered duration, and surface and video sizes. The constructor takes all sixteen
 * values by position, and each getter returns its field as stored. Nothing is computed or checked
 * here, so units and meaning are whatever the code that builds the snapshot put in.
 */
package com.alletec.doris.analytics;

import androidx.media3.common.Format;

/**
 * A snapshot of what the player measured, for the nerd stats view.
 */
public class PlaybackStats {
    private final String uri;
    private final long loadedTimeMs;
    private final long bitrateEstimate;
    private final long totalBytes;
    private final long playbackTime;
    private final int videoDroppedFrames;
    private final int audioDroppedFrames;
    /**
     * Both formats are kept exactly as passed, with no null check, so a getter returns null if the
     * builder had no format to give.
     */
    private final Format videoFormat;
    private final Format audioFormat;
    private final long totalBufferedDurationMs;
    /**
     * Surface size and video size are two separate pairs, and nothing here links one to the other.
     * The view can be scaled, so the two pairs need not match.
     */
    private final int surfaceWidth;
    private final int surfaceHeight;
    private final int videoWidth;
    private final int videoHeight;
    private final long lastEventTimeMs;
    private final String streamSessionId;

    /**
     * @param loadedTimeMs    wall-clock time the source was loaded
     * @param bitrateEstimate estimated bandwidth in bits per second
     * @param playbackTime    time spent playing in milliseconds
     * @param lastEventTimeMs wall-clock time of the player's last event
     */
    public PlaybackStats(String uri, long loadedTimeMs, long bitrateEstimate, long totalBytes, long playbackTime,
                         int videoDroppedFrames, int audioDroppedFrames, Format videoFormat, Format audioFormat,
                         long totalBufferedDurationMs, int surfaceWidth, int surfaceHeight, int videoWidth,
                         int videoHeight, long lastEventTimeMs, String streamSessionId) {
        // Several neighbouring parameters share a type: two dropped-frame ints, two Formats, and
        // four size ints in the order surface width, surface height, video width, video height.
        // Arguments passed in the wrong order still compile and are stored as given.
        this.uri = uri;
        this.loadedTimeMs = loadedTimeMs;
        this.bitrateEstimate = bitrateEstimate;
        this.totalBytes = totalBytes;
        this.playbackTime = playbackTime;
        this.videoDroppedFrames = videoDroppedFrames;
        this.audioDroppedFrames = audioDroppedFrames;
        this.videoFormat = videoFormat;
        this.audioFormat = audioFormat;
        this.totalBufferedDurationMs = totalBufferedDurationMs;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.lastEventTimeMs = lastEventTimeMs;
        this.streamSessionId = streamSessionId;
    }

    public String getUri() {
        return uri;
    }

    public long getLoadedTimeMs() {
        return loadedTimeMs;
    }

    /**
     * In bits per second, as the constructor's doc says; for example, 2500000 means about 2.5
     * Mbit/s.
     */
    public long getBitrateEstimate() {
        return bitrateEstimate;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getPlaybackTime() {
        return playbackTime;
    }

    public int getVideoDroppedFrames() {
        return videoDroppedFrames;
    }

    public int getAudioDroppedFrames() {
        return audioDroppedFrames;
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    public Format getAudioFormat() {
        return audioFormat;
    }

    public long getTotalBufferedDurationMs() {
        return totalBufferedDurationMs;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getLastEventTimeMs() {
        return lastEventTimeMs;
    }

    /**
     * Stored and returned unchanged. No check is made that it is non-null or non-empty.
     */
    public String getStreamSessionId() {
        return streamSessionId;
    }
}
