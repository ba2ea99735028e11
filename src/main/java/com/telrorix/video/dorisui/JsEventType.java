package com.telrorix.video.dorisui;

/**
 * The kinds of request, seek and playlist events JS receives; the constant names are the strings
 * sent.
 */
public final class JsEventType {

    /**
     * Private constructor: this class only groups the three enums and is never instantiated.
     */
    private JsEventType() {
    }

    /** What asked for the next source. */
    public enum RequestSource {
        playlistClick,
        playlistPrevious,
        playlistNext,
        playlistAutoplayNext,
        retryButton,
        tvxray
    }

    /**
     * This holds the control the user seeked with.
     */
    public enum Seek {
        liveBadge,
        liveForwardButton,
        forwardButton,
        rewindButton,
        forwardTap,
        rewindTap,
        seekbarDrag
    }

    /**
     * This tells whether the playlist was opened or closed.
     */
    public enum Playlist {
        playlistShown,
        playlistHide
    }
}
