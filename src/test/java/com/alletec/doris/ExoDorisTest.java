/*
 * Runs ExoDoris end to end under Robolectric on media that TestMedia writes into the cache
 * directory: WAV tones, AAC segments, HLS and DASH manifests, VTT subtitles and a BIF file. The
 * tests cover player events and plugin calls, resume positions, subtitle selection and cues, seek
 * increments, quality variants and speed, error handling, stats and previews, the media session
 * and the MuxStatsExoPlayer session. Every player event goes into the shared events list through
 * the output listener, and helpers such as names, lastTracks and cues read it back. Tests wait
 * with runUntil, which pumps the main looper until a condition holds or 30 s pass.
 */
package com.alletec.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.BehindLiveWindowException;
import androidx.media3.session.MediaSession;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.entity.TextTrack;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.plugin.Plugin;
import com.mux.stats.MuxStatsExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExoDorisTest {
    /**
     * JUnit makes a new instance for each test, so these fields, and the events list above all,
     * start fresh in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getCacheDir();
    private final List<DorisPlayerEvent> events = new ArrayList<>();
    private final DorisPlayerOutput output = new DorisPlayerOutput() {
        @Override
        public void onPlayerEvent(DorisPlayerEvent e) {
            events.add(e);
        }

        @Override
        public void onAdEvent(DorisAdEvent e) {
        }
    };

    /**
     * STATE_CHANGED events are listed by their state name, so states such as PREPARED and ENDED
     * sit beside event names such as TRACK_INFO_CHANGED in one list.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (DorisPlayerEvent e : events) {
            names.add(e.event == DorisPlayerEvent.Event.STATE_CHANGED ? e.details.state.name() : e.event.name());
        }
        return names;
    }

    /**
     * The listener is set before load so the events load itself triggers are recorded too.
     */
    private ExoDoris load(ExoDorisBuilder builder, Source source) {
        ExoDoris player = builder.build();
        player.setDorisListener(output);
        player.load(source);
        return player;
    }

    private Source file(File file) {
        return Source.fromUri(Uri.fromFile(file));
    }

    private static void until(DorisPlayer player, int state) throws InterruptedException {
        TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == state);
    }

    @Test
    public void playsAFileToTheEndWithEventsAndPluginCalls() throws Exception {
        // currentPlaybackTimeChanged adds "time" only the first time, so the expected list does
        // not depend on how many position ticks arrive.
        List<String> calls = new ArrayList<>();
        Plugin plugin = new Plugin() {
            @Override public void videoLoaded(VideoType type) { calls.add("loaded " + type); }
            @Override public void playing() { calls.add("playing"); }
            @Override public void paused() { calls.add("paused"); }
            @Override public void videoEnded() { calls.add("ended"); }
            @Override public void released() { calls.add("released"); }
            @Override public void currentPlaybackTimeChanged(long at, long p, long b, long d) {
                if (!calls.contains("time")) calls.add("time");
            }
        };
        ExoDoris player = load(new ExoDorisBuilder(context).setPlugins(Collections.singletonList(plugin)),
                file(TestMedia.wav(dir, 1500)));
        until(player, Player.STATE_ENDED);
        player.release();
        assertTrue(names().toString(), names().containsAll(List.of("PREPARED", "STARTED_PLAYING", "PLAYING",
                "TRACK_INFO_CHANGED", "POSITION_CHANGED", "ENDED")));
        // Exact order: the first time update comes before "playing", and "released" only after
        // player.release().
        assertEquals(List.of("loaded VOD", "time", "playing", "ended", "released"), calls);
    }

    @Test
    public void playsHlsAndDash() throws Exception {
        TestMedia.adtsSegment(dir);
        // Two 2.048 s segments closed by EXT-X-ENDLIST, so the playlist is VOD, 4.096 s long.
        TestMedia.write(new File(dir, "vod.m3u8"), TestMedia.livePlaylist(0, 2) + "#EXT-X-ENDLIST\n");
        TestMedia.write(new File(dir, "sub.vtt"), "WEBVTT\n\n00:00.000 --> 00:01.000\nHello\n");
        // A static two-second MPD whose only adaptation set is the text track sub.vtt.
        TestMedia.write(new File(dir, "vod.mpd"), "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
                + " mediaPresentationDuration=\"PT2S\"><Period><AdaptationSet mimeType=\"text/vtt\" lang=\"en\">"
                + "<Representation id=\"t\" bandwidth=\"100\"><BaseURL>sub.vtt</BaseURL></Representation>"
                + "</AdaptationSet></Period></MPD>");
        for (String name : new String[] {"vod.m3u8", "vod.mpd"}) {
            // Cleared so the assertion for each manifest sees only that manifest's events.
            events.clear();
            ExoDoris player = load(new ExoDorisBuilder(context), file(new File(dir, name)));
            until(player, Player.STATE_ENDED);
            assertTrue(name + names(), names().containsAll(List.of("PREPARED", "PLAYING", "ENDED")));
            player.release();
        }
    }

    @Test
    public void startsAtTheResumePositionOnceReady() throws Exception {
        // With playWhenReady false the position stays where the resume seek puts it, so it can be
        // compared exactly.
        ExoDoris player = load(new ExoDorisBuilder(context).setPlayWhenReady(false),
                new SourceBuilder().setUrl(Uri.fromFile(TestMedia.wav(dir, 3000)).toString()).setResumePosition(2000).build());
        until(player, Player.STATE_READY);
        // 100 ms of looper time after READY lets the resume seek take effect before the position
        // is read.
        TestMedia.run(100);
        assertEquals(2000, player.getCurrentPosition());
        player.setResumePosition(1000);
        // On a ready player setResumePosition moves the position at once: 1000 is read straight
        // after the call.
        assertEquals(1000, player.getCurrentPosition());
        // a seek before the content is ready drops the resume position
        player.load(new SourceBuilder().setUrl(Uri.fromFile(TestMedia.wav(dir, 3000)).toString()).setResumePosition(2000).build());
        // This explicit seek, made before READY, is what must win over the resume position of 2000
        // set in the source.
        player.seekTo(500);
        until(player, Player.STATE_READY);
        TestMedia.run(100);
        assertEquals(500, player.getCurrentPosition());
        player.release();
    }

    @Test
    public void reportsNamedTracksSwitchesSubtitlesAndCues() throws Exception {
        Uri en = Uri.fromFile(TestMedia.write(new File(dir, "en.vtt"), "WEBVTT\n\n00:00.000 --> 00:04.000\nHello\n"));
        Uri fr = Uri.fromFile(TestMedia.write(new File(dir, "fr.vtt"), "WEBVTT\n\n00:00.000 --> 00:04.000\nBonjour\n"));
        // The French track has no name, yet it is selected below by the name "French", so the name
        // in track events must come from its language.
        ExoDoris player = load(new ExoDorisBuilder(context).setPlayWhenReady(false), new SourceBuilder()
                .setUrl(Uri.fromFile(TestMedia.wav(dir, 4000)).toString())
                .setTextTracks(new TextTrack(en, "English", "en"), new TextTrack(fr, null, "fr")).build());
        until(player, Player.STATE_READY);
        player.selectTrack(new Track(C.TRACK_TYPE_TEXT, "French", "fr", false));
        // Subtitle selection shows up in a later TRACK_INFO_CHANGED event, so the test waits for
        // it.
        TestMedia.runUntil(() -> lastTracks().contains("French=true"));
        assertTrue(lastTracks(), lastTracks().contains("English=false"));
        TestMedia.runUntil(() -> cues().contains("Bonjour"));
        // A text Track named "Off" with no language turns subtitles off: afterwards no subtitle
        // track reports itself selected.
        player.selectTrack(new Track(C.TRACK_TYPE_TEXT, "Off", null, false));
        TestMedia.runUntil(() -> !lastTracks().contains("=true"));
        player.release();
    }

    /**
     * Only the latest TRACK_INFO_CHANGED counts, since setLength(0) clears earlier ones; the
     * result looks like "English=false French=true ".
     */
    private String lastTracks() {
        StringBuilder s = new StringBuilder();
        for (DorisPlayerEvent e : events) {
            if (e.event == DorisPlayerEvent.Event.TRACK_INFO_CHANGED) {
                s.setLength(0);
                for (Track t : e.details.tracks) if (t.isSubtitle()) s.append(t.getName()).append('=').append(t.isSelected()).append(' ');
            }
        }
        return s.toString();
    }

    /**
     * Concatenates the first cue text of each non-empty CUE_CHANGED event, so "Bonjour" appears
     * once the French cue has been shown.
     */
    private String cues() {
        StringBuilder s = new StringBuilder();
        for (DorisPlayerEvent e : events) {
            if (e.event == DorisPlayerEvent.Event.CUE_CHANGED && !e.details.cues.isEmpty()) s.append(e.details.cues.get(0).text);
        }
        return s.toString();
    }

    @Test
    public void seeksByTheBuilderIncrementsWithinTheContent() throws Exception {
        // Forward step 1000 ms, rewind step 400 ms on a 3000 ms tone: 1000 + 500 = 1500, + 1000 =
        // 2500, − 400 = 2100, − 5000 clamps to 0, and + 5000 clamps to the 3000 ms end (within 1
        // ms).
        ExoDoris player = load(new ExoDorisBuilder(context).setPlayWhenReady(false).setForwardIncrementMs(1000)
                .setRewindIncrementMs(400), file(TestMedia.wav(dir, 3000)));
        until(player, Player.STATE_READY);
        assertEquals(VideoType.VOD, player.getCurrentVideoType());
        // A local WAV file has no wall-clock start, so the window start time is C.TIME_UNSET.
        assertEquals(C.TIME_UNSET, player.getWindowStartTime());
        player.seekTo(1000);
        player.seekBy(500);
        assertEquals(1500, player.getCurrentPosition());
        player.seekForward();
        assertEquals(2500, player.getCurrentPosition());
        player.seekBack();
        assertEquals(2100, player.getCurrentPosition());
        player.seekBy(-5000);
        assertEquals(0, player.getCurrentPosition());
        player.seekBy(5000);
        assertEquals(3000, player.getCurrentPosition(), 1);
        player.seekTo(2000);
        player.seekToDefaultPosition();
        assertEquals(0, player.getCurrentPosition());
        player.release();
    }

    @Test
    public void setsSpeedAndPlaysTheVariantOfTheQuality() throws Exception {
        // Both variants carry AAC segments, which need the added decoder to play.
        TestMedia.installAacDecoder();
        TestMedia.adtsSegment(dir);
        for (String v : new String[] {"lo", "hi"}) {
            TestMedia.write(new File(dir, v + ".m3u8"), TestMedia.livePlaylist(0, 1) + "#EXT-X-ENDLIST\n");
        }
        // Two variants of 100000 and 900000 bit/s: LOW must end up on lo.m3u8's bitrate and HIGH
        // on hi.m3u8's.
        TestMedia.write(new File(dir, "master.m3u8"), "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=100000,CODECS=\"mp4a.40.2\"\nlo.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=900000,CODECS=\"mp4a.40.2\"\nhi.m3u8\n");
        for (PlaybackQuality quality : new PlaybackQuality[] {PlaybackQuality.LOW, PlaybackQuality.HIGH}) {
            ExoDoris player = load(new ExoDorisBuilder(context).setPlaybackQuality(quality).setPlayWhenReady(false),
                    file(new File(dir, "master.m3u8")));
            until(player, Player.STATE_READY);
            assertEquals(quality == PlaybackQuality.LOW ? 100000 : 900000, player.getExoPlayer().getAudioFormat().bitrate);
            player.setPlaybackSpeed(2f);
            assertEquals(2f, player.getExoPlayer().getPlaybackParameters().speed, 0);
            player.release();
        }
    }

    @Test
    public void reportsLoadErrorsAndRecoversBehindTheLiveWindow() throws Exception {
        // A file that does not exist must end in an ERROR event.
        ExoDoris missing = load(new ExoDorisBuilder(context), file(new File(dir, "missing.wav")));
        TestMedia.runUntil(() -> names().contains("ERROR"));
        missing.release();

        events.clear();
        TestMedia.adtsSegment(dir);
        // Twenty segments and no EXT-X-ENDLIST make a live playlist with a window of 20 × 2.048 =
        // 40.96 s.
        ExoDoris player = load(new ExoDorisBuilder(context).setPlayWhenReady(false),
                file(TestMedia.write(new File(dir, "live.m3u8"), TestMedia.livePlaylist(0, 20))));
        until(player, Player.STATE_READY);
        // Seeking to 0 moves far behind the live edge before the error is injected.
        player.seekTo(0);
        // Built directly so errors can be passed to onPlayerError without a real failure.
        DorisPlayerOutputPlugin plugin = new DorisPlayerOutputPlugin(player, output, null);
        // A behind-live-window error must bring the player back near the live edge with no ERROR
        // event: after READY the position is past 30 s of the 40.96 s window.
        plugin.onPlayerError(new PlaybackException("behind", new BehindLiveWindowException(), PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW));
        until(player, Player.STATE_READY);
        assertTrue(player.getCurrentPosition() > 30_000);
        assertFalse(names().toString(), names().contains("ERROR"));
        // Any other error code reaches the listener as ERROR; the assertion right after the call
        // shows this happens at once.
        plugin.onPlayerError(new PlaybackException("other", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED));
        assertTrue(names().contains("ERROR"));
        player.release();
    }

    @Test
    public void statsHoldWhatThePlayerMeasuredAndPreviewsComeFromTheBif() throws Exception {
        // 1000 ms at 8 kHz, 16-bit: 8000 samples, 16000 data bytes plus the 44-byte header, 16044
        // bytes, which getTotalBytes must match.
        File wav = TestMedia.wav(dir, 1000);
        ExoDoris player = load(new ExoDorisBuilder(context), new SourceBuilder().setUrl(Uri.fromFile(wav).toString())
                .setPreviewBIFUrl(Uri.fromFile(TestMedia.bif(dir, 0, 0, 1)).toString()).build());
        player.setStreamSessionId("session-1");
        until(player, Player.STATE_ENDED);
        PlaybackStats stats = player.requestPlaybackStats();
        assertEquals(Uri.fromFile(wav).toString(), stats.getUri());
        assertTrue(System.currentTimeMillis() - stats.getLoadedTimeMs() < 60_000);
        assertEquals(wav.length(), stats.getTotalBytes());
        assertTrue(stats.getPlaybackTime() > 0);
        assertTrue(stats.getBitrateEstimate() > 0);
        assertEquals("audio/raw", stats.getAudioFormat().sampleMimeType);
        assertTrue(stats.getLastEventTimeMs() >= stats.getLoadedTimeMs());
        assertEquals("session-1", stats.getStreamSessionId());
        // Polled because the preview arrives later; 1500 ms lies past the only timestamp, 0, and
        // still yields an image.
        TestMedia.runUntil(() -> player.requestPreviewImage(1500) != null);
        player.release();
    }

    @Test
    public void mediaSessionIsOnlyThereWhileActive() {
        ExoDoris player = new ExoDorisBuilder(context).build();
        player.activateMediaSession();
        // A second session with the id player.toString() must fail to build while the first is
        // active, so the test relies on ExoDoris's session using that id.
        MediaSession.Builder other = new MediaSession.Builder(context, new ExoDorisBuilder(context).build().getExoPlayer())
                .setId(player.toString());
        assertThrows(IllegalStateException.class, other::build);
        player.deactivateMediaSession();
        // After deactivation the id is free again, so the second session builds and is released.
        other.build().release();
        player.release();
    }

    @Test
    public void handsTheMuxSessionOverOnLoadAndEndsItOnRelease() throws Exception {
        View view = new View(context);
        ExoDoris player = load(new ExoDorisBuilder(context), new SourceBuilder().setUrl(Uri.fromFile(TestMedia.wav(dir, 500)).toString())
                .setMuxProperties(Map.of("env_key", "key-1"), "uuid-1", view).build());
        // MuxStatsExoPlayer.OPEN_SESSIONS is static: one session after load and none once release
        // has ended it.
        assertEquals(1, MuxStatsExoPlayer.OPEN_SESSIONS.size());
        player.release();
        assertTrue(MuxStatsExoPlayer.OPEN_SESSIONS.isEmpty());
    }
}
