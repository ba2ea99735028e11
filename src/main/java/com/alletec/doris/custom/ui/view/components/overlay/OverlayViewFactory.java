package com.alletec.doris.custom.ui.view.components.overlay;

import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

/**
 * Gives the overlay its content views; each is null when there is none.
 */
public interface OverlayViewFactory {
    /**
     * The overlay asks for each view once, when it is built.
     */
    IOverlayContentView getSideView();

    IOverlayContentView getBottomView();

    IOverlayContentView getFullView();
}
