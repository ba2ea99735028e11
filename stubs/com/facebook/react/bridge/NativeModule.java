/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react.bridge;

/** A native object that JS calls by its name. */
public interface NativeModule {
    String getName();
}
