/*
 * Abstract base for top bar components. It holds their output, which starts as an anonymous Output
 * that overrides nothing, so it is never null before setOutput.
 */
package com.alletec.doris.custom.ui.view.components.topbar.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class TopBarComponent<V extends BaseView> extends BaseComponent<V> implements ITopBarComponent.Input {
    protected ITopBarComponent.Output output = new ITopBarComponent.Output() {};

    public TopBarComponent(V view) {
        super(view);
    }

    public void setOutput(ITopBarComponent.Output output) {
        this.output = output;
    }
}
