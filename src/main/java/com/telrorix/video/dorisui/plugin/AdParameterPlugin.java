/*
 * Polls once a second during live playback and asks JavaScript for new ad tag parameters whenever
 * the latest playback timestamp falls outside the window reported by RNImaDaiSource. The player
 * feeds timestamps through currentPlaybackTimeChanged. videoLoaded starts the repeating Handler
 * callback, and videoEnded and released stop it.
 */
package com.telrorix.video.dorisui.plugin;

import android.os.Handler;

import com.telrorix.video.RNDiceVideoEventEmitter;
import com.telrorix.video.ads.RNImaDaiSource;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.plugin.Plugin;
import androidx.media3.common.C;
import androidx.media3.common.util.Log;

public class AdParameterPlugin implements Plugin {
  private static final String TAG = "com.telrorix.video.dorisui.plugin.AdParameterPlugin";

  private final RNDiceVideoEventEmitter eventEmitter;
  private final RNImaDaiSource imaDaiSource;
  private final Handler handler;
  private final Runnable runnable = () -> reportToJs();
  private final long intervalMs = 1000;
  private long currentDate;

  public AdParameterPlugin(RNDiceVideoEventEmitter eventEmitter, RNImaDaiSource imaDaiSource) {
    this.eventEmitter = eventEmitter;
    this.imaDaiSource = imaDaiSource;
    // The no-argument Handler binds to the Looper of the constructing thread, and the polling runs
    // on that thread.
    this.handler = new Handler();
  }

  @Override
  public void videoLoaded(VideoType currentVideoType) {
    if (currentVideoType.isLive()) start();
  }

  @Override
  public void videoEnded() {
    stop();
  }

  @Override
  public void released() {
    stop();
  }

  @Override
  public void currentPlaybackTimeChanged(
      long currentTimestamp,
      long currentPosition,
      long currentBufferedPosition,
      long currentDuration) {
    this.currentDate = currentTimestamp;
  }

  private void start() {
    // Removing pending callbacks first keeps a second start from running two polling chains at
    // once.
    stop();
    reportToJs();
  }

  private void stop() {
    handler.removeCallbacks(runnable);
  }

  private void reportToJs() {
    // The millisecond timestamp is divided before it is widened, so 90500 becomes 90.0 seconds.
    // The result is then compared with the window bounds, and a value equal to either bound does
    // not trigger a request.
    double currentDateSeconds = currentDate / C.MILLIS_PER_SECOND;
    if (currentDateSeconds < imaDaiSource.getStartDate() || currentDateSeconds > imaDaiSource.getEndDate()) {
      Log.d(TAG, "Request new AD tag parameters");
      eventEmitter.requireAdParameters(currentDateSeconds, false);
    }
    handler.postDelayed(runnable, intervalMs);
  }
}
