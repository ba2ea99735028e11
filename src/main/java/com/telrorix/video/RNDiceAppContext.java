package com.telrorix.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The context the player view is built in: the themed view context, tied to the React application
 * context (its AsyncStorage and lifecycle events).
 */
public class RNDiceAppContext extends ThemedReactContext {

    public RNDiceAppContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(reactApplicationContext, base);
    }

    /** The activity the view context wraps, or null when it wraps none. */
    public Activity getCurrentActivity() {
        Context context = getBaseContext();
        // Wrappers are unwrapped until an Activity is found. The Activity check must stay, because
        // an Activity is itself a ContextWrapper and would otherwise be unwrapped too.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
