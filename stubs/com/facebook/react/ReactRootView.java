/*
 * Stand-in for React Native (com.facebook.react), the host that loads this library. Its bridge is
 * native code that cannot run here and no registry serves it, so this is a plain Java copy of the
 * members this repository calls, written from those callers.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/** A native view that shows a JS component, by its registered name, with its initial props. */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        removeAllViews();
        // This renders at once, whereas React Native renders later, through JS.
        View content = reactInstanceManager.createComponentView(getContext(), moduleName, initialProperties);
        if (content != null) {
            addView(content);
        }
    }
}
