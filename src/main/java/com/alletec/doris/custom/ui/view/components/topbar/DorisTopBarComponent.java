/*
 * Connects the top bar view's buttons to the component's output callbacks and applies the
 * visibility changes requested through the input methods. The constructor attaches three click
 * listeners. showChromecastDialog shows a supplied dialog through the view's media route button.
 * onRotation recomputes which controls appear for the current orientation, using the external
 * overlay flag held in the shared view model.
 */
package com.alletec.doris.custom.ui.view.components.topbar;

import android.view.View;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.chromecast.ChromecastRouteDialog;
import com.alletec.doris.custom.ui.view.components.topbar.base.TopBarComponent;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisTopBarComponent extends TopBarComponent<DorisTopBarView> {
    private final MainViewModel viewModel;

    public DorisTopBarComponent(DorisTopBarView view, MainViewModel viewModel) {
        super(view);
        this.viewModel = viewModel;

        // Each lambda reads output at click time, not at construction, so an output assigned after
        // this constructor is still the one called.
        view.buttonSettings.setOnClickListener(v -> output.onSettings());
        view.buttonExternalOverlay.setOnClickListener(v -> output.onExternalOverlay());
        view.buttonChromecast.setOnClickListener(v -> output.onChromecast());
    }

    @Override
    public void showChromecastButton(boolean show) {
        view.buttonChromecast.setVisibility(show? View.VISIBLE : View.GONE);
    }

    @Override
    public void showChromecastDialog(ChromecastRouteDialog dialog) {
        // The factory returns the supplied dialog instance, and it is installed just before
        // showDialog. The route button therefore presents this dialog rather than building its own
        // chooser.
        view.mediaRouteButton.setDialogFactory(new MediaRouteDialogFactory() {
            @Override
            public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
                return dialog;
            }
        });
        view.mediaRouteButton.showDialog();
    }

    @Override
    public void onRotation(boolean isLandscape) {
        // The external overlay button appears only in landscape, and only when the view model
        // reports an external overlay.
        boolean showExternalOverlay = isLandscape
                && viewModel.overlayViewModel.hasExternalOverlay;

        view.buttonExternalOverlay.setVisibility(showExternalOverlay ? View.VISIBLE : View.GONE);
        // The label copies the button's visibility, so it must be set after the button's line
        // above.
        view.findViewById(R.id.label_external_stats).setVisibility(view.buttonExternalOverlay.getVisibility());
        view.titleTextView.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }
}
