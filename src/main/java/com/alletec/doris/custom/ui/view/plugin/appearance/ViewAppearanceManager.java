/*
 * Decides which player UI components are visible for each view state and keeps them in step with
 * rotation and the playlist slide. onStateChanged, called as a ViewStateManager state listener,
 * builds a show list and a hide list for the new state. It lets the visibility view model override
 * those lists with forever-hidden and forever-shown components, then calls show and hide. The
 * stored state gates onPlaylistSlide, which sets alphas directly while the playlist state is
 * current.
 */
package com.alletec.doris.custom.ui.view.plugin.appearance;

import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.IBaseComponentInput;
import com.alletec.doris.custom.ui.view.components.watermark.base.WatermarkComponent;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiVisibilityViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewAppearanceManager implements ViewStateManager.StateListener {
    /**
     * Component set taken from the view at construction; every state list below picks its entries
     * from it.
     */
    private final PlayerViewComponents components;
    /**
     * Supplies the forever-hidden and forever-shown lists that override each handled state change.
     */
    private final UiVisibilityViewModel uiVisibilityViewModel;
    /**
     * Last state passed to onStateChanged; null until the first call, so onPlaylistSlide does
     * nothing before then.
     */
    private ViewStateManager.State currentState;

    public ViewAppearanceManager(PlayerView view, MainViewModel viewModel) {
        components = view.components;
        uiVisibilityViewModel = viewModel.visibilityViewModel;
    }

    /**
     * When newState is 1, playlist and top bar follow slideOffset while the three control views
     * follow 1 - slideOffset, capped at the controls' current alpha; for example, offset 0.3 gives
     * a playlist alpha of 0.3 and a controls alpha of at most 0.7. With any other newState, top
     * bar, close and playlist take slideOffset, and the control views still stay capped at the
     * controls' alpha.
     */
    public void onPlaylistSlide(float slideOffset, int newState) {
        if (currentState != ViewStateManager.State.playlist) {
            return;
        }
        // Only a playlist still below full alpha is changed, so a fully shown playlist is left
        // alone.
        if (components.playlist.getAlpha() < 1 && newState == 1) {
            components.playlist.setAlpha(slideOffset);
        }
        if (newState == 1) {
            float slideOffsetInverted = 1 - slideOffset;
            // Skipped once the controls are fully transparent; the min lets their alpha only drop,
            // and time bar and screen controls copy the controls' value, not their own.
            if (components.controls.getAlpha() != 0) {
                float controlsAlpha = Math.min(slideOffsetInverted, components.controls.getAlpha());
                components.controls.setAlpha(controlsAlpha);
                components.timeBar.setAlpha(controlsAlpha);
                components.screenControls.setAlpha(controlsAlpha);
            }
            // Top bar and close follow the offset until the top bar reaches exactly 1, after which
            // both stay put.
            if (components.topBar.getAlpha() != 1) {
                components.topBar.setAlpha(slideOffset);
                components.close.setAlpha(slideOffset);
            }

            // At offset 1 the alpha is already 0, so the three control views are also hidden
            // outright.
            if (slideOffsetInverted == 0f) {
                components.controls.hide();
                components.timeBar.hide();
                components.screenControls.hide();
            }
        } else {
            // The min again keeps the controls from brightening; the other views take slideOffset
            // directly.
            float controlsAlpha = Math.min(slideOffset, components.controls.getAlpha());
            components.controls.setAlpha(controlsAlpha);
            components.screenControls.setAlpha(controlsAlpha);
            components.timeBar.setAlpha(controlsAlpha);
            components.topBar.setAlpha(slideOffset);
            components.close.setAlpha(slideOffset);
            components.playlist.setAlpha(slideOffset);
        }
    }

    /**
     * Every component used in this class except dim gets the same flag, in this fixed order.
     */
    public void onRotation(boolean landscape) {
        components.overlay.onRotation(landscape);
        components.controls.onRotation(landscape);
        components.loading.onRotation(landscape);
        components.topBar.onRotation(landscape);
        components.timeBar.onRotation(landscape);
        components.screenControls.onRotation(landscape);
        components.delayedLoadControls.onRotation(landscape);
        components.restartControls.onRotation(landscape);
        components.playlist.onRotation(landscape);
        components.thumbnail.onRotation(landscape);
        components.close.onRotation(landscape);
        components.watermark.onRotation(landscape);
        components.error.onRotation(landscape);
        components.nerdStats.onRotation(landscape);
        components.externalOverlay.onRotation(landscape);
        components.watchFrom.onRotation(landscape);
    }

    @Override
    public void onStateChanged(ViewStateManager.State newState) {
        // Stored before the switch, so states that fall to default still update what
        // onPlaylistSlide checks.
        currentState = newState;

        // The empty defaults serve cases that fill only one list, such as playlist (show only) and
        // pictureInPicture (hide only).
        List<IBaseComponentInput> componentsToShow = new ArrayList<>();
        List<IBaseComponentInput> componentsToHide = new ArrayList<>();

        // A component in neither list keeps its current visibility; for example, nerdStats is
        // hidden only by pictureInPicture and never shown here.
        switch (newState) {
            case controls:
                // Each list is copied into a new ArrayList because Arrays.asList is fixed-size,
                // and applyForeverUi's addAll would throw UnsupportedOperationException on it.
                componentsToShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.screenControls),
                        FadeComponentProxy.of(components.controls),
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.timeBar),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.playlist),
                        components.watermark));
                componentsToHide = new ArrayList<>(Arrays.asList(
                        components.delayedLoadControls,
                        components.restartControls,
                        components.thumbnail,
                        components.externalOverlay,
                        components.dim
                ));
                break;
            // No control views are shown or hidden here; their fading is left to onPlaylistSlide.
            case playlist:
                componentsToShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.overlay)));
                break;
            // Both external overlay states share one list pair; watermark, error and nerdStats are
            // in neither list.
            case externalOverlay:
            case externalLandscapeOverlay:
                componentsToShow = new ArrayList<>(Arrays.asList(
                        components.externalOverlay,
                        FadeComponentProxy.of(components.dim)
                ));
                componentsToHide = new ArrayList<>(Arrays.asList(
                        components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.overlay,
                        components.timeBar,
                        components.topBar,
                        components.close,
                        components.loading,
                        components.playlist,
                        components.thumbnail,
                        components.watchFrom
                ));
                break;
            // Same shown set as controls, but restartControls replaces controls and the watermark
            // is hidden instead of shown.
            case restart:
                componentsToShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.screenControls),
                        FadeComponentProxy.of(components.restartControls),
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.timeBar),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.playlist)));
                componentsToHide = new ArrayList<>(Arrays.asList(
                        components.controls,
                        components.thumbnail,
                        components.watermark,
                        components.externalOverlay,
                        components.watchFrom,
                        components.dim
                ));
                break;
            // The thumbnail gets the only two-argument FadeComponentProxy.of call in this class,
            // with 500.
            case delayedLoad:
                componentsToShow = new ArrayList<>(Arrays.asList(
                        components.delayedLoadControls,
                        components.close,
                        components.watermark));
                componentsToHide = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.thumbnail, 500),
                        components.screenControls,
                        components.timeBar,
                        components.topBar,
                        components.watchFrom,
                        components.overlay,
                        components.dim
                ));
                break;
            case error:
                componentsToShow = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.error),
                        FadeComponentProxy.of(components.close)
                ));
                componentsToHide = new ArrayList<>(Arrays.asList(
                        components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.timeBar,
                        components.topBar,
                        components.loading,
                        components.playlist,
                        components.thumbnail,
                        components.watermark,
                        components.externalOverlay,
                        components.watchFrom,
                        components.dim));
                break;
            // Eleven components are hidden through the proxy and two directly; the watermark is
            // the only one shown.
            case uiHidden:
                componentsToHide = new ArrayList<>(Arrays.asList(
                        FadeComponentProxy.of(components.screenControls),
                        FadeComponentProxy.of(components.controls),
                        FadeComponentProxy.of(components.delayedLoadControls),
                        FadeComponentProxy.of(components.restartControls),
                        FadeComponentProxy.of(components.overlay),
                        FadeComponentProxy.of(components.timeBar),
                        FadeComponentProxy.of(components.topBar),
                        FadeComponentProxy.of(components.close),
                        FadeComponentProxy.of(components.loading),
                        FadeComponentProxy.of(components.playlist),
                        FadeComponentProxy.of(components.thumbnail),
                        components.externalOverlay,
                        components.dim));
                componentsToShow = new ArrayList<>(Arrays.asList(components.watermark));
                break;
            // This is the only case that hides error, so entering preparing clears an error shown
            // earlier.
            case preparing:
                componentsToShow = new ArrayList<>(Arrays.asList(
                        components.loading,
                        components.close,
                        components.overlay,
                        FadeComponentProxy.of(components.thumbnail)));
                componentsToHide = new ArrayList<>(Arrays.asList(
                        components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.timeBar,
                        components.topBar,
                        components.playlist,
                        components.watermark,
                        components.error,
                        components.watchFrom,
                        components.dim
                ));
                break;
            // Nothing is shown, and this is the only case that hides nerdStats.
            case pictureInPicture:
                componentsToHide = new ArrayList<>(Arrays.asList(
                        components.screenControls,
                        components.controls,
                        components.delayedLoadControls,
                        components.restartControls,
                        components.overlay,
                        components.timeBar,
                        components.topBar,
                        components.close,
                        components.loading,
                        components.playlist,
                        components.thumbnail,
                        components.nerdStats,
                        components.watermark,
                        components.externalOverlay,
                        components.watchFrom,
                        components.dim
                ));
                break;
            // States without a case, such as none and seeking, return before any show or hide
            // call.
            default:
                return;
        }

        // The overrides run first, so the forever lists win over the per-state lists.
        applyForeverUi(componentsToShow, componentsToHide);
        applyAppearance(componentsToShow, componentsToHide);
    }

    /**
     * Moves forever-hidden components out of the show list and onto the end of the hide list, then
     * moves forever-shown components the other way. The shown pass runs second, so a component in
     * both forever lists ends up shown. Removing before adding keeps a component already in a
     * state list from being called twice.
     */
    private void applyForeverUi(List<IBaseComponentInput> componentsToShow, List<IBaseComponentInput> componentsToHide) {
        List<IBaseComponentInput> foreverHidden = uiVisibilityViewModel.getForeverHiddenUi(components);
        List<IBaseComponentInput> foreverShown = uiVisibilityViewModel.getForeverShownUi(components);

        componentsToShow.removeAll(foreverHidden);
        componentsToHide.removeAll(foreverHidden);
        componentsToHide.addAll(foreverHidden);

        componentsToShow.removeAll(foreverShown);
        componentsToHide.removeAll(foreverShown);
        componentsToShow.addAll(foreverShown);
    }

    /**
     * All show calls run before any hide call, so an entry in both lists ends up hidden.
     */
    private void applyAppearance(List<IBaseComponentInput> componentsToShow, List<IBaseComponentInput> componentsToHide) {
        for (IBaseComponentInput componentInput : componentsToShow) {
            componentInput.show();
        }

        for (IBaseComponentInput componentInput : componentsToHide) {
            componentInput.hide();
        }
    }
}
