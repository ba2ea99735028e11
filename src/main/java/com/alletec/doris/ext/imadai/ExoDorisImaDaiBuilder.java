package com.alletec.doris.ext.imadai;

import static androidx.media3.common.util.Assertions.checkState;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.media3.common.AdViewProvider;

import com.alletec.doris.ExoDorisBuilder;

/**
 * Builder for {@link ExoDorisImaDaiPlayer}; each instance builds one player only.
 */
public class ExoDorisImaDaiBuilder extends ExoDorisBuilder {

    public ExoDorisImaDaiBuilder(@NonNull Context context) {
        super(context);
    }

    /**
     * The view group for the ad service's ad UI; the stand-in ad service (stubs/) draws none.
     */
    @NonNull
    public ExoDorisImaDaiBuilder setAdViewProvider(@NonNull AdViewProvider adViewProvider) {
        // Throws IllegalStateException once build() has run.
        checkState(!buildCalled);
        return this;
    }

    @NonNull
    @Override
    public ExoDorisImaDaiPlayer build() {
        // A second build() throws IllegalStateException. The flag is set before the player is
        // made, so a failing constructor still uses up the builder.
        checkState(!buildCalled);
        buildCalled = true;
        return new ExoDorisImaDaiPlayer(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs,
                forwardIncrementMs, rewindIncrementMs, enableManifestScte35, playbackQuality, plugins, surfaceView,
                buildParameters(), renderersFactory, clock, networkInterceptor);
    }
}
