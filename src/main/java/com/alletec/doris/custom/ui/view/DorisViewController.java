/*
 * Sits between the player view's components and DorisGlue. Player and ad events arrive through
 * onPlayerEvent and onAdEvent and become ViewStateManager states plus time bar, settings and
 * loading updates. Taps from the components arrive through the Output interfaces and leave as
 * DorisViewEvents through the glue; a few, such as watch-from seeks, restart seeks, audio tracks
 * and speed, call the player directly. Two flags link the callbacks: isPlaying gates the auto-hide
 * timer and picture-in-picture, and seekedByTap makes the click that follows a tap-to-seek open
 * the controls. The constructor registers with the Cast manager and the activity, and onDestroy
 * undoes that and cancels both posted runnables.
 */
package com.alletec.doris.custom.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.media3.common.PlaybackException;

import com.alletec.doris.custom.ui.DorisGlue;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.chromecast.ChromecastRouteDialog;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.pip.PictureInPictureController;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.components.close.DorisCloseComponent;
import com.alletec.doris.custom.ui.view.components.controls.DorisControlsComponent;
import com.alletec.doris.custom.ui.view.components.error.DorisErrorComponent;
import com.alletec.doris.custom.ui.view.components.externaloverlay.DorisExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistComponent;
import com.alletec.doris.custom.ui.view.components.restart.DorisRestartComponent;
import com.alletec.doris.custom.ui.view.components.resume.DorisResumeControlsComponent;
import com.alletec.doris.custom.ui.view.components.screencontrols.DorisScreenControlsComponent;
import com.alletec.doris.custom.ui.view.components.settings.DorisSettingsComponent;
import com.alletec.doris.custom.ui.view.components.timebar.DorisTimeBarComponent;
import com.alletec.doris.custom.ui.view.components.topbar.base.ITopBarComponent;
import com.alletec.doris.custom.ui.view.components.watchfrom.base.IWatchFromComponent;
import com.alletec.doris.custom.ui.view.plugin.appearance.ViewAppearanceManager;
import com.alletec.doris.custom.ui.view.plugin.configChange.ViewConfigChangePlugin;
import com.alletec.doris.custom.ui.view.plugin.gesture.TapToSeekGestureDetector;
import com.alletec.doris.custom.ui.view.plugin.gesture.TapToSeekGestureHelper;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager.State;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Track;
import com.alletec.doris.entity.VideoType;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;

/**
 * Runs the player UI: turns player and ad events into view states and component updates, and the
 * components' taps into {@link DorisViewEvent}s for the glue. While playing, the controls hide
 * after {@link #HIDE_CONTROLS_DELAY_MS}; a tap on the video shows or hides them. The Cast button
 * shows while a Cast device is available; picture-in-picture follows the host activity's mode.
 */
