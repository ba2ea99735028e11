package com.telrorix.util;

import java.util.Locale;
import java.util.MissingResourceException;

public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * The ISO 639-2 code of a language tag, for example "en" or "en-GB" gives "eng"; null stays
     * null, and a tag with no such code ("und", "xx") is returned as given.
     */
    public static String toISO3Language(String language) {
        if (language == null) {
            return null;
        }
        try {
            String iso3 = Locale.forLanguageTag(language).getISO3Language();
            // An empty result means the tag had no language, so the input is returned unchanged.
            return iso3.isEmpty() ? language : iso3;
        } catch (MissingResourceException e) {
            // Thrown when no three-letter code exists, in which case the tag is returned as given.
            return language;
        }
    }
}
