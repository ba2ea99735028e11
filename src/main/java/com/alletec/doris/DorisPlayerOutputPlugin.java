/*
 * Receives player and analytics callbacks, turns them into DorisPlayerEvent objects sent to one
 * DorisPlayerOutput, and calls matching lifecycle methods on each plugin. Timeline, discontinuity,
 * playback state, load, DRM and player errors are also forwarded to handlers owned by the ExoDoris
 * instance. Two flags, set by onPreparing, make PREPARED and STARTED_PLAYING fire once per
 * preparation, so onPreparing must be called before a new source is prepared. While playing, a
 * Handler re-posts one runnable each second to report position; pausing, buffering, ending and
 * onRelease cancel it.
 */
package com.alletec.doris;

import android.os.Handler;

import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Track;
import com.alletec.doris.plugin.Plugin;
import com.alletec.doris.util.DorisExceptionUtil;
import com.alletec.doris.util.TrackUtils;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.VideoSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the player, translates its events into {@link DorisPlayerOutput} events and notifies the plugins.
 */
public class DorisPlayerOutputPlugin implements Player.Listener, AnalyticsListener {
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the constructing
     * thread, and position ticks run on that thread.
     */
    private final Handler handler;
    private final ExoDoris player;
    private final List<Plugin> plugins;

    /**
     * Never null: a null output is swapped for ExoDoris.DUMMY_PLAYER_OUTPUT, so emitting code
     * needs no null checks.
     */
    private DorisPlayerOutput output;
    private boolean isPreparing;
    private boolean isPlayingFirstTime;
    /**
     * One shared instance, so that removeCallbacks can cancel whatever tick is pending.
     */
    private final Runnable positionRunnable;

    public DorisPlayerOutputPlugin(ExoDoris player, DorisPlayerOutput output, List<Plugin> plugins) {
        this.handler = new Handler();
        this.positionRunnable = () -> emitPosition();
        this.player = player;
        // A null plugin list becomes an empty list, which turns every plugin loop into a no-op.
        this.plugins = plugins == null ? new ArrayList<>() : plugins;
        setDorisPlayerOutput(output);
    }

    public void setDorisPlayerOutput(DorisPlayerOutput output) {
        this.output = output == null ? ExoDoris.DUMMY_PLAYER_OUTPUT : output;
    }

    public void onPreparing() {
        isPreparing = true;
        isPlayingFirstTime = true;
    }

    /**
     * Clearing isPreparing keeps a late tracks change from emitting PREPARED after release.
     */
    public void onRelease() {
        isPreparing = false;
        stopEmittingPosition();
        for (Plugin plugin : plugins) {
            plugin.released();
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        output.onPlayerEvent(DorisPlayerEvent.of(DorisPlayerEvent.Event.RENDERED_FIRST_FRAME));
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        final DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.CUE_CHANGED);
        event.details.cues = cueGroup.cues;
        output.onPlayerEvent(event);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // A zero width or height gives 1.0 instead of dividing by zero. For example, 1920x1080
        // with pixel ratio 1.0 gives 1920 / 1080 ≈ 1.78.
        final float aspectRatio = (videoSize.height == 0 || videoSize.width == 0)
                ? 1.0f
                : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;

        final DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.ASPECT_RATIO_CHANGED);
        event.details.aspectRatio = aspectRatio;
        output.onPlayerEvent(event);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        player.resumeHandler.onPlaybackStateChanged(state);
        if (state == Player.STATE_READY) {
            // emitPosition sends one update and always schedules the next tick one second later.
            emitPosition();
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        // Only the first tracks change after onPreparing emits PREPARED (with the limited seek
        // range) and calls videoLoaded; clearing the flag stops later changes from repeating it.
        if (isPreparing) {
            final DorisPlayerEvent event = DorisPlayerEvent.ofState(DorisPlayerEvent.State.PREPARED);
            event.details.limitedSeekRange = player.getLimitedSeekRange();
            output.onPlayerEvent(event);


            for (Plugin plugin : plugins) {
                plugin.videoLoaded(player.getCurrentVideoType());
            }
            isPreparing = false;
        }

        // TRACK_INFO_CHANGED is sent on every tracks change, even when the list is empty. Each
        // audio or text group gives one Track, with its language taken from the group's first
        // format.
        final List<Track> list = new ArrayList<>();
        // Only audio and text tracks are reported
        for (Tracks.Group group : tracks.getGroups()) {
            final int type = group.getType();
            if (type == C.TRACK_TYPE_AUDIO || type == C.TRACK_TYPE_TEXT) {
                final boolean selected = group.isSelected();

                final TrackGroup mediaTrackGroup = group.getMediaTrackGroup();
                final Format format = mediaTrackGroup.getFormat(0);

                final String name = TrackUtils.getTrackName(mediaTrackGroup, type);
                final String language = format.language;
                list.add(new Track(type, name, language, selected));
            }
        }

        final DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.TRACK_INFO_CHANGED);
        event.details.tracks = list;
        output.onPlayerEvent(event);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Stays UNKNOWN when playback stops in a state the switch does not handle (for example
        // STATE_IDLE), and is still emitted.
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.UNKNOWN);

