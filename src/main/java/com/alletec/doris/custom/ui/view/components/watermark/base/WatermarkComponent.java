/*
 * When a watermark is given, places the watermark image at the watermark's gravity and loads its
 * URL into the image with Glide. With null, the view is left unchanged.
 */
package com.alletec.doris.custom.ui.view.components.watermark.base;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.watermark.Watermark;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.bumptech.glide.Glide;

/**
 * The watermark image in its corner; empty when the source has none.
 */
public class WatermarkComponent extends BaseComponent<BaseView> {

    public WatermarkComponent(BaseView view, Watermark watermark) {
        super(view);
        if (watermark != null) {
            ImageView image = view.findViewById(R.id.image_watermark);
            ((FrameLayout.LayoutParams) image.getLayoutParams()).gravity = watermark.getGravity();
            Glide.with(image).load(watermark.getUrl()).into(image);
        }
    }
}
