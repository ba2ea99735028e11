/*
 * Tests DorisViewController through the DorisHost harness: the error screen and its retry button,
 * the resume prompt with resume, restart and replay, taps that toggle the controls or seek in a
 * series, rotation, and the hide timer after a pause. Tests that need playback load media and wait
 * with TestMedia.runUntil. The tap and hide tests step the Robolectric main looper by hand, so
 * their timing is fixed. resumeHost gives three tests the same paused prompt to start from, and
 * the small helpers read views and state.
 */
package com.alletec.doris.custom.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.DorisHost;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.view.DorisViewEvent.Event;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager.State;
import com.alletec.doris.entity.DorisPlayerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DorisViewControllerTest {

    @Test
    public void errorScreenShowsTheTranslatedMessageAndCodeAndRetries() throws Exception {
        // The translation map replaces the default error message with "Oops", which the error
        // screen must show.
        DorisHost host = new DorisHost(new SourceProperties.Builder().setId("7")
                .setTranslations(Collections.singletonMap("player_error_message", "Oops")).build());
        // With these arguments the load ends in the error state, and the test expects code 2005 on
        // the screen.
        host.load(-1, -1);
        TestMedia.runUntil(() -> state(host) == State.error);
        PlayerViewComponents c = host.playerView.components;
        assertTrue(c.error.isShown());
        assertFalse(c.loading.isShown() || c.controls.isShown() || c.timeBar.isShown());
        assertEquals("Oops", text(host, R.id.text_error_message));
        assertEquals("2005", text(host, R.id.text_error_code)); // ERROR_CODE_IO_FILE_NOT_FOUND
        assertEquals("Tap to retry", text(host, R.id.button_retry));

        host.playerView.findViewById(R.id.button_retry).performClick();
        assertEquals(Event.retryButtonTap, host.lastViewEvent().event);
        assertEquals("7", host.lastViewEvent().details.id);
        // VOD is reported although no type was set on the builder.
        assertEquals("VOD", host.lastViewEvent().details.type);

        // showError can be called directly and overwrites both texts of the error screen already
        // shown.
        host.doris.viewController.showError("Forbidden", "MOB-003");
        assertEquals("Forbidden", text(host, R.id.text_error_message));
        assertEquals("MOB-003", text(host, R.id.text_error_code));
    }

    @Test
    public void resumePromptResumesFromTheSavedPositionThenReplaysAtTheEnd() throws Exception {
        DorisHost host = resumeHost();
        // The prompt holds playback: playWhenReady stays false and the controls stay hidden until
        // a button is chosen.
        assertFalse(host.doris.player.getExoPlayer().getPlayWhenReady());
        assertFalse(host.playerView.components.controls.isShown());
        assertEquals("Resume", text(host, R.id.text_resume));
        // Resume seeks to the saved 2000 ms and starts playback, and it is reported as a
        // playButtonTap.
        host.playerView.findViewById(R.id.button_resume).performClick();
        assertEquals(Event.playButtonTap, host.lastViewEvent().event);
        assertEquals(2000, host.doris.player.getCurrentPosition());
        assertTrue(host.doris.player.getExoPlayer().getPlayWhenReady());

        TestMedia.runUntil(() -> state(host) == State.restart);
        assertTrue(host.playerView.components.restartControls.isShown());
        // Replay at the end seeks to 0 and is also reported as playButtonTap, giving two such
        // events in all.
        host.playerView.findViewById(R.id.button_replay).performClick();
        assertEquals(0, host.doris.player.getCurrentPosition());
        assertEquals(List.of(Event.playButtonTap, Event.playButtonTap), host.viewEventTypes());
    }

    @Test
    public void resumePromptRestartsFromTheStart() throws Exception {
        DorisHost host = resumeHost();
        // Restart ignores the saved 2000 ms, plays from 0 and records one playButtonTap.
        host.playerView.findViewById(R.id.button_restart).performClick();
        assertEquals(0, host.doris.player.getCurrentPosition());
        assertTrue(host.doris.player.getExoPlayer().getPlayWhenReady());
        assertEquals(Collections.singletonList(Event.playButtonTap), host.viewEventTypes());
    }

    @Test
    public void tapsToggleTheControlsAndQuickSeriesSeekByTenSecondsPerTap() throws Exception {
        DorisHost host = resumeHost();
        ViewStateManager states = host.doris.viewController.getStateManager();
        // Each tap point is 10 px in from an edge, which puts the two points on opposite halves of
        // the view.
        int right = host.playerView.getWidth() - 10, left = 10;
        long t = SystemClock.uptimeMillis();
        tap(host, right, t);
        assertEquals(State.delayedLoad, states.getState()); // no taps on the resume prompt

        // Setting the state directly lets the taps act without waiting for playback to begin.
        states.setState(State.controls);
        tap(host, right, t + 1000);
        assertEquals(State.uiHidden, states.getState());
        // 300 ms after the last tap on the same side, so this tap falls inside the series.
        tap(host, right, t + 1300);
        assertEquals(State.controls, states.getState());
        tap(host, right, t + 1600);
        tap(host, left, t + 1900);  // the other half starts a new series
        tap(host, left, t + 2200);
        tap(host, left, t + 4000);  // too late for the series: toggles
        List<Long> seeks = new ArrayList<>();
        // Every recorded view event is a seekTap, so the taps that only toggle the controls record
        // nothing.
        for (DorisViewEvent event : host.viewEvents) {
            assertEquals(Event.seekTap, event.event);
            seeks.add(event.details.seekBy);
        }
        assertEquals(List.of(10000L, 10000L, -10000L), seeks);
        // Starting from the 2000 ms resume position, the seeks give 2000 + 10000 + 10000 − 10000 =
        // 12000.
        assertEquals(12000, host.doris.player.getCurrentPosition());
        assertEquals(State.uiHidden, states.getState());
    }

    @Test
    public void rotationReachesTheComponents() {
        // The title gives the title view content, and in landscape that view must be VISIBLE.
        DorisHost host = new DorisHost(new SourceProperties.Builder().setTitle("Title").build());
        TextView fullScreen = host.playerView.findViewById(R.id.button_fullscreen);
        assertEquals("Full screen", fullScreen.getText().toString());
        Configuration landscape = new Configuration(host.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape configuration goes straight to the player view tree without recreating the
        // activity.
        host.playerView.dispatchConfigurationChanged(landscape);
        assertTrue(host.viewModel.visibilityViewModel.isLandscape);
        assertEquals("Exit full screen", fullScreen.getText().toString());
        assertEquals(View.VISIBLE, host.playerView.findViewById(R.id.title).getVisibility());
        // In landscape the same button leaves fullscreen and is reported as
        // fullScreenOffButtonTap.
        fullScreen.performClick();
        assertEquals(Event.fullScreenOffButtonTap, host.lastViewEvent().event);
    }

    @Test
    public void controlsStayWhenPausedWhilePlaying() {
        DorisHost host = new DorisHost(new SourceProperties.Builder().build());
        // No media is loaded: player events go to the controller directly. The looper then runs
        // for exactly HIDE_CONTROLS_DELAY_MS, and the state must still be controls because PAUSED
        // followed PLAYING.
        host.doris.viewController.onLoad();
        host.doris.viewController.onPlayerEvent(DorisPlayerEvent.ofState(DorisPlayerEvent.State.PLAYING));
        host.doris.viewController.onPlayerEvent(DorisPlayerEvent.ofState(DorisPlayerEvent.State.PAUSED));
        ShadowLooper.idleMainLooper(DorisViewController.HIDE_CONTROLS_DELAY_MS, TimeUnit.MILLISECONDS);
        assertEquals(State.controls, state(host));
    }

    private static DorisHost resumeHost() throws Exception {
        // The resume position is given both to the builder and as the second load argument. The
        // host is returned only once the delayedLoad state is set and its prompt is on screen.
        DorisHost host = new DorisHost(new SourceProperties.Builder().setResumePosition(2000).build());
        host.load(40000, 2000);
        TestMedia.runUntil(() -> state(host) == State.delayedLoad
                && host.playerView.components.delayedLoadControls.isShown());
        return host;
    }

    /**
     * Down and up are 50 ms apart at y = 100. Idling the main looper afterwards runs work posted
     * by the gesture before the caller asserts.
     */
    private static void tap(DorisHost host, float x, long time) {
        host.playerView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 100, 0));
        host.playerView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, 100, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String text(DorisHost host, int id) {
        return ((TextView) host.playerView.findViewById(id)).getText().toString();
    }

    private static State state(DorisHost host) {
        return host.doris.viewController.getStateManager().getState();
    }
}
