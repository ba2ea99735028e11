package com.alletec.doris.custom.ui.view.overlay.base;

import android.view.ViewGroup;

import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay over the video: holds the side, bottom and full content views the factory gives.
 */
public class BaseOverlay extends BaseView {
    private final List<IOverlayContentView> contentViews = new ArrayList<>();

    public BaseOverlay(ViewGroup parent, MainViewModel viewModel, OverlayViewFactory factory) {
        super(parent, viewModel);
        for (IOverlayContentView contentView : new IOverlayContentView[] {
                factory.getSideView(), factory.getBottomView(), factory.getFullView()}) {
            if (contentView != null) {
                contentViews.add(contentView);
                addView(contentView.getAsView());
            }
        }
    }

    public List<IOverlayContentView> getContentViews() {
        return contentViews;
    }
}
