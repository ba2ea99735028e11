/*
 * Tests the player UI through DorisHost: top bar buttons, settings choices reaching track
 * selection, nerd stats, the watch-from prompt, the playlist, touch routing, portrait layout,
 * overlay content and picture in picture. Many tests load no media. They call start, which hands
 * PREPARED, STARTED_PLAYING and PLAYING events straight to the Doris glue, so the view reacts as
 * if playback had begun. Tests that need a real player call load, which plays a 40 s tone and
 * pauses it at once. Every host goes through host() so that release destroys it after the test.
 */
package com.alletec.doris.custom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionParameters;

import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.pip.PictureInPictureController;
import com.alletec.doris.custom.ui.view.DorisViewEvent.Event;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager.State;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.entity.TextTrack;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import com.telrorix.video.RNDorisPlayerViewManagerTest;
import com.telrorix.video.dorisui.overlay.config.OverlayConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DorisPanelsTest {
    private final List<DorisHost> hosts = new ArrayList<>();

    /**
     * Each Doris is destroyed after the test, whether the test passed or not.
     */
    @After
    public void release() {
        for (DorisHost host : hosts) {
            host.doris.onDestroy();
        }
    }

    private DorisHost host(DorisHost host) {
        hosts.add(host);
        return host;
    }

    @Test
    public void topBarShowsItsButtonsByOrientationAndFlags() {
        SourceProperties.ButtonConfig buttons = new SourceProperties.ButtonConfig();
        buttons.showSettings = true;
        // The settings flag shows the settings button; an overlay config with a "full" component
        // is what makes the external stats button appear in landscape.
        DorisHost host = host(new DorisHost(new SourceProperties.Builder().setId("1").setTitle("Match")
                .setButtonConfig(buttons).build(), new OverlayConfig("full", "ic_settings",
                Collections.singletonList(new OverlayConfig.Component("tvxray", "full", null)))));
        View title = view(host, R.id.title), external = view(host, R.id.button_external_stats);
        // In portrait both the title and the external stats button are hidden.
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, external.getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.button_settings).getVisibility());
        // true means landscape; the title and external stats button become visible.
        host.doris.viewController.onRotation(true);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, external.getVisibility());
        assertEquals("Match", ((TextView) title).getText().toString());

        click(host, R.id.button_settings);
        assertTrue(host.playerView.components.settings.isShown());
        assertEquals("SETTINGS", text(host, R.id.text_title));
        click(host, R.id.button_close);
        assertFalse(host.playerView.components.settings.isShown());

        // No settings flag and no overlay config: both buttons stay hidden even in landscape.
        DorisHost plain = host(new DorisHost(new SourceProperties.Builder().setId("2").build()));
        plain.doris.viewController.onRotation(true);
        assertEquals(View.GONE, view(plain, R.id.button_settings).getVisibility());
        assertEquals(View.GONE, view(plain, R.id.button_external_stats).getVisibility());
    }

    @Test
    public void settingsSelectionsReachThePlayer() throws Exception {
        DorisHost host = host(new DorisHost(new SourceProperties.Builder().setId("1").build()));
        File vtt = TestMedia.write(new File(host.activity.getCacheDir(), "en.vtt"),
                "WEBVTT\n\n00:00.000 --> 00:01.000\nHi\n".getBytes(StandardCharsets.UTF_8));
        // Loads the 40 s tone with one English VTT track, paused.
        load(host, new SourceBuilder().setTextTracks(new TextTrack(Uri.fromFile(vtt), "English", "en")));
        host.playerView.components.settings.show();
        // With nothing chosen the subtitle row reads "Off".
        TestMedia.runUntil(() -> text(host, R.id.text_subtitle_value).equals("Off"));

        click(host, R.id.setting_subtitle);
        ViewGroup subtitles = host.playerView.findViewById(R.id.container_subtitle);
        // Three rows: index 1 turns subtitles off (it disables text below) and index 2 is the
        // English track.
        assertEquals(3, subtitles.getChildCount());
        subtitles.getChildAt(2).performClick();
        assertEquals(Event.subtitleSelected, host.lastViewEvent().event);
        assertEquals("en", host.lastViewEvent().details.selectedTrack.getLanguage());
        // The selection becomes a track override whose group's format has language "en".
        assertEquals("en", parameters(host).overrides.values().iterator().next().mediaTrackGroup.getFormat(0).language);
        TestMedia.runUntil(() -> text(host, R.id.text_subtitle_value).equals("English"));
        click(host, R.id.setting_subtitle);
        subtitles.getChildAt(1).performClick();
        assertTrue(parameters(host).disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));

        // Row 1 of the quality list is LOW, which sets forceLowestBitrate in the player's
        // parameters.
        click(host, R.id.setting_playback_quality);
        ((ViewGroup) host.playerView.findViewById(R.id.container_playback_quality)).getChildAt(1).performClick();
        assertEquals(PlaybackQuality.LOW, host.lastViewEvent().details.playbackQuality);
        assertEquals("Low", text(host, R.id.text_playback_quality_value));
        assertTrue(parameters(host).forceLowestBitrate);

        ((ViewGroup) host.playerView.findViewById(R.id.radio_group_playback_speed)).getChildAt(3).performClick();
        assertEquals(2f, host.doris.player.getExoPlayer().getPlaybackParameters().speed, 0);
    }

    @Test
    public void nerdStatsSwitchShowsStatsRefreshedFromThePlayer() throws Exception {
        DorisHost host = host(new DorisHost(new SourceProperties.Builder().setId("1").build()));
        host.playerView.components.settings.show();
        // The dev section holding the nerd stats switch is visible in this setup.
        assertEquals(View.VISIBLE, view(host, R.id.container_dev).getVisibility());
        view(host, R.id.switch_nerd_stats).performClick();
        assertTrue(host.playerView.components.nerdStats.isShown());
        TextView stats = host.playerView.findViewById(R.id.text_view_stats);
        assertTrue(stats.getText().toString().startsWith("Uri: "));
        // Cleared so that the check after one second of looper time shows the stats were written
        // again from the player.
        stats.setText("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(stats.getText().toString().startsWith("Uri: "));
        view(host, R.id.switch_nerd_stats).performClick();
        assertFalse(host.playerView.components.nerdStats.isShown());
    }

    @Test
    public void watchFromShowsWhenPlaybackStartsAndSeeksToTheRangeStart() throws Exception {
        // Range from a minute ago to a minute ahead, not live, so the prompt offers "Watch from
        // Beginning".
        long now = System.currentTimeMillis();
        DorisHost host = host(new DorisHost(new SourceProperties.Builder().setId("1").build()));
        LimitedSeekRange range = LimitedSeekRange.from(now - 60000, now + 60000, false);
        load(host, new SourceBuilder().setLimitedSeekRange(range));
        TestMedia.runUntil(() -> host.doris.player.getDuration() > 0);
        start(host, range);
        assertTrue(host.playerView.components.watchFrom.isShown());
        assertEquals("Watch from Beginning", text(host, R.id.watch_from_label));
        // Moving to 20 s first shows that the click moves the position back near the range start,
        // under 1 s.
        host.doris.player.seekTo(20000);
        host.playerView.components.watchFrom.getView().performClick();
        assertTrue(host.doris.player.getCurrentPosition() < 1000);
        assertFalse(host.playerView.components.watchFrom.isShown());

        DorisHost live = host(new DorisHost(new SourceProperties.Builder().setId("2").build()));
        // An open-ended live range: the label is "Watch from Live", and within 20 s of looper time
        // the prompt hides itself.
        start(live, LimitedSeekRange.from(now - 60000, C.TIME_UNSET, true));
        assertEquals("Watch from Live", text(live, R.id.watch_from_label));
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertFalse(live.playerView.components.watchFrom.isShown());

        DorisHost ended = host(new DorisHost(new SourceProperties.Builder().setId("3").build()));
        // A range that ended a second ago gets no prompt.
        start(ended, LimitedSeekRange.from(now - 60000, now - 1000, false));
        assertFalse(ended.playerView.components.watchFrom.isShown());
    }

    @Test
    public void playlistOpensInLandscapeAndSendsTheChosenItem() throws Exception {
        DorisHost host = playlistHost();
        PlayerViewComponents c = host.playerView.components;
        start(host, null);
        // In portrait the playlist stays hidden; rotating to landscape shows it.
        assertFalse(c.playlist.isShown());
        host.doris.viewController.onRotation(true);
        assertTrue(c.playlist.isShown());

        click(host, R.id.playlist_title);
        assertEquals(State.playlist, host.doris.viewController.getStateManager().getState());
        assertEquals(Event.playlistShown, host.lastViewEvent().event);
        // After 400 ms of looper time the controls are hidden behind the open playlist.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(c.controls.isShown());
        ((ViewGroup) host.playerView.findViewById(R.id.playlist_items)).getChildAt(1).performClick();
        assertEquals(Event.relatedVideoSelected, host.lastViewEvent().event);
        // Child 1 is item "b", so the event carries its id and its type "LIVE".
        assertEquals("b", host.lastViewEvent().details.id);
        assertEquals("LIVE", host.lastViewEvent().details.type);

        click(host, R.id.playlist_title);
        assertEquals(Event.playlistHide, host.lastViewEvent().event);
        assertEquals(State.controls, host.doris.viewController.getStateManager().getState());
    }

    @Test
    public void seekBarTakesItsTouchBesideThePlaylist() {
        DorisHost host = playlistHost();
        start(host, null);
        host.doris.viewController.onRotation(true);
        // In landscape, with the playlist on screen, a tap on the seek bar must still reach it and
        // produce seekBarValueChanged.
        touch(host, R.id.seek_bar);
        assertEquals(Event.seekBarValueChanged, host.lastViewEvent().event);
    }

    @Test
    public void openSettingsTakeTheirOwnTaps() {
        // With settings open, taps where the seek bar and pause button lie must produce no view
        // event.
        DorisHost host = host(new DorisHost(new SourceProperties.Builder().setId("1").build()));
        start(host, null);
        host.playerView.components.settings.show();
        touch(host, R.id.seek_bar);
        touch(host, R.id.button_pause);
        assertTrue(host.viewEvents.isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void everyControlHasRoomInPortrait() {
        DorisHost host = playlistHost();
        start(host, null);
        ShadowLooper.idleMainLooper();
        for (int id : new int[] {R.id.button_previous, R.id.button_rewind, R.id.button_pause, R.id.button_forward, R.id.button_next}) {
            assertTrue(view(host, id).getWidth() >= 48);
        }
    }

    @Test
    @Config(application = RNDorisPlayerViewManagerTest.App.class)
    public void overlayHoldsTheContentAndTheExternalOverlayOpensAndCloses() throws Exception {
        // One "side" and one "bottom" component; the content views come back in that order.
        DorisHost host = host(new DorisHost(new SourceProperties.Builder().setId("1").build(), new OverlayConfig("side", null,
                Arrays.asList(new OverlayConfig.Component("S", "side", null), new OverlayConfig.Component("B", "bottom", null)))));
        List<IOverlayContentView> content = host.playerView.getOverlayView().getContentViews();
        View side = content.get(0).getAsView(), bottom = content.get(1).getAsView();
        start(host, null);
        assertEquals(View.VISIBLE, side.getVisibility());
        // Measured at 900 × 600: the side content takes 300, a third of the width, and the bottom
        // content 200, a third of the height.
        host.playerView.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        assertEquals(300, side.getMeasuredWidth());
        assertEquals(200, bottom.getMeasuredHeight());

        host.doris.viewController.onRotation(true);
        // The external stats button opens the external landscape overlay over a dim layer, hiding
        // the side content and the controls; closing it restores both.
        click(host, R.id.button_external_stats);
        assertEquals(State.externalLandscapeOverlay, host.doris.viewController.getStateManager().getState());
        assertTrue(host.playerView.components.externalOverlay.isShown() && host.playerView.components.dim.isShown());
        assertFalse(side.getVisibility() == View.VISIBLE || host.playerView.components.controls.isShown());
        click(host, R.id.button_close_external_overlay);
        assertEquals(State.controls, host.doris.viewController.getStateManager().getState());
        assertEquals(View.VISIBLE, side.getVisibility());
    }

    @Test
    public void pictureInPictureWhenEnabledAndTheHostLeaves() throws Exception {
        DorisHost host = host(new DorisHost(new SourceProperties.Builder().setId("1").build()));
        start(host, null);
        // Disabled: leaving the host does not enter picture in picture.
        PictureInPictureController.getInstance().setPictureInPictureEnabled(false);
        host.doris.onStop();
        assertFalse(host.activity.isInPictureInPictureMode());

        PictureInPictureController.getInstance().setPictureInPictureEnabled(true);
        host.doris.onStop();
        assertTrue(host.activity.isInPictureInPictureMode());
        // The test calls the mode-change callback itself; the state, view model flag and enterPip
        // event follow from that call.
        host.activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(State.pictureInPicture, host.doris.viewController.getStateManager().getState());
        assertTrue(host.viewModel.visibilityViewModel.isInPictureInPictureMode);
        assertEquals(Event.enterPip, host.lastViewEvent().event);
        assertFalse(host.playerView.components.topBar.isShown());
        host.activity.onPictureInPictureModeChanged(false, new Configuration());
        assertEquals(Event.exitPip, host.lastViewEvent().event);
        assertEquals(State.controls, host.doris.viewController.getStateManager().getState());
        // PictureInPictureController is a shared instance, so it is switched off again for later
        // tests.
        PictureInPictureController.getInstance().setPictureInPictureEnabled(false);
    }

    /** Item b of a, b and c: previous and next are offered. */
    private DorisHost playlistHost() {
        // Playlist position 1 with id "b" makes b the current item, with a before it and c after
        // it.
        return host(new DorisHost(new SourceProperties.Builder().setId("b").setPlaylist(new Playlist(1, Arrays.asList(
                new PlaylistItem("a", "VOD", "First", null, 0, 0), new PlaylistItem("b", "LIVE", "Second", null, 0, 0),
                new PlaylistItem("c", "VOD", "Third", null, 0, 0)))).build()));
    }

    /**
     * Paused straight after load so positions stay where the tests put them.
     */
    private static void load(DorisHost host, SourceBuilder source) throws Exception {
        host.doris.load(source.setUrl(Uri.fromFile(TestMedia.wav(host.activity.getCacheDir(), 40000)).toString()).build());
        host.doris.player.pause();
    }

    /** As the player tells a start of playback, with the range it prepared. */
    private static void start(DorisHost host, LimitedSeekRange range) {
        // onLoad first, then the three events in the order the player reports a start; PREPARED
        // carries the range, which may be null.
        host.doris.viewController.onLoad();
        DorisPlayerEvent prepared = DorisPlayerEvent.ofState(DorisPlayerEvent.State.PREPARED);
        prepared.details.limitedSeekRange = range;
        for (DorisPlayerEvent event : new DorisPlayerEvent[] {prepared,
                DorisPlayerEvent.ofState(DorisPlayerEvent.State.STARTED_PLAYING),
                DorisPlayerEvent.ofState(DorisPlayerEvent.State.PLAYING)}) {
            host.doris.glue.onPlayerEvent(event);
        }
    }

    private static TrackSelectionParameters parameters(DorisHost host) {
        return host.doris.player.getExoPlayer().getTrackSelectionParameters();
    }

    private static View view(DorisHost host, int id) {
        return host.playerView.findViewById(id);
    }

    private static String text(DorisHost host, int id) {
        return ((TextView) view(host, id)).getText().toString();
    }

    /** A finger's tap on the middle of the view, given to the window. */
    private static void touch(DorisHost host, int id) {
        // Idling first finishes layout so that positions and sizes are final before they are read.
        ShadowLooper.idleMainLooper();
        View target = view(host, id);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Sent to the window's decor view rather than the target, so parent views that intercept
        // touches, such as open panels, get their say as with a real finger.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            host.activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
        }
        // Runs what the tap posted to the looper, such as a pending click, before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void click(DorisHost host, int id) {
        // performClick skips touch dispatch, so parent interception does not apply here.
        view(host, id).performClick();
    }
}
