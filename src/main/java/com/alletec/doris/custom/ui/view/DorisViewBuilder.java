/*
 * Creates the PlayerView inside the given parent, sized to fill it, and fills each slot of the
 * view's components holder with one component. Each component wraps a view bound to the same view
 * model; most inflate a layout resource, and a few use a custom view or no layout id. Some
 * components are also handed view-model values here, such as the thumbnail URL, watermark,
 * playlist, translations and visibility flags. At the end, every component that all() returns is
 * set to GONE.
 */
package com.alletec.doris.custom.ui.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.components.close.DorisCloseComponent;
import com.alletec.doris.custom.ui.view.components.controls.DorisControlsComponent;
import com.alletec.doris.custom.ui.view.components.error.DorisErrorComponent;
import com.alletec.doris.custom.ui.view.components.externaloverlay.DorisExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.components.nerdstats.DorisNerdStatsView;
import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistComponent;
import com.alletec.doris.custom.ui.view.components.restart.DorisRestartComponent;
import com.alletec.doris.custom.ui.view.components.resume.DorisResumeControlsComponent;
import com.alletec.doris.custom.ui.view.components.screencontrols.DorisScreenControlsComponent;
import com.alletec.doris.custom.ui.view.components.settings.DorisSettingsComponent;
import com.alletec.doris.custom.ui.view.components.thumbnail.DorisThumbnailComponent;
import com.alletec.doris.custom.ui.view.components.timebar.DorisTimeBarComponent;
import com.alletec.doris.custom.ui.view.components.topbar.DorisTopBarComponent;
import com.alletec.doris.custom.ui.view.components.topbar.DorisTopBarView;
import com.alletec.doris.custom.ui.view.components.watchfrom.DorisWatchFromComponent;
import com.alletec.doris.custom.ui.view.components.watchfrom.DorisWatchFromView;
import com.alletec.doris.custom.ui.view.components.watermark.base.WatermarkComponent;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

/**
 * Builds the player view with all its components (hidden until the view controller sets a state)
 * and adds it to the parent, filling it.
 */
public class DorisViewBuilder {

    /**
     * Static use only; no instances.
     */
    private DorisViewBuilder() {
    }

    /**
     * The view is made from the parent's context and added to the parent before any component is
     * built.
     */
    public static PlayerView build(ViewGroup parent, OverlayViewFactory overlayViewFactory,
                                   ViewChromecastManager chromecastManager, MainViewModel viewModel) {
        PlayerView view = new PlayerView(parent.getContext(), chromecastManager);
        // MATCH_PARENT in both directions, so the player covers the parent's whole area.
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // One translation view model is shared by the time bar, resume controls, error and
        // playlist components.
        UiViewModel.UiTranslationViewModel translation = viewModel.uiViewModel.translation;
        PlayerViewComponents components = view.components;
        components.thumbnail = new DorisThumbnailComponent(new BaseView(view, viewModel, R.layout.component_thumbnail),
                viewModel.metadataViewModel.thumbnailUrl);
        components.watermark = new WatermarkComponent(new BaseView(view, viewModel, R.layout.component_watermark),
                viewModel.metadataViewModel.watermark);
        // Built with no layout resource id, unlike most of the others; the same applies to
        // delayedLoadControls and settings.
        components.controls = new DorisControlsComponent(new BaseView(view, viewModel));
        components.timeBar = new DorisTimeBarComponent(new BaseView(view, viewModel, R.layout.component_time_bar), translation);
        // The screen controls get the current hasFullScreen and isLandscape values from the
        // visibility view model.
        components.screenControls = new DorisScreenControlsComponent(new BaseView(view, viewModel, R.layout.component_screen_controls),
                viewModel.visibilityViewModel.hasFullScreen, viewModel.visibilityViewModel.isLandscape);
        components.restartControls = new DorisRestartComponent(new BaseView(view, viewModel, R.layout.component_restart));
        components.delayedLoadControls = new DorisResumeControlsComponent(new BaseView(view, viewModel), translation);
        components.loading = new BaseComponent<>(new BaseView(view, viewModel, R.layout.component_loading));
        components.error = new DorisErrorComponent(new BaseView(view, viewModel, R.layout.component_error), translation);
        // The watch-from view is made directly rather than from a layout. It gets FrameLayout
        // params that pin it to the bottom-start corner and size it to its content.
        DorisWatchFromView watchFromView = new DorisWatchFromView(view, viewModel);
        watchFromView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        components.watchFrom = new DorisWatchFromComponent(watchFromView);
        components.playlist = new DorisPlaylistComponent(new BaseView(view, viewModel, R.layout.component_playlist),
                viewModel.relatedVideosViewModel.playlist, translation);
        // The top bar is given the whole view model, not a single value from it.
        components.topBar = new DorisTopBarComponent(new DorisTopBarView(view, viewModel), viewModel);
        components.close = new DorisCloseComponent(new BaseView(view, viewModel, R.layout.component_close));
        // Nerd stats, overlay, dim and loading, like loading above, are wrapped in a plain
        // BaseComponent with no subclass.
        components.nerdStats = new BaseComponent<>(new DorisNerdStatsView(view, viewModel));
        components.overlay = new BaseComponent<>(new BaseOverlay(view, viewModel, overlayViewFactory));
        components.dim = new BaseComponent<>(new BaseView(view, viewModel, R.layout.component_dim));
        components.externalOverlay = new DorisExternalOverlayComponent(new BaseView(view, viewModel, R.layout.component_external_overlay));
        components.settings = new DorisSettingsComponent(new BaseView(view, viewModel), viewModel);
        // Gone by the view: the watch-from component skips hide() while it has no seek range.
        for (BaseComponent<?> component : components.all()) {
            component.getView().setVisibility(View.GONE);
        }
        // No component has an output yet; DorisViewController's constructor sets each one.
        return view;
    }
}
