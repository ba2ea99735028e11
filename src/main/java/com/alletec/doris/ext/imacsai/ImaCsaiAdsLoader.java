/*
 * Implements media3's AdsLoader on the IMA SDK for one pre-roll ad group. start requests the tag's
 * ads and fills group 0 at position 0 with each ad's media uri and id, then hands the
 * AdPlaybackState to the AdsMediaSource's listener. As a Player.Listener, it compares the player's
 * current ad with the one it follows on each event batch, and every 100 ms during an ad. From that
 * it marks ads played and sends break, ad, quartile, pause/resume and end events. The playback
 * state and the followed group and index are shared by both paths.
 */
package com.alletec.doris.ext.imacsai;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisAdEvent.Event;
import com.google.ads.interactivemedia.v3.api.ImaSdk;

import java.io.IOException;
import java.util.function.Consumer;

/**
 * Client-side ads on media3's ad insertion: asks the IMA ad service for the ads of the ad tag, hands
 * their media to the {@link AdsMediaSource} as a pre-roll, and reports the player's progress
 * through them as Doris ad events.
 */
final class ImaCsaiAdsLoader implements AdsLoader, Player.Listener {
    private static final long PROGRESS_INTERVAL_MS = 100;
    /**
     * Entry n is sent once the position reaches (n+1)/4 of the ad's duration.
     */
    private static final Event[] QUARTILES = {Event.AD_FIRST_QUARTILE, Event.AD_MIDPOINT, Event.AD_THIRD_QUARTILE};

    private final Consumer<DorisAdEvent> output;
    private final Handler handler = Util.createHandlerForCurrentOrMainLooper();
    private final Runnable progress = this::update;
    private Player player;
    @Nullable
    private EventListener eventListener;
    @Nullable
    private Object adsId;
    private AdPlaybackState adPlaybackState = AdPlaybackState.NONE;
    /** The ad group of the break being played and the ad being played, C.INDEX_UNSET if none. */
    private int adGroup = C.INDEX_UNSET;
    private int adIndex = C.INDEX_UNSET;
    /**
     * Quartile events already sent for the current ad, 0 to 3; reset when an ad starts.
     */
    private int quartile;
    /**
     * Set by release so a late update does not schedule polling again.
     */
    private boolean released;

    ImaCsaiAdsLoader(Consumer<DorisAdEvent> output) {
        this.output = output;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
        player.addListener(this);
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacks(progress);
        player.removeListener(this);
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    /** The same ads (e.g. the item prepared again after an error) keep the state they have. */
    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        this.eventListener = eventListener;
        // A matching adsId re-sends the kept state at once, and no new request is made.
        if (adsId.equals(this.adsId)) {
            eventListener.onAdPlaybackState(adPlaybackState);
            return;
        }
        this.adsId = adsId;
        send(Event.AD_LOADING, null);
        ImaSdk.requestAds(adTagDataSpec.uri.toString(), (ads, error) -> {
            // The answer may arrive after stop or after a newer start; comparing listeners drops
            // such a stale answer.
            if (this.eventListener != eventListener) {
                return;
            }
            if (error != null) {
                // A state without ad groups lets the content play without ads after the load
                // error.
                adPlaybackState = new AdPlaybackState(adsId);
                eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(error), adTagDataSpec);
                send(Event.ERROR, error);
            } else {
                // One group at position 0 makes a pre-roll sized to the returned ads; e.g. three
                // ads give indexes 0 to 2 in group 0.
                adPlaybackState = new AdPlaybackState(adsId, 0).withAdCount(0, ads.size());
                for (int i = 0; i < ads.size(); i++) {
                    adPlaybackState = adPlaybackState.withAvailableAdMediaItem(0, i, MediaItem.fromUri(ads.get(i).mediaUrl))
                            .withAdId(0, i, ads.get(i).id);
                }
            }
            eventListener.onAdPlaybackState(adPlaybackState);
        });
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        // With no listener, update skips notifying and a late IMA answer is dropped.
        this.eventListener = null;
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    /** The ad is skipped: the next ad or the content plays. */
    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
        // Marks only this ad as failed, so the AdsMediaSource moves on to the next ad or to the
        // content.
        adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup);
        eventListener.onAdPlaybackState(adPlaybackState);
        send(Event.ERROR, exception);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Only while an ad is followed, so pausing content sends nothing.
        if (adIndex != C.INDEX_UNSET) {
            send(playWhenReady ? Event.AD_RESUMED : Event.AD_PAUSED, null);
        }
    }

    /** An ad played to its end has passed all its quartiles, though the position may skip them between updates. */
    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && adIndex != C.INDEX_UNSET) {
            // Position 1 of duration 1 meets every threshold, so all missing quartiles are sent
            // before the ad ends.
            sendQuartiles(1, 1);
        }
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        update();
    }

    /** Follows the player into, through and out of the ads. */
    private void update() {
        // Removing the pending poll first keeps at most one scheduled.
        handler.removeCallbacks(progress);
        boolean inAd = player.isPlayingAd();
        int group = inAd ? player.getCurrentAdGroupIndex() : C.INDEX_UNSET;
        int index = inAd ? player.getCurrentAdIndexInAdGroup() : C.INDEX_UNSET;
        // The followed ad ended once the player is in another ad or out of ads. AD_ENDED is sent
        // before adIndex is cleared, so the event still carries the ad's id.
        if (adIndex != C.INDEX_UNSET && (group != adGroup || index != adIndex)) {
            adPlaybackState = adPlaybackState.withPlayedAd(adGroup, adIndex);
            if (eventListener != null) {
                eventListener.onAdPlaybackState(adPlaybackState);
            }
            send(Event.AD_ENDED, null);
            adIndex = C.INDEX_UNSET;
        }
        // Runs after the ad-end step, so AD_ENDED always comes before AD_BREAK_ENDED.
        if (adGroup != C.INDEX_UNSET && group != adGroup) {
            adGroup = C.INDEX_UNSET;
            send(Event.AD_BREAK_ENDED, null);
        }
        // An ad counts as started only once the player is actually playing, so a buffering ad does
        // not yet send AD_STARTED.
        if (inAd && adIndex == C.INDEX_UNSET && player.isPlaying()) {
            adIndex = index;
            quartile = 0;
            if (adGroup == C.INDEX_UNSET) {
                adGroup = group;
                send(Event.AD_BREAK_STARTED, null);
            }
            send(Event.AD_STARTED, null);
        }
        if (adIndex != C.INDEX_UNSET && !released) {
            sendQuartiles(player.getCurrentPosition(), player.getDuration());
            handler.postDelayed(progress, PROGRESS_INTERVAL_MS);
        }
    }

    private void sendQuartiles(long positionMs, long durationMs) {
        // With a 20000 ms ad, the first quartile fires at 5000 ms (5000*4 >= 20000*1). A jump to
        // 16000 ms sends all three quartiles in one call. A duration of zero or below, such as
        // C.TIME_UNSET, sends none.
        while (quartile < QUARTILES.length && durationMs > 0 && positionMs * 4 >= durationMs * (quartile + 1)) {
            send(QUARTILES[quartile++], null);
        }
    }

    private void send(Event event, @Nullable Exception error) {
        DorisAdEvent adEvent = DorisAdEvent.of(event);
        if (adIndex != C.INDEX_UNSET) {
            // Outside a followed ad, details.adId stays null.
            adEvent.details.adId = adPlaybackState.getAdGroup(adGroup).ids[adIndex];
        }
        adEvent.details.error = error;
        output.accept(adEvent);
    }
}
