package com.alletec.doris.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.media3.common.util.Log;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceUtil;
import androidx.media3.datasource.DataSpec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Preview images from a BIF file: a 64-byte header (image count at byte 12, timestamp multiplier
 * in ms at byte 16, 0 meaning 1000), then an index of (timestamp, offset) pairs closed by an
 * entry with timestamp 0xffffffff and the end offset, then the JPEG images.
 */
public class BifPreview {
    private static final String TAG = BifPreview.class.getSimpleName();

    /**
     * volatile so that the array written by the loader thread is seen by getImage on other
     * threads.
     */
    private volatile byte[] bif;

    /**
     * Reads the file in the background; images are there once it is read.
     */
    public BifPreview(Uri uri, DataSource.Factory dataSourceFactory) {
        new Thread(() -> {
            final DataSource dataSource = dataSourceFactory.createDataSource();
            try {
                dataSource.open(new DataSpec(uri));
                // Set only once the whole file is read. On error it stays null, and getImage keeps
                // returning null.
                bif = DataSourceUtil.readToEnd(dataSource);
            } catch (IOException e) {
                Log.w(TAG, "preview images not loaded: " + uri, e);
            } finally {
                DataSourceUtil.closeQuietly(dataSource);
            }
        }).start();
    }

    /**
     * The image of the last index entry at or before the position (the first image before it),
     * null while the file is not read.
     */
    public Bitmap getImage(long positionMs) {
        final byte[] data = bif;
        if (data == null) {
            return null;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        final int count = buffer.getInt(12);
        // Read as unsigned. Example: multiplier 1000 and index timestamp 5 give 5_000 ms.
        final long multiplier = buffer.getInt(16) == 0 ? 1000 : buffer.getInt(16) & 0xffffffffL;
        int entry = 0;
        // Index entries start at byte 64, 8 bytes each: timestamp, then offset. A position before
        // the second entry gives the first image.
        while (entry + 1 < count && (buffer.getInt(64 + (entry + 1) * 8) & 0xffffffffL) * multiplier <= positionMs) {
            entry++;
        }
        final int offset = buffer.getInt(64 + entry * 8 + 4);
        // The length is the next entry's offset minus this one. For the last image that is the
        // closing entry's end offset.
        return BitmapFactory.decodeByteArray(data, offset, buffer.getInt(64 + (entry + 1) * 8 + 4) - offset);
    }
}
