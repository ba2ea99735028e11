/*
 * Checks TrackUtils.getTrackName on track groups with a single format. A label wins over the
 * language. Audio adds a channel kind for 2 and 6 channels but not for 1. Captions add CC, and an
 * undetermined or absent language gives Unknown.
 */
package com.alletec.doris.util;

import static org.junit.Assert.assertEquals;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackUtilsTest {
    /**
     * Wraps the built format in a one-format TrackGroup and names it as the given track type.
     */
    private static String name(int type, Format.Builder format) {
        return TrackUtils.getTrackName(new TrackGroup(format.build()), type);
    }

    @Test
    public void namesTracksByLabelElseLanguageWithTheirKind() {
        assertEquals("Director", name(C.TRACK_TYPE_AUDIO, new Format.Builder().setLabel("Director").setLanguage("en")));
        // One channel adds nothing to the language name.
        assertEquals("French", name(C.TRACK_TYPE_AUDIO, new Format.Builder().setLanguage("fr").setChannelCount(1)));
        assertEquals("English (Stereo)", name(C.TRACK_TYPE_AUDIO, new Format.Builder().setLanguage("en").setChannelCount(2)));
        assertEquals("German (Surround)", name(C.TRACK_TYPE_AUDIO, new Format.Builder().setLanguage("de").setChannelCount(6)));
        assertEquals("English (CC)", name(C.TRACK_TYPE_TEXT, new Format.Builder().setLanguage("en").setRoleFlags(C.ROLE_FLAG_CAPTION)));
        assertEquals("Unknown", name(C.TRACK_TYPE_TEXT, new Format.Builder().setLanguage(C.LANGUAGE_UNDETERMINED)));
        assertEquals("Unknown", name(C.TRACK_TYPE_TEXT, new Format.Builder()));
    }
}
