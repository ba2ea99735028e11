/*
 * Loads a source in two steps: the source's dynamic ad insertion properties are sent to the IMA ad
 * service as a stream request, and only its answer's stream URL is loaded through the base player.
 * Each load replaces the held request, so an answer to an older request is ignored. After a
 * successful load, a check runs at once and then reposts itself every second until the next load
 * or release. It compares the stream date with validity bounds that replaceAdTagParameters can
 * change at any time.
 */
package com.alletec.doris.ext.imadai;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.AdTagParameters;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.ImaDaiProperties;
import com.alletec.doris.entity.Source;
import com.alletec.doris.plugin.Plugin;
import com.google.ads.interactivemedia.v3.api.ImaSdk;

import java.util.List;

import okhttp3.Interceptor;

/**
 * The Doris player with dynamic ad insertion: the source's {@link ImaDaiProperties} request a stream
 * from the IMA ad service, which plays. Once a second, while the stream's date (window start plus
 * position) is outside the validity window of the ad tag parameters (epoch seconds, both ends
 * included), the listener is asked for new ones (REQUIRE_AD_TAG_PARAMETERS with the date in epoch
 * seconds).
 */
public class ExoDorisImaDaiPlayer extends ExoDoris {
    private static final long CHECK_INTERVAL_MS = 1000;

    /**
     * The check is posted on this handler, on the current or main looper, and reposts itself
     * there.
     */
    private final Handler handler = Util.createHandlerForCurrentOrMainLooper();
    /**
     * A single Runnable instance is kept so that removeCallbacks cancels exactly the posted check.
     */
    private final Runnable checkAdTagParameters = this::checkAdTagParameters;
    @Nullable
    private ImaSdk.StreamRequest streamRequest;
    /**
     * Both bounds are in epoch seconds and are inclusive.
     */
    private long validFrom;
    private long validUntil;

    public ExoDorisImaDaiPlayer(@NonNull Context context, boolean playWhenReady, @Nullable String userAgent, int loadBufferMs,
                                long httpTimeoutMs, long forwardIncrementMs, long rewindIncrementMs, boolean enableManifestScte35,
                                @NonNull PlaybackQuality playbackQuality, @NonNull List<Plugin> plugins, @Nullable SurfaceView surfaceView,
                                @NonNull DefaultTrackSelector.Parameters trackParameters,
                                @Nullable RenderersFactory renderersFactory, @Nullable Clock clock, @Nullable Interceptor networkInterceptor) {
        super(context, playWhenReady, userAgent, loadBufferMs, httpTimeoutMs, forwardIncrementMs, rewindIncrementMs,
                enableManifestScte35, playbackQuality, plugins, surfaceView, trackParameters, renderersFactory, clock, networkInterceptor);
    }

    @Override
    public void load(@NonNull Source source, boolean resetPosition) {
        ImaDaiProperties properties = source.getImaDaiProperties();
        ImaSdk.StreamRequest request = new ImaSdk.StreamRequest();
        request.assetKey = properties.getAssetKey();
        request.contentSourceId = properties.getContentSourceId();
        request.videoId = properties.getVideoId();
        request.authToken = properties.getAuthToken();
        request.language = properties.getLanguage();
        // When the properties hold no ad tag parameters, the request carries null for them.
        request.adTagParameters = properties.getAdTagParameters() == null ? null : properties.getAdTagParameters().getParameters();
        request.contentUrl = source.getUrl();
        // This is stored before requestStream, so the callback's identity test sees the new
        // request.
        streamRequest = request;
        validFrom = properties.getAdTagParametersValidFrom();
        validUntil = properties.getAdTagParametersValidUntil();
        // This stops the check of the previous stream. It starts again only when this request
        // succeeds.
        handler.removeCallbacks(checkAdTagParameters);
        ImaSdk.requestStream(request, (streamUrl, error) -> {
            // This drops stale answers. If load A is followed by load B before A is answered, A's
            // callback finds streamRequest equal to B and returns.
            if (streamRequest != request) {
                return;
            }
            if (error != null) {
                // On error the base load is never called. The failure reaches the listener as an
                // ERROR ad event tagged IMA_DAI.
                DorisAdEvent adEvent = DorisAdEvent.of(DorisAdEvent.Event.ERROR);
                adEvent.details.adType = DorisAdEvent.AdType.IMA_DAI.name();
                adEvent.details.error = error;
                getImaAdHandler().handleAdEvent(adEvent);
                return;
            }
            // The media item keeps its other fields, and only its URI becomes the returned stream
            // URL.
            super.load(source, source.getMediaItem().buildUpon().setUri(streamUrl).build(), resetPosition);
            // The first check runs now, and it schedules the later ones.
            checkAdTagParameters();
        });
    }

    @Override
    public void replaceAdTagParameters(AdTagParameters adTagParameters, long validFrom, long validUntil) {
        // The new bounds are used from the next check on.
        this.validFrom = validFrom;
        this.validUntil = validUntil;
        ImaSdk.replaceAdTagParameters(streamRequest, adTagParameters.getParameters());
    }

    @Override
    public void release() {
        // This is nulled first, so an answer still pending after release fails the identity test.
        streamRequest = null;
        handler.removeCallbacks(checkAdTagParameters);
        super.release();
    }

    private void checkAdTagParameters() {
        long windowStartMs = getWindowStartTime();
        // While the window start is unset, no event is sent, but the check is still reposted.
        if (windowStartMs != C.TIME_UNSET) {
            long dateMs = windowStartMs + getCurrentPosition();
            // Milliseconds are truncated to seconds before comparing. With validUntil 2000, a date
            // of 2_000_500 ms gives 2000, which is in range. A date of 2_001_000 ms gives 2001, so
            // the event is sent.
            if (dateMs / C.MILLIS_PER_SECOND < validFrom || dateMs / C.MILLIS_PER_SECOND > validUntil) {
                DorisAdEvent adEvent = DorisAdEvent.of(DorisAdEvent.Event.REQUIRE_AD_TAG_PARAMETERS);
                adEvent.details.positionMs = dateMs / C.MILLIS_PER_SECOND;
                getImaAdHandler().handleAdEvent(adEvent);
            }
        }
        // The check is reposted unconditionally, so the request repeats every second while the
        // date stays out of range.
        handler.postDelayed(checkAdTagParameters, CHECK_INTERVAL_MS);
    }
}
