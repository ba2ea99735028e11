/*
 * Stand-in for androidx.mediarouter (not served by the registries here): the members the top bar
 * calls, written from those callers. The button opens the chooser dialog its factory gives.
 */
package androidx.mediarouter.app;

import android.content.Context;

public class MediaRouteActionProvider {
    private final Context context;

    public MediaRouteActionProvider(Context context) {
        this.context = context;
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(context);
    }
}
