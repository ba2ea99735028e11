/*
 * Hosts a Doris player inside a React Native view. init builds the view models and a PlayerView,
 * then loads the source at once, or for audio-only content first starts and binds AudioService and
 * loads once the binding connects. Player, view and ad events become calls on
 * RNDiceVideoEventEmitter, and beacon errors stop playback and show an error on the player. Host
 * lifecycle callbacks go to Doris and TvxManager, and the command methods let JS seek, limit the
 * seek range or replace IMA DAI ad parameters; each command does nothing while no player exists.
 * Before JS is asked for another source, the player, the audio binding and the view tree are torn
 * down.
 */
package com.telrorix.video.dorisui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.telrorix.connect.RNGoogleCastContext;
import com.telrorix.tvxray.TvxManager;
import com.telrorix.tvxray.common.ITvxManager;
import com.telrorix.util.DateUtils;
import com.telrorix.util.LanguageUtils;
import com.telrorix.video.RNDiceAppContext;
import com.telrorix.video.RNDiceVideoEventEmitter;
import com.telrorix.video.TrackPreferenceStorage;
import com.telrorix.video.ads.AdTagParametersHelper;
import com.telrorix.video.ads.RNImaDaiSource;
import com.telrorix.video.beacon.entity.BeaconError;
import com.telrorix.video.dorisui.chromecast.ViewChromecastManagerImpl;
import com.telrorix.video.dorisui.overlay.OverlayViewFactoryImpl;
import com.telrorix.video.dorisui.overlay.config.OverlayConfig;
import com.telrorix.video.dorisui.overlay.tvxray.TvxOverlayView;
import com.telrorix.video.dorisui.plugin.AdParameterPlugin;
import com.telrorix.video.dorisui.plugin.BeaconPlugin;
import com.telrorix.video.dorisui.plugin.JsProgressPlugin;
import com.telrorix.video.dorisui.realm.RealmConfig;
import com.alletec.doris.custom.ui.Doris;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.pip.PictureInPictureController;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewBuilder;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.components.DorisCoordinatorLayout;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.entity.AdTagParameters;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.ImaDaiPropertiesBuilder;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.entity.TextTrack;
import com.alletec.doris.entity.Track;
import com.alletec.doris.ext.audioonly.AudioService;
import com.alletec.doris.plugin.Plugin;
import com.facebook.react.bridge.LifecycleEventListener;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the DorisOutput for Doris, the BeaconListener for BeaconPlugin and the Callback for
 * TvxManager, because this instance is passed as `this` to all three.
 */
public class DorisPlayerView extends DorisCoordinatorLayout implements LifecycleEventListener, DorisOutput, BeaconPlugin.BeaconListener, ITvxManager.Callback {
    private static final String TAG = DorisPlayerView.class.getName();

    private final RNDiceAppContext context;
    private final RNDiceVideoEventEmitter eventEmitter;
    /**
     * Random per view instance and kept across sources; the Mux properties and BeaconPlugin get
     * the same value, so both report one identifier for this view.
     */
    private final UUID uuid;
    private final RNGoogleCastContext castContext;
    /**
     * Shared with JsProgressPlugin, which holds this same object while this view updates the PiP
     * and backgrounded flags.
     */
    private final JsViewType jsViewType;
    private final TvxManager tvxManager;

    private MainViewModel viewModel;
    private Doris doris;

    /**
     * True only between a successful bindService and unBindAudioService, so each bind is undone at
     * most once.
     */
    private boolean isAudioServiceBound;
    /**
     * Set when the binding connects; it stays null for video sources, which pass null into
     * DorisFactory.
     */
    private AudioService audioService;
    private SourceProperties props;
    /**
     * Non-null only after a source with IMA DAI data was loaded; commandReplaceAdTagParameters
     * compares new data against it.
     */
    private RNImaDaiSource imaDaiSrc;
    /**
     * Null before init and after clearPlayerView; a non-null value means a source's view tree is
     * in place.
     */
    private PlayerView playerView;

    public DorisPlayerView(RNDiceAppContext context, RNDiceVideoEventEmitter eventEmitter) {
        super(context);
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.uuid = UUID.randomUUID();
        this.castContext = RNGoogleCastContext.getInstance();
        this.jsViewType = new JsViewType();
        this.tvxManager = new TvxManager();
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        eventEmitter.setViewId(id);
    }

