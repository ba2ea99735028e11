/*
 * Controls a button that offers to jump either to live or to the programme start, depending on the
 * stored LimitedSeekRange. Once shown, it hides itself after 20 seconds. Clicks, show and hide all
 * do nothing unless a range has been set and isUseAsVod is false for it. This means
 * updateLimitedSeekRange must be called before show has any effect.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom;

import com.alletec.doris.custom.ui.view.components.watchfrom.base.WatchFromComponent;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

public class DorisWatchFromComponent extends WatchFromComponent<DorisWatchFromView> {

    /**
     * Held in a field so that each show can take back the hide an earlier show posted.
     */
    private final Runnable hideRunnable = this::hide;
    private LimitedSeekRange limitedSeekRange;

    public DorisWatchFromComponent(DorisWatchFromView view) {
        super(view);
        // When isSeekToStart is true, the button means "go live", so onWatchFromLive fires;
        // otherwise onWatchFromBeginning fires. The view uses the same flag to choose its label,
        // and the button hides right after either choice.
        view.setOnClickListener(v -> {
            if (isLimitedSeekRangeValid()) {
                if (limitedSeekRange.isSeekToStart()) {
                    output.onWatchFromLive();
                } else {
                    output.onWatchFromBeginning();
                }
                hide();
            }
        });
    }

    @Override
    public void updateLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
        this.limitedSeekRange = limitedSeekRange;
        view.updateLimitedSeekRange(this.limitedSeekRange);
    }

    @Override
    public void show() {
        if (isLimitedSeekRangeValid()) {
            super.show();
            // Removing the pending hide before posting a new one means repeated shows restart the
            // 20000 ms timer, with only one hide waiting.
            view.removeCallbacks(hideRunnable);
            view.postDelayed(hideRunnable, 20000);
        }
    }

    @Override
    public void hide() {
        if (isLimitedSeekRangeValid()) {
            super.hide();
        }
    }

    /**
     * A null range, or one for which isUseAsVod is true, disables the component.
     */
    private boolean isLimitedSeekRangeValid() {
        return limitedSeekRange != null && !LimitedSeekRange.isUseAsVod(limitedSeekRange);
    }
}
