package com.alletec.doris.analytics;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mux analytics data JS sends with a source (the "muxData" map: environment key, video and
 * viewer fields), handed to the analytics session when the source loads.
 */
public class MuxData {
    private final Map<String, Object> values;

    public MuxData(Map<String, Object> values) {
        // Copied so later changes to the caller's map change neither this object nor its hash
        // code.
        this.values = new HashMap<>(values);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equal when the maps hold equal entries; hashCode uses the same map, so the two agree.
        return obj instanceof MuxData && values.equals(((MuxData) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
