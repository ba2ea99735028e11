/*
 * Wraps the content player so live streams can switch to separately loaded client-side ads and
 * back. SCTE-35 signals arriving as player events become start and end calls on the cue point
 * manager. The manager's prepare, enter and exit callbacks drive the inner ad player, which builds
 * a second IMA player on the ad surface while content is paused. On return, content is re-seeked
 * to a live position estimated by the media clock. An optional pre-roll tag runs the same switch
 * once the first non-empty timeline arrives. Ad events reach the IMA ad handler tagged as live
 * CSAI.
 */
package com.alletec.doris.ext.imacsailive;

import static com.alletec.doris.entity.DorisAdEvent.Event.AD_BREAK_ENDED;
import static com.alletec.doris.entity.DorisAdEvent.Event.AD_BREAK_STARTED;
import static com.alletec.doris.entity.DorisAdEvent.Event.AD_LOADING;
import static com.alletec.doris.entity.DorisAdEvent.Event.AD_RESUMED;
import static androidx.media3.common.util.Assertions.checkNotNull;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alletec.doris.DorisPlayer;
import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisAdEvent.AdType;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Scte35Signal;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.ext.imacsai.ExoDorisImaCsaiBuilder;
import com.alletec.doris.internal.ImaAdHandler;
import com.alletec.doris.plugin.Plugin;
import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;

import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Registers itself as the base player's listener and keeps the caller's listener in output, so
 * every event passes through onPlayerEvent and onAdEvent here first.
 */
public class ExoDorisImaCsaiLivePlayer extends ExoDoris implements DorisPlayerOutput {
    private static final String TAG = ExoDorisImaCsaiLivePlayer.class.getSimpleName();

    private final LiveMediaClock liveMediaClock;
    private final LiveAdPlayer liveAdPlayer;
    /**
     * Its prepare, enter and exit callbacks reach liveAdPlayer once the constructor adds it as a
     * listener.
     */
    private final LiveCuePointManager cuePointManager = new LiveCuePointManager(this);

    /**
     * Set only from loading a source with a pre-roll tag until that pre-roll ends or fails. While
     * set, isPlayingLiveAd is true and content seeks go to the default position.
     */
    private LivePreRollManager livePreRollManager;
    /**
     * Id of the cue break being shown. It is null while content plays and also during a pre-roll,
     * which switches with a null id.
     */
    private String playingCuePointId;
    /**
     * Replaced by a dummy instead of null, so forwarding needs no checks.
     */
    private DorisPlayerOutput output = DUMMY_PLAYER_OUTPUT;

    public ExoDorisImaCsaiLivePlayer(@NonNull Context context, boolean playWhenReady, @NonNull String userAgent, int loadBufferMs,
                                     long httpTimeoutMs, long forwardIncrementMs, long rewindIncrementMs, boolean enableManifestScte35,
                                     @NonNull PlaybackQuality playbackQuality, @NonNull List<Plugin> plugins, @Nullable SurfaceView surfaceView,
                                     @NonNull DefaultTrackSelector.Parameters trackParameters,
                                     RenderersFactory renderersFactory, Clock clock, Interceptor networkInterceptor,
                                     SurfaceView liveAdSurfaceView, AdViewProvider adViewProvider) {
        super(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs, forwardIncrementMs, rewindIncrementMs,
                enableManifestScte35, playbackQuality, plugins, surfaceView, trackParameters, renderersFactory, clock, networkInterceptor);
        liveAdPlayer = new LiveAdPlayer(liveAdSurfaceView, adViewProvider);
        liveMediaClock = new LiveMediaClock();
        // The override below only stores the caller's listener, so super is needed to make this
        // object receive base events.
        super.setDorisListener(this);
        cuePointManager.addListener(liveAdPlayer);
    }

    @Nullable
    public ExoPlayer getLiveAdExoPlayer() {
        // Exposes the inner ad ExoPlayer only while an ad player exists.
        return liveAdPlayer.isPlaying() ? liveAdPlayer.adPlayer.getExoPlayer() : null;
    }

