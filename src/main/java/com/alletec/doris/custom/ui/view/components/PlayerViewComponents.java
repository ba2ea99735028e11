/*
 * Holds one reference for each part of the player UI, so other code can reach each part by name.
 * Every field starts null and is assigned from outside. all() gathers the fields into a new array
 * on each call, in stacking order, so callers can act on every part in one loop.
 */
package com.alletec.doris.custom.ui.view.components;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.components.close.DorisCloseComponent;
import com.alletec.doris.custom.ui.view.components.controls.DorisControlsComponent;
import com.alletec.doris.custom.ui.view.components.error.DorisErrorComponent;
import com.alletec.doris.custom.ui.view.components.externaloverlay.DorisExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.components.nerdstats.DorisNerdStatsView;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistComponent;
import com.alletec.doris.custom.ui.view.components.restart.DorisRestartComponent;
import com.alletec.doris.custom.ui.view.components.resume.DorisResumeControlsComponent;
import com.alletec.doris.custom.ui.view.components.screencontrols.DorisScreenControlsComponent;
import com.alletec.doris.custom.ui.view.components.settings.DorisSettingsComponent;
import com.alletec.doris.custom.ui.view.components.thumbnail.DorisThumbnailComponent;
import com.alletec.doris.custom.ui.view.components.timebar.DorisTimeBarComponent;
import com.alletec.doris.custom.ui.view.components.topbar.DorisTopBarComponent;
import com.alletec.doris.custom.ui.view.components.watchfrom.DorisWatchFromComponent;
import com.alletec.doris.custom.ui.view.components.watermark.base.WatermarkComponent;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;

/**
 * The components of the player view, set by {@link com.alletec.doris.custom.ui.view.DorisViewBuilder}.
 */
public class PlayerViewComponents {
    public DorisThumbnailComponent thumbnail;
    public WatermarkComponent watermark;
    public DorisControlsComponent controls;
    public DorisTimeBarComponent timeBar;
    public DorisScreenControlsComponent screenControls;
    public DorisRestartComponent restartControls;
    public DorisResumeControlsComponent delayedLoadControls;
    /**
     * loading, nerdStats, overlay and dim use plain BaseComponent with no subclass, so they have
     * only show, hide, alpha and rotation handling.
     */
    public BaseComponent<BaseView> loading;
    public DorisErrorComponent error;
    public DorisWatchFromComponent watchFrom;
    public DorisPlaylistComponent playlist;
    public DorisTopBarComponent topBar;
    public DorisCloseComponent close;
    public BaseComponent<DorisNerdStatsView> nerdStats;
    /**
     * Its view is what PlayerView.getOverlayView returns.
     */
    public BaseComponent<BaseOverlay> overlay;
    /**
     * In the all() order, dim comes after overlay and before externalOverlay and settings.
     */
    public BaseComponent<BaseView> dim;
    public DorisExternalOverlayComponent externalOverlay;
    public DorisSettingsComponent settings;

    /** Every component, bottom to top. */
    public BaseComponent<?>[] all() {
        // The array always holds 18 entries in this fixed order. Any field that is still unset
        // appears as a null entry, so loops over it must check for null. A new field has to be
        // added here as well, or every such loop leaves it out.
        return new BaseComponent<?>[] {thumbnail, watermark, controls, timeBar, screenControls, restartControls,
                delayedLoadControls, loading, error, watchFrom, playlist, topBar, close, nerdStats, overlay, dim,
                externalOverlay, settings};
    }
}
