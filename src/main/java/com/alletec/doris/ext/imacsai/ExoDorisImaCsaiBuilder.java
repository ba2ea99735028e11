/*
 * Extends the base player builder with an ad view provider and an optional preferred audio
 * language. It builds an ExoDorisImaCsaiPlayer from the inherited settings plus these two. Each
 * setter shown here and build check the inherited buildCalled flag, so a setter call after build,
 * or a second build, throws IllegalStateException. The overridden setters only narrow the return
 * type, so chained calls keep this builder's type.
 */
package com.alletec.doris.ext.imacsai;

import static androidx.media3.common.util.Assertions.checkState;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.AdViewProvider;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.ExoDorisBuilder;

/**
 * Builder for {@link ExoDorisImaCsaiPlayer}; each instance builds one player only.
 */
public class ExoDorisImaCsaiBuilder extends ExoDorisBuilder {
    private AdViewProvider adViewProvider;
    @Nullable
    private String preferredAudioLanguage;

    public ExoDorisImaCsaiBuilder(@NonNull Context context) {
        super(context);
    }

    @NonNull
    public ExoDorisImaCsaiBuilder setAdViewProvider(@NonNull AdViewProvider adViewProvider) {
        checkState(!buildCalled);
        this.adViewProvider = adViewProvider;
        return this;
    }

    /**
     * The audio language to pick in the ads, e.g. the content's; null keeps the track preferences.
     */
    @NonNull
    public ExoDorisImaCsaiBuilder setPreferredAudioLanguage(@Nullable String preferredAudioLanguage) {
        checkState(!buildCalled);
        this.preferredAudioLanguage = preferredAudioLanguage;
        return this;
    }

    @Override
    public ExoDorisImaCsaiBuilder setPlayWhenReady(boolean playWhenReady) {
        super.setPlayWhenReady(playWhenReady);
        return this;
    }

    @Override
    public ExoDorisImaCsaiBuilder setSurfaceView(@Nullable SurfaceView surfaceView) {
        super.setSurfaceView(surfaceView);
        return this;
    }

    @NonNull
    @Override
    public ExoDorisImaCsaiPlayer build() {
        checkState(!buildCalled);
        buildCalled = true;
        DefaultTrackSelector.Parameters parameters = buildParameters();
        // Only the preferred audio language of the parameters from buildParameters is replaced;
        // their other settings stay as they were.
        if (preferredAudioLanguage != null) {
            parameters = parameters.buildUpon().setPreferredAudioLanguage(preferredAudioLanguage).build();
        }
        // The player's constructor takes the ad view provider as NonNull, so setAdViewProvider has
        // to be called before build.
        return new ExoDorisImaCsaiPlayer(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs,
                forwardIncrementMs, rewindIncrementMs, enableManifestScte35, playbackQuality, plugins, surfaceView,
                parameters, renderersFactory, clock, networkInterceptor, adViewProvider);
    }
}
