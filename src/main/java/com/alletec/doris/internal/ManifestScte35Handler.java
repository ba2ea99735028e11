/*
 * On each timeline change, scans every tag of the current HLS media playlist, counting #EXTINF
 * tags to find the segment a cue tag comes before. Each cue not yet sent becomes one signal. The
 * sentCues keys persist across calls, so refreshed playlists that repeat a cue send nothing until
 * reset clears them. When disabled, or when the manifest is not HLS, nothing happens.
 */
package com.alletec.doris.internal;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Scte35Signal;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the SCTE-35 cue tags of a live HLS playlist (#EXT-X-CUE-OUT[:[DURATION=]seconds] and
 * #EXT-X-CUE-IN) into MANIFEST_SCTE35_SIGNAL_CHANGED events, once per cue. A cue is timed at the
 * segment that follows its tag; a cue-in carries the id of the cue-out it closes.
 */
public class ManifestScte35Handler {
    private static final String CUE_OUT = "#EXT-X-CUE-OUT";
    private static final String CUE_IN = "#EXT-X-CUE-IN";
    /**
     * This matches "#EXT-X-CUE-OUT:30" or "...DURATION=30.5". Group 1 holds the seconds.
     */
    private static final Pattern DURATION = Pattern.compile("^#EXT-X-CUE-OUT:(?:.*DURATION=)?([\\d.]+)");
    /**
     * The id runs up to a quote or a comma.
     */
    private static final Pattern ID = Pattern.compile("ID=\"?([^\",]+)");

    private final ExoDoris player;
    private final boolean enabled;
    private final Consumer<DorisPlayerEvent> output;
    private final Set<String> sentCues = new HashSet<>();
    /**
     * The id of the last cue-out that is still open. A following cue-in reports this id.
     */
    private String openEventId;

    public ManifestScte35Handler(ExoDoris player, boolean enabled, Consumer<DorisPlayerEvent> output) {
        this.player = player;
        this.enabled = enabled;
        this.output = output;
    }

    public void reset() {
        sentCues.clear();
        openEventId = null;
    }

    public void onTimelineChanged(Timeline timeline) {
        final Object manifest = player.getExoPlayer().getCurrentManifest();
        if (!enabled || !(manifest instanceof HlsManifest)) {
            return;
        }
        final HlsMediaPlaylist playlist = ((HlsManifest) manifest).mediaPlaylist;
        int segmentIndex = 0;
        for (String tag : playlist.tags) {
            if (tag.startsWith("#EXTINF")) {
                segmentIndex++;
            } else if (tag.startsWith(CUE_IN) || (tag.startsWith(CUE_OUT) && !tag.startsWith(CUE_OUT + "-"))) {
                // A tag after two #EXTINF tags takes the start of segment 2, for example 12 s with
                // 6-second segments. A tag after the last segment takes the playlist end.
                final long timeUs = playlist.startTimeUs + (segmentIndex < playlist.segments.size()
                        ? playlist.segments.get(segmentIndex).relativeStartTimeUs : playlist.durationUs);
                onCue(tag, timeUs);
            }
        }
    }

    private void onCue(String tag, long timeUs) {
        final boolean cueIn = tag.startsWith(CUE_IN);
        final Matcher idMatcher = ID.matcher(tag);
        // A cue-out without ID uses its time in us as its id. A cue-in with no open cue-out gets a
        // null id and is dropped.
        final String eventId = cueIn ? openEventId : idMatcher.find() ? idMatcher.group(1) : String.valueOf(timeUs);
        // The "in:" and "out:" prefixes keep a cue-in and a cue-out with the same id apart. A
        // duplicate key makes add return false.
        if (eventId == null || !sentCues.add((cueIn ? "in:" : "out:") + eventId)) {
            return;
        }
        openEventId = cueIn ? null : eventId;
        final Matcher durationMatcher = DURATION.matcher(tag);
        // "DURATION=30.5" gives 30_500_000 us. A cue-in, or a cue-out without seconds, gives
        // C.TIME_UNSET.
        final long durationUs = !cueIn && durationMatcher.find()
                ? (long) (Double.parseDouble(durationMatcher.group(1)) * C.MICROS_PER_SECOND) : C.TIME_UNSET;
        final DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.MANIFEST_SCTE35_SIGNAL_CHANGED);
        event.details.scte35Signal = new Scte35Signal(eventId, timeUs, durationUs, cueIn);
        output.accept(event);
    }
}
