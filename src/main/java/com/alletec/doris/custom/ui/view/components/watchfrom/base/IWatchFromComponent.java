/*
 * Callback pair for a watch-from control: Input takes a limited seek range, Output reports
 * beginning or live requests; every method defaults to doing nothing.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom.base;

import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

public interface IWatchFromComponent {

    interface Input {
        default void updateLimitedSeekRange(LimitedSeekRange seekRange) {
        }
    }

    interface Output {
        default void onWatchFromBeginning() {
        }

        default void onWatchFromLive() {
        }
    }
}