public class DorisViewController implements ViewStateManager.StateListener, ViewConfigChangePlugin.Output,
        TapToSeekGestureHelper.Listener, DorisControlsComponent.Output, DorisTimeBarComponent.Output,
        DorisScreenControlsComponent.Output, DorisCloseComponent.Output, DorisRestartComponent.Output,
        DorisResumeControlsComponent.Output, DorisErrorComponent.Output, ITopBarComponent.Output,
        IWatchFromComponent.Output, DorisPlaylistComponent.Output, DorisExternalOverlayComponent.Output,
        DorisSettingsComponent.Output {
    public static final long HIDE_CONTROLS_DELAY_MS = 3000;
    /**
     * While nerd stats are enabled, the stats view is refreshed once a second.
     */
    private static final long NERD_STATS_REFRESH_MS = 1000;
    /** What {@link ViewAppearanceManager#onPlaylistSlide} takes for a slide under way. */
    private static final int PLAYLIST_SLIDING = 1;

    private final SourceProperties sourceProperties;
    private final PlayerView view;
    private final PlayerViewComponents components;
    private final DorisGlue glue;
    private final MainViewModel viewModel;
    /**
     * Owned here. The appearance manager, the tap detector and this controller are added as its
     * listeners in that order.
     */
    private final ViewStateManager stateManager = new ViewStateManager();
    private final ViewAppearanceManager appearanceManager;
    private final TapToSeekGestureDetector tapToSeekDetector;
    /**
     * Posted on the view, so it runs on the UI thread. It must stay the same instance so that
     * removeCallbacks can cancel it.
     */
    private final Runnable hideControls = () -> stateManager.setState(State.uiHidden);
    private final ComponentActivity activity;
    private final CastStateListener castStateListener;
    /**
     * Kept in a field so that onDestroy can remove the same listener it added.
     */
    private final Consumer<PictureInPictureModeChangedInfo> pictureInPictureListener =
            info -> onPictureInPictureModeChanged(info.isInPictureInPictureMode());
    /**
     * Updates the stats view from the player, then posts itself again, so it loops every
     * NERD_STATS_REFRESH_MS until onNerdStats(false) or onDestroy removes it.
     */
    private final Runnable refreshNerdStats = new Runnable() {
        @Override
        public void run() {
            components.nerdStats.getView().updateStats(glue.getPlayer().requestPlaybackStats());
            view.postDelayed(this, NERD_STATS_REFRESH_MS);
        }
    };
    /**
     * Set true on PLAYING and false on load, PAUSED and ENDED.
     */
    private boolean isPlaying;
    /**
     * Set by onTapToSeek and cleared by the next onVideoTap, so that click opens the controls
     * instead of toggling them.
     */
    private boolean seekedByTap;

    public DorisViewController(Context context, SourceProperties sourceProperties, PlayerView view,
                               DorisGlue glue, MainViewModel viewModel) {
        this.sourceProperties = sourceProperties;
        this.view = view;
        this.components = view.components;
        this.glue = glue;
        this.viewModel = viewModel;
        // The context must be a ComponentActivity; any other context throws ClassCastException
        // here.
        activity = (ComponentActivity) context;
        appearanceManager = new ViewAppearanceManager(view, viewModel);
        tapToSeekDetector = new TapToSeekGestureDetector(context, this);
        stateManager.addListener(appearanceManager);
        stateManager.addListener(tapToSeekDetector::onStateChanged);
        stateManager.addListener(this);
        // Rotations reported by the config change plugin come back through onRotation.
        view.configChangePlugin.setOutput(this);

        components.controls.setOutput(this);
        components.timeBar.setOutput(this);
        components.screenControls.setOutput(this);
        components.close.setOutput(this);
        components.restartControls.setOutput(this);
        components.delayedLoadControls.setOutput(this);
        components.error.setOutput(this);
        components.topBar.setOutput(this);
        components.watchFrom.setOutput(this);
        components.playlist.setOutput(this);
        components.externalOverlay.setOutput(this);
        components.settings.setOutput(this);
        // The Cast button shows for every Cast state except NO_DEVICES_AVAILABLE.
        castStateListener = state -> components.topBar.showChromecastButton(state != CastState.NO_DEVICES_AVAILABLE);
        view.chromecastManager.addCastStateListener(castStateListener);
        // Called once by hand with the initial state, so the button is right before the first
        // change arrives.
        castStateListener.onCastStateChanged(view.chromecastManager.getInitialCastState());
        activity.addOnPictureInPictureModeChangedListener(pictureInPictureListener);

        Playlist playlist = viewModel.relatedVideosViewModel.playlist;
        // For example, with headIndex -1 and two items there is no previous item and the next is
        // item 0, so this gives (false, true). With no playlist it gives (false, false).
        components.controls.setPlaylistButtons(playlist != null && playlist.getPrevious() != null,
                playlist != null && playlist.getNext() != null);
        // Annotations only for now; ad times are added when AD_MARKERS_CHANGED arrives.
        components.timeBar.setMarkers(viewModel.metadataViewModel.annotations, null);

        // Returns false so the touch is not consumed, and the click listener below still fires
        // after the detector has seen it.
        view.setOnTouchListener((v, event) -> {
            tapToSeekDetector.onTouchEvent(event);
            return false;
        });
        view.setOnClickListener(v -> onVideoTap());
    }

    public ViewStateManager getStateManager() {
        return stateManager;
    }

    /** A source starts loading. */
    public void onLoad() {
        // Clears isPlaying so the hide timer and picture-in-picture do not act on the previous
        // source.
        isPlaying = false;
        stateManager.setState(State.preparing);
    }

    /**
     * Cancels both posted runnables so neither fires after teardown, and removes the listeners
     * given to the Cast manager and the activity.
     */
    public void onDestroy() {
        view.removeCallbacks(hideControls);
        view.removeCallbacks(refreshNerdStats);
        view.chromecastManager.removeCastStateListener(castStateListener);
        activity.removeOnPictureInPictureModeChangedListener(pictureInPictureListener);
    }

    /** The host leaves the foreground: true when the player, playing, goes on in picture-in-picture. */
    public boolean enterPictureInPicture() {
        // When paused, this returns false without asking the picture-in-picture controller, so
        // Doris.onStop goes on to its pause logic.
        return isPlaying && PictureInPictureController.getInstance().enterPictureInPictureMode(activity);
    }

    /**
     * The text is set before the state changes, so the error component already holds it when the
     * error state is applied.
     */
    public void showError(String message, String code) {
        components.error.setError(message, code);
        stateManager.setState(State.error);
    }

    public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        DorisPlayerEvent.Details details = playerEvent.details;
        switch (playerEvent.event) {
            case STATE_CHANGED:
                onPlayerStateChanged(details);
                break;
            case POSITION_CHANGED:
                components.timeBar.updatePosition(details.currentPosition, details.bufferedPosition, details.duration);
                // The time bar takes every position. The resume prompt's progress is updated only
                // while it is showing.
                if (stateManager.getState() == State.delayedLoad) {
                    components.delayedLoadControls.setProgress(details.currentPosition, details.duration);
                }
                break;
            case TRACK_INFO_CHANGED:
                components.settings.setTracks(details.tracks);
                break;
            case ASPECT_RATIO_CHANGED:
                view.setAspectRatio(details.aspectRatio);
                break;
            case ERROR:
                // The code is the PlaybackException errorCode as a string, or an empty string for
                // any other error type.
                showError(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_error_message),
                        details.error instanceof PlaybackException
                                ? String.valueOf(((PlaybackException) details.error).errorCode) : "");
                break;
            default:
                break;
        }
    }

    public void onAdEvent(DorisAdEvent adEvent) {
        switch (adEvent.event) {
            case AD_BREAK_STARTED:
            case AD_BREAK_ENDED:
                // Both events share this branch: started sets the flag true and ended sets it
                // false. The current state is then applied to the appearance manager again so it
                // reflects the flag without a state change.
                viewModel.visibilityViewModel.isAdPlaying = adEvent.event == DorisAdEvent.Event.AD_BREAK_STARTED;
                appearanceManager.onStateChanged(stateManager.getState());
                break;
            case AD_MARKERS_CHANGED:
                // Replaces the markers with the annotations plus the ad group times.
                components.timeBar.setMarkers(viewModel.metadataViewModel.annotations, adEvent.details.adGroupTimesMs);
                break;
            default:
                break;
        }
    }

    private void onPlayerStateChanged(DorisPlayerEvent.Details details) {
        switch (details.state) {
            case PREPARED:
                // The video type is read from the player once it is prepared and drives the time
                // bar's live mode.
                VideoType videoType = glue.getPlayer().getCurrentVideoType();
                viewModel.visibilityViewModel.videoType = videoType;
                components.timeBar.setLive(videoType.isLive());
                components.watchFrom.updateLimitedSeekRange(details.limitedSeekRange);
                // With a resume position, loading is hidden and the resume prompt state is set;
                // otherwise the current state is applied again with the new video type.
                if (sourceProperties.hasToResume()) {
                    components.loading.hide();
                    stateManager.setState(State.delayedLoad);
                } else {
                    appearanceManager.onStateChanged(stateManager.getState());
                }
                break;
            case STARTED_PLAYING:
                components.watchFrom.show();
                break;
            case BUFFERING:
                components.loading.show();
                break;
            case PLAYING:
                isPlaying = true;
                components.loading.hide();
                components.controls.setPlaying(true);
                // From preparing, the resume prompt or restart, the controls open and the timer
                // starts. In any other state the timer is only rescheduled, and it posts only in
                // controls.
                if (stateManager.getState().isOneOf(State.preparing, State.delayedLoad, State.restart)) {
                    showControls();
                } else {
                    scheduleHideControls();
                }
                break;
            case PAUSED:
                isPlaying = false;
                // The pending hide is cancelled so the controls stay up while paused.
                view.removeCallbacks(hideControls);
                components.loading.hide();
                components.controls.setPlaying(false);
                // Controls appear only from preparing or uiHidden; other states, such as playlist
                // or error, stay as they are.
                if (stateManager.getState().isOneOf(State.preparing, State.uiHidden)) {
                    showControls();
                }
                break;
            case ENDED:
                isPlaying = false;
                components.loading.hide();
                components.controls.setPlaying(false);
                Playlist playlist = viewModel.relatedVideosViewModel.playlist;
                // With a next item, an auto-next event is sent and the restart state is skipped.
                if (playlist != null && playlist.getNext() != null) {
                    sendRelatedVideoEvent(DorisViewEvent.Event.relatedVideoSelectedAutoNext, playlist.getNext());
                } else {
                    stateManager.setState(State.restart);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStateChanged(State newState) {
        // Every state change reschedules the timer. For example, entering seeking cancels it,
        // because the state is no longer controls.
        scheduleHideControls();
    }

    @Override
    public void onRotation(boolean landscape) {
        // The flag is updated before the appearance manager is told, so the state it applies again
        // uses the new orientation.
        viewModel.visibilityViewModel.isLandscape = landscape;
        appearanceManager.onRotation(landscape);
        appearanceManager.onStateChanged(stateManager.getState());
    }

    private void onPictureInPictureModeChanged(boolean inPictureInPicture) {
        viewModel.visibilityViewModel.isInPictureInPictureMode = inPictureInPicture;
        // The host is told before the state changes.
        send(inPictureInPicture ? DorisViewEvent.Event.enterPip : DorisViewEvent.Event.exitPip);
        if (inPictureInPicture) {
            stateManager.setState(State.pictureInPicture);
        } else {
            showControls();
        }
    }

    private void showControls() {
        // If setState notifies onStateChanged, scheduling runs twice; the second call removes the
        // first post, so only one hide is ever pending.
        stateManager.setState(State.controls);
        scheduleHideControls();
    }

    private void scheduleHideControls() {
        // Removing first keeps at most one hide queued.
        view.removeCallbacks(hideControls);
        // For example, while playing in controls, the UI hides 3000 ms later. While paused, or in
        // any other state, nothing is posted.
        if (isPlaying && stateManager.getState() == State.controls) {
            view.postDelayed(hideControls, HIDE_CONTROLS_DELAY_MS);
        }
    }

    private void onVideoTap() {
        // A tap-to-seek has just happened, so this click opens the controls instead of toggling
        // them.
        if (seekedByTap) {
            seekedByTap = false;
            showControls();
        } else if (stateManager.getState() == State.controls) {
            // Taps in states other than controls and uiHidden, such as playlist or error, do
            // nothing.
            stateManager.setState(State.uiHidden);
        } else if (stateManager.getState() == State.uiHidden) {
            showControls();
        }
    }

    private void send(DorisViewEvent.Event event) {
        glue.onViewEvent(DorisViewEvent.of(event));
    }

    /**
     * Only the item's id and type are copied into the event.
     */
    private void sendRelatedVideoEvent(DorisViewEvent.Event event, PlaylistItem item) {
        DorisViewEvent viewEvent = DorisViewEvent.of(event);
        viewEvent.details.id = item.getId();
        viewEvent.details.type = item.getType();
        glue.onViewEvent(viewEvent);
    }

    @Override
    public void onTapToSeek(long seekBy) {
        // Set before the event is sent so that the click listener, which fires after the touch,
        // sees it.
        seekedByTap = true;
        DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.seekTap);
        event.details.seekBy = seekBy;
        glue.onViewEvent(event);
    }

    @Override
    public void onPlay() {
        send(DorisViewEvent.Event.playButtonTap);
    }

    @Override
    public void onPause() {
        send(DorisViewEvent.Event.pauseButtonTap);
    }

    @Override
    public void onRewind() {
        send(DorisViewEvent.Event.rewindButtonTap);
        // Restarts the timer so the controls stay up for the full delay after each rewind or
        // forward tap.
        scheduleHideControls();
    }

    @Override
    public void onForward() {
        send(DorisViewEvent.Event.forwardButtonTap);
        scheduleHideControls();
    }

    @Override
    public void onPrevious() {
        sendRelatedVideoEvent(DorisViewEvent.Event.relatedVideoSelectedPrevious,
                viewModel.relatedVideosViewModel.playlist.getPrevious());
    }

    @Override
    public void onNext() {
        sendRelatedVideoEvent(DorisViewEvent.Event.relatedVideoSelectedNext,
                viewModel.relatedVideosViewModel.playlist.getNext());
    }

    @Override
    public void onSeekStart() {
        // The seeking state cancels the auto-hide through onStateChanged.
        stateManager.setState(State.seeking);
    }

    @Override
    public void onSeekEnd(long positionMs) {
        // Sends the absolute drop position, then opens the controls, which starts the hide timer
        // again.
        DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.seekBarValueChanged);
        event.details.position = positionMs;
        glue.onViewEvent(event);
        showControls();
    }

    @Override
    public void onLiveBadge() {
        send(DorisViewEvent.Event.liveBadgeButtonTap);
    }

    @Override
    public void onForwardLive() {
        send(DorisViewEvent.Event.forwardLiveButtonTap);
    }

    @Override
    public void onFullScreen(boolean fullScreen) {
        send(fullScreen ? DorisViewEvent.Event.fullScreenOnButtonTap : DorisViewEvent.Event.fullScreenOffButtonTap);
    }

    @Override
    public void onClose() {
        send(DorisViewEvent.Event.backButtonTap);
    }

    /** From the start: the replay button at the end, or restart on the resume prompt. */
    @Override
    public void onRestart() {
        // The seek goes straight to the player. Only the play that follows goes through the glue,
        // so the host sees playButtonTap but not the seek.
        glue.getPlayer().seekTo(0);
        onPlay();
    }

    @Override
    public void onResume() {
        onPlay();
    }

    @Override
    public void onRetry() {
        DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.retryButtonTap);
        event.details.id = sourceProperties.metadata.id;
        // The type comes from the source properties' isLive flag, not from the type the player
        // detected.
        event.details.type = sourceProperties.source.isLive ? VideoType.LIVE.name() : VideoType.VOD.name();
        glue.onViewEvent(event);
    }

    @Override
    public void onSettings() {
        components.settings.show();
    }

    @Override
    public void onChromecast() {
        components.topBar.showChromecastDialog(new ChromecastRouteDialog());
    }

    @Override
    public void onExternalOverlay() {
        // A side overlay uses the landscape overlay state; otherwise the regular external overlay
        // state is used.
        stateManager.setState(viewModel.overlayViewModel.isSide ? State.externalLandscapeOverlay : State.externalOverlay);
    }

    @Override
    public void onExternalOverlayClose() {
        showControls();
    }

    /** The start of the limited seek range, which positions count from. */
    @Override
    public void onWatchFromBeginning() {
        glue.getPlayer().seekTo(0);
    }

    @Override
    public void onWatchFromLive() {
        glue.getPlayer().seekToDefaultPosition();
    }

    @Override
    public void onPlaylistOpen() {
        // The state is set first. Then a 300 ms animation from 0 to 1 reports each frame to the
        // appearance manager.
        stateManager.setState(State.playlist);
        components.playlist.setOpen(true);
        ValueAnimator slide = ValueAnimator.ofFloat(0, 1).setDuration(300);
        slide.addUpdateListener(animator ->
                appearanceManager.onPlaylistSlide((float) animator.getAnimatedValue(), PLAYLIST_SLIDING));
        slide.start();
        send(DorisViewEvent.Event.playlistShown);
    }

    @Override
    public void onPlaylistClose() {
        // Closing has no slide animation; it marks the playlist closed, tells the host and opens
        // the controls.
        components.playlist.setOpen(false);
        send(DorisViewEvent.Event.playlistHide);
        showControls();
    }

    @Override
    public void onPlaylistItemSelected(PlaylistItem item) {
        sendRelatedVideoEvent(DorisViewEvent.Event.relatedVideoSelected, item);
    }

    /** Subtitles go to the host as subtitleSelected (the glue selects them); audio tracks straight to the player. */
    @Override
    public void onTrackSelected(Track track) {
        if (track.isSubtitle()) {
            DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.subtitleSelected);
            event.details.selectedTrack = track;
            glue.onViewEvent(event);
        } else {
            glue.getPlayer().selectTrack(track);
        }
    }

    @Override
    public void onPlaybackQualitySelected(PlaybackQuality quality) {
        DorisViewEvent event = DorisViewEvent.of(DorisViewEvent.Event.playbackQualitySettingChanged);
        event.details.playbackQuality = quality;
        glue.onViewEvent(event);
    }

    @Override
    public void onPlaybackSpeedSelected(float speed) {
        // Speed goes straight to the player, and no view event reaches the host.
        glue.getPlayer().setPlaybackSpeed(speed);
    }

    @Override
    public void onNerdStats(boolean enabled) {
        // Removing first keeps enabling twice from starting two refresh loops. run() updates the
        // stats at once and then schedules the next refresh.
        viewModel.visibilityViewModel.isNerdStatsEnabled = enabled;
        view.removeCallbacks(refreshNerdStats);
        if (enabled) {
            components.nerdStats.show();
            refreshNerdStats.run();
        } else {
            components.nerdStats.hide();
        }
    }
}
