package com.alletec.doris.ext.imacsailive;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.Util;

import com.alletec.doris.DorisPlayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Schedules the live ad breaks (cue points) of the content by their wall-clock times: the
 * listeners prepare the ads of a cue point ahead of it, switch to them at its start and back at
 * its end. Times are read from the content while it plays; while ads play (content paused), the
 * clock runs on from the switch. Cue points that overlap a known one, and ends of unknown ids, are
 * dropped.
 */
public class LiveCuePointManager {
    /** How long before its start a cue point is prepared. */
    public static final long PREPARE_LEAD_TIME_US = 5_000_000;
    /**
     * States only move forward in advance(): SCHEDULED, PREPARED, ENTERED, DONE. resetAll() sends
     * PREPARED and ENTERED back to SCHEDULED. Any value at or above DONE, such as 4 from
     * updateCuePointState, counts as played.
     */
    public static final int STATE_SCHEDULED = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_ENTERED = 2;
    public static final int STATE_DONE = 3;
    /**
     * Polling period of the timer, so prepare, enter and exit fire up to this late.
     */
    private static final long TIMER_INTERVAL_MS = 200;

    /**
     * Calls come on the handler's thread, per cue point in the order prepare, enter, exit. After
     * resetAll() a cue point can be prepared again.
     */
    public interface Listener {
        /**
         * @param loadTimeUs    the start of the cue point
         * @param playWhenReady true when the cue point has already started
         */
        void onCuePointPrepareEvent(@NonNull String activeCuePointId, long loadTimeUs, boolean playWhenReady);

        void onCuePointEnterEvent(@NonNull String cuePointId);

        void onCuePointExitEvent(@NonNull String cuePointId);
    }

    /** The cue points in the current window: positions in ms and whether their ads were played. */
    public static final class LiveAdMarkers {
        public final long[] timesMs;
        public final boolean[] playedStates;

        LiveAdMarkers(long[] timesMs, boolean[] playedStates) {
            this.timesMs = timesMs;
            this.playedStates = playedStates;
        }
    }

    private static final class CuePoint {
        final String id;
        final long startUs;
        /** C.TIME_UNSET until known. */
        long endUs;
        int state = STATE_SCHEDULED;

        CuePoint(String id, long startUs, long endUs) {
            this.id = id;
            this.startUs = startUs;
            this.endUs = endUs;
        }

        long endOrMaxUs() {
            // An open end counts as never ending, both for overlap and for exit.
            return endUs == C.TIME_UNSET ? Long.MAX_VALUE : endUs;
        }
    }

    private final DorisPlayer player;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<CuePoint> cuePoints = new ArrayList<>();
    /**
     * The timer runs on the looper of the creating thread, or the main looper when that thread has
     * none.
     */
    private final Handler handler = Util.createHandlerForCurrentOrMainLooper();
    private final Runnable timer = this::advance;
    private boolean paused;
    private long pausedRealtimeMs;
    private long clockUs = C.TIME_UNSET;
    private long clockRealtimeMs;

