/*
 * Holds two flags, PiP active and app backgrounded, which DorisPlayerView sets and shares with
 * JsProgressPlugin as one instance.
 */
package com.telrorix.video.dorisui;

public class JsViewType {
    private boolean isPipActive;
    private boolean isAppBackgrounded;

    public void setPipActive(boolean pipActive) {
        this.isPipActive = pipActive;
    }

    public void setAppBackgrounded(boolean appBackgrounded) {
        this.isAppBackgrounded = appBackgrounded;
    }

    public boolean isPipActive() {
        return isPipActive;
    }

    public boolean isAppBackgrounded() {
        return isAppBackgrounded;
    }

}
