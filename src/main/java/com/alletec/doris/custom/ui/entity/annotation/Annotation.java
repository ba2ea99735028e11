package com.alletec.doris.custom.ui.entity.annotation;

/**
 * A named moment of the video, marked on the time bar.
 */
public class Annotation {
    private final long timecode;
    private final String name;
    private final String thumbnail;

    /**
     * @param timecode the position in ms
     */
    public Annotation(long timecode, String name, String thumbnail) {
        this.timecode = timecode;
        this.name = name;
        this.thumbnail = thumbnail;
    }

    /**
     * In ms, the same unit as the ad group times the time bar takes with these markers.
     */
    public long getTimecode() {
        return timecode;
    }
}
