/*
 * Reports playback progress to JavaScript every 6 seconds while the video plays, using the latest
 * values the player passes to currentPlaybackTimeChanged. videoLoaded and playing start the
 * repeating Handler callback, and paused, videoEnded and released stop it. For non-live videos,
 * each report also says whether playback is near its end.
 */
package com.telrorix.video.dorisui.plugin;

import android.os.Handler;

import com.telrorix.video.RNDiceVideoEventEmitter;
import com.telrorix.video.dorisui.JsViewType;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.plugin.Plugin;

public class JsProgressPlugin implements Plugin {
  private static final String TAG = "com.telrorix.video.dorisui.plugin.JsProgressPlugin";

  private final RNDiceVideoEventEmitter eventEmitter;
  private final Handler handler;
  private final Runnable runnable = () -> reportToJs();
  private final long intervalMs = 6000;

  private JsViewType jsViewType;
  private long currentPosition;
  private long currentBufferedPosition;
  private long currentDuration;
  private long currentDate;
  private VideoType currentVideoType;

  public JsProgressPlugin(RNDiceVideoEventEmitter eventEmitter, JsViewType jsViewType) {
    this.eventEmitter = eventEmitter;
    this.jsViewType = jsViewType;
    // Bound to the constructing thread's Looper, which runs every report.
    this.handler = new Handler();
  }

  @Override
  public void videoLoaded(VideoType currentVideoType) {
    this.currentVideoType = currentVideoType;
    start();
  }

  @Override
  public void videoEnded() {
    stop();
  }

  @Override
  public void playing() {
    start();
  }

  @Override
  public void paused() {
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
    this.currentPosition = currentPosition;
    this.currentBufferedPosition = currentBufferedPosition;
    this.currentDuration = currentDuration;
  }

  private void start() {
    // Clearing pending callbacks first means a repeated playing event restarts the 6-second cycle
    // with an immediate report, instead of stacking timers.
    stop();
    reportToJs();
  }

  private void stop() {
    handler.removeCallbacks(runnable);
  }

  private void reportToJs() {
    // Relies on videoLoaded having set currentVideoType before any report runs. The end check
    // works in milliseconds: a duration of 120000 and a position of 112000 leave 8000, which is
    // within the 10000 limit, so true is sent.
    if (!currentVideoType.isLive()) {
      boolean isVideoAboutToEnd = currentDuration - currentPosition <= 10000;
      eventEmitter.videoAboutToEnd(isVideoAboutToEnd);
    }
    eventEmitter.progressChanged(
        currentDate, currentPosition, currentBufferedPosition, currentDuration, jsViewType);
    handler.postDelayed(runnable, intervalMs);
  }
}
