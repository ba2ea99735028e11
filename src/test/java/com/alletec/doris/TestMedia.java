package com.alletec.doris;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaFormat;

import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Generated media and a looper pump for the player tests. */
public final class TestMedia {
    /** Program date time of media sequence 0 of {@link #livePlaylist}. */
    public static final long LIVE_START_MS = 1704067200000L;

    private TestMedia() {
    }

    /** A 16-bit mono 8 kHz PCM tone of the given length. */
    public static File wav(File dir, int durationMs) throws IOException {
        // At 8 kHz there are 8 samples per ms, 2 bytes each. For example, 1500 ms gives 12000
        // samples and 24000 data bytes.
        int samples = 8 * durationMs, dataLen = samples * 2;
        // A 44-byte header precedes the samples; WAV fields are little-endian.
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its first 8 bytes: the 36 remaining header bytes
        // plus the data.
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        // The fmt chunk: size 16, PCM, mono, 8000 Hz, 16000 bytes/s, block align 2, 16 bits per
        // sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLen);
        // Amplitude 8000 stays within a 16-bit sample.
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(i / 3.0)));
        return write(new File(dir, "tone" + durationMs + ".wav"), b.array());
    }

    /** s.aac: 16 ADTS AAC frames (2.048 s), an HLS segment; clears media3's cached decoder list. */
    public static void adtsSegment(File dir) throws IOException {
        // The cache is cleared so that a decoder added after an earlier lookup is seen.
        MediaCodecUtil.clearDecoderInfoCache();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 16; i++) {
            // Each frame is a 7-byte header plus 9 zero payload bytes, 16 bytes in all.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x6C, 0x40, 0x02, 0x1F, (byte) 0xFC}, 0, 7);
            out.write(new byte[9], 0, 9);
        }
        write(new File(dir, "s.aac"), out.toByteArray());
    }

    /** A live HLS playlist of s.aac segments with program date times; tags[i] goes before segment i. */
    public static String livePlaylist(int mediaSequence, int count, String... tags) {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + mediaSequence + "\n");
        for (int i = 0; i < count; i++) {
            // Segments last 2048 ms, so segment n starts at LIVE_START_MS + n × 2048; sequence 5
            // starts 10240 ms in. The long factor keeps the product from overflowing int.
            playlist.append("#EXT-X-PROGRAM-DATE-TIME:").append(Instant.ofEpochMilli(LIVE_START_MS + (mediaSequence + i) * 2048L)).append('\n');
            // Missing or null tags leave a segment untagged.
            if (i < tags.length && tags[i] != null) playlist.append(tags[i]).append('\n');
            playlist.append("#EXTINF:2.048,\ns.aac\n");
        }
        return playlist.toString();
    }

    /** Robolectric has no decoders: a fake AAC one (1024 silent samples a frame) lets AAC tracks play. */
    public static void installAacDecoder() {
        // Each input buffer is consumed whole, so the codec never waits on leftover input.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                (in, out) -> { in.position(in.limit()); out.put(new byte[3072]); }));
        // The codec list must advertise the decoder as well, or it is not offered for AAC.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1)).build())
                .build());
    }

    /** A BIF file with one PNG per timestamp, image i being i + 1 pixels wide. */
    public static File bif(File dir, int multiplier, int... timestamps) throws IOException {
        ByteArrayOutputStream images = new ByteArrayOutputStream();
        int[] offsets = new int[timestamps.length + 1];
        // The header is 64 bytes, followed by 8-byte index entries, one per image plus a
        // terminator. With two images, the images start at 64 + 24 = 88.
        int start = 64 + 8 * offsets.length;
        for (int i = 0; i < timestamps.length; i++) {
            offsets[i] = start + images.size();
            Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, images);
        }
        // The terminator's offset marks the end of the last image.
        offsets[timestamps.length] = start + images.size();
        ByteBuffer b = ByteBuffer.allocate(start).order(ByteOrder.LITTLE_ENDIAN);
        // After the 8 magic bytes come a zero int, the image count and the multiplier.
        b.put(new byte[] {(byte) 0x89, 'B', 'I', 'F', 0x0d, 0x0a, 0x1a, 0x0a}).putInt(0).putInt(timestamps.length).putInt(multiplier);
        b.position(64);
        // Entries are (timestamp, offset) pairs; the last one has timestamp -1 and the end offset.
        for (int i = 0; i <= timestamps.length; i++) b.putInt(i < timestamps.length ? timestamps[i] : -1).putInt(offsets[i]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b.array(), 0, start);
        images.writeTo(out);
        return write(new File(dir, "preview.bif"), out.toByteArray());
    }

    public static File write(File file, String text) throws IOException {
        return write(file, text.getBytes());
    }

    public static File write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Advances the looper clock until the condition holds (30 s at most: the machine may be busy). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, because the loop itself advances the looper clock.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The short sleep lets player threads run between looper steps.
            Thread.sleep(1);
        }
        // When time runs out, this fails instead of returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Advances the looper clock by the given time. */
    public static void run(long ms) throws InterruptedException {
        // Steps are 10 ms, so ms is rounded up to a multiple of 10.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
    }
}