    @Override
    public void load(@NonNull Source source, boolean resetPosition) {
        liveAdPlayer.setContentSource(source);
        // Clears per-source ad state; with a pre-roll, cue handling and content stay paused until
        // the pre-roll is loaded.
        playingCuePointId = null;
        livePreRollManager = null;
        if (source.getPreRollTagUri() != null) {
            cuePointManager.pause();
            getExoPlayer().pause();
            livePreRollManager = new LivePreRollManager(source.getPreRollTagUri());
        }
        // One-shot listener: on the first non-empty timeline it removes itself and starts any
        // pending pre-roll.
        getExoPlayer().addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                if (timeline != null && !timeline.isEmpty()) {
                    getExoPlayer().removeListener(this);
                    if (livePreRollManager != null) {
                        livePreRollManager.loadPreRollAds();
                    }
                }
            }
        });
        // Set again because release clears it.
        super.setDorisListener(this);
        super.load(source, resetPosition);
    }

    @Override
    public boolean isPlayingAd() {
        return isPlayingLiveAd() || super.isPlayingAd();
    }

    @Override
    public void setDorisListener(@Nullable DorisPlayerOutput output) {
        this.output = (output == null) ? DUMMY_PLAYER_OUTPUT : output;
    }

    @Override
    public void play() {
        // Play goes to whichever player is showing. Cue timers and the media clock resume in both
        // cases, so paused time is removed from the live position estimate.
        if (isPlayingLiveAd()) {
            liveAdPlayer.play();
        } else {
            super.play();
        }
        cuePointManager.resume();
        liveMediaClock.onPlayerResumed();
    }

    @Override
    public void pause() {
        if (isPlayingLiveAd()) {
            liveAdPlayer.pause();
        } else {
            super.pause();
        }
        cuePointManager.pause();
        liveMediaClock.onPlayerPaused();
    }

    @Override
    public void seekTo(long positionMs) {
        // Seeks are dropped while a mid-roll break or a pre-roll is in charge.
        if (isPlayingLiveAd()) {
            Log.d(TAG, "ignore seek while playing ads, positionMs " + positionMs);
            return;
        }
        // The manager may move the target; the adjusted value is what is actually used.
        long adjustedPositionMs = cuePointManager.adjustSeekPosition(positionMs);
        if (adjustedPositionMs != positionMs) {
            Log.d(TAG, "adjust the seek position beyond any cue points, positionMs " + positionMs + " >> " + adjustedPositionMs);
        }
        super.seekTo(adjustedPositionMs);
        // After a seek, cue state, the clock and any ad player are discarded, and
        // mayAdvanceCuePointTimer runs last so it sees the reset state.
        cuePointManager.resetAll();
        liveMediaClock.reset();
        liveAdPlayer.release();
        cuePointManager.mayAdvanceCuePointTimer();
    }

    @Override
    public void startLiveAds(@NonNull String cuePointId, long presentationTimeUs, long plannedDurationUs) {
        // Only effective if the start time is known (> 0).
        if (isLiveStart() && presentationTimeUs > 0) {
            // Cue points only apply when isLiveStart holds: the source has a mid-roll tag and the
            // current item is live.
            cuePointManager.startLiveAds(cuePointId, presentationTimeUs, plannedDurationUs);
        }
    }

    @Override
    public void endLiveAds(@NonNull String cuePointId, long presentationTimeUs) {
        // Only effective if the end time is known (> 0).
        if (isLiveStart() && presentationTimeUs > 0) {
            cuePointManager.endLiveAds(cuePointId, presentationTimeUs);
        }
    }

    @Override
    public void release() {
        playingCuePointId = null;
        livePreRollManager = null;
        cuePointManager.release();
        liveMediaClock.reset();
        liveAdPlayer.setContentSource(null);
        liveAdPlayer.release();
        super.setDorisListener(null);
        super.release();
    }

    @Override
    public void onPlayerEvent(@NonNull DorisPlayerEvent playerEvent) {
        output.onPlayerEvent(playerEvent);
        switch (playerEvent.event) {
            case MANIFEST_SCTE35_SIGNAL_CHANGED:
                Scte35Signal scte35Signal = playerEvent.details.scte35Signal;
                // A cue-in ends the break with that event id; any other signal starts one with its
                // planned duration.
                if (scte35Signal.isCueIn()) {
                    endLiveAds(scte35Signal.getEventId(), scte35Signal.getPresentationTimeUs());
                } else {
                    startLiveAds(scte35Signal.getEventId(), scte35Signal.getPresentationTimeUs(), scte35Signal.getPlannedDurationUs());
                }
                break;
            case POSITION_CHANGED:
                // To display ad markers on seekbar, pass the live cue points to the IMA ad handler.
                ImaAdHandler imaAdHandler = getImaAdHandler();
                if (imaAdHandler != null) {
                    LiveCuePointManager.LiveAdMarkers adMarkers = cuePointManager.getAdMarkers();
                    if (adMarkers != null) {
                        // Called on each position update with the manager's current times and
                        // played flags; the first argument is passed as null.
                        imaAdHandler.setExtraAdGroupMarkers(null, adMarkers.timesMs, adMarkers.playedStates);
                    }
                }
                break;
        }
    }

    @Override
    public void onAdEvent(@NonNull DorisAdEvent adEvent) {
        output.onAdEvent(adEvent);
    }

    private boolean isLiveStart() {
        // Gates both startLiveAds and endLiveAds.
        return (liveAdPlayer.midRollTagUri != null) && getExoPlayer().isCurrentMediaItemLive();
    }

    private boolean isPlayingLiveAd() {
        // A pending pre-roll counts as an ad even before its ad player exists, so play, pause and
        // seek take the ad path.
        return (livePreRollManager != null) || (playingCuePointId != null);
    }

    private void processSwitchToAds(@Nullable String cuePointId) {
        playingCuePointId = cuePointId;
        Log.d(TAG, "switch to ads, " + getPlaybackInfo());
        // Records content wall time (window start plus position) before pausing, so the resume
        // position can advance in real time. A null id (pre-roll) skips AD_BREAK_STARTED; the
        // pre-roll sends it on its first AD_STARTED instead.
        liveMediaClock.onPlayerSwitchToAds(getWindowStartTime() + getCurrentPosition());
        getExoPlayer().pause();
        liveAdPlayer.play();
        if (cuePointId != null) {
            dispatchAdEvent(DorisAdEvent.of(AD_BREAK_STARTED));
        }
    }

    private void processSwitchToContent(boolean playNextByError) {
        if (!liveAdPlayer.isPlaying()) {
            return;
        }
        // Read before release clears activeCuePointId. Content resumes and AD_BREAK_ENDED is sent
        // only if the shown break is still the active cue point. For a pre-roll both ids are null,
        // so this is true.
        boolean isLastCuePointId = liveAdPlayer.isActiveCuePointId(playingCuePointId);
        // Cue point state: 4 on error, 3 when done.
        int cuePointState = playNextByError ? 4 : LiveCuePointManager.STATE_DONE;
        // Uses activeCuePointId now, since liveAdPlayer.release on the next line clears it.
        cuePointManager.updateCuePointState(liveAdPlayer.activeCuePointId, cuePointState);
        liveAdPlayer.release();
        if (isLastCuePointId) {
            // Content seeks to the default position for a pre-roll or to the clock's estimate,
            // then is shown and played.
            processSeekContent();
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            getExoPlayer().play();
        }
        // Clears the offset so the next break records a fresh start time.
        liveMediaClock.resetPosition();
        Log.d(TAG, "switch to content, " + getPlaybackInfo());
        playingCuePointId = null;
        if (isLastCuePointId) {
            dispatchAdEvent(DorisAdEvent.of(AD_BREAK_ENDED));
        }
    }

    private long processSeekContent() {
        // With a pending pre-roll, or no usable clock estimate, TIME_UNSET seeks ExoPlayer to its
        // default position.
        long positionMs = (livePreRollManager != null) ? C.TIME_UNSET : liveMediaClock.getPositionMs();
        getExoPlayer().seekTo(positionMs);
        return positionMs;
    }

    @Nullable
    private String getAudioLanguage() {
        // Returns the language of the first format in the first selected audio group, or null if
        // none is selected. The ad player uses it as its preferred language.
        for (Tracks.Group group : getExoPlayer().getCurrentTracks().getGroups()) {
            if ((group.getType() == C.TRACK_TYPE_AUDIO) && group.isSelected()) {
                return group.getMediaTrackGroup().getFormat(0).language;
            }
        }
        return null;
    }

    private void dispatchAdEvent(@NonNull DorisAdEvent adEvent) {
        // Events are dropped without an IMA handler. Otherwise the event's details are tagged with
        // the live CSAI type before handling.
        ImaAdHandler imaAdHandler = getImaAdHandler();
        if (imaAdHandler != null) {
            adEvent.details.adType = AdType.IMA_CSAI_LIVE.name();
            imaAdHandler.handleAdEvent(adEvent);
        }
    }

    private String getPlaybackInfo() {
        long position = getCurrentPosition();
        long bufferedPosition = getBufferedPosition();
        long duration = getDuration();
        Date windowStartTime = new Date(getWindowStartTime());
        Date systemTime = new Date(windowStartTime.getTime() + position);
        // Log text in seconds: duration, buffer ahead of position, position, then the wall time at
        // position and the window start as clock times.
        return String.format("playback dur %.1f, buf %.1f, pos %.1f, %tT.%tL, window %tT",
                duration / 1000f, (bufferedPosition - position) / 1000f, position / 1000f,
                systemTime, systemTime, windowStartTime);
    }

    // Tracks the wall-clock position of the live content while ads are playing.
    private final class LiveMediaClock {
        /**
         * Elapsed realtime when a pause began, or TIME_UNSET when not paused; repeated pauses keep
         * the first value.
         */
        private long pausedRealtimeMs;
        /**
         * Content wall time minus elapsed realtime at the switch to ads, shifted by paused spans;
         * TIME_UNSET outside a break.
         */
        private long elapsedRealtimeOffsetMs;

        public LiveMediaClock() {
            reset();
        }

        public void reset() {
            pausedRealtimeMs = C.TIME_UNSET;
            resetPosition();
        }

        public void resetPosition() {
            elapsedRealtimeOffsetMs = C.TIME_UNSET;
        }

        /**
         * Example: window start 1,000,000, position 60,000 and elapsed 500,000 at the switch give
         * an offset of 560,000. Thirty seconds later (elapsed 530,000) the result is 560,000 +
         * 530,000 − 1,000,000 = 90,000. With duration 120,000 the 30,000 ms gap exceeds 25,000 and
         * 90,000 is returned. With duration 110,000 the result is TIME_UNSET instead.
         */
        public long getPositionMs() {
            long positionMs = elapsedRealtimeOffsetMs;
            if (positionMs != C.TIME_UNSET) {
                positionMs += SystemClock.elapsedRealtime() - getWindowStartTime();
                // Ignore positions too close to the end of the live window.
                if ((getDuration() - positionMs) > 25 * C.MILLIS_PER_SECOND) {
                    // Clamped at zero when the window start has moved past the recorded time.
                    return Math.max(0, positionMs);
                }
            }
            return C.TIME_UNSET;
        }

        public void onPlayerSwitchToAds(long systemTimeMs) {
            // Only the first switch in a break sets the offset; it stays until resetPosition.
            if (elapsedRealtimeOffsetMs == C.TIME_UNSET) {
                elapsedRealtimeOffsetMs = systemTimeMs - SystemClock.elapsedRealtime();
            }
        }

        public void onPlayerPaused() {
            if (pausedRealtimeMs == C.TIME_UNSET) {
                pausedRealtimeMs = SystemClock.elapsedRealtime();
            }
        }

        public void onPlayerResumed() {
            if ((pausedRealtimeMs != C.TIME_UNSET) && (elapsedRealtimeOffsetMs != C.TIME_UNSET)) {
                // Subtracting the paused span holds the estimated content time still during the
                // pause; a 10 s pause lowers the offset by 10,000 ms.
                elapsedRealtimeOffsetMs -= SystemClock.elapsedRealtime() - pausedRealtimeMs;
            }
            pausedRealtimeMs = C.TIME_UNSET;
        }
    }

    /**
     * Holds at most one inner IMA player at a time, replaced on each load. It receives cue
     * callbacks from the manager and ad events from the inner player.
     */
    private class LiveAdPlayer implements DorisPlayerOutput, LiveCuePointManager.Listener {
        private final SurfaceView adSurfaceView;
        private final AdViewProvider adViewProvider;
        // TagUri + SlateUri are from the content source and not the active cue-point.
        private Uri midRollTagUri;
        private Uri midRollSlateUri;
        private DorisPlayer adPlayer;
        private String activeCuePointId;
        /**
         * True between cue enter and cue exit; while true, AD_ENDED does not return to content.
         */
        private boolean isInCueBreak;
        /**
         * Set once the ads in the break ended or failed and the slate media continues, so a cue
         * exit can switch back at once.
         */
        private boolean isPlayingSlate;

        public LiveAdPlayer(SurfaceView adSurfaceView, AdViewProvider adViewProvider) {
            this.adSurfaceView = adSurfaceView;
            this.adViewProvider = adViewProvider;
            this.isInCueBreak = false;
            this.isPlayingSlate = false;
        }

        @Override
        public void onAdEvent(@NonNull DorisAdEvent adEvent) {
            switch (adEvent.event) {
                case AD_BREAK_STARTED:
                case AD_MARKERS_CHANGED:
                case UNKNOWN:
                    break;
                // A pre-roll returns to content here; a mid-roll keeps the slate until cue exit,
                // unless there is no slate URI.
                case AD_BREAK_ENDED:
                    Log.d(TAG, "ad break ended");
                    playAdSlate(false);
                    break;
                case AD_STARTED:
                    Log.d(TAG, getAdInfo(adEvent) + " started");
                    // The pre-roll sends AD_BREAK_STARTED on its first started ad, since its
                    // switch passed a null id.
                    if (livePreRollManager != null) {
                        livePreRollManager.emitStartEvent();
                    }
                    dispatchAdEvent(adEvent);
                    break;
                case AD_MIDPOINT:
                    // Midpoint and third quartile re-seek the paused content to the clock's
                    // current estimate; the returned position is only logged.
                    Log.d(TAG, getAdInfo(adEvent) + " midpoint and seek content to " + processSeekContent());
                    break;
                case AD_THIRD_QUARTILE:
                    Log.d(TAG, getAdInfo(adEvent) + " third-quartile and seek content to " + processSeekContent());
                    break;
                case AD_ENDED:
                    Log.d(TAG, getAdInfo(adEvent) + " ended");
                    // If the cue exit came while this ad played, onCuePointExitEvent paused cue
                    // handling; this returns to content and resumes it.
                    if ((livePreRollManager == null) && !isInCueBreak) {
                        processSwitchToContent(false);
                        cuePointManager.resume();
                    }
                    dispatchAdEvent(adEvent);
                    break;
                case ERROR:
                    // An error ends the break like AD_BREAK_ENDED, but the cue point is marked
                    // with state 4.
                    playAdSlate(true);
                    dispatchAdEvent(adEvent);
                    break;
                default:
                    dispatchAdEvent(adEvent);
                    break;
            }
        }

        @Override
        public void onCuePointPrepareEvent(@NonNull String activeCuePointId, long loadTimeUs, boolean playWhenReady) {
            // Records the cue point these ads serve before loading the source's mid-roll tag.
            this.activeCuePointId = activeCuePointId;
            load(loadTimeUs, playWhenReady);
        }

        @Override
        public void onCuePointEnterEvent(@NonNull String cuePointId) {
            // Enters a break only when none is showing and the cue point matches the prepared one.
            if ((playingCuePointId == null) && isActiveCuePointId(cuePointId)) {
                isInCueBreak = true;
                isPlayingSlate = false;
                processSwitchToAds(cuePointId);
            }
        }

        @Override
        public void onCuePointExitEvent(@NonNull String cuePointId) {
            // Switch back only once the slate plays; otherwise wait for the playing ad to finish.
            if (Util.areEqual(playingCuePointId, cuePointId) && isActiveCuePointId(cuePointId)) {
                isInCueBreak = false;
                if (isPlayingSlate) {
                    processSwitchToContent(false);
                } else {
                    Log.d(TAG, "cue in and then wait the playing ad finish");
                    cuePointManager.pause();
                }
            }
        }

        public void setContentSource(@Nullable Source source) {
            // Both URIs come from the content source, so every break uses the same tag and slate.
            midRollTagUri = (source == null) ? null : source.getMidRollTagUri();
            midRollSlateUri = (source != null) ? source.getLiveAdSlateUri() : null;
        }

        public void load(long loadTimeUs, boolean playWhenReady) {
            load(midRollTagUri, playWhenReady);
        }

        /**
         * Replaces any existing ad player with a new IMA player. Its media is the slate URI, or
         * silence without one, with the ad tag attached, so the slate keeps playing after the ads.
         * checkNotNull fails if no ad view provider was set.
         */
        public void load(Uri adTagUri, boolean playWhenReady) {
            if (adTagUri == null) {
                return;
            }
            if (adPlayer != null) {
                adPlayer.release();
            }
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                    .setUri((midRollSlateUri != null) ? midRollSlateUri : SourceBuilder.CSAI_SILENCE_URI)
                    .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(adTagUri).build());
            Source source = new SourceBuilder().setMediaItemBuilder(mediaItemBuilder).build();
            adPlayer = new ExoDorisImaCsaiBuilder(context)
                    .setAdViewProvider(checkNotNull(adViewProvider))
                    .setPlayWhenReady(playWhenReady)
                    .setSurfaceView(adSurfaceView)
                    .setPreferredAudioLanguage(getAudioLanguage())
                    .build();
            dispatchAdEvent(DorisAdEvent.of(AD_LOADING));
            adPlayer.setDorisListener(this);
            adPlayer.load(source);
        }

        /**
         * True whenever an ad player exists, even while paused or showing the slate.
         */
        public boolean isPlaying() {
            return adPlayer != null;
        }

        /**
         * Shows the ad surface and hides the content surface before playing.
         */
        public void play() {
            if (adPlayer != null) {
                dispatchAdEvent(DorisAdEvent.of(AD_RESUMED));
                if (adSurfaceView != null) {
                    adSurfaceView.setVisibility(View.VISIBLE);
                }
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.GONE);
                }
                adPlayer.play();
            }
        }

        public void pause() {
            if (adPlayer != null) {
                adPlayer.pause();
            }
        }

        /**
         * Break flags and the active id are cleared only when an ad player existed.
         */
        public void release() {
            if (adPlayer != null) {
                if (adSurfaceView != null) {
                    adSurfaceView.setVisibility(View.GONE);
                }
                adPlayer.release();
                adPlayer = null;
                isInCueBreak = false;
                isPlayingSlate = false;
                activeCuePointId = null;
            }
        }

        public boolean isActiveCuePointId(@Nullable String cuePointId) {
            return Util.areEqual(activeCuePointId, cuePointId);
        }

        private void playAdSlate(boolean playNextByError) {
            // A pre-roll returns to content, resumes cues and is dropped. livePreRollManager is
            // cleared last because processSeekContent checks it to choose the default position.
            if (livePreRollManager != null) {
                processSwitchToContent(playNextByError);
                cuePointManager.resume();
                livePreRollManager = null;
            } else {
                isPlayingSlate = true;
                if (midRollSlateUri == null) {
                    processSwitchToContent(playNextByError);
                }
            }
        }

        private String getAdInfo(DorisAdEvent adEvent) {
            return "ad (" + adEvent.details.adId + ")";
        }
    }

    /**
     * Holds the source's pre-roll tag and makes sure AD_BREAK_STARTED is sent once, on the first
     * started ad.
     */
    private class LivePreRollManager {
        private final Uri adTagUri;
        private boolean emittedStartEvent;

        public LivePreRollManager(Uri adTagUri) {
            this.adTagUri = adTagUri;
        }

        public void loadPreRollAds() {
            // Pauses cue handling and content again, loads the pre-roll tag, then switches with a
            // null cue id.
            cuePointManager.pause();
            getExoPlayer().pause();
            liveAdPlayer.load(adTagUri, true);
            processSwitchToAds(null);
        }

        public void emitStartEvent() {
            if (!emittedStartEvent) {
                emittedStartEvent = true;
                dispatchAdEvent(DorisAdEvent.of(AD_BREAK_STARTED));
            }
        }
    }
}
