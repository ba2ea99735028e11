package com.alletec.doris.custom.ui.entity.watermark;

import android.os.Bundle;
import android.view.Gravity;

/**
 * An image drawn over the video in one corner, from the source metadata's "watermark" map:
 * {@code url} and {@code position} (topLeft, topRight, bottomLeft, bottomRight; topRight when
 * absent or unknown).
 */
public class Watermark {
    private final String url;
    private final String position;

    private Watermark(String url, String position) {
        this.url = url;
        this.position = position;
    }

    /** Null when the metadata holds no watermark with a url. */
    public static Watermark fromMap(Bundle metadata) {
        // A null metadata bundle and one without a "watermark" bundle both end as no watermark.
        Bundle map = metadata == null ? null : metadata.getBundle("watermark");
        // A position without a url counts as no watermark.
        if (map == null || map.getString("url") == null) {
            return null;
        }
        return new Watermark(map.getString("url"), map.getString("position"));
    }

    public String getUrl() {
        return url;
    }

    /** The corner as a {@link Gravity}. */
    public int getGravity() {
        // The constant is compared first, so a null position falls through to topRight.
        if ("topLeft".equals(position)) {
            // START and END follow the layout direction, so in right-to-left layouts topLeft is
            // drawn on the right.
            return Gravity.TOP | Gravity.START;
        } else if ("bottomLeft".equals(position)) {
            return Gravity.BOTTOM | Gravity.START;
        } else if ("bottomRight".equals(position)) {
            return Gravity.BOTTOM | Gravity.END;
        }
        return Gravity.TOP | Gravity.END;
    }
}
