package com.alletec.doris.custom.ui.view.overlay.base;

import android.view.View;

/**
 * A view the overlay holds; told when the overlay shows and hides it.
 */
public interface IOverlayContentView {
    /**
     * Called only when the overlay's visibility actually changes.
     */
    void onShow();

    void onHide();

    /**
     * The overlay adds this view once, when it is built.
     */
    View getAsView();
}
