/*
 * Builds a Doris bundle by wiring a DorisGlue to a view controller and a player, choosing the
 * player's builder from the source's ad settings. create either reuses an audio service's player
 * or calls createPlayer, then connects the listener, output, view and player through the glue
 * before returning. Track-selection parameters are derived from the subtitle preferences in
 * TrackPreferenceStorage.
 */
package com.telrorix.video.dorisui;

import android.content.Context;
import android.view.SurfaceView;

import com.telrorix.video.TrackPreferenceStorage;
import com.alletec.doris.DorisPlayer;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.ExoDorisBuilder;
import com.alletec.doris.custom.ui.Doris;
import com.alletec.doris.custom.ui.DorisGlue;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewController;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.ext.audioonly.AudioService;
import com.alletec.doris.ext.imacsai.ExoDorisImaCsaiBuilder;
import com.alletec.doris.ext.imacsailive.ExoDorisImaCsaiLiveBuilder;
import com.alletec.doris.ext.imadai.ExoDorisImaDaiBuilder;
import com.alletec.doris.plugin.Plugin;
import androidx.media3.common.C;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.util.Assertions;

import java.util.List;

/**
 * Doris instances are composed of a glue, a view controller and a player.
 *
 * <p>They are created through the static methods of this factory.
 */
public class DorisFactory {

    /**
     * Private so that the class is used only through its static methods.
     */
    private DorisFactory() {
    }

    /**
     * Create a {@link Doris} instance
     *
     * @param context the context.
     * @param sourceProperties the source properties.
     * @param playerView the wrapping ui component.
     * @param ui the user interface property viewModel.
     * @param plugins the list of {@link Plugin}s.
     * @param service the {@link AudioService}, null if none.
     * @param output the {@link DorisOutput}.
     * @return Doris.
     */
    public static Doris create(Context context,
                               SourceProperties sourceProperties,
                               PlayerView playerView,
                               MainViewModel ui,
                               List<Plugin> plugins,
                               AudioService service,
                               DorisOutput output) {

        // The glue is created first because the controller takes it in its constructor and the
        // player later registers it as its listener.
        DorisGlue glue = new DorisGlue();
        DorisViewController controller =
                new DorisViewController(context, sourceProperties, playerView, glue, ui);

        // Instantiate the player
        DorisPlayer player = service != null
                ? service.getPlayerInstance()
                : createPlayer(
                        context,
                        sourceProperties,
                        null,
                        0,
                        30000L,
                        30000L,
                        plugins,
                        playerView.getSurfaceView(),
                        playerView.getLiveAdSurfaceView(),
                        getParametersBuilder(context),
                        playerView);
        // The audio service keeps its player from source to source, so each source starts by
        // createPlayer's rule here.
        if (service != null) {
            player.getExoPlayer().setPlayWhenReady(!sourceProperties.hasToResume());
        }
        // Whichever path supplied the player, it reports to the glue. When create built the
        // player, that player has no user agent, a load buffer of 0 and forward and rewind steps
        // of 30000 ms, or 30 seconds. The glue then receives its output, view and player, so the
        // returned Doris is fully connected.
        player.setDorisListener(glue);
        glue.setOutput(output);
        glue.setView(controller);
        glue.setPlayer(player);
        // The service is passed through even when it is null.
        return new Doris(glue, controller, player, service);
    }

    /** Create an {@link ExoDoris} instance */
    public static ExoDoris createPlayer(
            Context context,
            SourceProperties sourceProperties,
            String userAgent,
            int loadBufferMs,
            long forwardIncrementMs,
            long rewindIncrementMs,
            List<Plugin> plugins,
            SurfaceView surfaceView,
            SurfaceView liveAdSurfaceView,
            DefaultTrackSelector.Parameters.Builder parametersBuilder,
            AdViewProvider adViewProvider) {
        // The first matching rule picks the builder. A set ima gives DAI, then midRollTagUrl gives
        // live CSAI, then adTagUrl or preRollTagUrl gives CSAI, and otherwise the plain builder is
        // used. A source with both ima and adTagUrl therefore uses DAI. Every ad builder runs
        // checkNotNull on adViewProvider, so a null provider throws there. liveAdSurfaceView
        // reaches only the live CSAI builder. The shared settings after the conditional apply to
        // whichever builder was chosen, and play-when-ready is true only when the source does not
        // need to resume.
        return (sourceProperties.source.ima != null
                        ? new ExoDorisImaDaiBuilder(context)
                                .setAdViewProvider(Assertions.checkNotNull(adViewProvider))
                        : sourceProperties.source.midRollTagUrl != null
                                ? new ExoDorisImaCsaiLiveBuilder(context)
                                        .setLiveAdSurfaceView(liveAdSurfaceView)
                                        .setAdViewProvider(Assertions.checkNotNull(adViewProvider))
                                : sourceProperties.source.adTagUrl != null ||
                                        sourceProperties.source.preRollTagUrl != null
                                ? new ExoDorisImaCsaiBuilder(context)
                                    .setAdViewProvider(Assertions.checkNotNull(adViewProvider))
                                : new ExoDorisBuilder(context))
                .setPlayWhenReady(!sourceProperties.hasToResume())
                .setUserAgent(userAgent)
                .setLoadBufferMs(loadBufferMs)
                .setForwardIncrementMs(forwardIncrementMs)
                .setRewindIncrementMs(rewindIncrementMs)
                .setPlugins(plugins)
                .setSurfaceView(surfaceView)
                .setParamsBuilder(parametersBuilder)
                .setPlaybackQuality(sourceProperties.source.playbackQuality)
                .build();
    }

    /**
     * Returns null when context is null or track preferences are disabled, so the player then gets
     * no parameters builder. Otherwise it returns a builder carrying either the "no subtitles"
     * choice or a preferred subtitle language.
     */
    private static DefaultTrackSelector.Parameters.Builder getParametersBuilder(Context context) {
        DefaultTrackSelector.Parameters.Builder builder = null;
        if (context != null) {
            builder = new DefaultTrackSelector.Parameters.Builder(context);
            TrackPreferenceStorage trackPreferenceStorage = TrackPreferenceStorage.getInstance(context);
            if (trackPreferenceStorage.isEnabled()) {
                if (trackPreferenceStorage.isNoSubtitlePreferred()) {
                    // Text tracks flagged as default are then not picked automatically, so no
                    // subtitle is shown by default.
                    builder.setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT);
                }
                else {
                    builder.setPreferredTextLanguage(trackPreferenceStorage.getPreferredSubtitleLanguage());
                }
            }
            else {
                // The builder made above is dropped, so disabled preferences give the same null
                // result as a missing context.
                builder = null;
            }
        }
        return builder;
    }
}
