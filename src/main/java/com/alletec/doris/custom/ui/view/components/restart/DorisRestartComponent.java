/*
 * Wires the replay button to the output's onRestart and keeps no other state. The click calls the
 * output field directly, so setOutput is expected before the view is used.
 */
package com.alletec.doris.custom.ui.view.components.restart;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

/**
 * The replay button shown when the video has ended.
 */
public class DorisRestartComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onRestart();
    }

    private Output output;

    public DorisRestartComponent(BaseView view) {
        super(view);
        view.findViewById(R.id.button_replay).setOnClickListener(v -> output.onRestart());
    }

    public void setOutput(Output output) {
        this.output = output;
    }
}
