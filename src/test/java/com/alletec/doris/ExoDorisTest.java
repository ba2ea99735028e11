package com.alletec.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.Player;

import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.plugin.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExoDorisTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private final DorisPlayerOutput output = new DorisPlayerOutput() {
        @Override
        public void onPlayerEvent(DorisPlayerEvent e) {
            events.add(e.event == DorisPlayerEvent.Event.STATE_CHANGED ? e.details.state.name() : e.event.name());
        }

        @Override
        public void onAdEvent(DorisAdEvent e) {
            events.add(e.event.name());
        }
    };

    @Test
    public void playsAFileToTheEndWithEventsAndPluginCalls() throws Exception {
        File wav = TestMedia.wav(context.getCacheDir(), 1500);
        List<String> calls = new ArrayList<>();
        Plugin plugin = new Plugin() {
            @Override public void videoLoaded(VideoType type) { calls.add("loaded " + type); }
            @Override public void playing() { calls.add("playing"); }
            @Override public void videoEnded() { calls.add("ended"); }
            @Override public void released() { calls.add("released"); }
        };
        DorisPlayer player = new ExoDorisBuilder(context).setPlugins(Collections.singletonList(plugin)).build();
        player.setDorisListener(output);
        player.load(Source.fromUri(Uri.fromFile(wav)));
        TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
        player.release();
        assertTrue(events.toString(), events.containsAll(List.of("PREPARED", "STARTED_PLAYING", "PLAYING", "TRACK_INFO_CHANGED", "POSITION_CHANGED", "ENDED")));
        assertEquals(List.of("loaded VOD", "playing", "ended", "released"), calls);
    }
}
