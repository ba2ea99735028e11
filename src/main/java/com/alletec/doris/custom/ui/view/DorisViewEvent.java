package com.alletec.doris.custom.ui.view;

import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;

/**
 * {@link DorisViewEvent} holds an event of the player UI, e.g. a button tap.
 */
public class DorisViewEvent {
    public Event event;
    /**
     * Never null after construction, so readers of the details and toString need no null check.
     */
    public Details details = new Details();

    public enum Event {
        playButtonTap,
        pauseButtonTap,
        rewindButtonTap,
        forwardButtonTap,
        seekTap,
        seekBarValueChanged,
        liveBadgeButtonTap,
        forwardLiveButtonTap,
        relatedVideoSelected,
        relatedVideoSelectedPrevious,
        relatedVideoSelectedNext,
        relatedVideoSelectedAutoNext,
        retryButtonTap,
        backButtonTap,
        fullScreenOnButtonTap,
        fullScreenOffButtonTap,
        subtitleSelected,
        playbackQualitySettingChanged,
        playlistShown,
        playlistHide,
        enterPip,
        exitPip
    }

    /**
     * Builds an event with empty details; the caller sets only the details its kind uses, and the
     * rest stay null or 0.
     */
    public static DorisViewEvent of(Event type) {
        DorisViewEvent event = new DorisViewEvent();
        event.event = type;
        return event;
    }

    @Override
    public String toString() {
        return "DorisViewEvent{type=" + event + ", details=" + details + '}';
    }

    /**
     * Only the fields of the event's kind are meaningful. Unset numbers read 0, which is also a
     * valid position.
     */
    public static class Details {
        /** The video to play next (related video events, retry) and its type, e.g. "VOD". */
        public String id;
        public String type;
        /** seekTap: the offset in ms, negative to rewind. */
        public long seekBy;
        /** seekBarValueChanged: the position in ms. */
        public long position;
        public Track selectedTrack;
        public PlaybackQuality playbackQuality;

        @Override
        public String toString() {
            return "Details{id=" + id + ", type=" + type + ", seekBy=" + seekBy + ", position=" + position
                    + ", selectedTrack=" + selectedTrack + ", playbackQuality=" + playbackQuality + '}';
        }
    }
}
