package com.telrorix.shield.drm.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The DRM part of a source, as JS hands it over: the license server URL and the entries to send
 * with each license request as headers.
 */
public class ActionToken {
    public static final String LICENSING_SERVER_URL = "licensingServerUrl";

    private final Map<String, String> entries;

    private ActionToken(Map<String, String> entries) {
        this.entries = entries;
    }

    public static ActionToken fromJson(String json) {
        // The JSON must be one object whose values are all strings.
        Map<String, String> entries = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        return new ActionToken(entries);
    }

    public String getLicensingServerUrl() {
        return entries.get(LICENSING_SERVER_URL);
    }

    /**
     * Every entry but the license server URL.
     */
    public Map<String, String> getLicenseRequestHeaders() {
        // This copies the entries, so removing the URL leaves the token's own entries intact. For
        // example, {licensingServerUrl, Authorization} gives {Authorization}.
        Map<String, String> headers = new HashMap<>(entries);
        headers.remove(LICENSING_SERVER_URL);
        return headers;
    }
}
