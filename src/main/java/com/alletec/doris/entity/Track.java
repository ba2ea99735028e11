/*
 * Immutable snapshot of one track: its media3 track type, name, language and whether it is
 * selected. The type is compared with C.TRACK_TYPE_AUDIO and C.TRACK_TYPE_TEXT, so a track of any
 * other type is neither audio nor subtitle.
 */
package com.alletec.doris.entity;

import androidx.media3.common.C;

/**
 * An audio or text track of the current content; a text track without language stands for
 * subtitles off.
 */
public class Track {
    private final int type;
    private final String name;
    private final String language;
    private final boolean selected;

    public Track(int type, String name, String language, boolean selected) {
        this.type = type;
        this.name = name;
        this.language = language;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isAudio() {
        return type == C.TRACK_TYPE_AUDIO;
    }

    public boolean isSubtitle() {
        return type == C.TRACK_TYPE_TEXT;
    }

    @Override
    public String toString() {
        // The type is printed as the raw media3 int constant, not as a name.
        return "Track{type=" + type + ", name=" + name + ", language=" + language + ", selected=" + selected + '}';
    }
}
