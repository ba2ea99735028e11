/*
 * Plays a live HLS playlist through the IMA client-side live player, where a cue-out tag starts a
 * mid-roll, with an optional pre-roll and an optional slate. play writes the playlist, a one-ad
 * VAST with a 1 s clip, and the player, then loads the source. The listener records each ad event,
 * its ad type, the clock time of each break start and end, and the clip playing on the separate ad
 * player at each ad start and end. The tests read these lists once TestMedia has driven the looper
 * far enough.
 */
package com.alletec.doris.ext.imacsailive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.SourceBuilder;
import com.telrorix.video.dorisui.DorisFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExoDorisImaCsaiLivePlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getCacheDir();
    private final List<String> adEvents = new ArrayList<>();
    private final List<String> adTypes = new ArrayList<>();
    /** The clip under the ads at each AD_STARTED and AD_ENDED. */
    private final List<String> underAds = new ArrayList<>();
    /**
     * SystemClock.elapsedRealtime at each AD_BREAK_STARTED and AD_BREAK_ENDED, so indexes 0 and 1
     * bound the first break.
     */
    private final List<Long> breakTimesMs = new ArrayList<>();
    private ExoDorisImaCsaiLivePlayer player;
    /**
     * When this is false, play registers no listener at all.
     */
    private boolean listen = true;

    @Test
    public void playsThePreRollThenTheAdsOfTheCuePointOverSilenceAndGoesBack() throws Exception {
        play(true, null);
        // Two break ends are expected: the pre-roll's, then the cue point's.
        TestMedia.runUntil(() -> Collections.frequency(adEvents, "AD_BREAK_ENDED") == 2);
        // AD_LOADING as the player loads the ad player, then as the ad player asks for its ads
        List<String> preRoll = List.of("AD_LOADING", "AD_RESUMED", "AD_LOADING", "AD_BREAK_STARTED", "AD_STARTED",
                "AD_FIRST_QUARTILE", "AD_ENDED", "AD_BREAK_ENDED");
        // The mid-roll differs from the pre-roll only in where AD_RESUMED falls relative to the
        // two AD_LOADING events.
        List<String> midRoll = List.of("AD_LOADING", "AD_LOADING", "AD_RESUMED", "AD_BREAK_STARTED", "AD_STARTED",
                "AD_FIRST_QUARTILE", "AD_ENDED", "AD_BREAK_ENDED");
        assertEquals(preRoll, adEvents.subList(0, 8));
        assertEquals(midRoll, adEvents.subList(8, 16));
        assertTrue(adTypes.stream().allMatch("IMA_CSAI_LIVE"::equals));
        // There are four samples, one at AD_STARTED and one at AD_ENDED of each break. With no
        // slate URL, each one is the silence clip from SourceBuilder.
        assertEquals(Collections.nCopies(4, SourceBuilder.CSAI_SILENCE_URI.toString()), underAds);
        TestMedia.runUntil(() -> player.getExoPlayer().isPlaying() && !player.isPlayingAd());
        // Exactly one ad group is listed, and it is marked played.
        TestMedia.runUntil(() -> player.getImaAdHandler().getPlayedAdGroups().length == 1 && player.getImaAdHandler().getPlayedAdGroups()[0]);
        player.release();
    }

    @Test
    public void playsTheSlateAfterTheAdsUntilTheCueIn() throws Exception {
        String slate = Uri.fromFile(TestMedia.wav(dir, 500)).toString();
        play(false, slate);
        // The 1 s ad has ended, but the player still reports an ad because the slate takes over.
        TestMedia.runUntil(() -> adEvents.contains("AD_ENDED"));
        assertTrue(player.isPlayingAd());
        TestMedia.runUntil(() -> adEvents.contains("AD_BREAK_ENDED"));
        // One break gives two samples, and both are the slate.
        assertEquals(List.of(slate, slate), underAds);
        // The ad lasts 1 s and the cue-out declares 3 s. A gap of more than 2.5 s between break
        // start and break end shows that the slate held the break until the cue-in.
        assertTrue(breakTimesMs.toString(), breakTimesMs.get(1) - breakTimesMs.get(0) > 2500);
        TestMedia.runUntil(() -> player.getExoPlayer().isPlaying() && !player.isPlayingAd());
        player.release();
    }

    @Test
    public void playsWithNoListenerSet() throws Exception {
        // Checks that the live player runs with no listener set.
        listen = false;
        play(false, null);
        TestMedia.runUntil(() -> player.getExoPlayer().isPlaying());
        player.release();
    }

    private void play(boolean preRoll, String slateUrl) throws Exception {
        // Writes the media segment that the playlist refers to.
        TestMedia.adtsSegment(dir);
        // the player starts 6 s before the live edge, 34.8 s in: the cue point is 2 s ahead
        String live = Uri.fromFile(TestMedia.write(new File(dir, "live.m3u8"), TestMedia.livePlaylist(0, 20, cueAt18()))).toString();
        // The VAST has no version and no duration, and its only media file is a 1 s wav.
        String vast = Uri.fromFile(TestMedia.write(new File(dir, "vast.xml"), ("<VAST><Ad id=\"ad1\"><InLine><Creatives><Creative>"
                + "<Linear><MediaFiles><MediaFile>" + Uri.fromFile(TestMedia.wav(dir, 1000))
                + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>").getBytes())).toString();
        SourceProperties properties = new SourceProperties();
        // The mid-roll tag in properties leads DorisFactory to the live player, which the cast
        // relies on.
        properties.source.midRollTagUrl = vast;
        player = (ExoDorisImaCsaiLivePlayer) DorisFactory.createPlayer(context, properties, null, 0, 30000, 30000,
                new ArrayList<>(), null, new SurfaceView(context), null, () -> new FrameLayout(context));
        if (listen) player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent e) {
            }

            @Override
            public void onAdEvent(DorisAdEvent e) {
                // Records the type of every event, AD_MARKERS_CHANGED included.
                adTypes.add(e.details.adType);
                if (e.event == DorisAdEvent.Event.AD_BREAK_STARTED || e.event == DorisAdEvent.Event.AD_BREAK_ENDED) {
                    breakTimesMs.add(SystemClock.elapsedRealtime());
                }
                if (e.event != DorisAdEvent.Event.AD_MARKERS_CHANGED) adEvents.add(e.event.name());
                if (e.event == DorisAdEvent.Event.AD_STARTED || e.event == DorisAdEvent.Event.AD_ENDED) {
                    // The ad player's current media item shows whether silence or the slate lies
                    // under the ad.
                    underAds.add(player.getLiveAdExoPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
                }
            }
        });
        // The pre-roll tag is passed only when preRoll is true, and the mid-roll tag is the same
        // VAST.
        player.load(new SourceBuilder().setUrl(live).setPreRollTagUrl(preRoll ? vast : null).setMidRollTagUrl(vast)
                .setLiveAdSlateUrl(slateUrl).build());
    }

    /**
     * Nineteen tag slots for the playlist. Only index 18 is set, to a 3 s cue-out, and the others
     * stay null.
     */
    private static String[] cueAt18() {
        String[] tags = new String[19];
        tags[18] = "#EXT-X-CUE-OUT:DURATION=3";
        return tags;
    }
}