        if (isPlaying) {
            // STARTED_PLAYING goes out before PLAYING, and only once until onPreparing resets the
            // flag.
            if (isPlayingFirstTime) {
                final DorisPlayerEvent stateChange = DorisPlayerEvent.ofState(DorisPlayerEvent.State.STARTED_PLAYING);
                stateChange.details.limitedSeekRange = player.getLimitedSeekRange();
                output.onPlayerEvent(stateChange);

                isPlayingFirstTime = false;
            }

            event = DorisPlayerEvent.ofState(DorisPlayerEvent.State.PLAYING);

            for (Plugin plugin : plugins) {
                plugin.playing();
            }
            startEmittingPosition();
        } else {
            switch (player.getPlaybackState()) {
                case Player.STATE_ENDED:
                    event = DorisPlayerEvent.ofState(DorisPlayerEvent.State.ENDED);
                    for (Plugin plugin : plugins) {
                        plugin.videoEnded();
                    }
                    break;
                case Player.STATE_BUFFERING:
                    event = DorisPlayerEvent.ofState(DorisPlayerEvent.State.BUFFERING);
                    break;
                case Player.STATE_READY:
                    event = DorisPlayerEvent.ofState(DorisPlayerEvent.State.PAUSED);
                    for (Plugin plugin : plugins) {
                        plugin.paused();
                    }
                    // A paused player gets one final position update. This also schedules a tick,
                    // which the stopEmittingPosition call below cancels, so this order must be
                    // kept.
                    emitPosition();
                    break;
            }
            stopEmittingPosition();
        }
        output.onPlayerEvent(event);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // The timeline goes first to the ad handler, then the seek-limit handler, then the resume
        // seek, then the SCTE-35 handler.
        player.imaAdHandler.onTimelineChanged(timeline);
        player.limitSeekHandler.onTimelineChanged(timeline);
        player.resumeHandler.maybeSeekToResume();
        player.manifestScte35Handler.onTimelineChanged(timeline);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                                        int reason) {
        player.resumeHandler.onPositionDiscontinuity(reason);
    }

    private void startEmittingPosition() {
        // Removing any pending tick first keeps only one position loop running.
        stopEmittingPosition();
        if (player == null) {
            return;
        }
        handler.post(positionRunnable);
    }

    private void stopEmittingPosition() {
        handler.removeCallbacks(positionRunnable);
    }

    private void emitPosition() {
        stopEmittingPosition();

        if (player == null) {
            return;
        }

        final long currentPosition = player.getCurrentPosition();
        final long bufferedPosition = player.getBufferedPosition();
        final long duration = player.getDuration();
        // For live content this is the window start plus the current offset: a window start of
        // 5,000,000 and a position of 30,000 gives 5,030,000. Otherwise it is -1, and only plugins
        // receive it.
        final long absolutePositionMs = player.getCurrentVideoType().isLive() ?
                currentPosition + player.getWindowStartTime() : -1;

        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.POSITION_CHANGED);
        event.details.currentPosition = currentPosition;
        event.details.bufferedPosition = bufferedPosition;
        event.details.duration = duration;
        output.onPlayerEvent(event);

        for (Plugin plugin : plugins) {
            plugin.currentPlaybackTimeChanged(absolutePositionMs, currentPosition, bufferedPosition, duration);
        }

        // If the seek-limit handler reports that the position has reached a limit, playback is
        // paused.
        if (player.limitSeekHandler.onProgressUpdate(currentPosition, duration)) {
            player.pause();
        }

        // C.MILLIS_PER_SECOND is 1000, so updates repeat every second until they are cancelled.
        handler.postDelayed(positionRunnable, C.MILLIS_PER_SECOND);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        player.errorHandler.onPlayerError(error);
        // A behind-live-window error is recovered by jumping to the default position and preparing
        // again, with no ERROR event to the output. The error handler is still told first.
        if (DorisExceptionUtil.isBehindLiveWindow(error)) {
            player.seekToDefaultPosition();
            player.prepare();
        } else {
            DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.ERROR);
            event.details.error = error;
            output.onPlayerEvent(event);
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo,
                                MediaLoadData mediaLoadData) {
        // Load results go only to the error handler; the output sees no event.
        player.errorHandler.onLoadCompleted(loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // The wasCanceled flag is not passed on; only the error handler is notified.
        player.errorHandler.onLoadError(loadEventInfo, mediaLoadData, error);
    }

    @Override
    public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
        // DRM errors are both passed to the error handler and emitted as an ERROR event.
        player.errorHandler.onDrmSessionManagerError(error);
        final DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.ERROR);
        event.details.error = error;
        output.onPlayerEvent(event);
    }
}
