package com.alletec.doris.custom.ui.view.components.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

/**
 * A component's view: built with the view model, it runs {@link #init()} and adds itself to the
 * parent, filling it.
 */
public class BaseView extends FrameLayout {
    protected final ViewGroup parent;
    protected final MainViewModel viewModel;

    public BaseView(ViewGroup parent, MainViewModel viewModel) {
        super(parent.getContext());
        this.parent = parent;
        this.viewModel = viewModel;
        init();
        // Added after init(), so the parent receives the view with whatever init() built.
        parent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A view of the given layout. */
    public BaseView(ViewGroup parent, MainViewModel viewModel, int layout) {
        this(parent, viewModel);
        // Inflated only after init() ran and the view was added, so init() cannot find views of
        // this layout.
        LayoutInflater.from(getContext()).inflate(layout, this);
    }

    /**
     * Inflates the layout and looks up its views; runs before the subclass' field initialisers,
     * so subclasses declare the fields it sets without initialisers.
     */
    public void init() {
    }
}
