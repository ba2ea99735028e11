/*
 * Checks that Watermark.fromMap returns null for a null map, for metadata with no "watermark"
 * bundle, and for a watermark bundle with no "url". It returns a watermark once a url string is
 * present.
 */
package com.alletec.doris.custom.ui.entity.watermark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @Test
    public void readsTheMetadataWatermarkOnlyWithAUrl() {
        assertNull(Watermark.fromMap(null));
        Bundle metadata = new Bundle();
        assertNull(Watermark.fromMap(metadata));
        Bundle watermark = new Bundle();
        metadata.putBundle("watermark", watermark);
        assertNull(Watermark.fromMap(metadata));

        watermark.putString("url", "file:///logo.png");
        assertNotNull(Watermark.fromMap(metadata));
    }
}
