package com.alletec.doris;

import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;

/**
 * Events sent by the player, the listener given to {@link DorisPlayer#setDorisListener}.
 *
 * @see DorisPlayerInput
 */
public interface DorisPlayerOutput {

    /** No-op by default, for listeners that only follow the ads (e.g. of a live ad player). */
    default void onPlayerEvent(DorisPlayerEvent playerEvent) {
    }

    /**
     * The only required callback, so every listener receives the ad events.
     */
    void onAdEvent(DorisAdEvent adEvent);
}