    /**
     * Only forwards the flag to TvxManager as its orientation.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        tvxManager.setOrientation(isFullScreen);
    }

    /**
     * Order matters: the view model must exist before createPlayerView reads it, and playerView
     * must exist before initializeDoris takes its surface view for the Mux properties.
     */
    public void init(SourceProperties props, OverlayConfig overlayConfig, RealmConfig realmConfig) {
        // A new source replaces the current one, torn down as for a requested next source.
        if (playerView != null) {
            clearPlayerView();
        }
        this.props = props;
        // A null realmConfig leaves the global PiP and subtitle-saving switches at their previous
        // values.
        if (realmConfig != null) {
            PictureInPictureController.getInstance().setPictureInPictureEnabled(realmConfig.isPictureInPictureEnabled());
            TrackPreferenceStorage.getInstance(getContext()).setEnabled(realmConfig.shouldSaveSubtitleSelection());
        }
        this.viewModel = DorisPlayerViewModelFactory.createViewModel(context, props, overlayConfig);
        this.playerView = createPlayerView(overlayConfig);

        // Audio-only playback needs AudioService first, so Doris is created in onServiceConnected
        // and not here.
        if (this.viewModel.visibilityViewModel.isAudioOnly) {
            Intent intent = new Intent(context, AudioService.class);
            // The service is started only if it is not already running, but it is bound in both
            // cases; BIND_AUTO_CREATE creates it if needed.
            if (!AudioService.isServiceRunning(context)) {
                Util.startForegroundService(context, intent);
            }
            // bindService returns false when binding fails, and unBindAudioService then skips
            // unbinding.
            isAudioServiceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            initializeDoris(this.props, this.viewModel);
        }

        // TvxManager is set up only when the first overlay component is named tvxray; otherwise it
        // gets no config and no callback.
        Bundle tvxConfig = getTvxConfig(overlayConfig);
        if (tvxConfig != null) {
            tvxManager.init(getContext(), tvxConfig);
            tvxManager.setCallback(this);
        }
    }

    /**
     * Builds a Source and the plugin list from props, hands both to a new Doris and loads the
     * source. IMA DAI data takes precedence over a plain adTagUrl, so only one ad setup is
     * applied.
     */
    private void initializeDoris(SourceProperties props, MainViewModel viewModel) {
        SourceBuilder sourceBuilder = new SourceBuilder();

        if (props.source.ima != null) {
            imaDaiSrc = new RNImaDaiSource(props.source.ima);
            // The view size is appended to custParams; a 1280x720 view adds "&pw=1280&ph=720".
            // Before layout both values are 0.
            AdTagParameters adTagParameters = AdTagParametersHelper.createAdTagParameters(getContext(), imaDaiSrc.getAdTagParametersMap());
            // Pass the current view size along with the custom ad parameters
            adTagParameters.setCustParams(adTagParameters.getCustParams() + "&pw=" + getWidth() + "&ph=" + getHeight());

            // The start and end dates are cast to long and become the validity window of these ad
            // parameters.
            sourceBuilder.setImaDaiProperties(
                    new ImaDaiPropertiesBuilder()
                            .setAssetKey(imaDaiSrc.getAssetKey())
                            .setContentSourceId(imaDaiSrc.getContentSourceId())
                            .setVideoId(imaDaiSrc.getVideoId())
                            .setAuthToken(imaDaiSrc.getAuthToken())
                            .setLanguage(imaDaiSrc.getLanguage())
                            .setAdTagParameters(adTagParameters)
                            .setAdTagParametersValidFrom((long) imaDaiSrc.getStartDate())
                            .setAdTagParametersValidUntil((long) imaDaiSrc.getEndDate())
                            .build());
        } else if (props.source.adTagUrl != null) {
            // With no IMA data, the client-side ad tag URL is attached to the media item instead.
            sourceBuilder.setMediaItemBuilder(new MediaItem.Builder().setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(Uri.parse(props.source.adTagUrl)).build()));
        }

