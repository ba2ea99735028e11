/*
 * Turns player happenings into React Native events aimed at one native view. Each public method
 * builds a WritableMap payload, or passes none, and hands it to receiveEvent together with one of
 * the event names. receiveEvent fetches the current React context from the application and
 * dispatches through RCTEventEmitter using the stored viewId, so setViewId must be called with the
 * view's id before events reach the right component. The public Events array lists the names that
 * the view manager registers as direct events, so a new event needs a constant, an entry in Events
 * and an entry in the StringDef.
 */
package com.telrorix.video;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.StringDef;
import androidx.media3.common.C;

import com.telrorix.video.dorisui.JsEventType;
import com.telrorix.video.dorisui.JsViewType;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RNDiceVideoEventEmitter {
    /**
     * Restricts receiveEvent's name argument to these constants at lint time only; SOURCE
     * retention drops the annotation after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            EVENT_ERROR, EVENT_PROGRESS, EVENT_BACK_BUTTON,
            EVENT_REQUEST_PLAY_NEXT_SOURCE, EVENT_REQUEST_PLAYLIST_NEXT_PAGE,
            EVENT_VIDEO_START, EVENT_VIDEO_ENDED, EVENT_VIDEO_PAUSED,
            EVENT_FULL_SCREEN_BUTTON, EVENT_ANNOTATIONS_SWITCH_TOGGLED,
            EVENT_INFO_BUTTON, EVENT_FAV_BUTTON, EVENT_STATS_BUTTON,
            EVENT_VIDEO_ABOUT_TO_END,
            EVENT_REQUIRE_AD_PARAMETERS, EVENT_AD_STARTED, EVENT_AD_ENDED, EVENT_AD_PAUSE, EVENT_AD_RESUME,
            EVENT_BEHIND_LIVE_WINDOW_ERROR,
            EVENT_AUDIO_TRACK_CHANGED, EVENT_SUBTITLE_TRACK_CHANGED, EVENT_SEEK, EVENT_PLAYLIST,
            EVENT_TVX_BUTTON, EVENT_PLAYBACK_QUALITY_CHANGED
    })
    @interface VideoEvents {}

    /**
     * Keys of the payload maps built below.
     */
    private static final String EVENT_PROP_CURRENT_TIME = "currentTime";
    private static final String EVENT_PROP_CURRENT_DATE = "currentDate";
    private static final String EVENT_PROP_ERROR = "error";
    private static final String EVENT_PROP_ERROR_STRING = "errorString";
    private static final String EVENT_PROP_ERROR_EXCEPTION = "errorException";
    private static final String EVENT_PROP_PLAYABLE_DURATION = "playableDuration";
    private static final String EVENT_PROP_SEEKABLE_DURATION = "seekableDuration";
    private static final String EVENT_PROP_IS_PAUSED = "isPaused";
    private static final String EVENT_PROP_IS_FULL_SCREEN = "isFullScreen";
    private static final String EVENT_PROP_IS_ANNOTATIONS_ON = "isAnnotationsOn";
    private static final String EVENT_PROP_IS_ABOUT_TO_END = "isAboutToEnd";
    private static final String EVENT_PROP_PLAYBACK_QUALITY = "playbackQuality";
    private static final String EVENT_PROP_VIEW_TYPE = "viewType";
    private static final String EVENT_PROP_VIEW_TYPE_PIP = "isPIPActive";
    private static final String EVENT_PROP_VIEW_TYPE_BACKGROUNDED = "isBackgrounded";
    private static final String EVENT_PROP_PLAY_NEXT_ID = "id";
    private static final String EVENT_PROP_PLAY_NEXT_TYPE = "type";
    private static final String EVENT_PROP_REQUEST_SOURCE_EVENT_TYPE = "requestSourceEventType";
    private static final String EVENT_PROP_DATE = "date";
    private static final String EVENT_PROP_IS_BLOCKING = "isBlocking";
    private static final String EVENT_PROP_LANGUAGE = "language";
    private static final String EVENT_PROP_SEEK_EVENT_TYPE = "seekEventType";
    private static final String EVENT_PROP_PLAYLIST_EVENT_TYPE = "playlistEventType";

    /**
     * Event names as dispatched; each one must also appear in Events to be registered by the view
     * manager.
     */
    private static final String EVENT_SEEK = "onSeekEvent";
    private static final String EVENT_PLAYLIST = "onPlaylistEvent";

    private static final String EVENT_PROGRESS = "onVideoProgress";
    private static final String EVENT_ERROR = "onVideoError";
    private static final String EVENT_BACK_BUTTON = "onBackButton";
    private static final String EVENT_REQUEST_PLAY_NEXT_SOURCE = "onRequestPlayNextSource";
    private static final String EVENT_REQUEST_PLAYLIST_NEXT_PAGE = "onRequestPlaylistNextPage";
    private static final String EVENT_VIDEO_START = "onVideoStart";
    private static final String EVENT_VIDEO_ENDED = "onVideoEnded";
    private static final String EVENT_VIDEO_PAUSED = "onVideoPaused";
    private static final String EVENT_FULL_SCREEN_BUTTON = "onFullScreenButton";
    private static final String EVENT_ANNOTATIONS_SWITCH_TOGGLED = "onAnnotationsSwitchToggled";
    private static final String EVENT_INFO_BUTTON = "onInfoButton";
    private static final String EVENT_FAV_BUTTON = "onFavouriteButton";
    private static final String EVENT_STATS_BUTTON = "onStatsButton";
    private static final String EVENT_TVX_BUTTON = "onTvxButton";
    private static final String EVENT_VIDEO_ABOUT_TO_END = "onVideoAboutToEnd";
    private static final String EVENT_REQUIRE_AD_PARAMETERS = "onRequireAdParameters";
    private static final String EVENT_AD_STARTED = "onAdStarted";
    private static final String EVENT_AD_ENDED = "onAdEnded";
    private static final String EVENT_AD_PAUSE = "onAdPause";
    private static final String EVENT_AD_RESUME = "onAdResume";

    private static final String EVENT_BEHIND_LIVE_WINDOW_ERROR = "onBehindLiveWindowError";
    private static final String EVENT_AUDIO_TRACK_CHANGED = "onAudioTrackChanged";
    private static final String EVENT_SUBTITLE_TRACK_CHANGED = "onSubtitleTrackChanged";
    private static final String EVENT_PLAYBACK_QUALITY_CHANGED = "onPlaybackQualityChanged";

    /**
     * The view manager turns this exported list into direct event registrations, one for each
     * name.
     */
    public static final String[] Events = new String[] {
            EVENT_PROGRESS,
            EVENT_ERROR,
            EVENT_BACK_BUTTON,
            EVENT_REQUEST_PLAY_NEXT_SOURCE,
            EVENT_REQUEST_PLAYLIST_NEXT_PAGE,
            EVENT_VIDEO_START,
            EVENT_VIDEO_ENDED,
            EVENT_VIDEO_PAUSED,
            EVENT_FULL_SCREEN_BUTTON,
            EVENT_ANNOTATIONS_SWITCH_TOGGLED,
            EVENT_INFO_BUTTON,
            EVENT_FAV_BUTTON,
            EVENT_STATS_BUTTON,
            EVENT_TVX_BUTTON,
            EVENT_VIDEO_ABOUT_TO_END,
            EVENT_REQUIRE_AD_PARAMETERS,
            EVENT_AD_STARTED,
            EVENT_AD_ENDED,
            EVENT_AD_PAUSE,
            EVENT_AD_RESUME,
            EVENT_BEHIND_LIVE_WINDOW_ERROR,
            EVENT_AUDIO_TRACK_CHANGED,
            EVENT_SUBTITLE_TRACK_CHANGED,
            EVENT_SEEK,
            EVENT_PLAYLIST,
            EVENT_PLAYBACK_QUALITY_CHANGED
    };

    /**
     * Used only to reach the application, from which the current React context is fetched for each
     * event.
     */
    private final ReactContext context;

    /**
     * Target tag for dispatch; it stays View.NO_ID until setViewId is called.
     */
    private int viewId = View.NO_ID;

    public RNDiceVideoEventEmitter(ReactContext context) {
        this.context = context;
    }

    /**
     * Changing the id retargets only events sent after this call.
     */
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    /**
     * Older progress form without the view type; its payload matches the newer overload except for
     * the missing viewType map.
     */
    @Deprecated
    public void progressChanged(double currentDate, double currentTime, double playableDuration, double seekableDuration) {
        WritableMap event = Arguments.createMap();
        // Times arrive in milliseconds and are sent in seconds, so 90500 becomes 90.5; dividing a
        // double by the long constant keeps the fraction.
        event.putDouble(EVENT_PROP_CURRENT_TIME, currentTime / C.MILLIS_PER_SECOND);
        event.putDouble(EVENT_PROP_CURRENT_DATE, currentDate / C.MILLIS_PER_SECOND);
        event.putDouble(EVENT_PROP_PLAYABLE_DURATION, playableDuration / C.MILLIS_PER_SECOND);
        event.putDouble(EVENT_PROP_SEEKABLE_DURATION, seekableDuration / C.MILLIS_PER_SECOND);
        receiveEvent(EVENT_PROGRESS, event);
    }

    /**
     * Newer progress form, with the same values as the deprecated overload plus the player's view
     * state; viewType must not be null because both flags are read from it.
     */
    public void progressChanged(double currentDate, double currentTime, double playableDuration, double seekableDuration, JsViewType viewType) {
        WritableMap event = Arguments.createMap();
        event.putDouble(EVENT_PROP_CURRENT_TIME, currentTime / C.MILLIS_PER_SECOND);
        event.putDouble(EVENT_PROP_CURRENT_DATE, currentDate / C.MILLIS_PER_SECOND);
        event.putDouble(EVENT_PROP_PLAYABLE_DURATION, playableDuration / C.MILLIS_PER_SECOND);
        event.putDouble(EVENT_PROP_SEEKABLE_DURATION, seekableDuration / C.MILLIS_PER_SECOND);

        // The PiP and background flags go into a nested map, which gives a payload shaped like
        // {currentTime, currentDate, playableDuration, seekableDuration, viewType: {isPIPActive,
        // isBackgrounded}}.
        WritableMap viewTypeMap = Arguments.createMap();
        viewTypeMap.putBoolean(EVENT_PROP_VIEW_TYPE_PIP, viewType.isPipActive());
        viewTypeMap.putBoolean(EVENT_PROP_VIEW_TYPE_BACKGROUNDED, viewType.isAppBackgrounded());
        event.putMap(EVENT_PROP_VIEW_TYPE, viewTypeMap);

        receiveEvent(EVENT_PROGRESS, event);
    }

    /**
     * errorString is passed through unchanged, next to the exception text derived below.
     */
    public void error(String errorString, Exception errorException) {
        // The stack trace is empty for a null exception and for one caused by a failed host lookup;
        // the event is sent all the same, with the exception's own description where there is one.
        String exceptionString = Log.getStackTraceString(errorException);
        if (TextUtils.isEmpty(exceptionString) && errorException != null) {
            exceptionString = errorException.toString();
        }

        // The payload nests both strings under error, as {error: {errorString, errorException}}.
        WritableMap error = Arguments.createMap();
        error.putString(EVENT_PROP_ERROR_STRING, errorString);
        error.putString(EVENT_PROP_ERROR_EXCEPTION, exceptionString);

        WritableMap event = Arguments.createMap();
        event.putMap(EVENT_PROP_ERROR, error);
        receiveEvent(EVENT_ERROR, event);
    }

    public void backPressed() {
        // Sends a null payload, as videoStart and videoEnded do, while button events such as
        // infoPressed send an empty map instead.
        receiveEvent(EVENT_BACK_BUTTON, null);
    }

    public void requestPlayNextSource(String id, String type, JsEventType.RequestSource requestSource) {
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_PROP_PLAY_NEXT_ID, id);
        event.putString(EVENT_PROP_PLAY_NEXT_TYPE, type);
        // The enum constant's name is sent as text, so renaming a constant changes what JavaScript
        // receives; requestSource must not be null.
        event.putString(EVENT_PROP_REQUEST_SOURCE_EVENT_TYPE, requestSource.name());
        receiveEvent(EVENT_REQUEST_PLAY_NEXT_SOURCE, event);
    }

    public void videoStart() {
        receiveEvent(EVENT_VIDEO_START, null);
    }

    public void videoEnded() {
        receiveEvent(EVENT_VIDEO_ENDED, null);
    }

    /**
     * Sends isPaused exactly as given, so one event name reports both pausing and resuming.
     */
    public void videoPaused(boolean isPaused) {
        WritableMap event = Arguments.createMap();
        event.putBoolean(EVENT_PROP_IS_PAUSED, isPaused);
        receiveEvent(EVENT_VIDEO_PAUSED, event);
    }

    public void requestPlayListNextPage() {
        // Sends an empty map rather than null.
        WritableMap event = Arguments.createMap();
        receiveEvent(EVENT_REQUEST_PLAYLIST_NEXT_PAGE, event);
    }

    /**
     * Sends the given flag as isFullScreen, so the same event fires whether the press enters or
     * leaves full screen.
     */
    public void fullScreenPressed(boolean isEnterFullScreen) {
        WritableMap event = Arguments.createMap();
        event.putBoolean(EVENT_PROP_IS_FULL_SCREEN, isEnterFullScreen);
        receiveEvent(EVENT_FULL_SCREEN_BUTTON, event);
    }

    public void annotationsSwitchToggled(boolean isAnnotationsOn) {
        WritableMap event = Arguments.createMap();
        event.putBoolean(EVENT_PROP_IS_ANNOTATIONS_ON, isAnnotationsOn);
        receiveEvent(EVENT_ANNOTATIONS_SWITCH_TOGGLED, event);
    }

    public void infoPressed() {
        // Button presses with nothing to report send an empty map.
        receiveEvent(EVENT_INFO_BUTTON, Arguments.createMap());
    }

    public void favouritePressed() {
        receiveEvent(EVENT_FAV_BUTTON, Arguments.createMap());
    }

    public void statsPressed() {
        receiveEvent(EVENT_STATS_BUTTON, Arguments.createMap());
    }

    public void tvxPressed() {
        receiveEvent(EVENT_TVX_BUTTON, Arguments.createMap());
    }

    /**
     * Sends isAboutToEnd as given, so both true and false go out under the same event name.
     */
    public void videoAboutToEnd(boolean isAboutToEnd) {
        WritableMap event = Arguments.createMap();
        event.putBoolean(EVENT_PROP_IS_ABOUT_TO_END, isAboutToEnd);
        receiveEvent(EVENT_VIDEO_ABOUT_TO_END, event);
    }

    public void requireAdParameters(double date, boolean isBlocking) {
        WritableMap event = Arguments.createMap();
        // The date is sent exactly as given, without the millisecond-to-second division that
        // progress uses.
        event.putDouble(EVENT_PROP_DATE, date);
        event.putBoolean(EVENT_PROP_IS_BLOCKING, isBlocking);
        receiveEvent(EVENT_REQUIRE_AD_PARAMETERS, event);
    }

    /**
     * Ad break and ad pause or resume events carry only their name, with an empty map.
     */
    public void adBreakStarted() {
        receiveEvent(EVENT_AD_STARTED, Arguments.createMap());
    }

    public void adBreakEnded() {
        receiveEvent(EVENT_AD_ENDED, Arguments.createMap());
    }

    public void adPaused() {
        receiveEvent(EVENT_AD_PAUSE, Arguments.createMap());
    }

    public void adResumed() {
        receiveEvent(EVENT_AD_RESUME, Arguments.createMap());
    }

    public void behindLiveWindowError() {
        receiveEvent(EVENT_BEHIND_LIVE_WINDOW_ERROR, Arguments.createMap());
    }

    public void audioTrackChanged(String language) {
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_PROP_LANGUAGE, language);
        receiveEvent(EVENT_AUDIO_TRACK_CHANGED, event);
    }

    /**
     * Uses the same language key as the audio event; only the event name tells the two apart.
     */
    public void subtitleTrackChanged(String language) {
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_PROP_LANGUAGE, language);
        receiveEvent(EVENT_SUBTITLE_TRACK_CHANGED, event);
    }

    public void seekEvent(JsEventType.Seek seekEventType) {
        WritableMap event = Arguments.createMap();
        // Sends the enum constant's name; seekEventType must not be null.
        event.putString(EVENT_PROP_SEEK_EVENT_TYPE, seekEventType.name());
        receiveEvent(EVENT_SEEK, event);
    }

    /**
     * Like seekEvent, sends the enum name; playlistEventType must not be null.
     */
    public void playlistEvent(JsEventType.Playlist playlistEventType) {
        WritableMap event = Arguments.createMap();
        event.putString(EVENT_PROP_PLAYLIST_EVENT_TYPE, playlistEventType.name());
        receiveEvent(EVENT_PLAYLIST, event);
    }

    public void playbackQualityChanged(PlaybackQuality playbackQuality) {
        WritableMap event = Arguments.createMap();
        // Sends the constant's name, lower-cased with the default locale.
        event.putString(EVENT_PROP_PLAYBACK_QUALITY, playbackQuality.name().toLowerCase());
        receiveEvent(EVENT_PLAYBACK_QUALITY_CHANGED, event);
    }

    /**
     * Reads the React context fresh on each call instead of using the stored one, so events go to
     * whichever React instance is current. The application must implement ReactApplication and a
     * current context must exist, or the cast or the call fails.
     */
    private void receiveEvent(@VideoEvents String eventName, WritableMap event) {
        ReactContext reactContext = ((ReactApplication)context.getApplicationContext())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Dispatch targets the component whose tag equals viewId.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, eventName, event);
    }
}
