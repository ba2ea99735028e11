/*
 * Connects the player view to React Native. It creates each RNDorisPlayerView with a themed
 * context, turns the videoData prop into source, overlay and realm configs that start the player,
 * forwards isFullScreen, and maps named JavaScript commands to seek and ad calls on the inner
 * DorisPlayerView. The event names from RNDiceVideoEventEmitter are exported as direct events. The
 * only state it keeps is a weak map from each view to its last URL, and that map decides whether a
 * new videoData restarts playback.
 */
package com.telrorix.video;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.telrorix.video.dorisui.DorisPlayerView;
import com.telrorix.video.dorisui.overlay.config.OverlayConfig;
import com.telrorix.video.dorisui.realm.RealmConfig;
import com.alletec.doris.custom.ui.SourceProperties;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import androidx.media3.common.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class RNDorisPlayerViewManager extends ViewGroupManager<RNDorisPlayerView> {
    private static final String TAG = RNDorisPlayerViewManager.class.getName();

    private static final String PROP_VIDEO_DATA = "videoData";
    private static final String PROP_IS_FULL_SCREEN = "isFullScreen";

    /**
     * Command ids must match the values in getCommandsMap and the cases in receiveCommand.
     */
    private static final int COMMAND_SEEK_TO_NOW = 1;
    private static final int COMMAND_SEEK_TO_TIMESTAMP = 2;
    private static final int COMMAND_SEEK_TO_POSITION = 3;
    private static final int COMMAND_REPLACE_AD_TAG_PARAMETERS = 4;
    private static final int COMMAND_LIMIT_SEEKABLE_RANGE = 5;

    private final ReactApplicationContext reactApplicationContext;

    /**
     * Last source URL handed to each view's player, used to skip re-initialising when props change
     * but the URL does not.
     */
    private final Map<RNDorisPlayerView, String> currentSrcUrls = new WeakHashMap<>();

    public RNDorisPlayerViewManager(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    @Override
    protected RNDorisPlayerView createViewInstance(ThemedReactContext reactContext) {
        // Wraps the React context in the player theme so that the view's styles resolve against
        // it, and passes that wrapper together with the application context.
        RNDiceAppContext context = new RNDiceAppContext(reactApplicationContext, new ContextThemeWrapper(reactContext, R.style.DorisPlayerTheme));
        return new RNDorisPlayerView(context);
    }

    @Override
    public void onDropViewInstance(RNDorisPlayerView view) {
        // The view's own drop handling runs before the base class's.
        view.onDropViewInstance();
        super.onDropViewInstance(view);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each event is registered under its own name; for example, onVideoProgress maps to
        // {registrationName: onVideoProgress}.
        MapBuilder.Builder builder = MapBuilder.builder();
        for (String event : RNDiceVideoEventEmitter.Events) {
            builder.put(event, MapBuilder.of("registrationName", event));
        }

        return builder.build();
    }

    @ReactProp(name = PROP_VIDEO_DATA)
    public void setVideoData(RNDorisPlayerView videoView, @Nullable ReadableMap videoDataMap) {
        Log.d(TAG, "Set video data");

        SourceProperties data = RNPropsParser.parseVideoData(videoDataMap);
        // Null or unparseable data leaves the view as it is, without touching the stored URL.
        if (data == null) {
            Log.d(TAG, "Couldn't parse video data");
            return;
        }

        // These configs are parsed before the URL check but used only when the URL has changed, so
        // a prop update that changes only overlay or realm settings has no effect.
        OverlayConfig overlayConfig = RNPropsParser.parseOverlayConfig(videoDataMap);
        RealmConfig realmConfig = RNPropsParser.parseRealmConfig(videoDataMap);

        // TextUtils.equals treats two nulls as equal, so on a view with no stored URL, a source
        // with a null URL is also skipped.
        if (TextUtils.equals(data.source.url, currentSrcUrls.get(videoView))) {
            Log.d(TAG, "Same source URL, skip initialization");
            return;
        }

        // The URL is recorded before init, so a later identical URL is skipped even if init
        // throws.
        currentSrcUrls.put(videoView, data.source.url);
        String absentValue = "-";
        // The token itself is not logged; only its presence is shown, and absent values appear as
        // a dash.
        String logPattern = "setSrc - title %s, resumePosition %d, isAudioOnly %b, isImaDai %b, adTag %s, license %s, token %s, url %s";
        Log.d("====DEBUG====", String.format(
                logPattern,
                data.metadata.title,
                data.source.resumePosition,
                data.source.isAudioOnly,
                data.source.ima != null,
                data.source.adTagUrl == null ? absentValue : data.source.adTagUrl,
                data.source.actionToken == null ? absentValue : data.source.actionToken.getLicensingServerUrl(),
                data.source.actionToken != null ? "<redacted>" : absentValue,
                data.source.url
        ));
        videoView.getPlayerView().init(
                data,
                overlayConfig,
                realmConfig
        );
    }

    @ReactProp(name = PROP_IS_FULL_SCREEN, defaultBoolean = false)
    public void setIsFullScreen(RNDorisPlayerView videoView, boolean isFullScreen) {
        videoView.getPlayerView().setIsFullScreen(isFullScreen);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "seekToNow", COMMAND_SEEK_TO_NOW,
                "seekToTimestamp", COMMAND_SEEK_TO_TIMESTAMP,
                "seekToPosition", COMMAND_SEEK_TO_POSITION,
                "replaceAdTagParameters", COMMAND_REPLACE_AD_TAG_PARAMETERS,
                "limitSeekableRange", COMMAND_LIMIT_SEEKABLE_RANGE
        );
    }

    @Override
    public void receiveCommand(RNDorisPlayerView root, int commandId, @Nullable ReadableArray args) {
        // A null argument array drops every command, including seekToNow, which reads nothing from
        // it.
        if (args == null) {
            return;
        }

        DorisPlayerView dorisPlayerView = root.getPlayerView();
        // Command ids that are not listed below are ignored.
        switch (commandId) {
            case COMMAND_SEEK_TO_NOW:
                dorisPlayerView.commandSeekToNow();
                break;
            case COMMAND_SEEK_TO_TIMESTAMP: {
                String date = args.getString(0);
                dorisPlayerView.commandSeekToTimestamp(date);
                break;
            }
            case COMMAND_SEEK_TO_POSITION: {
                int seconds = args.getInt(0);
                // Seconds become milliseconds, so 90 becomes 90000; the int product overflows past
                // 2,147,483 seconds.
                dorisPlayerView.commandSeekToPosition(seconds * 1_000);
                break;
            }
            case COMMAND_REPLACE_AD_TAG_PARAMETERS: {
                // The first argument is a map of parameter names to values, passed on as a
                // HashMap.
                dorisPlayerView.commandReplaceAdTagParameters(args.getMap(0).toHashMap());
                break;
            }
            case COMMAND_LIMIT_SEEKABLE_RANGE:
                // The same shape as the videoData's limitedSeekableRange.
                dorisPlayerView.commandLimitSeekableRange(RNPropsParser.generateRange(args.getMap(0)));
                break;
        }
    }

    @Override
    public String getName() {
        // JavaScript looks the component up by this name, so changing it breaks the binding to the
        // native component.
        return "RNDReactNativeDiceVideo";
    }
}
