/*
 * Drives BeaconPlugin against a local BeaconServer to test its heartbeat loop. setUp seeds Storage
 * with realm, API key and tokens, and load builds a plugin that reports error codes into a list.
 * The tests check when heartbeats are sent and what their bodies hold. They also cover token
 * refresh after a 401, how refusals and other failures affect the loop, and the final beacon sent
 * on release.
 */
package com.telrorix.video.dorisui.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel.UiTranslationViewModel;
import com.alletec.doris.entity.VideoType;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.JsonObject;
import com.telrorix.video.RNDiceAppContext;
import com.telrorix.video.beacon.Storage;
import com.telrorix.video.beacon.entity.StoreKeys;
import com.telrorix.video.beacon.server.BeaconServer;
import com.telrorix.video.beacon.server.BeaconServer.Heartbeat;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Heartbeat timers run on a TestScheduler, io work on the calling thread, and replies reach the
 * plugin on the main looper, so each step of the loop happens inside {@link #advance}.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconPluginTest {
  /**
   * Installed as the computation scheduler, so plugin timers move only when advance moves this
   * clock.
   */
  private final TestScheduler clock = new TestScheduler();
  /**
   * Error codes reported by the plugin, in the order they arrive.
   */
  private final List<Integer> errors = new ArrayList<>();
  /**
   * Sent as the body's cid, so the first test can compare it.
   */
  private final UUID cid = UUID.randomUUID();
  private BeaconServer server;
  private RNDiceAppContext context;
  private String token;

  @Before
  public void setUp() throws Exception {
    // The handlers are set before any plugin is built, so the schedulers it picks up are the test
    // clock and the trampoline.
    RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    server = new BeaconServer();
    server.start();
    Application app = RuntimeEnvironment.getApplication();
    context = new RNDiceAppContext(new ReactApplicationContext(app), app);
    // The server issues a token tied to refresh-1, which is the refresh token stored below, so a
    // refresh can succeed.
    token = server.signIn("refresh-1");
    Map<String, String> keys = new HashMap<>();
    keys.put(StoreKeys.realm.name(), "realm-1");
    keys.put(StoreKeys.apiKey.name(), "key-1");
    keys.put(StoreKeys.authorisationToken.name(), token);
    keys.put(StoreKeys.refreshToken.name(), "refresh-1");
    // Blocks until the keys are written, so the plugin reads them on its first heartbeat.
    new Storage(context).storeKeys(keys).blockingFirst();
  }

  @After
  public void tearDown() {
    server.stop();
    // Resets the scheduler handlers so they do not carry over into other tests.
    RxJavaPlugins.reset();
  }

  private BeaconPlugin load(boolean live, String contentId) {
    // Points both the beacon and auth requests at the local server.
    Map<String, Object> config = new HashMap<>();
    config.put("url", server.beaconUrl());
    config.put("authUrl", server.authUrl());
    BeaconPlugin plugin = new BeaconPlugin(context, live, contentId, cid, config,
        error -> errors.add(error.getInfo(new UiTranslationViewModel(null)).getCode()));
    // Loading the video is what starts the heartbeat loop.
    plugin.videoLoaded(live ? VideoType.LIVE : VideoType.VOD);
    return plugin;
  }

  private void advance(long ms) {
    clock.advanceTimeBy(ms, TimeUnit.MILLISECONDS);
    // Runs due timers first, then idles the main looper so server replies reach the plugin and
    // schedule the next heartbeat.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private int count() {
    return server.heartbeats().size();
  }

  /**
   * Assumes at least one heartbeat was sent; an empty list would throw.
   */
  private Heartbeat last() {
    List<Heartbeat> heartbeats = server.heartbeats();
    return heartbeats.get(heartbeats.size() - 1);
  }

  private String storedToken() {
    return new Storage(context).getKeys(Collections.singletonList(StoreKeys.authorisationToken.name()))
        .blockingFirst().get(StoreKeys.authorisationToken.name());
  }

  @Test
  public void heartbeatsFollowTheReplyIntervalUntilTheEndAndReleaseSendsTheLast() {
    // The server's reply asks for a 10 s gap, which is why the second heartbeat lands 10_000 ms
    // after the first.
    server.setInterval(10);
    BeaconPlugin plugin = load(false, "42");
    // 95_400 ms is reported as progress 95, in whole seconds.
    plugin.currentPlaybackTimeChanged(0, 95_400, 0, 0);
    advance(4_999);
    assertEquals(0, count());
    // The first heartbeat goes out 5_000 ms after load.
    advance(1);
    Heartbeat first = last();
    assertEquals(200, first.code);
    assertEquals("Bearer " + token, first.authorization);
    assertEquals("realm-1", first.realm);
    assertEquals("key-1", first.apiKey);
    assertEquals("dice", first.app);
    JsonObject body = first.body;
    // VOD heartbeats use action 2, and live ones use action 3.
    assertEquals(2, body.get("action").getAsInt());
    assertEquals(95, body.get("progress").getAsInt());
    assertEquals(42, body.get("video").getAsInt());
    assertEquals(cid.toString(), body.get("cid").getAsString());
    assertTrue(body.get("startedAt").getAsLong() > 0);
    // Only the final beacon has a nature field.
    assertFalse(body.has("nature"));

    advance(9_999);
    assertEquals(1, count());
    advance(1);
    assertEquals(2, count());

    // After the video ends no more heartbeats go out, even after a minute.
    plugin.videoEnded();
    advance(60_000);
    assertEquals(2, count());
    // Release sends one final beacon, and the looper must be idled for its reply to be handled.
    plugin.released();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(3, count());
    assertEquals("last", last().body.get("nature").getAsString());
    assertTrue(errors.isEmpty());
  }

  @Test
  public void liveBodiesCarryNoPosition() {
    BeaconPlugin plugin = load(true, "7");
    plugin.currentPlaybackTimeChanged(0, 95_400, 0, 0);
    advance(5_000);
    plugin.released();
    // One scheduled heartbeat plus the final one.
    assertEquals(2, count());
    for (Heartbeat heartbeat : server.heartbeats()) {
      assertEquals(3, heartbeat.body.get("action").getAsInt());
      assertFalse(heartbeat.body.has("progress"));
    }
  }

  @Test
  public void unauthorisedHeartbeatRefreshesTheTokenOnceAndIsSentAgain() {
    load(false, "42");
    // The first heartbeat gets a 401. The plugin refreshes the token once, saves it and resends,
    // so both requests happen within the same 5_000 ms step.
    server.expire(token);
    advance(5_000);
    assertEquals(2, count());
    assertEquals(401, server.heartbeats().get(0).code);
    assertEquals(1, server.tokenRequests());
    String refreshed = storedToken();
    assertNotEquals(token, refreshed);
    assertEquals(200, last().code);
    assertEquals("Bearer " + refreshed, last().authorization);

    // The next heartbeat takes the stored token without asking again.
    advance(30_000);
    // Without setInterval, the next heartbeat still arrives within 30 s.
    assertEquals(3, count());
    assertEquals("Bearer " + refreshed, last().authorization);
    assertEquals(1, server.tokenRequests());
    assertTrue(errors.isEmpty());
  }

  @Test
  public void unknownRefreshTokenEndsTheLoopWith404() {
    // Only the refresh token is overwritten, so the refresh request is rejected with 404.
    new Storage(context).storeKeys(Collections.singletonMap(StoreKeys.refreshToken.name(), "stale"))
        .blockingFirst();
    BeaconPlugin plugin = load(false, "42");
    server.expire(token);
    advance(5_000);
    // The 404 is reported once and the loop stops: no more heartbeats, and release sends no final
    // beacon.
    assertEquals(Collections.singletonList(404), errors);
    advance(60_000);
    plugin.released();
    assertEquals(1, count());
  }

  @Test
  public void refusalEndsTheLoopWithItsCodeAndNoLastBeacon() {
    // Refusals are set per content id, so each plugin below meets its own status.
    server.refuse(43, 403);
    server.refuse(44, 409);
    for (int id : new int[] {43, 44}) {
      BeaconPlugin plugin = load(false, String.valueOf(id));
      advance(5_000);
      advance(60_000);
      plugin.released();
      // Lets the release finish before the next plugin starts.
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(List.of(403, 409), errors);
    // One refused heartbeat per plugin and no final beacons.
    assertEquals(2, count());
  }

  @Test
  public void otherFailuresKeepTheLastInterval() {
    server.setInterval(10);
    load(false, "45");
    advance(5_000);
    // From now on, heartbeats for content 45 get a 500.
    server.refuse(45, 500);
    advance(10_000);
    assertEquals(2, count());
    // After a 500 the loop keeps the last 10 s interval, so the next heartbeat is due exactly
    // 10_000 ms later.
    assertEquals(500, last().code);
    advance(9_999);
    assertEquals(2, count());
    advance(1);
    assertEquals(3, count());
    assertTrue(errors.isEmpty());
  }

  @Test
  public void missingTokenIsReportedAs500() {
    // The refresh token is kept and only the access token is removed.
    new Storage(context).removeKeys(Collections.singletonList(StoreKeys.authorisationToken.name()))
        .blockingFirst();
    BeaconPlugin plugin = load(false, "42");
    advance(5_000);
    plugin.released();
    // A missing token is reported as 500 before any request is made.
    assertEquals(Collections.singletonList(500), errors);
    assertEquals(0, count());
  }
}
