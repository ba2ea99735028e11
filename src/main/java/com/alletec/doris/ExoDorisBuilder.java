/*
 * Collects player options with defaults and passes them all to the ExoDoris constructor in build.
 * Every setter and build itself check buildCalled, so after build any further call throws
 * IllegalStateException from checkState, and one builder makes one player. Track preferences stay
 * a Parameters.Builder until buildParameters builds them, falling back to defaults derived from
 * the context.
 */
package com.alletec.doris;

import static androidx.media3.common.util.Assertions.checkState;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Builder for {@link ExoDoris}; each instance builds one player only.
 */
public class ExoDorisBuilder {
    protected final Context context;
    /**
     * Playback starts as soon as the player is ready unless turned off.
     */
    protected boolean playWhenReady = true;
    @Nullable
    protected String userAgent;
    /** 0 keeps the default buffer durations. */
    protected int loadBufferMs;
    /**
     * Used for both the connect and the read timeout of every HTTP request.
     */
    protected long httpTimeoutMs = 8000;
    /**
     * media3's default seek increments, used by seekForward and seekBack.
     */
    protected long forwardIncrementMs = C.DEFAULT_SEEK_FORWARD_INCREMENT_MS;
    protected long rewindIncrementMs = C.DEFAULT_SEEK_BACK_INCREMENT_MS;
    protected boolean enableManifestScte35;
    /**
     * Forces the highest supported bitrate unless changed.
     */
    protected PlaybackQuality playbackQuality = PlaybackQuality.HIGH;
    /**
     * setPlugins replaces this list, which build passes to the player as it is.
     */
    protected List<Plugin> plugins = new ArrayList<>();
    @Nullable
    protected SurfaceView surfaceView;
    @Nullable
    protected DefaultTrackSelector.Parameters.Builder paramsBuilder;
    /**
     * No setter here; stays null unless assigned by a subclass or same-package code, and then the
     * player uses DefaultRenderersFactory.
     */
    @Nullable
    protected RenderersFactory renderersFactory;
    @Nullable
    protected Clock clock;
    @Nullable
    protected Interceptor networkInterceptor;
    /**
     * Set by build; once true, every setter and build fail.
     */
    protected boolean buildCalled;

    public ExoDorisBuilder(@NonNull Context context) {
        this.context = context;
    }

    public ExoDorisBuilder setPlayWhenReady(boolean playWhenReady) {
        checkState(!buildCalled);
        this.playWhenReady = playWhenReady;
        return this;
    }

    /**
     * Null keeps OkHttp's user agent.
     */
    public ExoDorisBuilder setUserAgent(@Nullable String userAgent) {
        checkState(!buildCalled);
        this.userAgent = userAgent;
        return this;
    }

    public ExoDorisBuilder setLoadBufferMs(int loadBufferMs) {
        checkState(!buildCalled);
        this.loadBufferMs = loadBufferMs;
        return this;
    }

    public ExoDorisBuilder setForwardIncrementMs(long forwardIncrementMs) {
        checkState(!buildCalled);
        this.forwardIncrementMs = forwardIncrementMs;
        return this;
    }

    public ExoDorisBuilder setRewindIncrementMs(long rewindIncrementMs) {
        checkState(!buildCalled);
        this.rewindIncrementMs = rewindIncrementMs;
        return this;
    }

    /**
     * Turns the SCTE-35 cue tags of live HLS playlists into MANIFEST_SCTE35_SIGNAL_CHANGED events.
     */
    public ExoDorisBuilder setEnableManifestScte35(boolean enableManifestScte35) {
        checkState(!buildCalled);
        this.enableManifestScte35 = enableManifestScte35;
        return this;
    }

    public ExoDorisBuilder setPlaybackQuality(@NonNull PlaybackQuality playbackQuality) {
        checkState(!buildCalled);
        this.playbackQuality = playbackQuality;
        return this;
    }

    public ExoDorisBuilder setPlugins(@NonNull List<Plugin> plugins) {
        checkState(!buildCalled);
        this.plugins = plugins;
        return this;
    }

    public ExoDorisBuilder setSurfaceView(@Nullable SurfaceView surfaceView) {
        checkState(!buildCalled);
        this.surfaceView = surfaceView;
        return this;
    }

    /**
     * Track selection preferences, e.g. the preferred subtitle language; null for the defaults.
     */
    public ExoDorisBuilder setParamsBuilder(@Nullable DefaultTrackSelector.Parameters.Builder paramsBuilder) {
        checkState(!buildCalled);
        this.paramsBuilder = paramsBuilder;
        return this;
    }

    /**
     * An OkHttp network interceptor for every media, manifest and license request.
     */
    public ExoDorisBuilder setNetworkInterceptor(@Nullable Interceptor networkInterceptor) {
        checkState(!buildCalled);
        this.networkInterceptor = networkInterceptor;
        return this;
    }

    @NonNull
    public ExoDoris build() {
        checkState(!buildCalled);
        // Set before the constructor runs, so even a constructor that throws leaves the builder
        // spent.
        buildCalled = true;
        return new ExoDoris(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs, forwardIncrementMs,
                rewindIncrementMs, enableManifestScte35, playbackQuality, plugins, surfaceView, buildParameters(),
                renderersFactory, clock, networkInterceptor);
    }

    protected DefaultTrackSelector.Parameters buildParameters() {
        // Without a builder, the defaults come from a Parameters.Builder for this context.
        return paramsBuilder != null ? paramsBuilder.build() : new DefaultTrackSelector.Parameters.Builder(context).build();
    }
}
