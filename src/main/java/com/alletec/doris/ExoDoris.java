/*
 * Adapts the DorisPlayer commands to a single ExoPlayer built in the constructor from its
 * arguments. Positions pass through LimitSeekHandler both ways: getters map window positions into
 * the limited range, and seeks map range positions back into the window. load resets the state
 * kept per source (Mux, BIF preview, SCTE-35 handler, seek range, resume position) before it sets
 * the media item and prepares. Player events reach the listener through DorisPlayerOutputPlugin,
 * while the SCTE-35 and IMA handlers call the output field directly, so setDorisListener updates
 * both paths. release returns early once the player is released.
 */
package com.alletec.doris;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Clock;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.PlaybackStatsListener;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.session.MediaSession;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.internal.BifPreview;
import com.alletec.doris.internal.ErrorHandler;
import com.alletec.doris.internal.ImaAdHandler;
import com.alletec.doris.internal.LimitSeekHandler;
import com.alletec.doris.internal.ManifestScte35Handler;
import com.alletec.doris.internal.ResumeHandler;
import com.alletec.doris.plugin.Plugin;
import com.alletec.doris.util.TrackUtils;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import com.mux.stats.MuxStatsExoPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The Doris player on media3's ExoPlayer. Media is loaded through OkHttp (with the builder's
 * interceptor and user agent) or from files and assets; HLS, DASH and progressive media play.
 */
public class ExoDoris implements DorisPlayer {
    /**
     * Listener with empty callbacks, used whenever no listener is set, so the handler lambdas that
     * call output never see null.
     */
    public static final DorisPlayerOutput DUMMY_PLAYER_OUTPUT = new DorisPlayerOutput() {
        @Override
        public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        }

