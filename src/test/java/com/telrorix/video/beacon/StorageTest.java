/*
 * Checks that beacon Storage saves, reads and removes string keys. Each operation returns an
 * observable, and blockingFirst waits for it, so every write has finished before the next read.
 */
package com.telrorix.video.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.telrorix.video.RNDiceAppContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storedKeysAreReadAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        Storage storage = new Storage(new RNDiceAppContext(new ReactApplicationContext(app), app));
        Map<String, String> values = new HashMap<>();
        values.put("realm", "realm-1");
        values.put("apiKey", "key-1");
        // Blocking here keeps the following read from racing the write.
        storage.storeKeys(values).blockingFirst();

        // Reading both keys returns exactly the stored map.
        assertEquals(values, storage.getKeys(Arrays.asList("realm", "apiKey")).blockingFirst());

        // Only the listed key is removed and apiKey stays.
        storage.removeKeys(Collections.singletonList("realm")).blockingFirst();
        Map<String, String> left = storage.getKeys(Arrays.asList("realm", "apiKey")).blockingFirst();
        // A removed key reads back as null.
        assertNull(left.get("realm"));
        assertEquals("key-1", left.get("apiKey"));
    }
}
