package com.alletec.doris.plugin;

import com.alletec.doris.entity.VideoType;

/**
 * Follows the playback of the player it is given to; every call has an empty default so a plugin
 * overrides only what it needs.
 */
public interface Plugin {
    /**
     * New calls must also get an empty default. Without one, every plugin that does not override
     * them stops compiling.
     */
    default void videoLoaded(VideoType currentVideoType) {
    }

    default void playing() {
    }

    default void paused() {
    }

    default void videoEnded() {
    }

    default void released() {
    }

    /**
     * @param currentTimestamp the wall-clock time of the position for live content, else the position
     */
    default void currentPlaybackTimeChanged(long currentTimestamp, long currentPosition, long currentBufferedPosition, long currentDuration) {
    }
}
