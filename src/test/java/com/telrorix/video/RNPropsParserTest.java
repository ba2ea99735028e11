/*
 * Tests how RNPropsParser.parseVideoData turns a React Native props map into SourceProperties. The
 * two helpers build that map: parse wraps the source and config maps under "source" and "config",
 * and resume reads back only the resume position. Each test feeds edge-case inputs and checks the
 * normalised result: resume positions, subtitle tracks, ad tag URLs, playlist ids and seek ranges.
 */
package com.telrorix.video;

import static com.telrorix.video.RNDorisPlayerViewManagerTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.media3.common.C;

import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.entity.TextTrack;
import com.facebook.react.bridge.JavaOnlyMap;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNPropsParserTest {

    /**
     * Adds a fixed uri on every call, so each test supplies only the fields it checks. A null
     * config is passed through as a null value under "config".
     */
    private static SourceProperties parse(Map<String, Object> source, Map<String, Object> config) {
        source.put("uri", "https://127.0.0.1/a.m3u8");
        return RNPropsParser.parseVideoData(JavaOnlyMap.from(map("source", source, "config", config)));
    }

    /**
     * Passes position and type straight through, so a null position reaches the parser as a null
     * entry.
     */
    private static long resume(Object position, String type) {
        return parse(map("resumePosition", position, "type", type), null).source.resumePosition;
    }

    @Test
    public void resumePositionIsRoundedAndInMsForVodOnly() {
        // 12.5 rounds to 13 and is scaled to 13_000 ms for VOD. LIVE 12.4 rounds to 12 and is not
        // scaled. 0.4 rounds to 0, and 0 or null gives -1.
        assertEquals(13_000, resume(12.5, "VOD"));
        assertEquals(12, resume(12.4, "LIVE"));
        assertEquals(-1, resume(0.4, "VOD"));
        assertEquals(-1, resume(null, "VOD"));
        // Once a limitedSeekableRange is present, the resume position is dropped to -1 even for a
        // whole 12.0.
        assertEquals(-1, parse(map("resumePosition", 12.0, "limitedSeekableRange", map()), null).source.resumePosition);
    }

    @Test
    public void subtitlesKeepTheFirstUsableTrackPerLanguageAndDropScc() {
        // Expected result: the scc track is dropped and only the first en vtt is kept. The fr
        // entry without a uri is skipped, so the upper-case "VTT" one wins. Of the two tracks with
        // no language, only x is kept.
        List<TextTrack> tracks = parse(map("subtitles", Arrays.asList(
                map("language", "en", "format", "scc", "uri", "file:///en.scc"),
                map("language", "en", "uri", "file:///en.vtt"),
                map("language", "en", "uri", "file:///en2.vtt"),
                map("language", "fr"),
                map("language", "fr", "format", "VTT", "uri", "file:///fr.vtt"),
                map("uri", "file:///x.vtt"),
                map("uri", "file:///y.vtt"))), null).source.subtitles;
        List<String> parsed = new ArrayList<>();
        for (TextTrack track : tracks) parsed.add(track.getIsoCode() + " " + track.getUri());
        assertEquals(Arrays.asList("en file:///en.vtt", "fr file:///fr.vtt", "null file:///x.vtt"), parsed);
        // With no subtitles key the list is null, not empty.
        assertNull(parse(map(), null).source.subtitles);
    }

    @Test
    public void firstCsaiAdUnitPerPositionAndMidRollsForLiveOnly() {
        // SSAI units are ignored and the lower-case entry's empty vastUrl does not count, so pre1
        // beats pre2 as the first usable pre-roll.
        Map<String, Object> ads = map("adUnits", Arrays.asList(
                map("insertionType", "SSAI", "inStreamAdPosition", "PREROLL", "params", map("vastUrl", "ssai")),
                map("insertionType", "csai", "inStreamAdPosition", "preroll", "params", map("vastUrl", "")),
                map("insertionType", "CSAI", "inStreamAdPosition", "PREROLL", "params", map("vastUrl", "pre1")),
                map("insertionType", "CSAI", "inStreamAdPosition", "PREROLL", "params", map("vastUrl", "pre2")),
                map("insertionType", "CSAI", "inStreamAdPosition", "MIDROLL", "params", map("vastUrl", "mid"))));
        // For a source with no type, the mid-roll tag and the slate URL are dropped.
        SourceProperties vod = parse(map("ads", ads, "liveAdSlateUrl", "slate"), null);
        assertEquals("pre1", vod.source.preRollTagUrl);
        assertNull(vod.source.midRollTagUrl);
        assertNull(vod.source.liveAdSlateUrl);
        // With type LIVE, the mid-roll tag and the slate URL are both kept.
        SourceProperties live = parse(map("ads", ads, "liveAdSlateUrl", "slate", "type", "LIVE"), null);
        assertEquals("mid", live.source.midRollTagUrl);
        assertEquals("slate", live.source.liveAdSlateUrl);
    }

    @Test
    public void playlistIdsAreTruncatedWholeNumbers() {
        // 42.9 becomes "42" by truncation, not rounding, and 7.0 becomes "7" with no decimal part.
        SourceProperties props = parse(map(), map("playlist", map("items", Arrays.asList(
                map("id", 42.9, "type", "VOD"), map("id", 7.0, "type", "LIVE")))));
        assertEquals("42", props.metadata.playlist.getItems().get(0).getId());
        assertEquals("7", props.metadata.playlist.getItems().get(1).getId());
        // A playlist map without items yields no playlist at all.
        assertNull(parse(map(), map("playlist", map())).metadata.playlist);
    }

    @Test
    public void rangesRoundTheirEndsAndLeaveMissingOnesOpen() {
        // 10.6 rounds to 11 and the missing end stays C.TIME_UNSET, with seekToStart defaulting to
        // false.
        assertEquals(LimitedSeekRange.from(11, C.TIME_UNSET, false),
                parse(map("limitedSeekableRange", map("start", 10.6)), null).source.limitedSeekRange);
        // 20.2 rounds to 20 and the missing start stays C.TIME_UNSET.
        assertEquals(LimitedSeekRange.from(C.TIME_UNSET, 20, true),
                parse(map("limitedSeekableRange", map("end", 20.2, "seekToStart", true)), null).source.limitedSeekRange);
        assertNull(parse(map(), null).source.limitedSeekRange);
    }
}
