package com.alletec.doris.entity;

/**
 * An SCTE-35 cue-out (ad break start) or cue-in (ad break end) found in a live manifest.
 */
public class Scte35Signal {
    private final String eventId;
    private final long presentationTimeUs;
    private final long plannedDurationUs;
    /**
     * True for a cue-in (break end). False for a cue-out, whose planned duration may be
     * C.TIME_UNSET.
     */
    private final boolean cueIn;

    /**
     * @param presentationTimeUs  wall-clock time of the cue in microseconds
     * @param plannedDurationUs   planned break duration in microseconds, C.TIME_UNSET if unknown
     */
    public Scte35Signal(String eventId, long presentationTimeUs, long plannedDurationUs, boolean cueIn) {
        this.eventId = eventId;
        this.presentationTimeUs = presentationTimeUs;
        this.plannedDurationUs = plannedDurationUs;
        this.cueIn = cueIn;
    }

    public String getEventId() {
        return eventId;
    }

    public long getPresentationTimeUs() {
        return presentationTimeUs;
    }

    public long getPlannedDurationUs() {
        return plannedDurationUs;
    }

    public boolean isCueIn() {
        return cueIn;
    }

    @Override
    public String toString() {
        // Prints the raw microsecond values without conversion, cue-in or cue-out first.
        return (cueIn ? "cue-in" : "cue-out") + "{id=" + eventId + ", timeUs=" + presentationTimeUs
                + ", durationUs=" + plannedDurationUs + '}';
    }
}
