package com.alletec.doris.custom.ui.view.components.externaloverlay;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

/**
 * Shown over the dimmed video while the external overlay is open; its close button closes it.
 */
public class DorisExternalOverlayComponent extends BaseComponent<BaseView> {
    /**
     * Reports the close button's click; closing the overlay is left to whoever receives it.
     */
    public interface Output {
        void onExternalOverlayClose();
    }

    private Output output;

    public DorisExternalOverlayComponent(BaseView view) {
        super(view);
        // setOutput must be called before the close button can be clicked.
        view.findViewById(R.id.button_close_external_overlay).setOnClickListener(v -> output.onExternalOverlayClose());
    }

    public void setOutput(Output output) {
        this.output = output;
    }
}
