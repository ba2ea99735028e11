package com.alletec.doris.custom.ui.view.components.screencontrols;

import android.view.View;
import android.widget.TextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

/**
 * The full screen button, offered when the view model has full screen; landscape counts as full
 * screen, so it turns full screen on in portrait and off in landscape.
 */
public class DorisScreenControlsComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onFullScreen(boolean fullScreen);
    }

    private final TextView fullScreenButton;
    private Output output;
    private boolean isLandscape;

    public DorisScreenControlsComponent(BaseView view, boolean hasFullScreen, boolean isLandscape) {
        super(view);
        fullScreenButton = view.findViewById(R.id.button_fullscreen);
        fullScreenButton.setVisibility(hasFullScreen ? View.VISIBLE : View.GONE);
        // Reads the field rather than the constructor argument, so a click uses the orientation
        // from the latest onRotation: portrait asks for full screen, landscape asks to leave it.
        fullScreenButton.setOnClickListener(v -> output.onFullScreen(!this.isLandscape));
        // Sets the field and the label before the first click can happen.
        onRotation(isLandscape);
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    @Override
    public void onRotation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        // The label names the action a click takes, not the current mode.
        fullScreenButton.setText(isLandscape ? R.string.doris_fullscreen_off : R.string.doris_fullscreen_on);
    }
}
