/*
 * Drives the React Native video view through its manager the way the host does, inside a
 * Robolectric activity. setUp builds a fresh React context whose event emitter is replaced by a
 * recorder, gets the manager from the package and creates the first view. Tests then set props
 * with mount, send commands, fire view, ad and lifecycle events, and read the recorded tag, name,
 * payload and uptime of each JS event. Media are local HLS playlists written to the cache
 * directory, and runUntil advances the main looper while loading runs on other threads.
 */
package com.telrorix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

import com.alletec.doris.DorisPlayer;
import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.Doris;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.DorisViewEvent.Event;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.Track;
import com.alletec.doris.ext.audioonly.AudioService;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.storage.AsyncStorageModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.ads.interactivemedia.v3.api.ImaSdk;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.telrorix.connect.RNGoogleCastContext;
import com.telrorix.tvxray.TvxManager;
import com.telrorix.video.beacon.server.BeaconServer;
import com.telrorix.video.dorisui.DorisPlayerView;
import com.telrorix.video.dorisui.overlay.ReactOverlayView;
import com.telrorix.video.dorisui.overlay.tvxray.TvxOverlayView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The video view as the host drives it: package, manager, props, commands; events as JS gets them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RNDorisPlayerViewManagerTest.App.class)
public class RNDorisPlayerViewManagerTest {
    public static class App extends Application implements ReactApplication {
        private final ReactNativeHost host = new ReactNativeHost(new ReactInstanceManager());

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }
    }

    /**
     * Four parallel lists filled by the recording emitter: the same index in each describes one
     * emitted event.
     */
    final List<String> names = new ArrayList<>();
    final List<Map<String, Object>> payloads = new ArrayList<>();
    final List<Integer> tags = new ArrayList<>();
    final List<Long> clock = new ArrayList<>();
    ReactApplicationContext react;
    AppCompatActivity activity;
    RNDorisPlayerViewManager manager;
    /**
     * The view that mount, command, doris and text act on; tests reassign it to work with a newly
     * created view.
     */
    RNDorisPlayerView view;
    File dir;

    @Before
    public void setUp() {
        App app = (App) RuntimeEnvironment.getApplication();
        react = new ReactApplicationContext(app);
        app.getReactNativeHost().getReactInstanceManager().setCurrentReactContext(react);
        // Every event sent to JS lands here instead; a null event body is kept as a null payload,
        // as for onBackButton.
        react.setJSModule(RCTEventEmitter.class, (tag, name, event) -> {
            tags.add(tag);
            clock.add(SystemClock.uptimeMillis());
            names.add(name);
            payloads.add(event == null ? null : event.toHashMap());
        });
        // The cast relies on the video manager being the first one the package creates.
        manager = (RNDorisPlayerViewManager) new RNDiceVideoPackage().createViewManagers(react).get(0);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs the activity's creation, so views built later in this
        // activity resolve its attributes.
        controller.get().setTheme(R.style.DorisPlayerTheme);
        activity = controller.setup().get();
        view = newView();
        dir = activity.getCacheDir();
    }

    /**
     * Each new view becomes the activity's content in place of the previous one, while the caller
     * may still hold the old reference.
     */
    RNDorisPlayerView newView() {
        RNDorisPlayerView created = manager.createView(new ThemedReactContext(react, activity));
        activity.setContentView(created);
        return created;
    }

    /**
     * Builds an insertion-ordered map from alternating keys and values, e.g. map("a", 1, "b", 2)
     * gives {a=1, b=2}; an odd count reads past the array and throws.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    void mount(Map<String, Object> source, Map<String, Object> config) {
        // source and config travel together under the single videoData prop; a null config is
        // passed as null.
        manager.updateProperties(view, JavaOnlyMap.from(map("videoData", map("source", source, "config", config))));
    }

    Map<String, Object> hls(String name, int segments, boolean live) throws Exception {
        // Each source gets id 7, a file URI for the playlist written under name, and type LIVE or
        // VOD from live.
        return map("id", "7", "uri", Uri.fromFile(TestHls.write(dir, name, segments, live)).toString(), "type", live ? "LIVE" : "VOD");
    }

    void command(String name, Object... args) {
        manager.dispatchCommand(view, name, JavaOnlyArray.from(Arrays.asList(args)));
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared there.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test instead of being hidden.
            throw new AssertionError(e);
        }
    }

    /**
     * Gives null when the player view currently holds no player.
     */
    Doris doris() {
        return (Doris) field(view.getPlayerView(), "doris");
    }

    /** Advances the looper clock (the media loads on real threads meanwhile) until the condition holds. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds of 10 ms looper time, 30 s in all; the 1 ms real sleep gives the
        // loading threads time to deliver.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
        // Checked once more so a condition that never held fails with timed out.
        assertTrue("timed out", condition.getAsBoolean());
    }

    boolean playing() {
        // doris() is checked first because a view may have no player.
        return doris() != null && doris().player.isPlaying();
    }

    Map<String, Object> last(String name) {
        // If the event never arrived, lastIndexOf gives -1 and get throws, so callers wait for the
        // name first.
        return payloads.get(names.lastIndexOf(name));
    }

    String text(int id) {
        TextView text = view.findViewById(id);
        // A hidden text view reads as null, which lets runUntil wait for it to appear.
        return text.isShown() ? text.getText().toString() : null;
    }

    @Test
    public void packageHandsOverTheManagerWithItsEventsAndCommands() {
        assertEquals("RNDReactNativeDiceVideo", manager.getName());
        Map<String, Object> events = manager.getExportedCustomDirectEventTypeConstants();
        // Every entry of the emitter's event list is exported, each registered under its own name,
        // as onVideoStart shows.
        assertEquals(RNDiceVideoEventEmitter.Events.length, events.size());
        assertEquals(map("registrationName", "onVideoStart"), events.get("onVideoStart"));
        // Exactly these five commands are exposed.
        assertEquals(new HashSet<>(Arrays.asList("seekToNow", "seekToTimestamp", "seekToPosition", "replaceAdTagParameters",
                "limitSeekableRange")), manager.getCommandsMap().keySet());
        assertNotNull(RNGoogleCastContext.getInstance());
    }

    @Test
    public void vodPlaysAndReportsToJs() throws Exception {
        Map<String, Object> source = hls("vod", 2, false);
        mount(source, null);
        // A two-segment VOD plays to its end with no outside help.
        runUntil(() -> names.contains("onVideoEnded"));

        // onVideoStart is sent once: its first and last index are the same.
        assertEquals(names.indexOf("onVideoStart"), names.lastIndexOf("onVideoStart"));
        assertTrue(names.indexOf("onVideoStart") < names.indexOf("onVideoEnded"));
        assertEquals(map("isPIPActive", false, "isBackgrounded", false), last("onVideoProgress").get("viewType"));
        int lastProgress = names.lastIndexOf("onVideoProgress");
        // The last two progress events are 6000 ms apart in looper uptime.
        assertEquals(6000, clock.get(lastProgress) - clock.get(names.subList(0, lastProgress).lastIndexOf("onVideoProgress")));
        assertEquals(true, last("onVideoAboutToEnd").get("isAboutToEnd"));
        // Events are addressed to the view's id as their tag.
        assertEquals(view.getId(), (int) tags.get(0));

        Doris doris = doris();
        // the same URL keeps its player on this view and plays on another
        RNDorisPlayerView second = newView();
        // view still points at the first view here, so the same URL is mounted on it again with a
        // new config and its player object stays.
        mount(source, map("isPipEnabled", true));
        assertSame(doris, doris());
        view = second;
        mount(source, null);
        // The second view builds its own player for the same URL.
        assertNotNull(doris());

        view = newView();
        // After an rtmp URI and then a source with only an id, the view has no player and no child
        // views.
        mount(map("uri", "rtmp://127.0.0.1/live"), null);
        mount(map("id", "8"), null);
        assertNull(doris());
        assertEquals(0, view.getPlayerView().getChildCount());
    }

    @Test
    public void newUrlReplacesThePlayingSource() throws Exception {
        mount(hls("vod", 3, false), null);
        runUntil(this::playing);
        DorisPlayer first = doris().player;
        mount(hls("next", 2, false), null);
        runUntil(this::playing);
        // The new URL releases the old ExoPlayer, and the view still holds exactly one child.
        assertTrue(first.getExoPlayer().isReleased());
        assertEquals(1, view.getPlayerView().getChildCount());
    }

    @Test
    public void commandsSeekAndLimitTheLivePlayer() throws Exception {
        mount(hls("live", 5, true), null);
        runUntil(() -> names.contains("onVideoStart"));
        DorisPlayer player = doris().player;

        // Timestamps map onto the live window: 10:00:20Z lands 20000 ms into it, so the window
        // begins at 10:00:00Z.
        command("seekToTimestamp", "2026-01-01T10:00:20Z");
        assertEquals(20000, player.getCurrentPosition());
        // A time before the window, one after it, and a string without a date are all ignored,
        // leaving the position at 20000.
        for (String outside : Arrays.asList("2026-01-01T09:59:59Z", "2026-01-01T10:00:45Z", "10:00:10")) {
            command("seekToTimestamp", outside);
            assertEquals(20000, player.getCurrentPosition());
        }
        // The position is given in seconds: 5.0 becomes 5000 ms.
        command("seekToPosition", 5.0);
        assertEquals(5000, player.getCurrentPosition());
        command("seekToNow");
        // seekToNow goes to the live window's default position as ExoPlayer reports it.
        long defaultPositionMs = player.getExoPlayer().getCurrentTimeline().getWindow(0, new Timeline.Window()).getDefaultPositionMs();
        assertEquals(defaultPositionMs, player.getCurrentPosition());

        // Values are milliseconds on the TestHls.START clock; the extra 0.4 ms on the start is
        // lost, so the stored range begins at START + 10000.
        command("limitSeekableRange", map("start", TestHls.START + 10_000.4, "end", TestHls.START + 25_000.0, "seekToStart", true));
        assertEquals(LimitedSeekRange.from(TestHls.START + 10_000, TestHls.START + 25_000, true), player.getLimitedSeekRange());
    }

    @Test
    public void uiEventsReachJsAndTheChosenSubtitleLeadsTheNextSource() throws Exception {
        // The same config is used again for the second source, where the saved subtitle choice
        // must show.
        Map<String, Object> config = map("shouldSaveSubtitleSelection", true);
        mount(hls("vod", 2, false), config);
        DorisPlayerView playerView = view.getPlayerView();
        // French text track carried by every event; subtitleSelected makes it the choice the next
        // source starts with.
        Track french = new Track(C.TRACK_TYPE_TEXT, "Français", "fr", true);
        for (Event event : Arrays.asList(Event.pauseButtonTap, Event.backButtonTap, Event.fullScreenOffButtonTap, Event.playlistShown,
                Event.liveBadgeButtonTap, Event.seekTap, Event.playbackQualitySettingChanged, Event.subtitleSelected, Event.relatedVideoSelectedNext)) {
            DorisViewEvent viewEvent = DorisViewEvent.of(event);
            // With seekBy at -10000 the seekTap is reported as rewindTap.
            viewEvent.details.seekBy = -10_000;
            viewEvent.details.playbackQuality = PlaybackQuality.LOW;
            viewEvent.details.selectedTrack = french;
            viewEvent.details.id = "9";
            viewEvent.details.type = "VOD";
            playerView.onViewEvent(viewEvent);
        }

        // Nine view events give eight JS events: subtitleSelected sends nothing to JS.
        assertEquals(Arrays.asList("onVideoPaused", "onBackButton", "onFullScreenButton", "onPlaylistEvent", "onSeekEvent",
                "onSeekEvent", "onPlaybackQualityChanged", "onRequestPlayNextSource"), names);
        // liveBadgeButtonTap becomes a liveBadge seek event, quality LOW is sent in lower case,
        // and the next-video request carries the event's id and type with playlistNext.
        assertEquals(Arrays.asList(map("isPaused", true), null, map("isFullScreen", false),
                map("playlistEventType", "playlistShown"), map("seekEventType", "liveBadge"), map("seekEventType", "rewindTap"),
                map("playbackQuality", "low"), map("id", "9", "type", "VOD", "requestSourceEventType", "playlistNext")), payloads);
        // After the next source is requested, the view holds no player and no child views.
        assertNull(doris());
        assertEquals(0, playerView.getChildCount());

        Map<String, Object> source = hls("next", 2, false);
        List<Object> subtitles = new ArrayList<>();
        for (String language : Arrays.asList("en", "fr")) {
            // Minimal WEBVTT files for English and French, referenced by file URI from the
            // source's subtitles list.
            subtitles.add(map("language", language, "uri", Uri.fromFile(TestMedia.write(new File(dir, language + ".vtt"), "WEBVTT\n")).toString()));
        }
        source.put("subtitles", subtitles);
        mount(source, config);
        runUntil(() -> names.contains("onSubtitleTrackChanged"));
        // French is picked on the new source because its selection was saved, and it is reported
        // with the three-letter code fra.
        assertEquals(map("language", "fra"), last("onSubtitleTrackChanged"));
    }

    @Test
    public void playerAndAdEventsReachJs() throws Exception {
        // A playlist file that does not exist ends in a playback error sent to JS.
        mount(map("uri", Uri.fromFile(new File(dir, "missing.m3u8")).toString()), null);
        runUntil(() -> names.contains("onVideoError"));
        assertEquals("Playback exception", ((Map<?, ?>) last("onVideoError").get("error")).get("errorString"));

        // Only names is cleared; payloads keeps growing, so later payloads are read from its end.
        names.clear();
        // Every ad event is fired with the IMA_CSAI ad type; only start, pause, resume and end
        // reach JS.
        for (DorisAdEvent.Event event : DorisAdEvent.Event.values()) {
            DorisAdEvent adEvent = DorisAdEvent.of(event);
            adEvent.details.adType = DorisAdEvent.AdType.IMA_CSAI.name();
            view.getPlayerView().onAdEvent(adEvent);
        }
        // CSAI ad requests and errors stay native
        assertEquals(Arrays.asList("onAdStarted", "onAdPause", "onAdResume", "onAdEnded"), names);

        // a DAI ad error reaches JS with no exception, and with one whose stack trace Log leaves empty
        DorisAdEvent adError = DorisAdEvent.of(DorisAdEvent.Event.ERROR);
        adError.details.adType = DorisAdEvent.AdType.IMA_DAI.name();
        view.getPlayerView().onAdEvent(adError);
        adError.details.error = new Exception(new java.net.UnknownHostException("offline"));
        view.getPlayerView().onAdEvent(adError);
        // Both IMA_DAI errors reach JS as onVideoError, after the four events above.
        assertEquals(Arrays.asList("onVideoError", "onVideoError"), names.subList(4, names.size()));
        // errorException holds the exception's text, in which the wrapping Exception shows its
        // cause.
        assertEquals(map("errorString", "Ad exception", "errorException", "java.lang.Exception: java.net.UnknownHostException: offline"),
                payloads.get(payloads.size() - 1).get("error"));
    }

    @Test
    public void beaconRefusalStopsThePlayerWithTheErrorShown() throws Exception {
        // The TestScheduler replaces the computation scheduler so beacon timing moves only when
        // advanced by hand; trampoline runs IO work at once on the calling thread.
        TestScheduler rxClock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxClock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Map<String, Object> source = hls("vod", 2, false);
        BeaconServer server = beacon(source);
        try {
            // The server is set to refuse with 403 before playback starts.
            server.refuse(7, 403);
            // The translations map supplies the message the error view shows for this refusal.
            mount(source, map("translations", map("player_error_forbidden_territory", "Not in your territory")));
            runUntil(() -> names.contains("onVideoStart"));
            // Advancing the Rx clock by five seconds is what lets the refused beacon lead to an
            // error.
            rxClock.advanceTimeBy(5, TimeUnit.SECONDS);
            runUntil(() -> names.contains("onVideoError"));
        } finally {
            server.stop();
            // Resetting RxJavaPlugins gives later tests their usual schedulers back, even when a
            // wait times out.
            RxJavaPlugins.reset();
        }
        Map<?, ?> error = (Map<?, ?>) last("onVideoError").get("error");
        assertEquals("Beacon exception", error.get("errorString"));
        // The full text is the failure message; only its prefix with the 403 status is fixed.
        assertTrue((String) error.get("errorException"), ((String) error.get("errorException")).startsWith("java.lang.Exception: 403: MOB-003"));
        // The refusal leaves ExoPlayer idle, and the error view shows the status code and the
        // translated message.
        assertEquals(Player.STATE_IDLE, doris().player.getExoPlayer().getPlaybackState());
        assertEquals("403", text(R.id.text_error_code));
        assertEquals("Not in your territory", text(R.id.text_error_message));
    }

    /** Starts a beacon server with a signed-in user and points the source's beacon config at it. */
    BeaconServer beacon(Map<String, Object> source) throws Exception {
        BeaconServer server = new BeaconServer();
        server.start();
        // Realm, API key and a token from the server's sign-in are stored in AsyncStorage as the
        // signed-in user; the completion callback is ignored.
        new AsyncStorageModule(react).multiSet(JavaOnlyArray.from(Arrays.asList(Arrays.asList("realm", "r"),
                Arrays.asList("apiKey", "k"), Arrays.asList("authorisationToken", server.signIn("refresh")))), args -> { });
        // The beacon config sits inside the source map itself and points both URLs at the local
        // server.
        source.put("config", map("beacon", map("url", server.beaconUrl(), "authUrl", server.authUrl())));
        return server;
    }

    @Test
    public void dropThenHostDestroySendsOneLastBeacon() throws Exception {
        // Trampoline makes the beacon network calls run synchronously, so they finish before the
        // server stops.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Map<String, Object> source = hls("vod", 2, false);
        BeaconServer server = beacon(source);
        try {
            mount(source, null);
            runUntil(() -> names.contains("onVideoStart"));
            // Dropping the view and then destroying the host must together send one beacon whose
            // body has a nature field, not one for each step.
            manager.onDropViewInstance(view);
            react.onHostDestroy();
            ShadowLooper.idleMainLooper();
        } finally {
            server.stop();
            RxJavaPlugins.reset();
        }
        assertEquals(1, server.heartbeats().stream().filter(h -> h.body.has("nature")).count());
    }

    @Test
    public void audioOnlyPlaysThroughTheBoundServiceUntilDroppedOrDestroyed() throws Exception {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Binding to AudioService returns this real service's binder, so the view reaches the
        // service's player.
        app.setComponentNameAndServiceForBindService(new ComponentName(activity, AudioService.class), service.onBind(null));
        Map<String, Object> source = hls("vod", 2, false);
        source.put("isAudioOnly", true);
        mount(source, null);
        runUntil(this::playing);
        // The audio-only source plays on the service's player, and the service is also started.
        assertSame(service.getPlayerInstance(), doris().player);
        assertEquals(AudioService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        manager.onDropViewInstance(view);
        // Dropping the view unbinds once.
        assertEquals(1, app.getUnboundServiceConnections().size());

        view = newView();
        // The changed query makes it a different URL from the first source.
        source.put("uri", source.get("uri") + "?next");
        mount(source, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        react.onHostDestroy();
        // Destroying the host unbinds the second view's connection too, for two in all.
        assertEquals(2, app.getUnboundServiceConnections().size());
    }

    @Test
    public void audioServiceStartsEachSourceAsAnyOther() throws Exception {
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(activity, AudioService.class), service.onBind(null));
        Map<String, Object> source = hls("vod", 2, false);
        source.put("isAudioOnly", true);
        // A resume position of 1.0 makes the view show its resume prompt instead of starting
        // playback.
        source.put("resumePosition", 1.0);
        mount(source, null);
        runUntil(() -> text(R.id.text_resume) != null);
        assertFalse(playing());

        names.clear();
        // A following non-audio source plays on a player of its own, not the service's.
        mount(hls("video", 3, false), null);
        runUntil(() -> names.contains("onVideoProgress"));
        assertNotSame(service.getPlayerInstance(), doris().player);
        assertTrue(playing());
    }

    @Test
    public void overlayComponentsAndXray() throws Exception {
        ((App) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager().registerComponent("Stats", (context, props) -> {
            // The registered component renders a TextView from its team prop.
            TextView text = new TextView(context);
            text.setText("stats " + props.getString("team"));
            return text;
        });
        // Two components in one overlay config: the tvxray one reaches TvxManager with its
        // initialProps, the Stats one becomes a React overlay.
        mount(hls("live", 5, true), map("overlayConfig", map("type", "side", "components", Arrays.asList(
                map("name", "tvxray", "type", "full", "initialProps", map("matchId", "m1")),
                map("name", "Stats", "type", "side", "initialProps", map("team", "A"))))));
        // Full screen puts TvxManager in landscape.
        manager.updateProperties(view, JavaOnlyMap.from(map("isFullScreen", true)));
        TvxManager tvx = (TvxManager) field(view.getPlayerView(), "tvxManager");
        assertEquals("m1", tvx.getProps().getString("matchId"));
        assertTrue(tvx.isLandscape());
        // The Stats view comes first and the tvxray view second, the reverse of the config's
        // order.
        List<IOverlayContentView> overlays = ((PlayerView) view.getPlayerView().getChildAt(0)).getOverlayView().getContentViews();
        assertEquals("stats A", ((TextView) ((ReactOverlayView) overlays.get(0)).getChildAt(0)).getText());
        assertTrue(overlays.get(1) instanceof TvxOverlayView);
        runUntil(() -> names.contains("onVideoStart"));
        // Once playback starts, TvxManager holds the view's ExoPlayer.
        assertSame(doris().player.getExoPlayer(), tvx.getPlayer());

        payloads.clear();
        tvx.pressFullScreen();
        tvx.pressClose();
        tvx.selectSource("42");
        // Full screen from tvxray is reported as turning full screen off, close as the back
        // button, and a picked source as a LIVE next-source request of kind tvxray; the player is
        // gone afterwards.
        assertEquals(Arrays.asList(map("isFullScreen", false), null, map("id", "42", "type", "LIVE", "requestSourceEventType", "tvxray")), payloads);
        assertEquals(Arrays.asList("onFullScreenButton", "onBackButton", "onRequestPlayNextSource"), names.subList(names.size() - 3, names.size()));
        assertNull(doris());
    }

    @Test
    public void daiStreamGetsTheAdTagParametersAndTheirReplacement() throws Exception {
        // TestHls.START is in milliseconds, while the IMA dates are epoch seconds.
        double now = TestHls.START / 1000.0;
        Map<String, Object> source = hls("live", 5, true);
        // The IMA date window runs from now to 100 s later, so the stream starts inside it.
        source.put("ima", map("assetKey", "key-1", "startDate", now, "endDate", now + 100,
                "adTagParameters", map("iu", "/1/video", "cust_params", map("team", "a b", "n", 2.0))));
        mount(source, null);
        runUntil(() -> names.contains("onVideoStart"));
        ImaSdk.StreamRequest request = ImaSdk.streamRequests.get(ImaSdk.streamRequests.size() - 1);
        assertEquals("key-1", request.assetKey);
        assertEquals("/1/video", request.adTagParameters.get("iu"));
        // cust_params is flattened into a query string: the space becomes %20, 2.0 becomes 2, and
        // pw and ph with digits are appended.
        assertTrue(request.adTagParameters.get("cust_params"), request.adTagParameters.get("cust_params").matches("team=a%20b&n=2&pw=\\d+&ph=\\d+"));
        names.clear();
        payloads.clear();
        // Inside the window, a second of playback asks JS for no ad parameters.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(names.contains("onRequireAdParameters"));

        // The replacement moves the window into the past, 100 to 50 s before now, and swaps iu on
        // the same request object.
        command("replaceAdTagParameters", map("startDate", now - 100, "endDate", now - 50, "adTagParameters", map("iu", "/2/video")));
        assertEquals("/2/video", request.adTagParameters.get("iu"));
        // asked by the DAI player (blocking) and by AdParameterPlugin
        runUntil(() -> payloads.stream().filter(p -> p != null && p.containsKey("isBlocking")).map(p -> p.get("isBlocking")).distinct().count() == 2);
        // both in epoch seconds
        payloads.stream().filter(p -> p != null && p.containsKey("date")).forEach(p -> assertEquals(now, (double) p.get("date"), 100));

        // A source without IMA stops the requests: two seconds pass with no onRequireAdParameters.
        mount(hls("plain", 5, true), null);
        names.clear();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(names.contains("onRequireAdParameters"));
    }

    @Test
    public void castButtonFollowsTheCastContext() throws Exception {
        mount(hls("vod", 2, false), null);
        View button = view.findViewById(R.id.button_chromecast);
        CastContext cast = CastContext.getSharedInstance(activity);
        // The cast button is visible while devices exist but none is connected, and gone when none
        // is available.
        cast.reportCastState(CastState.NOT_CONNECTED);
        assertEquals(View.VISIBLE, button.getVisibility());
        cast.reportCastState(CastState.NO_DEVICES_AVAILABLE);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void hostLifecycleAndDropDriveThePlayer() throws Exception {
        // With picture-in-picture enabled, host pause keeps playback going and progress reports
        // the view as backgrounded.
        mount(hls("vod", 3, false), map("isPipEnabled", true));
        runUntil(() -> names.contains("onVideoStart"));
        DorisPlayer player = doris().player;
        react.onHostPause();
        assertTrue(player.isPlaying());
        runUntil(() -> Boolean.TRUE.equals(((Map<?, ?>) last("onVideoProgress").get("viewType")).get("isBackgrounded")));
        react.onHostResume();
        // Dropping the view releases its ExoPlayer.
        manager.onDropViewInstance(view);
        assertTrue(player.getExoPlayer().isReleased());

        view = newView();
        // Without picture-in-picture, host pause pauses playback and host resume plays again.
        mount(hls("next", 2, false), map("isPipEnabled", false));
        runUntil(this::playing);
        react.onHostPause();
        assertFalse(playing());
        react.onHostResume();
        assertTrue(playing());
    }
}
