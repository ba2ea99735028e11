/*
 * Checks how a LimitedSeekRange shapes playback of a 20-segment live playlist. play writes the
 * segment and playlist, builds a paused player, loads the range and waits for STATE_READY. An
 * open-ended range stays live, starting at its start or at the live edge, and holds seeks inside
 * itself. A closed range turns the programme into a VOD of its own length, whose window starts at
 * the range start.
 */
package com.alletec.doris.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.Player;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.ExoDorisBuilder;
import com.alletec.doris.TestMedia;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.entity.VideoType;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LimitSeekHandlerTest {
    /**
     * The playlist's window start in ms since the epoch. Range bounds are given as START plus an
     * offset.
     */
    private static final long START = TestMedia.LIVE_START_MS;
    private final Context context = RuntimeEnvironment.getApplication();

    /** A live window of 20 segments (40.96 s) from START, played with the range. */
    private ExoDoris play(LimitedSeekRange range) throws Exception {
        File dir = context.getCacheDir();
        TestMedia.adtsSegment(dir);
        File live = TestMedia.write(new File(dir, "range.m3u8"), TestMedia.livePlaylist(0, 20));
        ExoDoris player = new ExoDorisBuilder(context).setPlayWhenReady(false).build();
        player.load(new SourceBuilder().setUrl(Uri.fromFile(live).toString()).setLimitedSeekRange(range).build());
        TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY);
        return player;
    }

    @Test
    public void liveRangeStartsAtItsStartAndHoldsSeeksInside() throws Exception {
        // C.TIME_UNSET leaves the range open, and true starts playback at the range start, 10 s
        // into the window.
        ExoDoris player = play(LimitedSeekRange.from(START + 10_000, C.TIME_UNSET, true));
        assertEquals(VideoType.LIVE, player.getCurrentVideoType());
        assertEquals(START, player.getWindowStartTime());
        assertEquals(10_000, player.getCurrentPosition());
        // A seek to 2 s, before the range, is held at the range start of 10 s. A seek to 20 s is
        // inside the range and kept.
        player.seekTo(2_000);
        assertEquals(10_000, player.getCurrentPosition());
        player.seekTo(20_000);
        assertEquals(20_000, player.getCurrentPosition());
        player.release();

        // not from the start: the live edge
        player = play(LimitedSeekRange.from(START + 10_000, C.TIME_UNSET, false));
        // Started at the live edge instead, the position is more than 30 s into the 40.96 s
        // window.
        assertTrue(player.getCurrentPosition() > 30_000);
        player.release();
    }

    @Test
    public void endedProgrammePlaysAsAClosedVodAndPausesAtItsEnd() throws Exception {
        // The range runs from 10 s to 12 s, so positions now count from the range start and the
        // duration is its 2 s.
        ExoDoris player = play(LimitedSeekRange.from(START + 10_000, START + 12_000, false));
        assertEquals(VideoType.VOD, player.getCurrentVideoType());
        assertEquals(0, player.getCurrentPosition());
        assertEquals(2_000, player.getDuration());
        assertEquals(START + 10_000, player.getWindowStartTime());
        // A seek past the end is held at 2 s.
        player.seekTo(5_000);
        assertEquals(2_000, player.getCurrentPosition());
        player.seekToDefaultPosition();
        player.play();
        // Played from the start, the player stops at the range end by clearing playWhenReady.
        TestMedia.runUntil(() -> !player.getExoPlayer().getPlayWhenReady());
        assertTrue(player.getCurrentPosition() >= 2_000);
        player.release();
    }
}