    public LiveCuePointManager(DorisPlayer player) {
        this.player = player;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void startLiveAds(String cuePointId, long presentationTimeUs, long plannedDurationUs) {
        // An unknown planned duration leaves the end open. Example: a start of 10_000_000 with a
        // duration of 30_000_000 ends at 40_000_000. An open end overlaps every later cue point
        // until endLiveAds sets it.
        long endUs = plannedDurationUs == C.TIME_UNSET ? C.TIME_UNSET : presentationTimeUs + plannedDurationUs;
        CuePoint cuePoint = new CuePoint(cuePointId, presentationTimeUs, endUs);
        for (CuePoint other : cuePoints) {
            // A repeated id, or overlap of the half-open ranges [start, end), drops the new cue
            // point, so the list never holds overlapping ones. A cue point starting exactly where
            // another ends is kept.
            if (other.id.equals(cuePointId)
                    || (cuePoint.startUs < other.endOrMaxUs() && other.startUs < cuePoint.endOrMaxUs())) {
                return;
            }
        }
        cuePoints.add(cuePoint);
        // Sorted by start so advance() prepares the earliest due cue point first and the markers
        // come out in time order.
        cuePoints.sort(Comparator.comparingLong(c -> c.startUs));
        mayAdvanceCuePointTimer();
    }

    public void endLiveAds(String cuePointId, long presentationTimeUs) {
        CuePoint cuePoint = find(cuePointId);
        if (cuePoint != null) {
            // Replaces the planned end, which may move it earlier. An id not in the list is
            // ignored.
            cuePoint.endUs = presentationTimeUs;
            mayAdvanceCuePointTimer();
        }
    }

    /** @param state STATE_DONE, or 4 on error, once the ads of the cue point are over */
    public void updateCuePointState(@Nullable String cuePointId, int state) {
        // A null or unknown id changes nothing.
        CuePoint cuePoint = find(cuePointId);
        if (cuePoint != null) {
            cuePoint.state = state;
        }
    }

    /** A position inside a cue point is moved to its end. */
    public long adjustSeekPosition(long positionMs) {
        long windowStartMs = player.getWindowStartTime();
        if (windowStartMs != C.TIME_UNSET) {
            // Example: a window start of 1_000_000 ms and a position of 5_000 ms give
            // 1_005_000_000 us.
            long timeUs = (windowStartMs + positionMs) * 1000;
            for (CuePoint cuePoint : cuePoints) {
                // Only cue points with a known end move a seek; a position inside an open one is
                // left as is.
                if (timeUs >= cuePoint.startUs && cuePoint.endUs != C.TIME_UNSET && timeUs < cuePoint.endUs) {
                    // Returns a window position. Example: an end of 1_020_000_000 us with a window
                    // start of 1_000_000 ms gives 20_000 ms.
                    return cuePoint.endUs / 1000 - windowStartMs;
                }
            }
        }
        return positionMs;
    }

    @Nullable
    public LiveAdMarkers getAdMarkers() {
        long windowStartMs = player.getWindowStartTime();
        if (windowStartMs == C.TIME_UNSET || cuePoints.isEmpty()) {
            return null;
        }
        List<CuePoint> inWindow = new ArrayList<>();
        for (CuePoint cuePoint : cuePoints) {
            // Cue points that started before the window start get no marker, even while still on.
            if (cuePoint.startUs / 1000 >= windowStartMs) {
                inWindow.add(cuePoint);
            }
        }
        long[] timesMs = new long[inWindow.size()];
        boolean[] playedStates = new boolean[inWindow.size()];
        for (int i = 0; i < timesMs.length; i++) {
            timesMs[i] = inWindow.get(i).startUs / 1000 - windowStartMs;
            // A state at or above DONE, including 4 after an error, shows as played.
            playedStates[i] = inWindow.get(i).state >= STATE_DONE;
        }
        return new LiveAdMarkers(timesMs, playedStates);
    }

    /** Stops the timer and the clock until {@link #resume()}. */
    public void pause() {
        if (!paused) {
            paused = true;
            // Only the first of repeated pause() calls records the pause start.
            pausedRealtimeMs = SystemClock.elapsedRealtime();
        }
        handler.removeCallbacks(timer);
    }

    public void resume() {
        if (paused) {
            paused = false;
            // Shifts the clock's reference by the paused time, so the run-on clock skips the
            // pause.
            clockRealtimeMs += SystemClock.elapsedRealtime() - pausedRealtimeMs;
        }
        mayAdvanceCuePointTimer();
    }

    /** After a seek: cue points being prepared or played are scheduled again, the clock is read anew. */
    public void resetAll() {
        // Cue points already DONE stay done, so seeking back into a played break does not play it
        // again.
        handler.removeCallbacks(timer);
        // While an ad plays, no stale reading is run on; the clock stays unknown until content
        // plays again.
        clockUs = C.TIME_UNSET;
        for (CuePoint cuePoint : cuePoints) {
            if (cuePoint.state == STATE_PREPARED || cuePoint.state == STATE_ENTERED) {
                cuePoint.state = STATE_SCHEDULED;
            }
        }
    }

    /** Runs the timer while not paused and a cue point is still to come or on. */
    public void mayAdvanceCuePointTimer() {
        // Removing first keeps at most one tick pending, however often this is called.
        handler.removeCallbacks(timer);
        if (paused) {
            return;
        }
        for (CuePoint cuePoint : cuePoints) {
            if (cuePoint.state < STATE_DONE) {
                // Keeps polling while any cue point is not done, even when its start is far off.
                handler.postDelayed(timer, TIMER_INTERVAL_MS);
                return;
            }
        }
    }

    public void release() {
        handler.removeCallbacks(timer);
        cuePoints.clear();
        clockUs = C.TIME_UNSET;
    }

    private void advance() {
        long nowUs = nowUs();
        if (nowUs != C.TIME_UNSET) {
            CuePoint active = null;
            for (CuePoint cuePoint : cuePoints) {
                // The last PREPARED or ENTERED cue point is active. While one is, no other is
                // prepared, so only one break runs at a time.
                if (cuePoint.state == STATE_PREPARED || cuePoint.state == STATE_ENTERED) {
                    active = cuePoint;
                }
            }
            for (int i = 0; i < cuePoints.size() && active == null; i++) {
                CuePoint cuePoint = cuePoints.get(i);
                // Preparing starts PREPARE_LEAD_TIME_US early: a cue point starting at 60_000_000
                // is prepared from 55_000_000. One whose end has already passed is never prepared
                // and stays SCHEDULED.
                if (cuePoint.state == STATE_SCHEDULED && nowUs >= cuePoint.startUs - PREPARE_LEAD_TIME_US
                        && nowUs < cuePoint.endOrMaxUs()) {
                    active = cuePoint;
                    active.state = STATE_PREPARED;
                    for (Listener listener : listeners) {
                        // True when joining after the start; enter then follows in the same tick.
                        listener.onCuePointPrepareEvent(active.id, active.startUs, nowUs >= active.startUs);
                    }
                }
            }
            if (active != null && active.state == STATE_PREPARED && nowUs >= active.startUs) {
                active.state = STATE_ENTERED;
                for (Listener listener : listeners) {
                    listener.onCuePointEnterEvent(active.id);
                }
            }
            // A cue point with an open end is not exited until endLiveAds gives it one.
            if (active != null && active.state == STATE_ENTERED && nowUs >= active.endOrMaxUs()) {
                active.state = STATE_DONE;
                for (Listener listener : listeners) {
                    listener.onCuePointExitEvent(active.id);
                }
            }
        }
        // Reposts even while the clock is unknown, so polling goes on until the window start is
        // known.
        mayAdvanceCuePointTimer();
    }

    /** The content's wall-clock time: read while it plays, run on by the real clock during ads. */
    private long nowUs() {
        long realtimeMs = SystemClock.elapsedRealtime();
        long windowStartMs = player.getWindowStartTime();
        // While an ad plays, the position is the ad's, so the last content reading is run on by
        // elapsed real time instead.
        if (!player.isPlayingAd() && windowStartMs != C.TIME_UNSET) {
            clockUs = (windowStartMs + player.getCurrentPosition()) * 1000;
            clockRealtimeMs = realtimeMs;
        }
        // Example: a reading of 100_000_000 us at realtime 5_000 ms gives 102_000_000 us at
        // realtime 7_000 ms.
        return clockUs == C.TIME_UNSET ? C.TIME_UNSET : clockUs + (realtimeMs - clockRealtimeMs) * 1000;
    }

    @Nullable
    private CuePoint find(@Nullable String cuePointId) {
        for (CuePoint cuePoint : cuePoints) {
            // equals is called on the stored id, so a null argument matches nothing.
            if (cuePoint.id.equals(cuePointId)) {
                return cuePoint;
            }
        }
        return null;
    }
}
