/*
 * Checks the null-tolerant ReadableMapUtils getters, which read a typed value from a React Native
 * map. A null map and a missing key give the same fallback: null for maps, arrays and strings,
 * false for booleans, 0 or 0.0 for numbers, or the caller's default for the three-argument getInt.
 */
package com.telrorix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReadableMapUtilsTest {

    @Test
    public void nullMapAndMissingKeysGiveNullFalseZeroOrTheDefault() {
        JavaOnlyMap empty = new JavaOnlyMap();
        // A null map and an empty map run the same assertions, so neither may throw.
        for (JavaOnlyMap map : Arrays.asList(null, empty)) {
            assertNull(ReadableMapUtils.getMap(map, "k"));
            assertNull(ReadableMapUtils.getArray(map, "k"));
            assertNull(ReadableMapUtils.getString(map, "k"));
            assertFalse(ReadableMapUtils.getBoolean(map, "k"));
            assertEquals(0, ReadableMapUtils.getInt(map, "k"));
            // The default 7 is returned only because the key is absent.
            assertEquals(7, ReadableMapUtils.getInt(map, "k", 7));
            assertEquals(0d, ReadableMapUtils.getDouble(map, "k"), 0);
        }
    }

    @Test
    public void presentKeysAreRead() {
        Map<String, Object> values = new HashMap<>();
        values.put("s", "text");
        values.put("b", true);
        values.put("i", 3);
        values.put("d", 2.5);
        values.put("m", new HashMap<String, Object>());
        values.put("a", Arrays.asList(1, 2));
        JavaOnlyMap map = JavaOnlyMap.from(values);

        assertEquals("text", ReadableMapUtils.getString(map, "s"));
        assertTrue(ReadableMapUtils.getBoolean(map, "b"));
        // A present key wins over the default: 3, not 7.
        assertEquals(3, ReadableMapUtils.getInt(map, "i", 7));
        assertEquals(2.5, ReadableMapUtils.getDouble(map, "d"), 0);
        assertEquals(0, ReadableMapUtils.getMap(map, "m").toHashMap().size());
        assertEquals(2, ReadableMapUtils.getArray(map, "a").size());
    }
}
