/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** A primitive array (int[], double[], ...) or an object array as a JS array. */
    public static WritableArray fromArray(Object array) {
        WritableArray result = createArray();
        for (int i = 0; i < Array.getLength(array); i++) {
            // An element of another type becomes null here, whereas React Native throws
            // IllegalArgumentException for an array type it does not know.
            Object value = Array.get(array, i);
            if (value instanceof String) result.pushString((String) value);
            else if (value instanceof Boolean) result.pushBoolean((Boolean) value);
            else if (value instanceof Character) result.pushInt((Character) value);
            else if (value instanceof Double || value instanceof Float || value instanceof Long) result.pushDouble(((Number) value).doubleValue());
            else if (value instanceof Number) result.pushInt(((Number) value).intValue());
            else if (value instanceof Bundle) result.pushMap(fromBundle((Bundle) value));
            else result.pushNull();
        }
        return result;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // A value of another type is skipped here, whereas React Native throws
            // IllegalArgumentException.
            if (value == null) map.putNull(key);
            else if (value instanceof String) map.putString(key, (String) value);
            else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) map.putInt(key, (Integer) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof Bundle) map.putMap(key, fromBundle((Bundle) value));
            else if (value.getClass().isArray()) map.putArray(key, fromArray(value));
        }
        return map;
    }

    /** Null for a null map; numbers become doubles, as JS numbers are. */
    public static Bundle toBundle(ReadableMap map) {
        if (map == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            Object value = map.toHashMap().get(key);
            if (value == null) bundle.putString(key, null);
            else if (value instanceof String) bundle.putString(key, (String) value);
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof java.util.Map) bundle.putBundle(key, toBundle(map.getMap(key)));
            else if (value instanceof java.util.List) bundle.putSerializable(key, (java.io.Serializable) value);
        }
        return bundle;
    }
}
