package com.telrorix.video;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The subtitle language the user chose last, kept on the device ("none" when subtitles were
 * turned off), stored and applied to the next source while the realm config enables it.
 */
public class TrackPreferenceStorage {
    private static final String PREFERENCES_NAME = "doris_track_preferences";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_SUBTITLE_LANGUAGE = "subtitle_language";
    private static final String NO_SUBTITLE = "none";

    private final SharedPreferences preferences;

    private TrackPreferenceStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new object, but all of them read the same preferences file, so values
     * are shared.
     */
    public static TrackPreferenceStorage getInstance(Context context) {
        return new TrackPreferenceStorage(context);
    }

    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public void storePreferredSubtitleLanguage(String language) {
        // While disabled, choices are dropped, not kept for later, and a language stored earlier
        // stays as it was.
        if (isEnabled()) {
            preferences.edit().putString(KEY_SUBTITLE_LANGUAGE, language).apply();
        }
    }

    /** The stored language, null when none was chosen. */
    public String getPreferredSubtitleLanguage() {
        return preferences.getString(KEY_SUBTITLE_LANGUAGE, null);
    }

    public boolean isNoSubtitlePreferred() {
        // Compared this way round, so a null stored language reads as false.
        return NO_SUBTITLE.equals(getPreferredSubtitleLanguage());
    }
}
