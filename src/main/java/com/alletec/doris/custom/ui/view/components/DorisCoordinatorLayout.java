package com.alletec.doris.custom.ui.view.components;

import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * The layout that hosts a player view.
 */
public class DorisCoordinatorLayout extends CoordinatorLayout {

    /**
     * This is the only constructor. Without a (Context, AttributeSet) one, layouts cannot inflate
     * it.
     */
    public DorisCoordinatorLayout(Context context) {
        super(context);
    }
}
