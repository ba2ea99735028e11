package com.alletec.doris;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;

import com.alletec.doris.entity.AdTagParameters;
import com.alletec.doris.entity.Source;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

/**
 * The Doris player: takes {@link DorisPlayerInput} commands, plays a {@link Source} and sends its
 * events to the {@link DorisPlayerOutput} listener. Positions are in milliseconds.
 */
public interface DorisPlayer extends DorisPlayerInput {

    /**
     * Null clears the listener.
     */
    void setDorisListener(@Nullable DorisPlayerOutput output);

    /**
     * Loads the source from its resume position, or its default position.
     */
    void load(Source source);

    /**
     * @param resetPosition false keeps the current position, e.g. when reloading the same source
     */
    void load(Source source, boolean resetPosition);

    void stop();

    ExoPlayer getExoPlayer();

    boolean isPlaying();

    boolean isPlayingAd();

    long getCurrentPosition();

    long getBufferedPosition();

    long getDuration();

    /**
     * Wall-clock time of the start of the live window, C.TIME_UNSET when unknown.
     */
    long getWindowStartTime();

    /**
     * Null when seeking is not limited; then positions and the duration are those of the whole
     * window.
     */
    @Nullable
    LimitedSeekRange getLimitedSeekRange();

    /**
     * New DAI ad tag parameters, valid from validFrom until validUntil; no-op by default, only the
     * DAI player takes them.
     */
    default void replaceAdTagParameters(AdTagParameters adTagParameters, long validFrom, long validUntil) {
    }
}
