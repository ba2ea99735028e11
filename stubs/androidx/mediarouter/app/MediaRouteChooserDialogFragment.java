/*
 * Stand-in for androidx.mediarouter (not served by the registries here): the members the top bar
 * calls, written from those callers. The button opens the chooser dialog its factory gives.
 */
package androidx.mediarouter.app;

import androidx.fragment.app.DialogFragment;

/** The dialog that lists the cast devices to choose from. */
public class MediaRouteChooserDialogFragment extends DialogFragment {
}
