/*
 * Adds client-side ads to the Doris player. A single ImaCsaiAdsLoader, attached to the inner
 * ExoPlayer, is handed to the media source factory for media items with an ads configuration. Its
 * events get adType IMA_CSAI before they reach the IMA ad handler. load gives an item without an
 * ads configuration one from the source's pre-roll tag, and release stops the loader before
 * releasing the player.
 */
package com.alletec.doris.ext.imacsai;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.plugin.Plugin;

import java.util.List;

import okhttp3.Interceptor;

/**
 * The Doris player with client-side ads: a media item with an ads configuration plays the ads of
 * its ad tag before its content; events have adType IMA_CSAI.
 */
public class ExoDorisImaCsaiPlayer extends ExoDoris {
    /**
     * The loader leaves adType unset, so it is filled in here on each event before handling.
     */
    private final ImaCsaiAdsLoader adsLoader = new ImaCsaiAdsLoader(adEvent -> {
        adEvent.details.adType = DorisAdEvent.AdType.IMA_CSAI.name();
        getImaAdHandler().handleAdEvent(adEvent);
    });

    public ExoDorisImaCsaiPlayer(@NonNull Context context, boolean playWhenReady, @Nullable String userAgent, int loadBufferMs,
                                 long httpTimeoutMs, long forwardIncrementMs, long rewindIncrementMs, boolean enableManifestScte35,
                                 @NonNull PlaybackQuality playbackQuality, @NonNull List<Plugin> plugins, @Nullable SurfaceView surfaceView,
                                 @NonNull DefaultTrackSelector.Parameters trackParameters,
                                 @Nullable RenderersFactory renderersFactory, @Nullable Clock clock, @Nullable Interceptor networkInterceptor,
                                 @NonNull AdViewProvider adViewProvider) {
        super(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs, forwardIncrementMs, rewindIncrementMs,
                enableManifestScte35, playbackQuality, plugins, surfaceView, trackParameters, renderersFactory, clock, networkInterceptor);
        // The loader follows ad playback through this ExoPlayer's events, so it is attached before
        // any item is loaded.
        adsLoader.setPlayer(getExoPlayer());
        // The factory ignores the ads configuration and always returns the same loader, so every
        // ad-enabled item shares its state.
        mediaSourceFactory.setLocalAdInsertionComponents(adsConfiguration -> adsLoader, adViewProvider);
    }

    /** A source with a pre-roll tag and no ads configuration plays the ads of its pre-roll tag. */
    @Override
    public void load(@NonNull Source source, boolean resetPosition) {
        MediaItem mediaItem = source.getMediaItem();
        // An item that already has an ads configuration keeps it, and the pre-roll tag is then not
        // used. Reading localConfiguration requires the item to have a uri.
        if (source.getPreRollTagUri() != null && mediaItem.localConfiguration.adsConfiguration == null) {
            mediaItem = mediaItem.buildUpon()
                    .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(source.getPreRollTagUri()).build()).build();
        }
        // The rebuilt item is passed alongside the source, so the Source object itself is
        // unchanged.
        load(source, mediaItem, resetPosition);
    }

    @Override
    public void release() {
        // The loader goes first, so its polling and player listener stop before the player is
        // released.
        adsLoader.release();
        super.release();
    }
}
