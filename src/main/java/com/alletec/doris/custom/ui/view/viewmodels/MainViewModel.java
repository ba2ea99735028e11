/*
 * Bundles six view models into one holder whose public final fields are set once by the
 * constructor and then read directly. Nothing here builds, checks or replaces them, so whoever
 * constructs it decides which parts are present.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

/**
 * Every view model of the player UI, as the views and the view controller read them.
 */
public class MainViewModel {
    public final UiViewModel uiViewModel;
    public final SettingsViewModel settingsViewModel;
    public final UiVisibilityViewModel visibilityViewModel;
    public final OverlayViewModel overlayViewModel;
    public final RelatedVideosViewModel relatedVideosViewModel;
    public final MetadataViewModel metadataViewModel;

    /**
     * Each parameter has a different type, so passing arguments in the wrong order fails to
     * compile instead of silently swapping fields.
     */
    public MainViewModel(UiViewModel uiViewModel, SettingsViewModel settingsViewModel,
                         UiVisibilityViewModel visibilityViewModel, OverlayViewModel overlayViewModel,
                         RelatedVideosViewModel relatedVideosViewModel, MetadataViewModel metadataViewModel) {
        this.uiViewModel = uiViewModel;
        this.settingsViewModel = settingsViewModel;
        this.visibilityViewModel = visibilityViewModel;
        this.overlayViewModel = overlayViewModel;
        this.relatedVideosViewModel = relatedVideosViewModel;
        this.metadataViewModel = metadataViewModel;
    }
}
