/*
 * Drives LiveCuePointManager through a dynamic proxy standing in for the DorisPlayer. The proxy
 * answers getWindowStartTime with WINDOW_START_MS, getCurrentPosition with positionMs, and any
 * other call with playingAd. The listener turns each callback into a string in calls. Tests set a
 * position with at, let the manager's timer run, and compare the calls seen. cue places a cue
 * point in microseconds from the window start, and the tests cover prepare, enter and exit timing,
 * which cue points become markers, seek adjustment, and pausing or resetting the timer.
 */
package com.alletec.doris.ext.imacsailive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alletec.doris.DorisPlayer;
import com.alletec.doris.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveCuePointManagerTest {
    private static final long WINDOW_START_MS = TestMedia.LIVE_START_MS;
    /**
     * Microseconds per second, because startLiveAds takes times and durations in microseconds.
     */
    private static final long S = 1_000_000;
    private long positionMs;
    private boolean playingAd;
    private final List<String> calls = new ArrayList<>();
    private final LiveCuePointManager manager = new LiveCuePointManager((DorisPlayer) Proxy.newProxyInstance(
            DorisPlayer.class.getClassLoader(), new Class<?>[] {DorisPlayer.class}, (proxy, method, args) ->
                    method.getName().equals("getWindowStartTime") ? WINDOW_START_MS
                            : method.getName().equals("getCurrentPosition") ? positionMs : playingAd));

    {
        manager.addListener(new LiveCuePointManager.Listener() {
            @Override
            public void onCuePointPrepareEvent(String id, long loadTimeUs, boolean playWhenReady) {
                // Converts the load time back to ms from the window start. For example,
                // (WINDOW_START_MS * 1000 + 10 * S) / 1000 - WINDOW_START_MS gives 10000.
                calls.add("prepare " + id + " " + (loadTimeUs / 1000 - WINDOW_START_MS) + " " + playWhenReady);
            }

            @Override
            public void onCuePointEnterEvent(String id) {
                calls.add("enter " + id);
            }

            @Override
            public void onCuePointExitEvent(String id) {
                calls.add("exit " + id);
            }
        });
    }

    /** A cue point at the position, in seconds of the window. */
    private void cue(String id, long startS, long durationS) {
        // A negative durationS passes -9223372036854775807, the value of C.TIME_UNSET, which gives
        // a cue point with no known end.
        manager.startLiveAds(id, WINDOW_START_MS * 1000 + startS * S, durationS < 0 ? -9223372036854775807L : durationS * S);
    }

    /**
     * Moves the reported position, then runs TestMedia for 300 ms so the manager's timer sees it.
     */
    private void at(long ms) throws InterruptedException {
        positionMs = ms;
        TestMedia.run(300);
    }

    @Test
    public void preparesAheadEntersAtTheStartAndExitsAtTheEndRunningOnDuringAds() throws Exception {
        cue("a", 10, 4);
        // 100 ms before the prepare lead time nothing happens. Exactly at the lead time, the cue
        // point is prepared without playing.
        at(10_000 - LiveCuePointManager.PREPARE_LEAD_TIME_US / 1000 - 100);
        assertEquals(List.of(), calls);
        at(10_000 - LiveCuePointManager.PREPARE_LEAD_TIME_US / 1000);
        assertEquals(List.of("prepare a 10000 false"), calls);
        assertArrayEquals(new boolean[] {false}, manager.getAdMarkers().playedStates);
        at(10_000);
        playingAd = true;
        // the content stands still under the ads; the clock runs on for the 4 s of the cue point
        at(10_000);
        assertEquals(List.of("prepare a 10000 false", "enter a"), calls);
        // The position is held at 10 s, so the exit comes from the 4 s duration running on the
        // clock, not from the position.
        TestMedia.run(4000);
        assertEquals(List.of("prepare a 10000 false", "enter a", "exit a"), calls);
        // Markers are in ms from the window start, and exiting marks this marker played.
        assertArrayEquals(new long[] {10_000}, manager.getAdMarkers().timesMs);
        assertArrayEquals(new boolean[] {true}, manager.getAdMarkers().playedStates);

        // joined inside a cue point: prepared to play at once
        playingAd = false;
        // A position of 21 s is inside b, which runs from 20 s to 24 s. So prepare comes with
        // playWhenReady true and enter follows at once, at indexes 3 and 4 after a's three calls.
        cue("b", 20, 4);
        at(21_000);
        assertEquals(List.of("prepare b 20000 true", "enter b"), calls.subList(3, 5));
    }

    @Test
    public void overlappingCuePointsAndEndsOfUnknownIdsAreDropped() {
        // Tracing the cue points: a (10 to 14 s) is kept. The second a repeats an id, b (12 to 16
        // s) overlaps a and c (6 to 11 s) overlaps a, so all three are dropped. d starts where a
        // ends, has no end, and is kept. e at 40 s falls inside the open d and is dropped.
        cue("a", 10, 4);
        cue("a", 30, 4);
        cue("b", 12, 4);
        cue("c", 6, 5);
        cue("d", 14, -1);
        cue("e", 40, 4);
        // x is not a known id, so the markers stay at 10 s and 14 s.
        manager.endLiveAds("x", WINDOW_START_MS * 1000 + 15 * S);
        assertArrayEquals(new long[] {10_000, 14_000}, manager.getAdMarkers().timesMs);
        // Closing d at 20 s lets e at 40 s in. f, which lies before the window start, is not
        // added.
        manager.endLiveAds("d", WINDOW_START_MS * 1000 + 20 * S);
        cue("e", 40, 4);
        cue("f", -5, 2);
        assertArrayEquals(new long[] {10_000, 14_000, 40_000}, manager.getAdMarkers().timesMs);
        manager.release();
        // After release there are no markers at all.
        assertNull(manager.getAdMarkers());
    }

    @Test
    public void seeksInsideACuePointMoveToItsEndAndResetsPrepareAgain() throws Exception {
        cue("a", 10, 4);
        cue("b", 20, -1);
        // Seeks into a, from 10 s up to just before 14 s, move to its end at 14 s. A seek at the
        // end or outside a stays put, and so does 25 s inside b, which has no end.
        assertEquals(9_999, manager.adjustSeekPosition(9_999));
        assertEquals(14_000, manager.adjustSeekPosition(10_000));
        assertEquals(14_000, manager.adjustSeekPosition(13_999));
        assertEquals(14_000, manager.adjustSeekPosition(14_000));
        assertEquals(25_000, manager.adjustSeekPosition(25_000));

        // While paused, reaching 8 s prepares nothing. After resume, the same position prepares a.
        manager.pause();
        at(8_000);
        assertEquals(List.of(), calls);
        manager.resume();
        at(8_000);
        // resetAll followed by mayAdvanceCuePointTimer lets a be prepared a second time at 8 s.
        manager.resetAll();
        manager.mayAdvanceCuePointTimer();
        at(8_000);
        manager.updateCuePointState("a", 4); // an ad error, as the live player marks it
        // With a marked by state 4, moving to 16 s prepares only b, at 20 s.
        at(16_000);
        assertEquals(List.of("prepare a 10000 false", "prepare a 10000 false", "prepare b 20000 false"), calls);
    }
}
