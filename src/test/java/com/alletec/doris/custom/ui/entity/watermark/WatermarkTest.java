package com.alletec.doris.custom.ui.entity.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    @Test
    public void readsTheMetadataWatermarkWithItsCorner() {
        assertNull(Watermark.fromMap(null));
        Bundle metadata = new Bundle();
        assertNull(Watermark.fromMap(metadata));
        Bundle watermark = new Bundle();
        metadata.putBundle("watermark", watermark);
        assertNull(Watermark.fromMap(metadata));

        watermark.putString("url", "file:///logo.png");
        assertEquals("file:///logo.png", Watermark.fromMap(metadata).getUrl());
        assertEquals(Gravity.TOP | Gravity.END, Watermark.fromMap(metadata).getGravity());
        watermark.putString("position", "bottomLeft");
        assertEquals(Gravity.BOTTOM | Gravity.START, Watermark.fromMap(metadata).getGravity());
    }
}
