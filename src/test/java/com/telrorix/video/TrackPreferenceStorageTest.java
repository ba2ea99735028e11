/*
 * Checks that TrackPreferenceStorage keeps a subtitle choice on the device. Each step fetches a
 * fresh getInstance, so what is asserted is the stored value, not a field on one object. Saving is
 * off by default, and writes made while it is off are not kept.
 */
package com.telrorix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackPreferenceStorageTest {

    @Test
    public void keepsTheChosenSubtitleLanguageOrNoneOnTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // Saving starts disabled in a fresh application.
        assertFalse(TrackPreferenceStorage.getInstance(context).isEnabled());
        TrackPreferenceStorage.getInstance(context).setEnabled(true);
        // "none" records a preference for no subtitles rather than a language code.
        TrackPreferenceStorage.getInstance(context).storePreferredSubtitleLanguage("none");
        TrackPreferenceStorage storage = TrackPreferenceStorage.getInstance(context);
        assertTrue(storage.isEnabled());
        assertTrue(storage.isNoSubtitlePreferred());
        storage.storePreferredSubtitleLanguage("fr");
        // Storing a real language clears the no-subtitle flag.
        assertFalse(TrackPreferenceStorage.getInstance(context).isNoSubtitlePreferred());
        assertEquals("fr", TrackPreferenceStorage.getInstance(context).getPreferredSubtitleLanguage());
    }

    @Test
    public void storesNothingWhileSavingIsOff() {
        // Saving was never enabled in this test, so the write is ignored and the read returns
        // null.
        TrackPreferenceStorage.getInstance(RuntimeEnvironment.getApplication()).storePreferredSubtitleLanguage("fr");
        assertNull(TrackPreferenceStorage.getInstance(RuntimeEnvironment.getApplication()).getPreferredSubtitleLanguage());
    }
}