        @Override
        public void onAdEvent(DorisAdEvent adEvent) {
        }
    };

    protected final Context context;
    @Nullable
    protected final SurfaceView surfaceView;
    /** The data sources of the media, for players that build their own media sources. */
    protected final DataSource.Factory dataSourceFactory;
    /** Players with ads set their ads loader here. */
    protected final DefaultMediaSourceFactory mediaSourceFactory;

    final ResumeHandler resumeHandler;
    final LimitSeekHandler limitSeekHandler;
    final ManifestScte35Handler manifestScte35Handler;
    final ErrorHandler errorHandler = new ErrorHandler();
    final ImaAdHandler imaAdHandler;

    private final ExoPlayer exoPlayer;
    private final DefaultTrackSelector trackSelector;
    private final DefaultBandwidthMeter bandwidthMeter;
    /**
     * Without history and without a callback; requestPlaybackStats reads its combined stats.
     */
    private final PlaybackStatsListener playbackStatsListener = new PlaybackStatsListener(false, null);
    private final DorisPlayerOutputPlugin outputPlugin;
    private final long forwardIncrementMs;
    private final long rewindIncrementMs;

    /**
     * Never null: setDorisListener and release replace null with the no-op listener.
     */
    private DorisPlayerOutput output = DUMMY_PLAYER_OUTPUT;
    private Source source;
    /**
     * Wall-clock time of the last load, reported in the playback stats.
     */
    private long loadedTimeMs;
    /**
     * Wall-clock time of the latest batch of player events, of any kind.
     */
    private long lastEventTimeMs;
    private String streamSessionId;
    private BifPreview bifPreview;
    private MediaSession mediaSession;
    private MuxStatsExoPlayer muxStats;

    public ExoDoris(@NonNull Context context, boolean playWhenReady, @Nullable String userAgent, int loadBufferMs,
                    long httpTimeoutMs, long forwardIncrementMs, long rewindIncrementMs, boolean enableManifestScte35,
                    @NonNull PlaybackQuality playbackQuality, @NonNull List<Plugin> plugins, @Nullable SurfaceView surfaceView,
                    @NonNull DefaultTrackSelector.Parameters trackParameters,
                    @Nullable RenderersFactory renderersFactory, @Nullable Clock clock, @Nullable Interceptor networkInterceptor) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.forwardIncrementMs = forwardIncrementMs;
        this.rewindIncrementMs = rewindIncrementMs;

        // The same timeout applies to connecting and to reading; the builder's default is 8000 ms.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(httpTimeoutMs, TimeUnit.MILLISECONDS);
        if (networkInterceptor != null) {
            client.addNetworkInterceptor(networkInterceptor);
        }
        // The same OkHttp factory serves media and DRM license requests, so the interceptor and
        // user agent apply to both.
        OkHttpDataSource.Factory httpDataSourceFactory = new OkHttpDataSource.Factory(client.build()).setUserAgent(userAgent);
        // DefaultDataSource hands http and https URIs to OkHttp and reads file, asset and content
        // URIs locally.
        dataSourceFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
        DefaultDrmSessionManagerProvider drmSessionManagerProvider = new DefaultDrmSessionManagerProvider();
        drmSessionManagerProvider.setDrmHttpDataSourceFactory(httpDataSourceFactory);
        mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                .setDrmSessionManagerProvider(drmSessionManagerProvider);

        DefaultLoadControl.Builder loadControl = new DefaultLoadControl.Builder();
        // A positive value sets the minimum and maximum buffer to the same length, e.g. 30000
        // keeps about 30 s buffered; 0 or less keeps the defaults.
        if (loadBufferMs > 0) {
            loadControl.setBufferDurationsMs(loadBufferMs, loadBufferMs,
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
        }
        trackSelector = new DefaultTrackSelector(context, trackParameters);
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context,
                renderersFactory != null ? renderersFactory : new DefaultRenderersFactory(context))
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl.build())
                .setBandwidthMeter(bandwidthMeter);
        // A null clock leaves ExoPlayer's default clock in place.
        if (clock != null) {
            builder.setClock(clock);
        }
        exoPlayer = builder.build();
        // Set before any media, so the first prepared source starts playing at once when true.
        exoPlayer.setPlayWhenReady(playWhenReady);
        exoPlayer.setVideoSurfaceView(surfaceView);

        resumeHandler = new ResumeHandler(this);
        limitSeekHandler = new LimitSeekHandler(this);
        // The lambdas read the output field at call time, so a listener set later still receives
        // these events.
        manifestScte35Handler = new ManifestScte35Handler(this, enableManifestScte35, event -> output.onPlayerEvent(event));
        imaAdHandler = new ImaAdHandler(this, adEvent -> output.onAdEvent(adEvent));
        outputPlugin = new DorisPlayerOutputPlugin(this, null, plugins);
        // The plugin is registered both as a player listener and as an analytics listener.
        exoPlayer.addListener(outputPlugin);
        exoPlayer.addAnalyticsListener(outputPlugin);
        exoPlayer.addAnalyticsListener(playbackStatsListener);
        exoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onEvents(androidx.media3.common.Player player, Events events) {
                lastEventTimeMs = System.currentTimeMillis();
            }
        });
        // Applied on top of the given track parameters, so the LOW and HIGH bitrate flags override
        // whatever those parameters held.
        setPlaybackQuality(playbackQuality);
    }

    @Override
    public void setDorisListener(@Nullable DorisPlayerOutput output) {
        // The field gets the no-op listener for null, but the plugin receives the value as passed,
        // null included.
        this.output = output == null ? DUMMY_PLAYER_OUTPUT : output;
        outputPlugin.setDorisPlayerOutput(output);
    }

    @Override
    public void load(Source source) {
        load(source, true);
    }

    @Override
    public void load(@NonNull Source source, boolean resetPosition) {
        // Plays the source's own media item; subclasses call the three-argument load with another
        // one.
        load(source, source.getMediaItem(), resetPosition);
    }

    /**
     * Loads the source with the media item to play, e.g. the stream that a DAI request handed back.
     */
    protected void load(@NonNull Source source, @NonNull MediaItem mediaItem, boolean resetPosition) {
        this.source = source;
        loadedTimeMs = System.currentTimeMillis();
        // Any previous Mux session is released first; a source without Mux properties leaves none
        // running.
        releaseMux();
        final Source.MuxProperties mux = source.getMuxProperties();
        if (mux != null) {
            muxStats = new MuxStatsExoPlayer(context, exoPlayer, mux.getMuxData().getValues(), mux.getCorrelationId());
            muxStats.setPlayerView(mux.getVideoSurfaceView());
        }
        // Rebuilt for each source; without a BIF URI it stays null and requestPreviewImage returns
        // null.
        bifPreview = source.getPreviewBIFUri() == null ? null : new BifPreview(source.getPreviewBIFUri(), dataSourceFactory);
        manifestScte35Handler.reset();
        outputPlugin.onPreparing();
        // With resetPosition false, ExoPlayer keeps the current position for the new item.
        exoPlayer.setMediaItem(mediaItem, resetPosition);
        // The range and resume position are set after the item is swapped and before prepare, so
        // they apply to the new source.
        limitSeekHandler.setRange(source.getLimitedSeekRange());
        resumeHandler.setResumePosition(source.hasResumePosition() ? source.getResumePosition() : C.TIME_UNSET);
        exoPlayer.prepare();
    }

    /**
     * Prepares the player again, e.g. after an error.
     */
    public void prepare() {
        exoPlayer.prepare();
    }

    @Override
    public void stop() {
        exoPlayer.stop();
    }

    @Override
    public void release() {
        // A second call returns here, so release can be called more than once.
        if (exoPlayer.isReleased()) {
            return;
        }
        // The plugin hears onRelease while the output is still attached, and only then is the
        // output detached.
        outputPlugin.onRelease();
        outputPlugin.setDorisPlayerOutput(null);
        output = DUMMY_PLAYER_OUTPUT;
        releaseMux();
        deactivateMediaSession();
        exoPlayer.release();
    }

    @Override
    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    @Nullable
    public Source getSource() {
        return source;
    }

    public ImaAdHandler getImaAdHandler() {
        return imaAdHandler;
    }

    public int getPlaybackState() {
        return exoPlayer.getPlaybackState();
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    @Override
    public boolean isPlayingAd() {
        return exoPlayer.isPlayingAd();
    }

    @Override
    public VideoType getCurrentVideoType() {
        // An empty timeline, e.g. before the first prepare, gives UNKNOWN.
        if (exoPlayer.getCurrentTimeline().isEmpty()) {
            return VideoType.UNKNOWN;
        }
        // A live stream whose limited range counts as VOD is reported as VOD.
        return exoPlayer.isCurrentMediaItemLive() && !limitSeekHandler.isVod() ? VideoType.LIVE : VideoType.VOD;
    }

    @Override
    public long getCurrentPosition() {
        // Window position mapped into the limited range; the same mapping is used for the buffered
        // position and the duration.
        return limitSeekHandler.toRangePosition(exoPlayer.getCurrentPosition());
    }

    @Override
    public long getBufferedPosition() {
        return limitSeekHandler.toRangePosition(exoPlayer.getBufferedPosition());
    }

    @Override
    public long getDuration() {
        return limitSeekHandler.toRangeDuration(exoPlayer.getDuration());
    }

    @Override
    public long getWindowStartTime() {
        final Timeline timeline = exoPlayer.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }
        final long windowStartTimeMs = timeline.getWindow(exoPlayer.getCurrentMediaItemIndex(), new Timeline.Window()).windowStartTimeMs;
        // Adds the gap between window and range positions, giving the wall-clock time of the range
        // start: a window starting at W, at window position 120000 and range position 20000,
        // yields W + 100000.
        return windowStartTimeMs == C.TIME_UNSET ? C.TIME_UNSET
                : windowStartTimeMs + exoPlayer.getCurrentPosition() - getCurrentPosition();
    }

    @Nullable
    @Override
    public LimitedSeekRange getLimitedSeekRange() {
        return limitSeekHandler.getRange();
    }

    @Override
    public void limitSeekRange(LimitedSeekRange range) {
        limitSeekHandler.setRange(range);
    }

    /**
     * LOW plays the lowest bitrate, HIGH the highest the device supports, AUTO adapts.
     */
    @Override
    public void setPlaybackQuality(PlaybackQuality quality) {
        // LOW forces the lowest bitrate, HIGH the highest supported, and AUTO clears both flags so
        // the selector adapts.
        trackSelector.setParameters(trackSelector.buildUponParameters()
                .setForceLowestBitrate(quality == PlaybackQuality.LOW)
                .setForceHighestSupportedBitrate(quality == PlaybackQuality.HIGH));
    }

    @Override
    public void setResumePosition(long position) {
        resumeHandler.setResumePosition(position);
    }

    @Override
    public void play() {
        exoPlayer.play();
    }

    @Override
    public void pause() {
        exoPlayer.pause();
    }

    @Override
    public void seekTo(long position) {
        // The position is in range coordinates and is turned back into a window position before
        // seeking.
        exoPlayer.seekTo(limitSeekHandler.toWindowPosition(position));
    }

    @Override
    public void seekForward() {
        seekBy(forwardIncrementMs);
    }

    /**
     * Held between the start and the end of the content.
     */
    @Override
    public void seekBy(long offset) {
        // Example: at 5000, seekBy(-10000) lands on 0; with a duration of 60000, at 55000
        // seekBy(10000) lands on 60000; with an unknown duration there is no upper limit.
        long position = Math.max(0, getCurrentPosition() + offset);
        final long duration = getDuration();
        seekTo(duration == C.TIME_UNSET ? position : Math.min(position, duration));
    }

    @Override
    public void seekBack() {
        seekBy(-rewindIncrementMs);
    }

    /**
     * The live edge (held to the limited seek range), or the start of a VOD.
     */
    @Override
    public void seekToDefaultPosition() {
        // Without a range ExoPlayer picks its own default position; a VOD range or an empty
        // timeline goes to the range start; otherwise the window's default position is mapped into
        // the range.
        if (limitSeekHandler.getRange() == null) {
            exoPlayer.seekToDefaultPosition();
        } else if (limitSeekHandler.isVod() || exoPlayer.getCurrentTimeline().isEmpty()) {
            seekTo(0);
        } else {
            seekTo(limitSeekHandler.toRangePosition(exoPlayer.getCurrentTimeline()
                    .getWindow(exoPlayer.getCurrentMediaItemIndex(), new Timeline.Window()).getDefaultPositionMs()));
        }
    }

    /**
     * Selects the audio or text track of that language and name; a text track without language
     * turns subtitles off.
     */
    @Override
    public void selectTrack(Track track) {
        final DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters();
        // A subtitle track with a null language disables text; any other track is looked up among
        // the current groups.
        if (track.isSubtitle() && track.getLanguage() == null) {
            parameters.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
        } else {
            for (Tracks.Group group : exoPlayer.getCurrentTracks().getGroups()) {
                // A group matches on type, the language of its first format (null-safe) and its
                // name; a later matching group overrides an earlier one, and only its first track
                // is selected.
                if (group.getType() == track.getType()
                        && androidx.media3.common.util.Util.areEqual(group.getMediaTrackGroup().getFormat(0).language, track.getLanguage())
                        && TrackUtils.getTrackName(group.getMediaTrackGroup(), group.getType()).equals(track.getName())) {
                    parameters.setTrackTypeDisabled(track.getType(), false)
                            .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), 0));
                }
            }
        }
        // Applied once after all changes; with no matching group, the parameters stay as they
        // were.
        trackSelector.setParameters(parameters);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void activateMediaSession() {
        // Created at most once; repeated calls keep the same session, whose id is this player's
        // toString.
        if (mediaSession == null) {
            mediaSession = new MediaSession.Builder(context, exoPlayer).setId(toString()).build();
        }
    }

    @Override
    public void deactivateMediaSession() {
        if (mediaSession != null) {
            mediaSession.release();
            // Cleared so that a later activate builds a new session.
            mediaSession = null;
        }
    }

    @Override
    public PlaybackStats requestPlaybackStats() {
        // Combined over every playback session the listener has seen.
        final androidx.media3.exoplayer.analytics.PlaybackStats stats = playbackStatsListener.getCombinedPlaybackStats();
        final androidx.media3.exoplayer.DecoderCounters audioCounters = exoPlayer.getAudioDecoderCounters();
        // With no source the URL is null, and with no audio decoder counters the dropped buffer
        // count is 0.
        return new PlaybackStats(
                source == null ? null : source.getUrl(),
                loadedTimeMs,
                bandwidthMeter.getBitrateEstimate(),
                errorHandler.getTotalBytesLoaded(),
                stats.getTotalPlayTimeMs(),
                (int) stats.totalDroppedFrames,
                audioCounters == null ? 0 : audioCounters.droppedBufferCount,
                exoPlayer.getVideoFormat(),
                exoPlayer.getAudioFormat(),
                exoPlayer.getTotalBufferedDuration(),
                exoPlayer.getSurfaceSize().getWidth(),
                exoPlayer.getSurfaceSize().getHeight(),
                exoPlayer.getVideoSize().width,
                exoPlayer.getVideoSize().height,
                lastEventTimeMs,
                streamSessionId);
    }

    @Nullable
    @Override
    public Bitmap requestPreviewImage(long positionInMs) {
        return bifPreview == null ? null : bifPreview.getImage(positionInMs);
    }

    @Override
    public void setStreamSessionId(String streamSessionId) {
        this.streamSessionId = streamSessionId;
    }

    private void releaseMux() {
        if (muxStats != null) {
            muxStats.release();
            // Cleared so that a later release or load does nothing with the old session.
            muxStats = null;
        }
    }
}
