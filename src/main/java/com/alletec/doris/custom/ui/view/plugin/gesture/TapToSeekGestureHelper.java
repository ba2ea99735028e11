package com.alletec.doris.custom.ui.view.plugin.gesture;

/**
 * Turns taps into seeks: a tap that follows the previous one in the same direction within
 * {@link #SERIES_TIMEOUT_MS} continues a quick series, and each tap of a series seeks by the
 * increment. The series' first tap seeks too only when {@code seekOnFirstTap} is set.
 */
public class TapToSeekGestureHelper {
    static final long SERIES_TIMEOUT_MS = 600;

    public interface Listener {
        /** @param seekBy the offset in ms, negative to rewind */
        void onTapToSeek(long seekBy);
    }

    private final Listener listener;
    private final long seekIncrementMs;
    private final boolean seekOnFirstTap;
    /**
     * Starts far enough back that a first tap at time 0 is not part of a series: 0 - (-601) = 601
     * > 600.
     */
    private long lastTapTimeMs = -SERIES_TIMEOUT_MS - 1;
    /**
     * Starts at 0, which matches neither 1 nor -1, so the first tap never continues a series.
     */
    private int lastDirection;

    public TapToSeekGestureHelper(Listener listener, long seekIncrementMs, boolean seekOnFirstTap) {
        this.listener = listener;
        this.seekIncrementMs = seekIncrementMs;
        this.seekOnFirstTap = seekOnFirstTap;
    }

    /** @param direction 1 forward, -1 rewind */
    public void onTap(long eventTimeMs, int direction) {
        // Taps forward at 1000 and 1600 ms form a series, since 600 <= 600; a tap the other way
        // always starts a new one.
        boolean inSeries = eventTimeMs - lastTapTimeMs <= SERIES_TIMEOUT_MS && direction == lastDirection;
        // Every tap restarts the window, so a series lasts as long as taps stay within 600 ms of
        // each other.
        lastTapTimeMs = eventTimeMs;
        lastDirection = direction;
        if (inSeries || seekOnFirstTap) {
            // With an increment of 10000, a rewind tap seeks by -10000.
            listener.onTapToSeek(direction * seekIncrementMs);
        }
    }
}
