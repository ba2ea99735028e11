/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.ReactContext;

import java.util.HashMap;
import java.util.Map;

/** Knows the live React context, null until the host has one, and the app's components. */
public class ReactInstanceManager {
    private final Map<String, ComponentFactory> components = new HashMap<>();
    private ReactContext currentReactContext;

    /** What renders a JS component: its view for the initial props. */
    public interface ComponentFactory {
        View create(Context context, Bundle initialProps);
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void setCurrentReactContext(ReactContext currentReactContext) {
        this.currentReactContext = currentReactContext;
    }

    /** Host side: what AppRegistry.registerComponent does in JS. */
    public void registerComponent(String name, ComponentFactory factory) {
        components.put(name, factory);
    }

    /** The rendered component of that name, null when JS registered none. */
    View createComponentView(Context context, String name, Bundle initialProps) {
        ComponentFactory factory = components.get(name);
        // An unregistered name gives null here, whereas React Native raises an error from JS.
        return factory == null ? null : factory.create(context, initialProps);
    }
}
