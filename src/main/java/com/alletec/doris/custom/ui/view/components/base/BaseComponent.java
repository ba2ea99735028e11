package com.alletec.doris.custom.ui.view.components.base;

import android.view.View;

import com.alletec.doris.custom.ui.view.plugin.appearance.FadeComponentProxy;

/**
 * A part of the player view that is shown and hidden as a whole. Shown means visible at full
 * alpha, hidden means gone; either stops a running fade.
 */
public class BaseComponent<V extends BaseView> implements IBaseComponentInput {
    protected final V view;

    public BaseComponent(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public boolean isShown() {
        // A VISIBLE view counts as shown even at alpha 0; INVISIBLE does not.
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // Cancel first, or a running fade would keep changing the alpha just set.
        view.animate().cancel();
        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        view.animate().cancel();
        // Alpha is left as it is; show() resets it to 1.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onRotation(boolean isLandscape) {
    }

    @Override
    public float getAlpha() {
        return view.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * A {@link FadeComponentProxy} of this component is equal to it.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FadeComponentProxy ? o.equals(this) : super.equals(o);
    }
}
