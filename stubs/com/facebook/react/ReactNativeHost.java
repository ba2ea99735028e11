/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react;

/** Holds the instance manager of the running React Native app. */
public class ReactNativeHost {
    private final ReactInstanceManager reactInstanceManager;

    public ReactNativeHost(ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        // React Native builds this lazily.
        return reactInstanceManager;
    }
}
