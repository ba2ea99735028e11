package com.alletec.doris.custom.ui.view.components.base;

/**
 * What the appearance manager asks of every component of the player view.
 */
public interface IBaseComponentInput {
    void show();

    void hide();

    void onRotation(boolean isLandscape);

    /**
     * Alpha of the component's view, from 0 (transparent) to 1 (opaque).
     */
    float getAlpha();

    void setAlpha(float alpha);
}
