package com.alletec.doris.util;

import android.text.TextUtils;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import java.util.Locale;

public final class TrackUtils {
    private TrackUtils() {
    }

    /**
     * The name shown for a track: its label, else its language's name (e.g. "English"), with
     * "Stereo", "Surround" or "CC" added for audio and caption tracks; "Unknown" if neither is
     * known.
     */
    public static String getTrackName(TrackGroup trackGroup, int type) {
        // Only the group's first format is read, so its other formats never change the name.
        final Format format = trackGroup.getFormat(0);
        String name = format.label;
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(format.language) || C.LANGUAGE_UNDETERMINED.equals(format.language)
                    ? "Unknown"
                    : Locale.forLanguageTag(format.language).getDisplayLanguage(Locale.getDefault());
            // Suffixes are added only to a name built from the language; a set label is returned
            // as it is. One channel, or an unknown count, gets no suffix.
            if (type == C.TRACK_TYPE_AUDIO && format.channelCount == 2) {
                name += " (Stereo)";
            } else if (type == C.TRACK_TYPE_AUDIO && format.channelCount > 2) {
                name += " (Surround)";
            } else if (type == C.TRACK_TYPE_TEXT && (format.roleFlags & C.ROLE_FLAG_CAPTION) != 0) {
                name += " (CC)";
            }
        }
        return name;
    }
}
