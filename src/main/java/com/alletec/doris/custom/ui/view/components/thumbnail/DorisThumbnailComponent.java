/*
 * When a URL is given, Glide loads it asynchronously into the thumbnail image. With null, the
 * image view keeps what the layout gives it.
 */
package com.alletec.doris.custom.ui.view.components.thumbnail;

import android.widget.ImageView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.bumptech.glide.Glide;

/**
 * The video's thumbnail, loaded from its URL when there is one.
 */
public class DorisThumbnailComponent extends BaseComponent<BaseView> {

    public DorisThumbnailComponent(BaseView view, String thumbnailUrl) {
        super(view);
        if (thumbnailUrl != null) {
            ImageView image = view.findViewById(R.id.image_thumbnail);
            // Glide.with(image) ties the request to the view's lifecycle.
            Glide.with(image).load(thumbnailUrl).into(image);
        }
    }
}
