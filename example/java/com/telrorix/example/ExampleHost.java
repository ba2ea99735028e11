/*
 * Runs one example end to end under Robolectric. It reads the JSON file and fills in the media and
 * beacon placeholders, then mounts the video view, and the overlay when asked, from the
 * application's packages. It then advances a simulated clock in 10 ms ticks, replaying due
 * commands and messages in atMs order, idling the main looper and sleeping so simulated time never
 * gets ahead of the wall clock. Every event that reaches JS goes through print, which stamps it
 * with the shared field now. Teardown drops the view, destroys the host and stops the beacon
 * server if one was started.
 */
package com.telrorix.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alletec.doris.TestMedia;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.modules.storage.AsyncStorageModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.ixvolio.RnDiceMessagingModule;
import com.ixvolio.thirdpartysdk.ThirdPartySdk;
import com.telrorix.video.TestHls;
import com.telrorix.video.beacon.server.BeaconServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The React Native app's part, run under Robolectric: mounts RNDReactNativeDiceVideo with the
 * props of the JSON file named by -Dexample.file, runs its commands and messages at their times,
 * prints every event that reaches JS, and writes a screenshot to target/example-NAME.png (at
 * screenshotAtMs, else at the end).
 * "{media}" in the file is the folder of generated media; "{beacon}" and "{auth}" start the local
 * beacon server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class, qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {
    private final Gson gson = new Gson();
    /**
     * Simulated time of the current tick in ms; the loop in run writes it and print reads it, so
     * each event line carries the tick during which it was emitted.
     */
    private long now;

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void run() throws Exception {
        File file = new File(System.getProperty("example.file"));
        ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();
        // Placeholders are replaced in the raw text before parsing, so "{media}" can appear inside
        // any JSON string; generateMedia writes its files into the cache folder first.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{media}", generateMedia(app.getCacheDir()).getPath());
        ReactApplicationContext react = new ReactApplicationContext(app);
        // Makes this context the current one of the application's host before the packages create
        // their modules and views.
        app.getReactNativeHost().getReactInstanceManager().setCurrentReactContext(react);
        BeaconServer beaconServer = null;
        // The server starts only when the file contains "{beacon}"; "{auth}" is replaced only in
        // this branch, so without "{beacon}" it stays as literal text.
        if (text.contains("{beacon}")) {
            beaconServer = new BeaconServer();
            beaconServer.start();
            text = text.replace("{beacon}", beaconServer.beaconUrl()).replace("{auth}", beaconServer.authUrl());
            // The sign-in token comes from the running server, so the stored tokens match what the
            // server expects from the heartbeats.
            signIn(react, beaconServer.signIn("example-refresh"));
        }
        // Gson parses into a raw Map, so every JSON number arrives as a Double; that is why atMs,
        // durationMs and screenshotAtMs are cast to Double below.
        Map<String, Object> example = gson.fromJson(text, Map.class);

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Both JS emitters are replaced with printers; the device emitter also sets up the
        // third-party SDK on the activity when INIT_OVERLAY arrives.
        react.setJSModule(RCTEventEmitter.class, (tag, name, event) -> print(name, event));
        react.setJSModule(RCTDeviceEventEmitter.class, (name, data) -> {
            print(name, data);
            if ("INIT_OVERLAY".equals(name)) new ThirdPartySdk().setup(activity);
        });
        Map<String, ViewGroupManager> managers = new HashMap<>();
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : app.getPackages()) {
            modules.addAll(reactPackage.createNativeModules(react));
            // Managers are keyed by name, so a later package with the same name replaces an
            // earlier one.
            for (ViewGroupManager<?> manager : reactPackage.createViewManagers(react)) managers.put(manager.getName(), manager);
        }
        ThemedReactContext themed = new ThemedReactContext(react, activity);
        ViewGroupManager video = managers.get("RNDReactNativeDiceVideo");
        ViewGroup videoView = video.createView(themed);
        // Height 0 with weight 1 lets the video take all the height the fixed 60 px overlay strip
        // leaves.
        activity.root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (example.containsKey("overlay")) {
            ViewGroupManager overlay = managers.get("DiceMessagingSDKOverlay");
            ViewGroup overlayView = overlay.createView(themed);
            activity.root.addView(overlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60));
            // The overlay receives the whole example map as its props, not only the "props" entry.
            overlay.updateProperties(overlayView, JavaOnlyMap.from(example));
        }
        video.updateProperties(videoView, JavaOnlyMap.from((Map<String, Object>) example.get("props")));
        // Props are applied with both views already attached, and only then is the host resumed.
        react.onHostResume();

        List<Map<String, Object>> steps = new ArrayList<>();
        for (String key : Arrays.asList("commands", "messages")) {
            if (example.containsKey(key)) steps.addAll((List<Map<String, Object>>) example.get(key));
        }
        // List.sort is stable, so steps with equal atMs keep their order: commands before
        // messages, and file order within each.
        steps.sort(Comparator.comparingDouble(step -> (Double) step.get("atMs")));
        // For example, seek.json gives target/example-seek.png.
        File png = new File("target", "example-" + file.getName().replace(".json", ".png"));
        // Falls back to durationMs; the screenshot fires only on an exact tick match, so the value
        // must be a multiple of 10 between 0 and durationMs.
        long screenshotAtMs = ((Double) example.getOrDefault("screenshotAtMs", example.get("durationMs"))).longValue();
        long start = System.currentTimeMillis();
        // Includes durationMs itself: a durationMs of 1000 runs 101 ticks, 0, 10, up to 1000.
        for (now = 0; now <= (Double) example.get("durationMs"); now += 10) {
            // Every step due at or before this tick runs before the looper idles; a step at atMs
            // 15 runs on the tick at 20.
            while (!steps.isEmpty() && (Double) steps.get(0).get("atMs") <= now) {
                Map<String, Object> step = steps.remove(0);
                System.out.println(String.format("%6d ms  > %s", now, gson.toJson(step)));
                // A step without a "command" key is treated as a message step.
                if (step.containsKey("command")) {
                    video.dispatchCommand(videoView, (String) step.get("command"), JavaOnlyArray.from((List<?>) step.get("args")));
                } else {
                    // The messaging module is looked up for each message; get() throws
                    // NoSuchElementException if no package created one.
                    RnDiceMessagingModule messaging = (RnDiceMessagingModule) modules.stream().filter(m -> m instanceof RnDiceMessagingModule).findFirst().get();
                    messaging.sendMessage(JavaOnlyMap.from((Map<String, Object>) step.get("message")));
                }
            }
            // Taken after the tick's steps ran but before the looper idles, so it shows the effect
            // of commands only once their main-thread work has run on an earlier tick.
            if (now == screenshotAtMs) screenshot(activity.getWindow().getDecorView(), png);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // the beacon server and its client run on real threads: keep pace with the wall clock
            long ahead = start + now - System.currentTimeMillis();
            if (ahead > 0) Thread.sleep(ahead);
        }

        // The view is dropped before the host is destroyed, and the server stops last because the
        // player's beacon client may still be talking to it.
        video.onDropViewInstance(videoView);
        react.onHostDestroy();
        if (beaconServer != null) beaconServer.stop();
    }

    private void print(String name, Object payload) {
        // A ReadableMap is turned into a HashMap so Gson writes its entries; other payloads are
        // written as they are.
        Object data = payload instanceof ReadableMap ? ((ReadableMap) payload).toHashMap() : payload;
        System.out.println(String.format("%6d ms  %s %s", now, name, gson.toJson(data)));
    }

    /** What the app's sign-in leaves in AsyncStorage for the beacon heartbeats. */
    private static void signIn(ReactApplicationContext react, String token) {
        // multiSet takes a list of key and value pairs; its completion callback is ignored.
        new AsyncStorageModule(react).multiSet(JavaOnlyArray.from(Arrays.asList(
                Arrays.asList("realm", "example"), Arrays.asList("apiKey", "example-key"),
                Arrays.asList("authorisationToken", token), Arrays.asList("refreshToken", "example-refresh"))), args -> { });
    }

    private static void screenshot(View view, File png) throws IOException {
        // The bitmap takes the laid-out size of the decor view; a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target if it is missing, so the write below does not fail on a fresh checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    /** vod.m3u8 (24 s) and live.m3u8 (a 30 s live window) with en.vtt and fr.vtt subtitles. */
    private static File generateMedia(File dir) throws IOException {
        TestHls.write(dir, "vod", 4, false);
        TestHls.write(dir, "live", 5, true);
        for (String language : Arrays.asList("en", "fr")) {
            // Each file holds one cue over the first 30 s with its language in the text, so the
            // selected subtitle track can be told apart in a screenshot.
            TestMedia.write(new File(dir, language + ".vtt"), "WEBVTT\n\n00:00.000 --> 00:30.000\nSubtitle " + language + "\n");
        }
        return dir;
    }
}
