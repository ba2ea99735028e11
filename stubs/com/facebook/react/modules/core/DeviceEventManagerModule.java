/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react.modules.core;

/** Holds the JS module that receives app-wide events (not tied to a view). */
public class DeviceEventManagerModule {

    /** Got through ReactContext.getJSModule; each emit reaches the JS listeners of that event name. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
