/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react.modules.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;

/**
 * The JS app's key-value store. Values are kept on the device (in shared preferences), so every
 * module instance sees what another wrote. Callbacks get (error, result) as in JS.
 */
public class AsyncStorageModule {
    private final SharedPreferences preferences;

    public AsyncStorageModule(ReactApplicationContext reactContext) {
        preferences = reactContext.getSharedPreferences("AsyncStorage", Context.MODE_PRIVATE);
    }

    /** Replies with [[key, value], ...] for every key, the value null when none is stored. */
    public void multiGet(ReadableArray keys, Callback callback) {
        WritableNativeArray result = new WritableNativeArray();
        for (int i = 0; i < keys.size(); i++) {
            WritableNativeArray pair = new WritableNativeArray();
            pair.pushString(keys.getString(i));
            pair.pushString(preferences.getString(keys.getString(i), null));
            result.pushArray(pair);
        }
        // This replies at once, whereas React Native reads a SQLite database on a background
        // executor and calls back later.
        callback.invoke(null, result);
    }

    /** Takes [[key, value], ...]. */
    public void multiSet(ReadableArray keyValueArray, Callback callback) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < keyValueArray.size(); i++) {
            ReadableArray pair = keyValueArray.getArray(i);
            editor.putString(pair.getString(0), pair.getString(1));
        }
        editor.commit();
        callback.invoke();
    }

    public void multiRemove(ReadableArray keys, Callback callback) {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < keys.size(); i++) {
            editor.remove(keys.getString(i));
        }
        editor.commit();
        callback.invoke();
    }
}
