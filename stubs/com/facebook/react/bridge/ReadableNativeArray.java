/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react.bridge;

/** The array the bridge hands over from JS; its nested arrays are of the same kind. */
public class ReadableNativeArray extends JavaOnlyArray {
    @Override
    public ReadableNativeArray getArray(int index) {
        return (ReadableNativeArray) values.get(index);
    }
}
