/*
 * Turns short taps into seek taps for a TapToSeekGestureHelper. A touch counts as a tap only if it
 * ends within the system touch slop of where it began; the side of the screen sets its direction,
 * and a flag for each direction can block it. Taps are considered only in the controls, uiHidden
 * and seeking states, which the owner must pass in through onStateChanged.
 */
package com.alletec.doris.custom.ui.view.plugin.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.utils.ScreenUtils;

public class TapToSeekGestureDetector {
    private final float touchSlop;
    private final TapToSeekGestureHelper seekGestureHelper;
    /**
     * Starts as none, so every touch is ignored until onStateChanged is first called.
     */
    private ViewStateManager.State state = ViewStateManager.State.none;
    private boolean rewindEnabled = true;
    private boolean forwardEnabled = true;
    private float initialTouchX;
    private float initialTouchY;

    public TapToSeekGestureDetector(Context context, TapToSeekGestureHelper.Listener tapToSeekListener) {
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();

        seekGestureHelper = new TapToSeekGestureHelper(tapToSeekListener,
                10000,
                false);
    }

    public void onTouchEvent(MotionEvent event) {
        if (!state.isOneOf(ViewStateManager.State.controls, ViewStateManager.State.uiHidden,
                ViewStateManager.State.seeking)) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialTouchX = Math.abs(event.getRawX());
                initialTouchY = Math.abs(event.getRawY());
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Movement beyond the slop on either axis counts as a drag, so nothing is sent;
                // ACTION_CANCEL goes through the same check as ACTION_UP.
                float changeX = Math.abs(initialTouchX - Math.abs(event.getRawX()));
                float changeY = Math.abs(initialTouchY - Math.abs(event.getRawY()));
                if (changeX > touchSlop || changeY > touchSlop) {
                    return;
                }
                int direction;
                // Compares the view-relative x with half the screen width; on a 1080-pixel-wide
                // screen, x 700 gives 1 (forward) and x 540 gives -1 (rewind), since the test is
                // strictly greater.
                if ((int) event.getX() > ScreenUtils.getScreenWidth() / 2) {
                    direction = 1;
                } else {
                    direction = -1;
                }

                if (direction == 1 && !forwardEnabled) {
                    return;
                }
                if (direction == -1 && !rewindEnabled) {
                    return;
                }

                seekGestureHelper.onTap(event.getEventTime(), direction);
            default:
                break;
        }
    }

    public void onStateChanged(ViewStateManager.State state) {
        this.state = state;
    }

    public void enableRewind(boolean enable) {
        rewindEnabled = enable;
    }

    public void enableForward(boolean enable) {
        forwardEnabled = enable;
    }

}
