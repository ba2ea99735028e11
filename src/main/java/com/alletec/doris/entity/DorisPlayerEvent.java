/*
 * Represents one player event as an Event kind plus a Details payload. The payload holds state,
 * positions, tracks, cues, an SCTE-35 signal, an error, the aspect ratio and a limited seek range.
 * The factory of() sets only the kind, while ofState() also marks the event as STATE_CHANGED and
 * records the state. All fields are public and mutable, so producers fill in details after
 * creating the event.
 */
package com.alletec.doris.entity;

import android.annotation.SuppressLint;

import com.google.android.exoplayer2.endeavor.LimitedSeekRange;
import androidx.media3.common.text.Cue;

import java.util.List;

/**
 * {@link DorisPlayerEvent} holds the available event's state of the Doris Player
 */
public class DorisPlayerEvent {
    public Event event = Event.UNKNOWN;
    /**
     * A Details object is created with every event, so readers can use details without a null
     * check unless it is reassigned.
     */
    public Details details = new Details();

    public enum Event {
        STATE_CHANGED,
        VIDEO_TYPE_CHANGED,
        POSITION_CHANGED,
        ASPECT_RATIO_CHANGED,
        TRACK_INFO_CHANGED,
        CUE_CHANGED,
        MANIFEST_SCTE35_SIGNAL_CHANGED,
        RENDERED_FIRST_FRAME,
        ERROR,
        UNKNOWN
    }

    public enum State {
        BUFFERING,
        FAILED,
        INITIALIZATION,
        PREPARED,
        LOADING,
        PAUSED,
        STARTED_PLAYING,
        PLAYING,
        ENDED,
        UNKNOWN
    }

    public static DorisPlayerEvent of(Event type) {
        DorisPlayerEvent event = new DorisPlayerEvent();
        event.event = type;
        return event;
    }

    public static DorisPlayerEvent ofState(State state) {
        DorisPlayerEvent event = new DorisPlayerEvent();
        event.event = Event.STATE_CHANGED;
        event.details.state = state;
        return event;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("DorisPlayerEvent{type=%s, details=%s}", event, details);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class Details {
        public State state = State.UNKNOWN;
        // -1 marks a position or duration that has not been reported; the same applies to the two
        // fields below.
        public long currentPosition = -1;
        public long bufferedPosition = -1;
        public long duration = -1;
        public List<Track> tracks;
        public List<Cue> cues;
        public Scte35Signal scte35Signal;
        public Exception error;
        // Remains 0 until an aspect-ratio event fills it in.
        public float aspectRatio;
        public LimitedSeekRange limitedSeekRange;

        // Builds a payload with only the state set, leaving every other field at its default.
        public static Details from(State state) {
            Details details = new Details();
            details.state = state;
            return details;
        }

        @Override
        public String toString() {
            // When an SCTE-35 signal is present it is printed alone; otherwise the output shows
            // state and positions, and tracks, cues, error and aspect ratio are never printed. For
            // example, a bare PLAYING payload prints Details{state=PLAYING, currentPosition=-1,
            // bufferedPosition=-1, duration=-1}.
            return "Details{" +
                       (scte35Signal != null ? "scte35=" + scte35Signal :
                            "state=" + state + ", " +
                                "currentPosition=" + currentPosition + ", " +
                                "bufferedPosition=" + bufferedPosition + ", " +
                                "duration=" + duration
                       ) +
                       '}';
        }
    }
}
