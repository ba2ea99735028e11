package com.alletec.doris.internal;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import com.alletec.doris.ExoDoris;

/**
 * Holds the position to resume from and seeks there once the content is ready, i.e. its real
 * timeline is known; a seek made before that drops it.
 */
public class ResumeHandler {
    private final ExoDoris player;
    private final Timeline.Window window = new Timeline.Window();
    private long resumePositionMs = C.TIME_UNSET;

    public ResumeHandler(ExoDoris player) {
        this.player = player;
    }

    /**
     * @param positionMs C.TIME_UNSET (or -1) for none
     */
    public void setResumePosition(long positionMs) {
        // Any negative position means none.
        resumePositionMs = positionMs < 0 ? C.TIME_UNSET : positionMs;
        maybeSeekToResume();
    }

    public void maybeSeekToResume() {
        final Timeline timeline = player.getExoPlayer().getCurrentTimeline();
        if (resumePositionMs == C.TIME_UNSET || timeline.isEmpty()
                || timeline.getWindow(player.getExoPlayer().getCurrentMediaItemIndex(), window).isPlaceholder) {
            return;
        }
        final long positionMs = resumePositionMs;
        // Cleared before seeking, so the seek's own discontinuity and later ready states do not
        // seek again.
        resumePositionMs = C.TIME_UNSET;
        player.seekTo(positionMs);
    }

    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            maybeSeekToResume();
        }
    }

    public void onPositionDiscontinuity(int reason) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            // A seek made before the resume happens wins over the stored position.
            resumePositionMs = C.TIME_UNSET;
        }
    }
}
