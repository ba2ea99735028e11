/*
 * Abstract base for watch-from components. It holds their output, which starts as an anonymous
 * Output that overrides nothing, so subclasses can call it before setOutput.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class WatchFromComponent<V extends BaseView> extends BaseComponent<V> implements IWatchFromComponent.Input {
    protected IWatchFromComponent.Output output = new IWatchFromComponent.Output() {};

    public WatchFromComponent(V view) {
        super(view);
    }

    public void setOutput(IWatchFromComponent.Output output) {
        this.output = output;
    }
}
