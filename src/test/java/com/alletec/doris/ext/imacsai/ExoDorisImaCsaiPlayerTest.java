/*
 * Checks that a source carrying an ad tag gets the IMA client-side player and that its ad events
 * arrive in order. The shared listener records each ad event, with the ad id when there is one. It
 * also pauses the player as each ad starts, so that a pause and a resume land inside the ad. play
 * builds the player through DorisFactory and loads the tag either as a pre-roll tag or as the
 * media item's ads configuration. Both tests then drive the main looper through TestMedia until
 * playback ends.
 */
package com.alletec.doris.ext.imacsai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.ExoDoris;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExoDorisImaCsaiPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getCacheDir();
    /**
     * Event names in arrival order, such as "AD_STARTED ad1" when the event carries an ad id and
     * the bare name otherwise.
     */
    private final List<String> adEvents = new ArrayList<>();
    /**
     * The ad type of each recorded event, index for index with adEvents until adEvents is cleared.
     */
    private final List<String> adTypes = new ArrayList<>();
    private ExoDoris player;
    private final DorisPlayerOutput output = new DorisPlayerOutput() {
        @Override
        public void onPlayerEvent(DorisPlayerEvent e) {
        }

        @Override
        public void onAdEvent(DorisAdEvent e) {
            // AD_MARKERS_CHANGED is left out, so the asserted sequences hold only playback events.
            if (e.event != DorisAdEvent.Event.AD_MARKERS_CHANGED) {
                adEvents.add(e.event + (e.details.adId == null ? "" : " " + e.details.adId));
                adTypes.add(e.details.adType);
            }
            // Pausing here produces the AD_PAUSED that the first test waits for, and that test
            // then has to call play itself.
            if (e.event == DorisAdEvent.Event.AD_STARTED) {
                player.pause();
            }
        }
    };

    /** A VAST document with one ad, written to the cache folder. */
    static String vast(File dir, String mediaFile) throws Exception {
        // Writes vast.xml under dir, replacing any earlier one, with the single 2 s linear ad
        // "ad1" whose one media file is mediaFile, and returns the file's URI.
        return Uri.fromFile(TestMedia.write(new File(dir, "vast.xml"), ("<VAST version=\"3.0\"><Ad id=\"ad1\"><InLine><Creatives>"
                + "<Creative><Linear><Duration>00:00:02</Duration><MediaFiles><MediaFile type=\"audio/wav\">" + mediaFile
                + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>").getBytes())).toString();
    }

    /** The player DorisFactory picks for a source with an ad tag. */
    private void play(String adTagUrl, String contentUrl) {
        SourceProperties properties = new SourceProperties();
        properties.source.adTagUrl = adTagUrl;
        player = DorisFactory.createPlayer(context, properties, null, 0, 30000, 30000, new ArrayList<>(), null, null, null,
                () -> new FrameLayout(context));
        // Only the ad tag is set in properties, so this checks that a tag alone makes DorisFactory
        // choose the IMA client-side player.
        assertTrue(player instanceof ExoDorisImaCsaiPlayer);
        // The listener is set before load, so events raised while loading, such as AD_LOADING, are
        // recorded.
        player.setDorisListener(output);
        // as DorisPlayerView sets an ad tag; the pre-roll tag of the ad units plays the same way
        player.load(adTagUrl.endsWith("empty.xml") ? new SourceBuilder().setUrl(contentUrl).setPreRollTagUrl(adTagUrl).build()
                : new SourceBuilder().setUrl(contentUrl).setMediaItemBuilder(new MediaItem.Builder()
                .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(adTagUrl)).build())).build());
    }

    @Test
    public void playsThePreRollThenTheContentWithAdEvents() throws Exception {
        String ad = Uri.fromFile(TestMedia.wav(dir, 2000)).toString();
        play(vast(dir, ad), Uri.fromFile(TestMedia.wav(dir, 1000)).toString());
        // The pause from the listener stops the ad, so the test waits for AD_PAUSED before going
        // on.
        TestMedia.runUntil(() -> adEvents.contains("AD_PAUSED ad1"));
        assertTrue(player.isPlayingAd());
        player.play();
        TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
        // the ad's position moves on in steps under Robolectric: quartiles may come before AD_RESUMED
        assertEquals(3, adEvents.indexOf("AD_PAUSED ad1"));
        assertTrue(adEvents.indexOf("AD_RESUMED ad1") < adEvents.indexOf("AD_ENDED ad1"));
        // Once the pause and resume are removed, the remaining events must match the full sequence
        // exactly.
        adEvents.removeAll(List.of("AD_PAUSED ad1", "AD_RESUMED ad1"));
        assertEquals(List.of("AD_LOADING", "AD_BREAK_STARTED ad1", "AD_STARTED ad1", "AD_FIRST_QUARTILE ad1",
                "AD_MIDPOINT ad1", "AD_THIRD_QUARTILE ad1", "AD_ENDED ad1", "AD_BREAK_ENDED"), adEvents);
        assertTrue(adTypes.stream().allMatch("IMA_CSAI"::equals));
        // 1000 ms is the length of the content clip, so the 2 s ad adds nothing to the duration,
        // within 50 ms.
        assertEquals(1000, player.getDuration(), 50);
        // Waits until the first ad group is reported as played before releasing.
        TestMedia.runUntil(() -> player.getImaAdHandler().getPlayedAdGroups()[0]);
        player.release();
    }

    @Test
    public void anAdThatFailsGivesAnErrorAndTheContentPlays() throws Exception {
        String content = Uri.fromFile(TestMedia.wav(dir, 1000)).toString();
        // an ad whose media fails, and a pre-roll tag whose VAST holds no ad
        String[] adTags = {vast(dir, "missing.wav"), Uri.fromFile(TestMedia.write(new File(dir, "empty.xml"), "<VAST version=\"3.0\"/>".getBytes())).toString()};
        // Each tag gets a fresh player. adEvents is cleared each time but adTypes keeps growing,
        // so only its last two entries are checked.
        for (String adTag : adTags) {
            adEvents.clear();
            play(adTag, content);
            TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);
            // The tag is the failure message, which names the case that broke. Both cases must
            // give just AD_LOADING, then ERROR.
            assertEquals(adTag, List.of("AD_LOADING", "ERROR"), adEvents);
            assertEquals(List.of("IMA_CSAI", "IMA_CSAI"), adTypes.subList(adTypes.size() - 2, adTypes.size()));
            assertEquals(1000, player.getDuration(), 50);
            player.release();
        }
    }
}
