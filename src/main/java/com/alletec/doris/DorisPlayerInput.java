/*
 * Declares the commands a caller sends to the player: reading the current video type, limiting the
 * seek range, choosing playback quality, a resume position, play and pause, seeking, track
 * selection, playback speed, media session activation, playback stats and preview image queries, a
 * stream session id, and release. Implementers must supply every method except the two live ad
 * markers.
 */
package com.alletec.doris;

import android.graphics.Bitmap;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

/**
 * Commands sent to the player, for example when the user presses "pause" in the UI.
 *
 * @see DorisPlayerOutput
 */
public interface DorisPlayerInput {

    VideoType getCurrentVideoType();

    void limitSeekRange(LimitedSeekRange range);

    void setPlaybackQuality(PlaybackQuality quality);

    void setResumePosition(long position);

    void play();

    void pause();

    void seekTo(long position);

    void seekForward();

    void seekBy(long offset);

    void seekBack();

    void seekToDefaultPosition();

    void selectTrack(Track track);

    /**
     * Marks the start of a live ad break for the given cue point; by default it does nothing, so
     * implementers that handle live ads must override it.
     */
    default void startLiveAds(String cuePointId, long wallTimeUs, long plannedDurationUs) {
    }

    /**
     * Marks the end of the live ad break for the cue point; it defaults to a no-op like
     * startLiveAds.
     */
    default void endLiveAds(String cuePointId, long wallTimeUs) {
    }

    void setPlaybackSpeed(float speed);

    void activateMediaSession();

    void deactivateMediaSession();

    PlaybackStats requestPlaybackStats();

    Bitmap requestPreviewImage(long positionInMs);

    void setStreamSessionId(String streamSessionId);

    void release();
}
