package com.alletec.doris.datasaver;

/**
 * The video quality the settings offer: LOW saves data (lowest bitrate), HIGH takes the highest
 * bitrate the device plays, AUTO adapts to the bandwidth.
 */
public enum PlaybackQuality {
    LOW, HIGH, AUTO;

    /**
     * Case-insensitive; an unknown name gives HIGH, the quality when none is chosen.
     */
    public static PlaybackQuality from(String name) {
        // A null name matches no constant, because equalsIgnoreCase(null) is false, so null also
        // gives HIGH.
        for (PlaybackQuality quality : values()) {
            if (quality.name().equalsIgnoreCase(name)) {
                return quality;
            }
        }
        return HIGH;
    }
}
