/*
 * Checks that a source with IMA properties gets the IMA DAI player. Its stream request must carry
 * the asset key, token, language, content URL and ad tag parameters. The player must raise
 * REQUIRE_AD_TAG_PARAMETERS when the current date falls outside the parameters' validity window.
 * The player is loaded paused on a 20-segment live playlist, so its date stays put while windows
 * around it are tried. A second load then checks a request by content source id and video id, with
 * stream requests read from the list kept on ImaSdk.
 */
package com.alletec.doris.ext.imadai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.entity.AdTagParameters;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.ImaDaiPropertiesBuilder;
import com.alletec.doris.entity.SourceBuilder;
import com.google.ads.interactivemedia.v3.api.ImaSdk;
import com.telrorix.video.dorisui.DorisFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExoDorisImaDaiPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Only REQUIRE_AD_TAG_PARAMETERS events are kept.
     */
    private final List<DorisAdEvent> requests = new ArrayList<>();

    @Test
    public void requestsTheStreamPlaysItAndAsksForAdTagParametersOutsideTheirWindow() throws Exception {
        File dir = context.getCacheDir();
        TestMedia.adtsSegment(dir);
        String url = Uri.fromFile(TestMedia.write(new File(dir, "dai.m3u8"), TestMedia.livePlaylist(0, 20))).toString();
        AdTagParameters parameters = new AdTagParameters();
        parameters.setCustParams("a=1");
        SourceProperties properties = new SourceProperties();
        // An empty IMA map is enough for DorisFactory to choose the DAI player.
        properties.source.ima = Map.of();
        properties.source.resumePosition = 1;
        // DorisFactory's pick; a resume position makes it paused
        ExoDoris player = DorisFactory.createPlayer(context, properties, null, 0, 30000, 30000, new ArrayList<>(), null,
                null, null, () -> new FrameLayout(context));
        assertTrue(player instanceof ExoDorisImaDaiPlayer);
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent e) {
            }

            @Override
            public void onAdEvent(DorisAdEvent e) {
                if (e.event == DorisAdEvent.Event.REQUIRE_AD_TAG_PARAMETERS) requests.add(e);
            }
        });
        // Valid from 0 until 1, in seconds, the parameters are long out of date, so a request for
        // new ones is expected.
        player.load(new SourceBuilder().setUrl(url).setImaDaiProperties(new ImaDaiPropertiesBuilder().setAssetKey("key")
                .setAuthToken("token").setLanguage("fr").setAdTagParameters(parameters)
                .setAdTagParametersValidFrom(0).setAdTagParametersValidUntil(1).build()).build());
        TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_READY && !requests.isEmpty());
        ImaSdk.StreamRequest request = ImaSdk.streamRequests.get(ImaSdk.streamRequests.size() - 1);
        assertEquals(List.of("key", "token", "fr", url), List.of(request.assetKey, request.authToken, request.language, request.contentUrl));
        // The builder's custom parameters reach the request under the key cust_params.
        assertEquals(Map.of("cust_params", "a=1"), request.adTagParameters);
        // The date is the window start plus the position, in ms since the epoch.
        long dateMs = player.getWindowStartTime() + player.getCurrentPosition();
        assertTrue(dateMs > TestMedia.LIVE_START_MS + 30_000);
        // The event's positionMs carries that date in whole seconds.
        assertEquals(dateMs / 1000, requests.get(0).details.positionMs);
        assertEquals("IMA_DAI", requests.get(0).details.adType);

        // the window holds both of its ends
        long dateS = dateMs / 1000;
        // Three windows are tried: one that is just the current second, one wholly after it and
        // one wholly before it.
        long[][] windows = {{dateS, dateS}, {dateS + 1, dateS + 9}, {dateS - 9, dateS - 1}};
        for (long[] window : windows) {
            AdTagParameters next = new AdTagParameters();
            next.set("window", String.valueOf(window[0]));
            player.replaceAdTagParameters(next, window[0], window[1]);
            // Replacing the parameters updates the request's parameters at once, whatever the
            // window.
            assertEquals(next.getParameters(), request.adTagParameters);
            requests.clear();
            // Only the window that holds dateS at both ends goes 2.1 s without a new request.
            TestMedia.run(2100);
            assertEquals(window[0] == dateS, requests.isEmpty());
        }

        // A load with a content source id and a video id makes a new request of that kind.
        player.load(new SourceBuilder().setUrl(url).setImaDaiProperties(new ImaDaiPropertiesBuilder()
                .setContentSourceId("cms").setVideoId("vid").build()).build());
        TestMedia.runUntil(() -> ImaSdk.streamRequests.get(ImaSdk.streamRequests.size() - 1) != request);
        ImaSdk.StreamRequest vod = ImaSdk.streamRequests.get(ImaSdk.streamRequests.size() - 1);
        assertEquals(List.of("cms", "vid"), List.of(vod.contentSourceId, vod.videoId));
        player.release();
    }
}
