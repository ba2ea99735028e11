/*
 * Builds one merged pair of marker arrays: the extra markers come first, followed by the ad groups
 * of the current period's ad playback state. An event goes out only when the merged times or
 * played flags differ from the last ones sent. Any event without an ad type gets the type of the
 * player's current source before it reaches the output.
 */
package com.alletec.doris.internal;

import androidx.annotation.Nullable;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Util;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.Source;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Every player has one: it hands the ad events of the player to its listener, tagged with the
 * source's ad type, and keeps the ad markers of the time bar (the ad groups of the timeline plus
 * extra ones such as live cue points), sending AD_MARKERS_CHANGED when they change.
 */
public class ImaAdHandler {
    private final ExoDoris player;
    private final Consumer<DorisAdEvent> output;
    /**
     * This Period object is reused on every timeline change.
     */
    private final Timeline.Period period = new Timeline.Period();
    private AdPlaybackState adPlaybackState = AdPlaybackState.NONE;
    private long[] extraAdGroupTimesMs = new long[0];
    private boolean[] extraPlayedAdGroups = new boolean[0];
    private long[] adGroupTimesMs = new long[0];
    private boolean[] playedAdGroups = new boolean[0];

    public ImaAdHandler(ExoDoris player, Consumer<DorisAdEvent> output) {
        this.player = player;
        this.output = output;
    }

    public void onTimelineChanged(Timeline timeline) {
        // An empty timeline resets the state to NONE. Its ad group markers then disappear, while
        // the extra ones stay.
        adPlaybackState = timeline.isEmpty() ? AdPlaybackState.NONE
                : timeline.getPeriod(player.getExoPlayer().getCurrentPeriodIndex(), period).adPlaybackState;
        updateMarkers();
    }

    /**
     * @param adPlaybackState the ad groups to show, null to keep those of the timeline
     */
    public void setExtraAdGroupMarkers(@Nullable AdPlaybackState adPlaybackState, long[] extraAdGroupTimesMs,
                                       boolean[] extraPlayedAdGroups) {
        // A null state keeps the current one, but the extra arrays are always replaced.
        if (adPlaybackState != null) {
            this.adPlaybackState = adPlaybackState;
        }
        this.extraAdGroupTimesMs = extraAdGroupTimesMs;
        this.extraPlayedAdGroups = extraPlayedAdGroups;
        updateMarkers();
    }

    public void handleAdEvent(DorisAdEvent adEvent) {
        // A type that is already set, such as IMA_DAI, is kept.
        if (adEvent.details.adType == null) {
            final DorisAdEvent.AdType adType = Source.getAdType(player.getSource());
            adEvent.details.adType = adType == null ? null : adType.name();
        }
        output.accept(adEvent);
    }

    public long[] getAdGroupTimesMs() {
        return adGroupTimesMs;
    }

    public boolean[] getPlayedAdGroups() {
        return playedAdGroups;
    }

    private void updateMarkers() {
        final int count = adPlaybackState.adGroupCount;
        // The extras fill the first slots, and copyOf pads the rest with zeros for the groups.
        // Extras [10000, 60000] plus one group at 30_000_000 us give [10000, 60000, 30000]. The
        // result is not sorted.
        final long[] timesMs = Arrays.copyOf(extraAdGroupTimesMs, count + extraAdGroupTimesMs.length);
        final boolean[] played = Arrays.copyOf(extraPlayedAdGroups, timesMs.length);
        for (int i = 0; i < count; i++) {
            final AdPlaybackState.AdGroup group = adPlaybackState.getAdGroup(i);
            timesMs[extraAdGroupTimesMs.length + i] =
                    group.timeUs == C.TIME_END_OF_SOURCE ? C.TIME_END_OF_SOURCE : Util.usToMs(group.timeUs);
            played[extraAdGroupTimesMs.length + i] = !group.hasUnplayedAds();
        }
        // Arrays are compared by content. With no groups and no extras, the result equals the
        // initial empty arrays and no event is sent.
        if (Arrays.equals(timesMs, adGroupTimesMs) && Arrays.equals(played, playedAdGroups)) {
            return;
        }
        // The same array instances go to the event and are returned by the getters.
        adGroupTimesMs = timesMs;
        playedAdGroups = played;
        final DorisAdEvent event = DorisAdEvent.of(DorisAdEvent.Event.AD_MARKERS_CHANGED);
        event.details.adGroupTimesMs = timesMs;
        event.details.playedAdGroups = played;
        handleAdEvent(event);
    }
}
