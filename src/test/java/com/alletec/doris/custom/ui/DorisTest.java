/*
 * Drives one full playback session through the DorisHost test harness under Robolectric. A
 * three-item playlist is loaded and the test waits for the tone to actually play. It then taps and
 * drags every control, checking both the player's position and the view events the host records.
 * The host's player-event and view-event lists are the shared state, and the final assertion
 * compares the view events in order, so the clicks must stay in the sequence shown.
 */
package com.alletec.doris.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.DorisViewEvent.Event;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager.State;
import com.alletec.doris.entity.DorisPlayerEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DorisTest {

    @Test
    public void playsWithControlsThatReachTheHostAndThePlayer() throws Exception {
        // The fullscreen button is enabled so the later click on it produces the
        // fullScreenOnButtonTap event expected in the final list.
        SourceProperties.ButtonConfig buttons = new SourceProperties.ButtonConfig();
        buttons.showFullScreen = true;
        // The source id "b" is the middle of the three playlist items; the previous and next taps
        // later report "a" and "c".
        DorisHost host = new DorisHost(new SourceProperties.Builder().setId("b").setButtonConfig(buttons)
                .setPlaylist(new Playlist(1, Arrays.asList(new PlaylistItem("a", "VOD", null, null, 0, 0),
                        new PlaylistItem("b", "VOD", null, null, 0, 0), new PlaylistItem("c", "LIVE", null, null, 0, 0))))
                .build());
        PlayerViewComponents c = host.playerView.components;
        host.load(40000, -1);
        // Checked straight after load, before any runUntil lets time pass, so the preparing state
        // and the loading component are still showing.
        assertEquals(State.preparing, state(host));
        assertTrue(c.loading.isShown());
        // The tone may play to its end within a step: wait for the event, not for isPlaying()
        TestMedia.runUntil(() -> host.playerEvents.stream().anyMatch(e -> e.details.state == DorisPlayerEvent.State.PLAYING));
        assertEquals(State.controls, state(host));
        assertTrue(c.controls.isShown() && c.timeBar.isShown() && c.close.isShown() && !c.loading.isShown());
        // The first recorded player event must be PREPARED, which places it before the PLAYING
        // event waited for above.
        assertEquals(DorisPlayerEvent.State.PREPARED, host.playerEvents.get(0).details.state);

        click(host, R.id.button_pause);
        assertFalse(host.doris.player.isPlaying());
        // After the pause, this waits until a position above zero is reported, then checks that
        // the play button has taken the pause button's place.
        TestMedia.runUntil(() -> host.doris.player.getCurrentPosition() > 0);
        assertEquals(View.VISIBLE, host.playerView.findViewById(R.id.button_play).getVisibility());

        SeekBar seekBar = host.playerView.findViewById(R.id.seek_bar);
        long now = SystemClock.uptimeMillis();
        // x is one sixth of the bar width, so on a 600 px bar the touch lands at 100 px and the
        // move at 102 px; the resulting position is only bounded between 2000 and 10000 ms.
        float x = seekBar.getWidth() / 6f, y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + 2, y, 0));
        // The state is seeking while the finger is still down, after the move and before
        // ACTION_UP.
        assertEquals(State.seeking, state(host));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + 2, y, 0));
        long dragged = host.lastViewEvent().details.position;
        assertEquals(Event.seekBarValueChanged, host.lastViewEvent().event);
        assertTrue(String.valueOf(dragged), dragged > 2000 && dragged < 10000);
        // The position carried by the seek event must equal the player's position, which shows the
        // drag reached the player and not only the view.
        assertEquals(dragged, host.doris.player.getCurrentPosition());
        assertEquals(State.controls, state(host));

        // Forward and rewind each move 30000 ms, so after both the position is back at dragged.
        click(host, R.id.button_forward);
        assertEquals(dragged + 30000, host.doris.player.getCurrentPosition());
        click(host, R.id.button_rewind);
        assertEquals(dragged, host.doris.player.getCurrentPosition());
        click(host, R.id.button_live_badge);
        assertEquals(0, host.doris.player.getCurrentPosition());
        click(host, R.id.button_previous);
        assertEquals("a", host.lastViewEvent().details.id);
        click(host, R.id.button_next);
        assertEquals("c", host.lastViewEvent().details.id);
        assertEquals("LIVE", host.lastViewEvent().details.type);
        click(host, R.id.button_fullscreen);
        click(host, R.id.button_back);
        click(host, R.id.button_play);
        assertTrue(host.doris.player.getExoPlayer().getPlayWhenReady());
        TestMedia.runUntil(() -> host.lastViewEvent().event == Event.relatedVideoSelectedAutoNext);
        assertEquals("c", host.lastViewEvent().details.id);
        // Auto-next can be reported more than once while waiting; dropping every auto-next event
        // except the last leaves exactly one for the ordered comparison below.
        host.viewEvents.removeIf(e -> e.event == Event.relatedVideoSelectedAutoNext && e != host.lastViewEvent());
        assertEquals(Arrays.asList(Event.pauseButtonTap, Event.seekBarValueChanged, Event.forwardButtonTap,
                Event.rewindButtonTap, Event.liveBadgeButtonTap, Event.relatedVideoSelectedPrevious,
                Event.relatedVideoSelectedNext, Event.fullScreenOnButtonTap, Event.backButtonTap,
                Event.playButtonTap, Event.relatedVideoSelectedAutoNext), host.viewEventTypes());
    }

    /**
     * performClick calls the view's click listener directly, with no touch events involved.
     */
    private static void click(DorisHost host, int id) {
        host.playerView.findViewById(id).performClick();
    }

    static State state(DorisHost host) {
        return host.doris.viewController.getStateManager().getState();
    }
}
