/*
 * Static helpers that read a value from a React Native map without failing on a null map or a
 * missing key. Each checks hasKey first and falls back to null for objects, false for booleans, 0
 * for numbers, or a caller-given default for ints.
 */
package com.telrorix.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nullable;

public class ReadableMapUtils {

    @Nullable
    public static ReadableMap getMap(@Nullable ReadableMap readableMap, String key) {
        // A null map is treated like a map with no keys.
        if (readableMap == null) {
            return null;
        }

        return readableMap.hasKey(key) ? readableMap.getMap(key) : null;
    }

    @Nullable
    public static ReadableArray getArray(@Nullable ReadableMap readableMap, String key) {
        if (readableMap == null) {
            return null;
        }

        return readableMap.hasKey(key) ? readableMap.getArray(key) : null;
    }

    @Nullable
    public static String getString(@Nullable ReadableMap readableMap, String key) {
        if (readableMap == null) {
            return null;
        }

        return readableMap.hasKey(key) ? readableMap.getString(key) : null;
    }

    public static boolean getBoolean(@Nullable ReadableMap readableMap, String key) {
        if (readableMap == null) {
            return false;
        }

        // The && short-circuits, so getBoolean is only called on a key that is present.
        return readableMap.hasKey(key) && readableMap.getBoolean(key);
    }

    public static int getInt(@Nullable ReadableMap readableMap, String key, int defaultValue) {
        if (readableMap == null) {
            return defaultValue;
        }

        return readableMap.hasKey(key) ? readableMap.getInt(key) : defaultValue;
    }

    /**
     * A missing key and a stored 0 both return 0 here; use the three-argument form to tell them
     * apart.
     */
    public static int getInt(@Nullable ReadableMap readableMap, String key) {
        return getInt(readableMap, key, 0);
    }

    public static double getDouble(@Nullable ReadableMap readableMap, String key) {
        if (readableMap == null) {
            return 0d;
        }

        return readableMap.hasKey(key) ? readableMap.getDouble(key) : 0d;
    }
}
