/*
 * Checks BifPreview's image lookup. It loads a BIF built by TestMedia with three images 1, 2 and 3
 * px wide, asks for the image at several positions, and tells the results apart by width.
 */
package com.alletec.doris.internal;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.media3.datasource.DefaultDataSource;

import com.alletec.doris.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BifPreviewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void picksTheLastImageAtOrBeforeThePosition() throws Exception {
        // images 1, 2 and 3 px wide at 1 s, 2 s and 3 s (timestamps in 500 ms units)
        BifPreview preview = new BifPreview(Uri.fromFile(TestMedia.bif(context.getCacheDir(), 500, 2, 4, 6)),
                new DefaultDataSource.Factory(context));
        // The file loads in the background, so the test waits for the first image.
        TestMedia.runUntil(() -> preview.getImage(0) != null);
        // At 0, which is before the first image at 1 s, the first image is still returned.
        assertEquals(1, preview.getImage(0).getWidth());
        assertEquals(1, preview.getImage(1999).getWidth());
        // 1999 ms is before the 2 s image, so the 1 s image shows. At 2000 ms the 2 s image does.
        assertEquals(2, preview.getImage(2000).getWidth());
        assertEquals(3, preview.getImage(3000).getWidth());
        // Past the last image, at 60 s, the 3 s image stays.
        assertEquals(3, preview.getImage(60_000).getWidth());
    }
}
