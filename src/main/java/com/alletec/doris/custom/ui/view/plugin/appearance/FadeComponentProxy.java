/*
 * Wraps a BaseComponent and animates the alpha of its view. show makes the component shown and
 * fades its view to opaque; hide fades it to transparent and only then hides the component.
 * Rotation and alpha calls go straight to the component.
 */
package com.alletec.doris.custom.ui.view.plugin.appearance;

import android.view.View;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.IBaseComponentInput;

/**
 * Shows and hides a component by fading its alpha; equal to the component it wraps, so lists of
 * components find it either way.
 */
public class FadeComponentProxy implements IBaseComponentInput {
    private static final long DEFAULT_DURATION_MS = 300;

    private final BaseComponent<?> component;
    private final long durationMs;

    private FadeComponentProxy(BaseComponent<?> component, long durationMs) {
        this.component = component;
        this.durationMs = durationMs;
    }

    public static FadeComponentProxy of(BaseComponent<?> component) {
        return of(component, DEFAULT_DURATION_MS);
    }

    public static FadeComponentProxy of(BaseComponent<?> component, long durationMs) {
        return new FadeComponentProxy(component, durationMs);
    }

    @Override
    public void show() {
        View view = component.getView();
        // Read before component.show changes them. An already shown view fades on from its current
        // alpha, for instance midway through a fade-out, while a hidden one starts at 0.
        boolean wasShown = component.isShown();
        float alpha = view.getAlpha();
        component.show();
        view.setAlpha(wasShown ? alpha : 0);
        view.animate().alpha(1).setDuration(durationMs);
    }

    @Override
    public void hide() {
        // A component that is already hidden is not animated again.
        if (!component.isShown()) {
            return;
        }
        // The component stays shown during the fade and is hidden in the end action. Its alpha is
        // left at 0, which show resets.
        component.getView().animate().alpha(0).setDuration(durationMs).withEndAction(component::hide);
    }

    @Override
    public void onRotation(boolean isLandscape) {
        component.onRotation(isLandscape);
    }

    @Override
    public float getAlpha() {
        return component.getAlpha();
    }

    @Override
    public void setAlpha(float alpha) {
        component.setAlpha(alpha);
    }

    @Override
    public boolean equals(Object o) {
        // Unwrapping the argument makes a proxy equal to its component and to any proxy of the
        // same component.
        return component.equals(o instanceof FadeComponentProxy ? ((FadeComponentProxy) o).component : o);
    }

    @Override
    public int hashCode() {
        // Uses the component's hash, so it agrees with equals in hash collections.
        return component.hashCode();
    }
}
