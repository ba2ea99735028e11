package com.alletec.doris.custom.ui.view.viewmodels;

/**
 * The external overlay the overlay config gives: whether there is one, whether it opens at the
 * side, and the top bar button's icon (a URL or a drawable name).
 */
public class OverlayViewModel {
    public final boolean hasExternalOverlay;
    public final boolean isSide;
    public final String buttonIconUrl;

    /**
     * All three values are fixed here. A changed overlay config needs a new instance.
     */
    public OverlayViewModel(boolean hasExternalOverlay, boolean isSide, String buttonIconUrl) {
        this.hasExternalOverlay = hasExternalOverlay;
        this.isSide = isSide;
        this.buttonIconUrl = buttonIconUrl;
    }
}
