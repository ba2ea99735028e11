package com.alletec.doris.custom.ui.pip;

import android.app.Activity;
import android.app.PictureInPictureParams;

/**
 * Whether the player may go on in picture-in-picture when the host activity leaves the foreground
 * (the realm config's choice, off until set).
 */
public class PictureInPictureController {
    /**
     * One instance per process, so the enabled flag set once holds for every player.
     */
    private static PictureInPictureController instance;

    private boolean pictureInPictureEnabled;

    /**
     * Synchronized so two threads can't each create an instance.
     */
    public static synchronized PictureInPictureController getInstance() {
        if (instance == null) {
            instance = new PictureInPictureController();
        }
        return instance;
    }

    public void setPictureInPictureEnabled(boolean pictureInPictureEnabled) {
        this.pictureInPictureEnabled = pictureInPictureEnabled;
    }

    /** Puts the activity in picture-in-picture when enabled; true when it went in. */
    public boolean enterPictureInPictureMode(Activity activity) {
        // When disabled the activity is never asked, and false comes back.
        return pictureInPictureEnabled
                && activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
    }
}
