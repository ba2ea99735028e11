/*
 * Stand-in for androidx.mediarouter (not served by the registries here): the members the top bar
 * calls, written from those callers. The button opens the chooser dialog its factory gives.
 */
package androidx.mediarouter.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

/** Shows the word "Cast" in place of the cast icon. */
public class MediaRouteButton extends AppCompatTextView {
    private MediaRouteDialogFactory dialogFactory = new MediaRouteDialogFactory();

    public MediaRouteButton(Context context) {
        super(context);
        setText("Cast");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    /** Shows the chooser from the factory in the activity the button is in; false when there is none. */
    public boolean showDialog() {
        Context context = getContext();
        // This always shows the chooser, whereas the library shows the controller dialog once a
        // route is selected.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        dialogFactory.onCreateChooserDialogFragment()
                .show(((FragmentActivity) context).getSupportFragmentManager(), "MediaRouteChooserDialogFragment");
        return true;
    }
}
