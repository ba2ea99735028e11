package com.alletec.doris;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Generated media and a looper pump for the player tests. */
public final class TestMedia {
    private TestMedia() {
    }

    /** A 16-bit mono 8 kHz PCM tone of the given length. */
    public static File wav(File dir, int durationMs) throws IOException {
        int samples = 8 * durationMs, dataLen = samples * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataLen);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(i / 3.0)));
        return write(new File(dir, "tone" + durationMs + ".wav"), b.array());
    }

    public static File write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Advances the looper clock until the condition holds (10 s at most). */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