        // These setters apply to every source, whatever its ad setup.
        sourceBuilder
                .setId(props.metadata.id)
                .setUrl(props.source.url)
                .setPreRollTagUrl(props.source.preRollTagUrl)
                .setMidRollTagUrl(props.source.midRollTagUrl)
                .setLiveAdSlateUrl(props.source.liveAdSlateUrl)
                .setShouldPlayOffline(props.source.shouldPlayOffline)
                .setDrmParams(props.source.actionToken)
                .setMuxProperties(props.source.mux, String.valueOf(uuid), playerView.getSurfaceView())
                .setAudioThumbnailUrl(viewModel.metadataViewModel.thumbnailUrl)
                .setAudioTitle(viewModel.metadataViewModel.title)
                .setResumePosition(props.source.resumePosition)
                .setPreviewBIFUrl(props.metadata.previewUrl)
                .setLimitedSeekRange(props.source.limitedSeekRange)
                .setExtension(props.metadata.extension);

        // Subtitles are optional; when they are null, no text tracks are set.
        if (props.source.subtitles != null) {
            sourceBuilder.setTextTracks(props.source.subtitles.toArray(new TextTrack[0]));
        }

        Source source = sourceBuilder.build();
        // JsProgressPlugin is always added; the beacon and ad-parameter plugins are added only
        // when their data exists.
        List<Plugin> plugins = new ArrayList<>();
        plugins.add(new JsProgressPlugin(eventEmitter, jsViewType));

        if (props.source.beacon != null) {
            plugins.add(
                new BeaconPlugin(
                    context,
                    props.source.isLive,
                    props.metadata.id,
                    this.uuid,
                    props.source.beacon,
                    this
                )
            );
        }

        if (imaDaiSrc != null) {
            plugins.add(new AdParameterPlugin(eventEmitter, imaDaiSrc));
        }

        // audioService is null here for video sources, and set for audio-only ones.
        this.doris = DorisFactory.create(
            context.getCurrentActivity(),
            props,
            playerView,
            viewModel,
            plugins,
            audioService,
            this
        );

