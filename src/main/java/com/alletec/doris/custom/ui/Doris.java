package com.alletec.doris.custom.ui;

import com.alletec.doris.DorisPlayer;
import com.alletec.doris.custom.ui.view.DorisViewController;
import com.alletec.doris.entity.Source;
import com.alletec.doris.ext.audioonly.AudioService;

/**
 * A player with its UI, made by the factory. With an {@link AudioService} the player is the
 * service's: it keeps playing while the host is stopped and is not released here.
 */
public class Doris {
    public final DorisGlue glue;
    public final DorisViewController viewController;
    public final DorisPlayer player;
    private final AudioService service;
    /**
     * Set only when onStop paused a playing player, and cleared on the next onStart, so a pause by
     * the user stays paused.
     */
    private boolean resumeOnStart;

    /**
     * A null service means the player belongs to this object and is released in onDestroy.
     */
    public Doris(DorisGlue glue, DorisViewController viewController, DorisPlayer player, AudioService service) {
        this.glue = glue;
        this.viewController = viewController;
        this.player = player;
        this.service = service;
    }

    public void load(Source source) {
        // The view goes to preparing before the player loads, so early player events find that
        // state.
        viewController.onLoad();
        player.load(source);
    }

    /** The host is in the foreground again: playback paused by {@link #onStop()} resumes. */
    public void onStart() {
        if (resumeOnStart) {
            resumeOnStart = false;
            player.play();
        }
    }

    /**
     * The host went to the background: playback goes on in picture-in-picture when that is
     * enabled, else it pauses, unless the audio service plays it.
     */
    public void onStop() {
        // Checked first: when the player goes into picture-in-picture it keeps playing and no
        // resume is recorded.
        if (viewController.enterPictureInPicture()) {
            return;
        }
        if (service == null && player.isPlaying()) {
            resumeOnStart = true;
            player.pause();
        }
    }

    public void onDestroy() {
        viewController.onDestroy();
        // A player owned by the service is only stopped, so the service can go on using it.
        if (service == null) {
            player.release();
        } else {
            player.stop();
        }
    }
}
