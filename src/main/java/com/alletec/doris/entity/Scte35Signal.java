package com.alletec.doris.entity;

/**
 * An SCTE-35 cue-out (ad break start) or cue-in (ad break end) found in a live manifest.
 */
public class Scte35Signal {
    private final String eventId;
    private final long presentationTimesUs;
    private final long plannedDurationUs;
    private final boolean cueIn;

    /**
     * @param presentationTimesUs wall-clock time of the cue in microseconds
     * @param plannedDurationUs   planned break duration in microseconds, C.TIME_UNSET if unknown
     */
    public Scte35Signal(String eventId, long presentationTimesUs, long plannedDurationUs, boolean cueIn) {
        this.eventId = eventId;
        this.presentationTimesUs = presentationTimesUs;
        this.plannedDurationUs = plannedDurationUs;
        this.cueIn = cueIn;
    }

    public String getEventId() {
        return eventId;
    }

    public long getPresentationTimesUs() {
        return presentationTimesUs;
    }

    public long getPlannedDurationUs() {
        return plannedDurationUs;
    }

    public boolean isCueIn() {
        return cueIn;
    }

    @Override
    public String toString() {
        return (cueIn ? "cue-in" : "cue-out") + "{id=" + eventId + ", timeUs=" + presentationTimesUs
                + ", durationUs=" + plannedDurationUs + '}';
    }
}
