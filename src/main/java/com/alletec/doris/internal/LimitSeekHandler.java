package com.alletec.doris.internal;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Timeline;

import com.alletec.doris.ExoDoris;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

/**
 * Holds playback of a live window to a {@link LimitedSeekRange}: seeks stay inside it, playback
 * pauses at its end and starts at its start when asked. A range played as VOD is a closed
 * programme: positions and duration count from its start.
 */
public class LimitSeekHandler {
    private final ExoDoris player;
    private final Timeline.Window window = new Timeline.Window();
    private LimitedSeekRange range;
    private long windowStartTimeMs = C.TIME_UNSET;
    private boolean startApplied;

    public LimitSeekHandler(ExoDoris player) {
        this.player = player;
    }

    public void setRange(@Nullable LimitedSeekRange range) {
        this.range = range;
        // A new range has its start applied again at the next timeline with a known window start.
        startApplied = false;
        onTimelineChanged(player.getExoPlayer().getCurrentTimeline());
    }

    @Nullable
    public LimitedSeekRange getRange() {
        return range;
    }

    public boolean isVod() {
        return LimitedSeekRange.isUseAsVod(range);
    }

    public void onTimelineChanged(Timeline timeline) {
        windowStartTimeMs = timeline.isEmpty() ? C.TIME_UNSET
                : timeline.getWindow(player.getExoPlayer().getCurrentMediaItemIndex(), window).windowStartTimeMs;
        // The start is applied once per range, at the first known window start; later window moves
        // do not seek again.
        if (range != null && !startApplied && windowStartTimeMs != C.TIME_UNSET) {
            startApplied = true;
            if (range.isSeekToStart() || isVod()) {
                // Seeks the ExoPlayer directly with a window position, not through
                // toWindowPosition.
                player.getExoPlayer().seekTo(getStartPositionMs());
            }
        }
    }

    /**
     * @return true when playback reached the end of the range and is to pause
     */
    public boolean onProgressUpdate(long positionMs, long durationMs) {
        final long endPositionMs = getEndPositionMs();
        // Takes a range position. Example: for a VOD range starting 60_000 ms into the window,
        // 30_000 is window position 90_000.
        return endPositionMs != C.TIME_UNSET && positionMs + getOffsetMs() >= endPositionMs;
    }

    public long toRangePosition(long windowPositionMs) {
        return windowPositionMs - getOffsetMs();
    }

    public long toRangeDuration(long windowDurationMs) {
        final long endPositionMs = getEndPositionMs();
        // Example: a VOD range from 60_000 to 180_000 lasts 120_000 ms. Without a known end, the
        // window duration is kept.
        return isVod() && endPositionMs != C.TIME_UNSET ? endPositionMs - getStartPositionMs() : windowDurationMs;
    }

    /**
     * The window position for a position as reported, held inside the range.
     */
    public long toWindowPosition(long rangePositionMs) {
        if (range == null || windowStartTimeMs == C.TIME_UNSET) {
            return rangePositionMs;
        }
        // Clamped to the range. Example: a start of 60_000 and an end of 180_000 turn window
        // position 200_000 into 180_000.
        long positionMs = Math.max(rangePositionMs + getOffsetMs(), getStartPositionMs());
        final long endPositionMs = getEndPositionMs();
        return endPositionMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, endPositionMs);
    }

    private long getOffsetMs() {
        // Only a VOD range shifts positions; a live range keeps window positions.
        return isVod() && windowStartTimeMs != C.TIME_UNSET ? getStartPositionMs() : 0;
    }

    private long getStartPositionMs() {
        // Only called with a range set. Range times are wall-clock ms; a start before the window
        // start gives 0.
        return range.getStart() == C.TIME_UNSET ? 0 : Math.max(0, range.getStart() - windowStartTimeMs);
    }

    private long getEndPositionMs() {
        return range == null || range.getEnd() == C.TIME_UNSET || windowStartTimeMs == C.TIME_UNSET
                ? C.TIME_UNSET : range.getEnd() - windowStartTimeMs;
    }
}
