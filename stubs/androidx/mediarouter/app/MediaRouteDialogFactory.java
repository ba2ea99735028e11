/*
 * Stand-in for androidx.mediarouter (not served by the registries here): the members the top bar
 * calls, written from those callers. The button opens the chooser dialog its factory gives.
 */
package androidx.mediarouter.app;

public class MediaRouteDialogFactory {
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }
}
