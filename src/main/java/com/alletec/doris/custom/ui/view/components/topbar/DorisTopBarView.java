/*
 * Inflates the top bar layout and keeps public references to its controls for the component to
 * drive. It also sets their starting state from the view model: the title text, visibility based
 * on orientation and flags, and the external overlay icon. A media route button is created in code
 * and nested inside the Chromecast container. Each label is given its button's visibility right
 * after that button's visibility is set.
 */
package com.alletec.doris.custom.ui.view.components.topbar;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.google.android.gms.cast.framework.CastButtonFactory;

public class DorisTopBarView extends BaseView {

    public DorisTopBarView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    /**
     * These fields are filled in init and stay null before it runs.
     */
    public ImageView buttonExternalOverlay;
    public ImageView buttonSettings;
    public TextView titleTextView;
    public RelativeLayout buttonChromecast;
    public MediaRouteButton mediaRouteButton;

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_top_bar, this);
        titleTextView = findViewById(R.id.title);
        buttonExternalOverlay = findViewById(R.id.button_external_stats);
        buttonSettings = findViewById(R.id.button_settings);
        // Must run before the addView call below, because mediaRouteButton is still null until
        // this method sets it.
        initMediaRouteButton();
        buttonChromecast = findViewById(R.id.button_chromecast);
        buttonChromecast.addView(mediaRouteButton);

        titleTextView.setText(viewModel.metadataViewModel.title);
        titleTextView.setVisibility(viewModel.visibilityViewModel.isLandscape ? VISIBLE : GONE);
        // Uses the same rule as the component's onRotation: visible only when an external overlay
        // exists and the device is in landscape.
        buttonExternalOverlay.setVisibility(viewModel.overlayViewModel.hasExternalOverlay
                && viewModel.visibilityViewModel.isLandscape? VISIBLE : GONE);
        findViewById(R.id.label_external_stats).setVisibility(buttonExternalOverlay.getVisibility());

        // The icon is either a remote URL or the name of a local drawable
        String buttonIconUrl = viewModel.overlayViewModel.buttonIconUrl;
        // When no icon is configured, the image from the layout is kept.
        if (buttonIconUrl != null) {
            if (URLUtil.isValidUrl(buttonIconUrl)) {
                // Glide loads the remote image asynchronously into the button.
                Glide.with(buttonExternalOverlay).load(buttonIconUrl).into(buttonExternalOverlay);
            } else {
                // getIdentifier returns 0 when no drawable has this name.
                int resId = getResources().getIdentifier(buttonIconUrl, "drawable", getContext().getPackageName());
                buttonExternalOverlay.setImageResource(resId);
            }
        }

        buttonSettings.setVisibility(viewModel.visibilityViewModel.hasSettings? VISIBLE : GONE);
        findViewById(R.id.label_settings).setVisibility(buttonSettings.getVisibility());
    }

    /**
     * Builds the Cast route button and makes it non-clickable and non-focusable. Taps and focus
     * therefore go to the surrounding container, whose click listener the component sets.
     * CastButtonFactory then binds the button to the Cast framework's route selection.
     */
    private void initMediaRouteButton() {
        mediaRouteButton = new MediaRouteActionProvider(getContext()).onCreateMediaRouteButton();
        mediaRouteButton.setClickable(false);
        mediaRouteButton.setFocusable(false);
        mediaRouteButton.setFocusableInTouchMode(false);
        mediaRouteButton.setBackground(null);
        CastButtonFactory.setUpMediaRouteButton(parent.getContext(), mediaRouteButton);
    }
}
