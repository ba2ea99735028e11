/*
 * Builds the live client-side ad player from the base builder's settings plus an ad surface and an
 * ad view provider. The constructor turns manifest SCTE-35 signalling on. Each setter and build
 * fail through checkState once build has run, so one builder yields at most one player.
 */
package com.alletec.doris.ext.imacsailive;

import static androidx.media3.common.util.Assertions.checkState;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.alletec.doris.ExoDorisBuilder;
import androidx.media3.common.AdViewProvider;

public final class ExoDorisImaCsaiLiveBuilder extends ExoDorisBuilder {
    private SurfaceView liveAdSurfaceView;
    private AdViewProvider adViewProvider;

    public ExoDorisImaCsaiLiveBuilder(@NonNull Context context) {
        super(context);
        setEnableManifestScte35(true);
    }

    @NonNull
    public ExoDorisImaCsaiLiveBuilder setLiveAdSurfaceView(@NonNull SurfaceView surfaceView) {
        checkState(!buildCalled);
        this.liveAdSurfaceView = surfaceView;
        return this;
    }

    @NonNull
    public ExoDorisImaCsaiLiveBuilder setAdViewProvider(@NonNull AdViewProvider adViewProvider) {
        checkState(!buildCalled);
        this.adViewProvider = adViewProvider;
        return this;
    }

    @NonNull
    @Override
    public ExoDorisImaCsaiLivePlayer build() {
        checkState(!buildCalled);
        // The flag is set before the player is created, so any later setter or a second build
        // trips checkState.
        buildCalled = true;
        return new ExoDorisImaCsaiLivePlayer(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs,
                forwardIncrementMs, rewindIncrementMs, enableManifestScte35, playbackQuality, plugins, surfaceView,
                buildParameters(), renderersFactory, clock, networkInterceptor, liveAdSurfaceView, adViewProvider);
    }
}
