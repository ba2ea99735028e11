/*
 * Wraps a view that holds a back button and turns each tap on it into an onClose call on a
 * listener that is set after construction.
 */
package com.alletec.doris.custom.ui.view.components.close;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

/**
 * The back button.
 */
public class DorisCloseComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onClose();
    }

    private Output output;

    public DorisCloseComponent(BaseView view) {
        super(view);
        // The lambda reads output at tap time, so setOutput may be called later, but a tap before
        // it throws NullPointerException.
        view.findViewById(R.id.button_back).setOnClickListener(v -> output.onClose());
    }

    public void setOutput(Output output) {
        this.output = output;
    }
}
