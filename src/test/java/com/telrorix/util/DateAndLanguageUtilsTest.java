/*
 * Checks two helpers. DateUtils.parseTimestamp reads ISO-8601 date-times that carry seconds and a
 * Z or numeric offset into epoch milliseconds and returns -1 for anything else, including null.
 * LanguageUtils.toISO3Language turns language tags into three-letter codes.
 */
package com.telrorix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateAndLanguageUtilsTest {
    @Test
    public void isoDatesWithTheirOffsetGiveEpochMs() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1714557630500L, DateUtils.parseTimestamp(context, "2024-05-01T10:00:30.500Z"));
        // 12:00:30 at +02:00 is 10:00:30 UTC, the same instant as above without its 500 ms
        // fraction.
        assertEquals(1714557630000L, DateUtils.parseTimestamp(context, "2024-05-01T12:00:30+02:00"));
        assertEquals(-1, DateUtils.parseTimestamp(context, "2024-05-01 10:00"));
        assertEquals(-1, DateUtils.parseTimestamp(context, "2024-05-01T10:00:30"));
        assertEquals(-1, DateUtils.parseTimestamp(context, null));
    }

    @Test
    public void languagesBecomeIso6392() {
        assertEquals("eng", LanguageUtils.toISO3Language("en"));
        // A region subtag is dropped before conversion.
        assertEquals("eng", LanguageUtils.toISO3Language("en-GB"));
        assertEquals("fra", LanguageUtils.toISO3Language("fra"));
        assertEquals("und", LanguageUtils.toISO3Language("und"));
        // A code with no three-letter form comes back unchanged, and null stays null.
        assertEquals("xx", LanguageUtils.toISO3Language("xx"));
        assertNull(LanguageUtils.toISO3Language(null));
    }
}
