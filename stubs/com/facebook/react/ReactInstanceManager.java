/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

/** Knows the live React context, null until the host has one. */
public class ReactInstanceManager {
    private ReactContext currentReactContext;

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void setCurrentReactContext(ReactContext currentReactContext) {
        this.currentReactContext = currentReactContext;
    }
}
