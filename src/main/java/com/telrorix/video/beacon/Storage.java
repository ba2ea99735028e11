/*
 * Wraps React Native's AsyncStorageModule calls (multiGet, multiRemove, multiSet) as RxJava
 * Observables that each emit one value and complete when the module's callback fires. Work starts
 * only on subscription, and every subscription builds a fresh AsyncStorageModule from the app
 * context's React application context. Reads are flattened into a key-to-value map, while writes
 * and removals emit a VOID marker.
 */
package com.telrorix.video.beacon;

import com.telrorix.video.RNDiceAppContext;
import com.telrorix.video.beacon.entity.VOID;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.storage.AsyncStorageModule;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Storage {

    private final RNDiceAppContext context;

    public Storage(RNDiceAppContext context) {
        this.context = context;
    }

    public Observable<Map<String, String>> getKeys(final List<String> keys) {
        return Observable.<Map<String, String>>create(emitter -> {
            // The callback's result is parsed only when args has exactly two entries and the
            // second is a WritableNativeArray of pairs. In any other case the map stays empty and
            // an empty map is emitted.
            new AsyncStorageModule(context.getReactApplicationContext()).multiGet(JavaOnlyArray.from(keys), args -> {
                final Map<String, String> mappedValues = new HashMap<>();

                if (args != null && args.length == 2) {
                    if (args[1] instanceof WritableNativeArray) {
                        WritableNativeArray pairs = (WritableNativeArray) args[1];
                        for (int i = 0; i < pairs.size(); i++) {
                            ReadableNativeArray pair = pairs.getArray(i);
                            // Pairs of any other size are skipped, so [["a","1"],["b"]] yields
                            // {a=1}. A repeated key keeps the later value, because put overwrites
                            // it.
                            if (pair.size() == 2) {
                                mappedValues.put(pair.getString(0), pair.getString(1));
                            }
                        }
                    }
                }

                emitter.onNext(mappedValues);
                emitter.onComplete();
            });
        });
    }

    public Observable<VOID> removeKeys(final List<String> keys) {
        return Observable.<VOID>create(emitter -> {
            new AsyncStorageModule(context.getReactApplicationContext()).multiRemove(JavaOnlyArray.from(keys), args -> {
                // The callback's args are not read, so one VOID is emitted as soon as the callback
                // runs.
                emitter.onNext(new VOID());
                emitter.onComplete();
            });
        });
    }

    public Observable<VOID> storeKeys(final Map<String, String> values) {
        return Observable.<VOID>create(emitter -> {
            AsyncStorageModule asyncStorageModule = new AsyncStorageModule(context.getReactApplicationContext());
            JavaOnlyArray javaOnlyArray = new JavaOnlyArray();

            // Each entry becomes a two-element [key, value] array, the nested shape that multiSet
            // takes.
            for (Map.Entry<String, String> entry : values.entrySet()) {
                javaOnlyArray.pushArray(JavaOnlyArray.from(new ArrayList<>(Arrays.asList(entry.getKey(), entry.getValue()))));
            }

            asyncStorageModule.multiSet(javaOnlyArray, args -> {
                emitter.onNext(new VOID());
                emitter.onComplete();
            });
        });
    }

}
