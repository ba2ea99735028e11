/*
 * Sends periodic heartbeat requests to a beacon service while a video plays, and one final request
 * when the player is released. videoLoaded starts an Rx chain that waits, reads the realm and API
 * key from Storage, gets a token from AuthenticationProvider and posts a heartbeat through a
 * Retrofit BeaconAPI. The server's reply sets the next wait. Terminal failures stop the chain,
 * suppress the final request and reach the BeaconListener as a BeaconError.
 */
package com.telrorix.video.dorisui.plugin;

import android.util.Pair;

import com.telrorix.video.RNDiceAppContext;
import com.telrorix.video.beacon.AuthenticationProvider;
import com.telrorix.video.beacon.BeaconException;
import com.telrorix.video.beacon.Storage;
import com.telrorix.video.beacon.api.BeaconAPI;
import com.telrorix.video.beacon.entity.BeaconError;
import com.telrorix.video.beacon.entity.BeaconRequestBody;
import com.telrorix.video.beacon.entity.BeaconResponse;
import com.telrorix.video.beacon.entity.StoreKeys;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.plugin.Plugin;
import androidx.media3.common.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BeaconPlugin implements Plugin {
  private static final String TAG = "com.telrorix.video.dorisui.plugin.BeaconPlugin";

  /**
   * Captured once at construction and sent in every request body, so all heartbeats from this
   * plugin share one start time.
   */
  private final long startedAt;
  private final BeaconAPI endpoint;
  private final AuthenticationProvider authProvider;
  private final Storage storage;
  private final UUID cid;
  private final String beaconServiceUrl;
  private final String authServiceUrl;
  private final int contentId;

  private long currentPositionMs;
  /**
   * The number of seconds between heartbeats, as last reported by the server; it starts at 30. It
   * is reused as the interval when a heartbeat fails with a non-terminal error.
   */
  private int lastHeartbeatIntervalSec = 30;
  private boolean isLive;
  /**
   * Set when the heartbeat chain ends with an error, so that released skips the final request.
   */
  private boolean skipLastBeaconRequest;
  private Disposable subscription;
  private BeaconListener listener;

  public BeaconPlugin(
      RNDiceAppContext diceAppContext,
      boolean isLive,
      String contentId,
      UUID cid,
      Map<String, Object> config,
      BeaconListener listener) {
    // The config map must supply url and authUrl as strings. The url field is assigned before
    // createBeaconEndpoint runs because the endpoint's base URL is built from it.
    this.isLive = isLive;
    this.contentId = parseContentId(contentId);
    this.beaconServiceUrl = (String) config.get("url");
    this.authServiceUrl = (String) config.get("authUrl");
    this.startedAt = System.currentTimeMillis();
    this.authProvider = new AuthenticationProvider(diceAppContext, authServiceUrl);
    this.storage = new Storage(diceAppContext);
    this.endpoint = createBeaconEndpoint();
    this.cid = cid;
    this.listener = listener;
  }

  @Override
  public void videoLoaded(VideoType videoType) {
    start();
  }

  @Override
  public void videoEnded() {
    stop();
  }

  @Override
  public void released() {
    Log.d(TAG, "Released");
    stop();
    sendLastRequest();
  }

  @Override
  public void currentPlaybackTimeChanged(
      long currentTimestamp,
      long currentPosition,
      long currentBufferedPosition,
      long currentDuration) {
    this.currentPositionMs = currentPosition;
  }

  private void start() {
    Log.d(TAG, "Start beacon plugin");
    // A live subscription means heartbeats are already running, so repeated videoLoaded calls do
    // not start a second chain.
    if (subscription != null && !subscription.isDisposed()) return;
    // Each value pushed into this subject is a delay in milliseconds, and switchMap replaces any
    // pending timer with a new one. The first heartbeat therefore goes out 5 seconds after start,
    // and each later one after the interval from the previous response.
    BehaviorSubject<Integer> delaysMs = BehaviorSubject.createDefault(5 * 1000);
    delaysMs
        .switchMap(delayMs -> Observable.timer(delayMs, TimeUnit.MILLISECONDS))
        .flatMap(tick -> getKeys())
        .flatMap(
            keyPair ->
                authProvider
                    .getToken(false)
                    .flatMap(
                        token -> {
                          BeaconRequestBody params = createBeaconRequestBody(false);
                          return heartbeat(token, keyPair, params)
                              .onErrorResumeNext(
                                  throwable -> {
                                    // 403 and 409 end the chain through onError. 401 triggers one
                                    // token refresh and a single retry. Any other failure is
                                    // replaced by a mock response that carries the last interval,
                                    // so polling continues. Errors from reading keys or getting a
                                    // token are outside this handler and go straight to onError.
                                    if (shouldTerminate(throwable)) return Observable.error(throwable);
                                    if (isAccessForbidden(throwable)) {
                                      Log.d(TAG, "Access forbidden, refreshing token.");
                                      return authProvider
                                          .getToken(true)
                                          .flatMap(updatedToken -> heartbeat(updatedToken, keyPair, params));
                                    } else {
                                      return Observable.fromCallable(
                                          () -> BeaconResponse.mock(lastHeartbeatIntervalSec));
                                    }
                                  });
                        }))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            new Observer<BeaconResponse>() {
              @Override
              public void onSubscribe(Disposable d) {
                // Storing the disposable here lets stop, and the guard in start, see the running
                // chain.
                subscription = d;
              }

              @Override
              public void onNext(BeaconResponse response) {
                Log.d(TAG, "Beacon request sent: " + currentPositionMs);
                // For example, a reply with heartbeatInterval 60 pushes 60000 ms, so the next
                // heartbeat is sent a minute later.
                lastHeartbeatIntervalSec = response.getHeartbeatInterval();
                delaysMs.onNext(lastHeartbeatIntervalSec * 1000);
              }

              @Override
              public void onError(Throwable e) {
                Log.e(TAG, "Beacon error", e);
                // The flag is set before stop and the listener call, so that released sends no
                // last request after a terminal error.
                skipLastBeaconRequest = true;
                stop();
                handleError(e);
              }

              @Override
              public void onComplete() {}
            });
  }

  private void stop() {
    Log.d(TAG, "Beacon plugin stop");
    // Does nothing when no chain is running, so videoEnded followed by released disposes the chain
    // only once.
    if (subscription == null || subscription.isDisposed()) return;
    subscription.dispose();
    subscription = null;
  }

  private void sendLastRequest() {
    // The final request runs once and is detached from the heartbeat chain, and its result is only
    // logged. Unlike periodic heartbeats, a non-401 error here is not replaced by a mock response.
    if (skipLastBeaconRequest) return;
    Log.d(TAG, "Send last beacon request");
    getKeys()
        .flatMap(
            keyPair ->
                authProvider
                    .getToken(false)
                    .flatMap(
                        token -> {
                          BeaconRequestBody params = createBeaconRequestBody(true);
                          return heartbeat(token, keyPair, params)
                              .onErrorResumeNext(
                                  throwable -> {
                                    if (isAccessForbidden(throwable)) {
                                      Log.d(TAG, "Access forbidden, refreshing token.");
                                      return authProvider
                                          .getToken(true)
                                          .flatMap(updatedToken -> heartbeat(updatedToken, keyPair, params));
                                    } else {
                                      return Observable.error(throwable);
                                    }
                                  });
                        }))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(
            response -> Log.d(TAG, "Last beacon request was sent."),
            e -> Log.e(TAG, "Last beacon error:", e));
  }

  private void handleError(Throwable e) {
    // Only HTTP codes 401, 403, 404 and 409 reach the listener, each carrying its code; other HTTP
    // errors are only logged by onError. A BeaconException maps to VIDEO_ERROR, and anything else
    // maps to UNKNOWN.
    if (e instanceof HttpException) {
      HttpException reason = (HttpException) e;
      if ((reason.code() == 401
          || reason.code() == 403
          || reason.code() == 404
          || reason.code() == 409)) {
        if (listener != null) listener.onBeaconError(BeaconError.error(reason.code()));
      }
    } else if (e instanceof BeaconException) {
      if (listener != null) listener.onBeaconError(BeaconError.error(BeaconError.VIDEO_ERROR));
    } else {
      if (listener != null) listener.onBeaconError(BeaconError.error(BeaconError.UNKNOWN));
    }
  }

  private boolean isAccessForbidden(Throwable throwable) {
    return throwable instanceof HttpException && ((HttpException) throwable).code() == 401;
  }

  private boolean shouldTerminate(Throwable throwable) {
    if (throwable instanceof HttpException) {
      int code = ((HttpException) throwable).code();
      return code == 403 || code == 409;
    }
    return false;
  }

  private BeaconRequestBody createBeaconRequestBody(boolean last) {
    // Live streams send no position. For video on demand the position is sent in whole seconds, so
    // 95400 ms becomes 95.
    Integer time = isLive ? null : ((int) currentPositionMs) / 1000;
    int action = isLive ? BeaconRequestBody.ACTION_LIVE : BeaconRequestBody.ACTION_VOD;
    return new BeaconRequestBody(action, startedAt, contentId, cid.toString(), time, last ? "last" : null);
  }

  private Observable<BeaconResponse> heartbeat(
      String token, Pair<String, String> keys, BeaconRequestBody params) {
    // The key pair supplies the realm first and the API key second, in the order getKeys builds
    // it.
    return endpoint.heartbeat("Bearer " + token, keys.first, keys.second, "dice", params);
  }

  private BeaconAPI createBeaconEndpoint() {
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build();

    Retrofit retrofit = new Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(beaconServiceUrl + "/")
        .client(client)
        .build();
    return retrofit.create(BeaconAPI.class);
  }

  private Observable<Pair<String, String>> getKeys() {
    // Both stored values are read in one Storage call and paired as realm and API key. A key
    // absent from the returned map yields null in the pair.
    return storage
        .getKeys(Arrays.asList(StoreKeys.realm.name(), StoreKeys.apiKey.name()))
        .map(map -> new Pair<>(map.get(StoreKeys.realm.name()), map.get(StoreKeys.apiKey.name())))
        .subscribeOn(Schedulers.io());
  }

  /**
   * A non-numeric or null id becomes 0, so "abc" gives 0 while "123" gives 123.
   */
  private int parseContentId(String contentId) {
    try {
      return Integer.parseInt(contentId);
    } catch (Exception ignore) {
      return 0;
    }
  }

  /**
   * Called on the main thread, because the heartbeat chain's onError is observed there.
   */
  public interface BeaconListener {
    void onBeaconError(BeaconError beaconError);
  }
}
