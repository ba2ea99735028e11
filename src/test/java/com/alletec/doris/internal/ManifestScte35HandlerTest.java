/*
 * Checks that HLS cue tags in a live playlist become MANIFEST_SCTE35_SIGNAL_CHANGED events when
 * manifest SCTE-35 is on, and give no events when it is off. play builds a paused player with the
 * flag, records the text of each signal and waits for STATE_READY. The expected list follows the
 * tags segment by segment, and running on past a playlist refresh must add nothing.
 */
package com.alletec.doris.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.Player;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.ExoDorisBuilder;
import com.alletec.doris.TestMedia;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestScte35HandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> signals = new ArrayList<>();

    private ExoDoris play(boolean enabled, File playlist) throws Exception {
        ExoDoris player = new ExoDorisBuilder(context).setEnableManifestScte35(enabled).setPlayWhenReady(false).build();
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent e) {
                if (e.event == DorisPlayerEvent.Event.MANIFEST_SCTE35_SIGNAL_CHANGED) signals.add(e.details.scte35Signal.toString());
            }

            @Override
            public void onAdEvent(DorisAdEvent e) {
            }
        });
        player.load(Source.fromUri(Uri.fromFile(playlist)));
        TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        return player;
    }

    @Test
    public void cueTagsOfALivePlaylistBecomeSignalsOncePerCue() throws Exception {
        File dir = context.getCacheDir();
        TestMedia.adtsSegment(dir);
        // Going by the expected times, the tags fall on segments 1 to 5, each 2.048 s long. The
        // CUE-OUT-CONT tag gives no signal.
        File live = TestMedia.write(new File(dir, "cues.m3u8"), TestMedia.livePlaylist(0, 6, null,
                "#EXT-X-CUE-OUT:DURATION=30", "#EXT-X-CUE-OUT-CONT:ElapsedTime=2,Duration=30", "#EXT-X-CUE-IN",
                "#EXT-X-CUE-OUT:15.5,ID=\"ad-7\"", "#EXT-X-CUE-OUT"));
        ExoDoris player = play(true, live);
        // The window start in µs. Signal times are this value plus segment offsets.
        long t = TestMedia.LIVE_START_MS * 1000;
        // A cue-out with no ID uses its own time as its id, and the cue-in takes the id of the
        // cue-out it closes. No duration gives -9223372036854775807, which is C.TIME_UNSET, and
        // 15.5 reads as 15500000 µs.
        List<String> expected = List.of(
                "cue-out{id=" + (t + 2_048_000) + ", timeUs=" + (t + 2_048_000) + ", durationUs=30000000}",
                "cue-in{id=" + (t + 2_048_000) + ", timeUs=" + (t + 6_144_000) + ", durationUs=-9223372036854775807}",
                "cue-out{id=ad-7, timeUs=" + (t + 8_192_000) + ", durationUs=15500000}",
                "cue-out{id=" + (t + 10_240_000) + ", timeUs=" + (t + 10_240_000) + ", durationUs=-9223372036854775807}");
        assertEquals(expected, signals);
        // the refreshed playlist holds the same cues
        TestMedia.run(2500);
        assertEquals(expected, signals);
        player.release();

        signals.clear();
        play(false, live).release();
        assertEquals(List.of(), signals);
    }
}
