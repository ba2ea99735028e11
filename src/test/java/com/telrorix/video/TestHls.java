/*
 * Writes a small HLS audio playlist and its segment files into a directory for tests. Every
 * segment reuses the same ADTS bytes. A VOD playlist ends with EXT-X-ENDLIST, and a live one is
 * left open without it.
 */
package com.telrorix.video;

import com.alletec.doris.TestMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/** HLS of 6 s ADTS segments from {@link #START}; with no AAC decoder here they play on the looper's clock. */
public final class TestHls {
    public static final long START = 1767261600000L;

    private TestHls() {
    }

    public static File write(File dir, String name, int segments, boolean live) throws IOException {
        ByteArrayOutputStream segment = new ByteArrayOutputStream();
        // 47 frames of 1024 samples at 8 kHz come to about 6.02 s, which matches the 6 s EXTINF
        // and target duration.
        for (int i = 0; i < 47; i++) {
            // AAC-LC 8 kHz mono, 1024 samples
            segment.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x6C, 0x40, 0x01, 0x7F, (byte) 0xFC, 0x01, 0x40, 0x20, 0x07});
        }
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n"
                + "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PROGRAM-DATE-TIME:2026-01-01T10:00:00.000Z\n");
        // Segment files are named name0.aac, name1.aac and so on, and the playlist lists them by
        // these relative names next to the .m3u8.
        for (int i = 0; i < segments; i++) {
            TestMedia.write(new File(dir, name + i + ".aac"), segment.toByteArray());
            playlist.append("#EXTINF:6.0,\n").append(name).append(i).append(".aac\n");
        }
        // Without ENDLIST the player treats the playlist as live.
        return TestMedia.write(new File(dir, name + ".m3u8"), (playlist + (live ? "" : "#EXT-X-ENDLIST\n")).getBytes());
    }
}