        // doris is assigned before load, so handlers that read it, such as onBeaconError, see the
        // new player.
        doris.load(source);
    }

    // DorisOutput implementations

    @Override
    public void onViewEvent(DorisViewEvent viewEvent) {
        Log.d(TAG, "onViewEvent: " + viewEvent);
        switch (viewEvent.event) {
            case playButtonTap:
                // A play tap reports paused=false, and a pause tap reports paused=true.
                eventEmitter.videoPaused(false);
                break;
            case pauseButtonTap:
                eventEmitter.videoPaused(true);
                break;
            case relatedVideoSelected:
                requestNextSource(viewEvent, JsEventType.RequestSource.playlistClick);
                break;
            case relatedVideoSelectedPrevious:
                requestNextSource(viewEvent, JsEventType.RequestSource.playlistPrevious);
                break;
            case relatedVideoSelectedNext:
                requestNextSource(viewEvent, JsEventType.RequestSource.playlistNext);
                break;
            case relatedVideoSelectedAutoNext:
                requestNextSource(viewEvent, JsEventType.RequestSource.playlistAutoplayNext);
                break;
            case retryButtonTap:
                requestNextSource(viewEvent, JsEventType.RequestSource.retryButton);
                break;
            case backButtonTap:
                eventEmitter.backPressed();
                break;
            case fullScreenOnButtonTap:
                eventEmitter.fullScreenPressed(true);
                break;
            case fullScreenOffButtonTap:
                eventEmitter.fullScreenPressed(false);
                break;
            case subtitleSelected:
                // A track with no language is stored as "none".
                final Track selectedTrack = viewEvent.details.selectedTrack;
                TrackPreferenceStorage.getInstance(getContext()).storePreferredSubtitleLanguage(selectedTrack.getLanguage() == null ? "none" : selectedTrack.getLanguage());
                break;
            case enterPip:
                // The PiP state is kept in jsViewType rather than emitted.
                this.jsViewType.setPipActive(true);
                break;
            case exitPip:
                this.jsViewType.setPipActive(false);
                break;
            case playlistShown:
                eventEmitter.playlistEvent(JsEventType.Playlist.playlistShown);
                break;
            case playlistHide:
                eventEmitter.playlistEvent(JsEventType.Playlist.playlistHide);
                break;
            case liveBadgeButtonTap:
                eventEmitter.seekEvent(JsEventType.Seek.liveBadge);
                break;
            case forwardLiveButtonTap:
                eventEmitter.seekEvent(JsEventType.Seek.liveForwardButton);
                break;
            case forwardButtonTap:
                eventEmitter.seekEvent(JsEventType.Seek.forwardButton);
                break;
            case rewindButtonTap:
                eventEmitter.seekEvent(JsEventType.Seek.rewindButton);
                break;
            case seekTap:
                // A negative seekBy reports a rewind tap; zero or positive reports a forward tap.
                eventEmitter.seekEvent(viewEvent.details.seekBy < 0 ? JsEventType.Seek.rewindTap : JsEventType.Seek.forwardTap);
                break;
            case seekBarValueChanged:
                eventEmitter.seekEvent(JsEventType.Seek.seekbarDrag);
                break;
            case playbackQualitySettingChanged:
                eventEmitter.playbackQualityChanged(viewEvent.details.playbackQuality);
                break;
        }
    }

    @Override
    public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        Log.d(TAG, "onPlayerEvent: " + playerEvent);
        switch (playerEvent.event) {
            case TRACK_INFO_CHANGED:
                // A null track list ends handling without a report.
                if (playerEvent.details.tracks == null) return;
                // Each selected track is reported, so one event can emit both an audio and a
                // subtitle change; selected tracks of other kinds are skipped.
                for (final Track track : playerEvent.details.tracks) {
                    if (!track.isSelected()) continue;
                    final String iso3Code = LanguageUtils.toISO3Language(track.getLanguage());
                    if (track.isAudio()) {
                        eventEmitter.audioTrackChanged(iso3Code);
                    } else if (track.isSubtitle()) {
                        eventEmitter.subtitleTrackChanged(iso3Code);
                    }
                }
                break;
            case STATE_CHANGED:
                final DorisPlayerEvent.State state = playerEvent.details.state;
                switch (state) {
                    case STARTED_PLAYING:
                        eventEmitter.videoStart();
                        // On each start of playback, the TVX overlay gets the ExoPlayer, but only
                        // if a TvxOverlayView is among the overlay's content views.
                        final TvxOverlayView view = getTvxOverlayView();
                        if (view != null) {
                            tvxManager.attachPlayer(
                                (AppCompatActivity) context.getCurrentActivity(),
                                view.getTvxView(),
                                doris.player.getExoPlayer()
                            );
                        }
                        break;
                    case ENDED:
                        eventEmitter.videoEnded();
                        break;
                    default:
                        break;
                }
                break;
            case ERROR:
                final Exception e = playerEvent.details.error;
                // An ERROR event without an exception is ignored.
                if (e != null) {
                    Log.e(TAG, "Playback exception", e);
                    eventEmitter.error("Playback exception", e);
                }
                break;
        }
    }

    @Override
    public void onAdEvent(DorisAdEvent adEvent) {
        Log.d(TAG, "onAdEvent: " + adEvent);
        switch (adEvent.event) {
            case AD_BREAK_STARTED:
                eventEmitter.adBreakStarted();
                break;
            case AD_BREAK_ENDED:
                eventEmitter.adBreakEnded();
                break;
            case AD_PAUSED:
                eventEmitter.adPaused();
                break;
            case AD_RESUMED:
                eventEmitter.adResumed();
                break;
            case REQUIRE_AD_TAG_PARAMETERS:
                if (adEvent.details.adType.equals(DorisAdEvent.AdType.IMA_DAI.name())) {
                    // JS receives the ad position; commandReplaceAdTagParameters is the entry
                    // point that applies new parameters.
                    eventEmitter.requireAdParameters(adEvent.details.positionMs, true);
                }
                break;
            case ERROR:
                if (adEvent.details.adType.equals(DorisAdEvent.AdType.IMA_DAI.name())) {
                    eventEmitter.error("Ad exception", adEvent.details.error);
                }
                break;
        }
    }

    @Override
    public void onBeaconError(BeaconError beaconError) {
        doris.player.stop();
        BeaconError.Info beaconErrorInfo = beaconError.getInfo(viewModel.uiViewModel.translation);
        String message = beaconErrorInfo.getTranslation();

        if (TextUtils.isEmpty(message)) {
            message = viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_error_message);
        }

        // For example, code 403 with description "denied" is reported as "403: denied".
        String beaconErrorCode = Integer.toString(beaconErrorInfo.getCode());
        eventEmitter.error("Beacon exception", new Exception(beaconErrorCode + ": " + beaconErrorInfo.getDescription()));
        doris.viewController.showError(message, beaconErrorCode);
    }

    /**
     * Builds the view tree into this layout with the overlay factory and the cast manager;
     * viewModel must already be set, since it is passed in here.
     */
    private PlayerView createPlayerView(OverlayConfig overlayConfig) {
        return DorisViewBuilder.build(
            this,
            new OverlayViewFactoryImpl(context.getReactApplicationContext(), overlayConfig, tvxManager),
            new ViewChromecastManagerImpl(getContext(), castContext),
            viewModel
        );
    }

    /*
     * LifecycleEventListener
     */

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are registered only while attached, so a detached view gets no host callbacks.
        this.context.addLifecycleEventListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching only pauses playback; the player is released in onHostDestroy or
        // onDropViewInstance.
        super.onDetachedFromWindow();
        this.context.removeLifecycleEventListener(this);

        if (this.doris != null) {
            this.doris.player.pause();
        }
    }

    @Override
    public void onHostResume() {
        // The backgrounded flag is cleared here and set in onHostPause, so it follows the host
        // state.
        jsViewType.setAppBackgrounded(false);
        if (this.doris != null) {
            this.doris.onStart();
        }
        tvxManager.onResume();
    }

    @Override
    public void onHostPause() {
        jsViewType.setAppBackgrounded(true);
        if (this.doris != null) {
            this.doris.onStop();
        }
        tvxManager.onPause();
    }

    @Override
    public void onHostDestroy() {
        if (this.doris != null) {
            this.doris.onDestroy();
        }
        unBindAudioService();
        tvxManager.setCallback(null);
        tvxManager.onDestroy();
    }

    /**
     * Releases the same resources as onHostDestroy; unBindAudioService checks its flag, so calling
     * both unbinds only once.
     */
    public void onDropViewInstance() {
        if (this.doris != null) {
            this.doris.onDestroy();
        }
        tvxManager.onDestroy();
        tvxManager.setCallback(null);
        unBindAudioService();
    }

    private void unBindAudioService() {
        // The flag guards this step, since unbinding a connection that is not bound throws
        // IllegalArgumentException.
        if (isAudioServiceBound) {
            context.unbindService(serviceConnection);
            isAudioServiceBound = false;
        }
    }

    /*
     * related video selected
     */

    private void requestNextSource(DorisViewEvent event, JsEventType.RequestSource eventType) {
        clearPlayerView();
        eventEmitter.requestPlayNextSource(event.details.id, event.details.type, eventType);
    }

    /**
     * Requires a non-null playerView. Destroys Doris and the TVX state, unbinds audio and drops
     * the ad data, then hides the surface and removes every child view, so the next init builds a
     * fresh tree.
     */
    private void clearPlayerView() {
        tvxManager.onDestroy();
        if (doris != null) {
            doris.onDestroy();
            doris = null;
        }
        // The next source binds the service again and brings its own ad data.
        unBindAudioService();
        audioService = null;
        imaDaiSrc = null;

        playerView.getSurfaceView().setVisibility(GONE);
        removeAllViews();
        playerView = null;
    }

    /**
     * Audio-only loading resumes here: Doris is built once the service binder arrives, using the
     * props and viewModel saved by init.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final AudioService.AudioServiceBinder binder = (AudioService.AudioServiceBinder) service;
            audioService = binder.getService();
            initializeDoris(props, viewModel);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped; the Doris instance built with it stays.
            audioService = null;
        }
    };

    /**
     * Returns the initial props of the first overlay component when its name is tvxray, ignoring
     * case. It returns null for no config, an invalid config or any other first component.
     */
    private Bundle getTvxConfig(OverlayConfig overlayConfig) {
        if (overlayConfig != null && overlayConfig.isValid()) {
            OverlayConfig.Component component = overlayConfig.getFirstComponent();
            if (component != null && "tvxray".equalsIgnoreCase(component.getName())) {
                return component.getInitialProps();
            }

        }
        return null;
    }

    /**
     * Returns the first TvxOverlayView among the overlay's content views, or null when there is no
     * overlay or none matches.
     */
    private TvxOverlayView getTvxOverlayView() {
        BaseOverlay overlay = playerView.getOverlayView();
        if (overlay == null) {
            return null;
        }

        for (IOverlayContentView view : overlay.getContentViews()) {
            if (view instanceof TvxOverlayView) {
                return (TvxOverlayView) view;
            }
        }

        return null;
    }

    // Seeks to the live point
    public void commandSeekToNow() {
        if (doris == null) {
            return;
        }

        this.doris.player.seekToDefaultPosition();
    }

    /**
     * The ISO 8601 time is converted to a position relative to the window start. A parse failure
     * (-1), an unknown window start or a position outside the window returns without seeking. For
     * example, 10:00:30 with a window starting at 10:00:00 seeks to 30000 ms.
     */
    public void commandSeekToTimestamp(String timeIso8601) {
        if (doris == null) {
            return;
        }

        long timestamp = DateUtils.parseTimestamp(getContext(), timeIso8601);
        if (timestamp == -1) {
            return;
        }
        long windowStartTimeInMs = doris.player.getWindowStartTime();
        if (windowStartTimeInMs == C.TIME_UNSET) {
            return;
        }

        long positionMs = timestamp - windowStartTimeInMs;
        // A position of exactly 0, the window start itself, is also rejected.
        if (positionMs <= 0 || positionMs > doris.player.getDuration()) {
            return;
        }

        this.doris.player.seekTo(positionMs);
    }

    /** The player keeps to the range from now on; null lifts the limit. */
    public void commandLimitSeekableRange(LimitedSeekRange range) {
        if (doris == null) {
            return;
        }

        this.doris.player.limitSeekRange(range);
    }

    /**
     * The position is passed on without the window checks of commandSeekToTimestamp.
     */
    public void commandSeekToPosition(long position) {
        if (doris == null) {
            return;
        }

        this.doris.player.seekTo(position);
    }

    /**
     * Applies new IMA DAI parameters only when their validity window differs from the current one,
     * and appends the view size as at load. imaDaiSrc must be set, which holds only for sources
     * loaded with IMA DAI data.
     */
    public void commandReplaceAdTagParameters(final Map<String, Object> rawImaDaiData) {
        if (doris == null || rawImaDaiData == null) {
            return;
        }

        final RNImaDaiSource newDaiData = new RNImaDaiSource(rawImaDaiData);

        // Unchanged start and end dates return early, even if other parameters differ.
        if (imaDaiSrc.getStartDate() == newDaiData.getStartDate()
            && imaDaiSrc.getEndDate() == newDaiData.getEndDate()
        ) {
            return;
        }

        final Map<String, Object> rawData = newDaiData.getAdTagParametersMap();
        final long validFrom = (long) newDaiData.getStartDate();
        final long validUntil = (long) newDaiData.getEndDate();
        final AdTagParameters adTagParameters = AdTagParametersHelper.createAdTagParameters(getContext(), rawData);
        // Pass the current view size along with the custom ad parameters
        adTagParameters.setCustParams(adTagParameters.getCustParams() + "&pw=" + getWidth() + "&ph=" + getHeight());

        // imaDaiSrc is updated too, so the next comparison uses the new window.
        this.imaDaiSrc.replaceAdTagParameters(rawData, validFrom, validUntil);
        this.doris.player.replaceAdTagParameters(adTagParameters, validFrom, validUntil);
    }

    @Override
    public void onTvxRequestSource(String sourceId) {
        clearPlayerView();
        eventEmitter.requestPlayNextSource(sourceId, "LIVE", JsEventType.RequestSource.tvxray);
    }

    @Override
    public void onTvxFullScreenPressed(boolean isFullScreen) {
        // The flag is inverted before reporting, so true from TVX is reported as false.
        eventEmitter.fullScreenPressed(!isFullScreen);
    }

    @Override
    public void onTvxClosePressed() {
        eventEmitter.backPressed();
    }
}
