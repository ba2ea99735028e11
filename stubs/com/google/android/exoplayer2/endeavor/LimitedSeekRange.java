/*
 * Stand-in for the player library fork's LimitedSeekRange (com.google.android.exoplayer2.endeavor), outside
 * code that the player imports and no registry serves: the members this repository calls, written from
 * those callers, on media3's C.
 */
package com.google.android.exoplayer2.endeavor;

import androidx.annotation.Nullable;
import androidx.media3.common.C;

/**
 * Part of a live stream the viewer may watch, e.g. one programme: start and end are wall-clock
 * times in milliseconds (C.TIME_UNSET when open). With seekToStart playback starts at the start,
 * otherwise at the live edge.
 */
public final class LimitedSeekRange {
    private final long start;
    private final long end;
    private final boolean seekToStart;

    private LimitedSeekRange(long start, long end, boolean seekToStart) {
        this.start = start;
        this.end = end;
        this.seekToStart = seekToStart;
    }

    public static LimitedSeekRange from(long start, long end, boolean seekToStart) {
        return new LimitedSeekRange(start, end, seekToStart);
    }

    /**
     * A range whose programme has ended is played as VOD: a closed programme from start to end.
     */
    public static boolean isUseAsVod(@Nullable LimitedSeekRange range) {
        return range != null && range.start != C.TIME_UNSET && range.end != C.TIME_UNSET
                && range.end <= System.currentTimeMillis();
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean isSeekToStart() {
        return seekToStart;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof LimitedSeekRange)) return false;
        LimitedSeekRange other = (LimitedSeekRange) obj;
        return start == other.start && end == other.end && seekToStart == other.seekToStart;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(start);
        result = 31 * result + Long.hashCode(end);
        return 31 * result + (seekToStart ? 1 : 0);
    }

    @Override
    public String toString() {
        return "LimitedSeekRange{start=" + start + ", end=" + end + ", seekToStart=" + seekToStart + '}';
    }
}
