/*
 * Adds up to three content views from the factory, skipping any that are null, in the order side,
 * bottom, full. onMeasure sizes the side view to a third of the overlay's width and the bottom
 * view to a third of its height. On each real change of visibility, every added view is told
 * onShow or onHide.
 */
package com.alletec.doris.custom.ui.view.overlay.base;

import android.view.Gravity;
import android.view.ViewGroup;

import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay over the video: holds the side (a third of the width, at the end), bottom (a third
 * of the height) and full content views the factory gives, and tells them when it is shown and
 * hidden.
 */
public class BaseOverlay extends BaseView {
    private final List<IOverlayContentView> contentViews = new ArrayList<>();
    /**
     * Kept as fields so onMeasure can resize the side and bottom views on every pass.
     */
    private final LayoutParams sideParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.END);
    private final LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM);

    public BaseOverlay(ViewGroup parent, MainViewModel viewModel, OverlayViewFactory factory) {
        super(parent, viewModel);
        add(factory.getSideView(), sideParams);
        add(factory.getBottomView(), bottomParams);
        // The full view is added last, so it is drawn above the other two.
        add(factory.getFullView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public List<IOverlayContentView> getContentViews() {
        // Returns the live list, not a copy.
        return contentViews;
    }

    @Override
    public void setVisibility(int visibility) {
        // Read before super changes it, so repeating the same visibility notifies nobody.
        // INVISIBLE and GONE both count as hidden, but switching between them is a change and
        // calls onHide again.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        for (int i = 0; changed && i < contentViews.size(); i++) {
            if (visibility == VISIBLE) {
                contentViews.get(i).onShow();
            } else {
                contentViews.get(i).onHide();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before super measures the children. For example, a 1200 × 600 overlay gives a 400 px
        // wide side view and a 200 px tall bottom view.
        sideParams.width = MeasureSpec.getSize(widthMeasureSpec) / 3;
        bottomParams.height = MeasureSpec.getSize(heightMeasureSpec) / 3;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void add(IOverlayContentView contentView, LayoutParams params) {
        if (contentView != null) {
            contentViews.add(contentView);
            addView(contentView.getAsView(), params);
        }
    }
}
