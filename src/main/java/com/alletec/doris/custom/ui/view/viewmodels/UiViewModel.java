/*
 * Supplies the player's UI text through a translation view model. A string is looked up by key,
 * first in a supplied map and then in a fixed English fallback table. getLangDisplayName builds on
 * that lookup. It reads the UI language code from the same strings and renders a track's language
 * code as a name in that language, with the first letter capitalised.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings({"WeakerAccess"})
public class UiViewModel {
    public final UiTranslationViewModel translation;

    public UiViewModel(UiTranslationViewModel translation) {
        this.translation = translation;
    }


    public static class UiTranslationViewModel {
        @SuppressWarnings("unused")
        public enum StringId {
            player_language_iso_code,
            player_lang_unknown,
            player_up_next_title,
            player_up_next_cancel,
            player_resume_resume,
            player_resume_restart,
            player_error_message,
            player_error_forbidden_access,
            player_error_forbidden_territory,
            player_error_conflict,
            player_error_general,
            player_error_retry,
            player_time_format,
            player_seconds,
            player_settings_commentary_title,
            player_settings_subtitles_title,
            player_settings_title,
            player_settings_annotations_title,
            player_settings_playback_speed_title,
            player_settings_information_title,
            player_settings_subtitles_selection_off,
            player_live_badge_text,
            player_go_live_badge_text,
            player_playlist_title,
            epgProgrammeStartBeginning,
            epgProgrammeStartLive,
            settingsPlaybackQualityTitle,
            settingsQualityLow,
            settingsQualityHigh,
            settingsQualityAuto
        }

        /**
         * Not every StringId has an entry here: player_error_forbidden_access,
         * player_error_forbidden_territory, player_error_conflict and player_error_general are
         * absent. For those keys string() returns null unless the supplied map has them.
         */
        private static final Map<String, String> fallbackTranslations = new HashMap<String, String>() {{
            put(StringId.player_language_iso_code.name(), "en");
            put(StringId.player_lang_unknown.name(), "Unknown");
            put(StringId.player_up_next_title.name(), "Up Next");
            put(StringId.player_up_next_cancel.name(), "Cancel");
            put(StringId.player_resume_resume.name(), "Resume");
            put(StringId.player_resume_restart.name(), "Restart");
            put(StringId.player_error_message.name(), "Playback error");
            put(StringId.player_error_retry.name(), "Tap to retry");
            // The pattern takes three integers, each zero-padded to two digits; for example 1, 5
            // and 9 format as 01:05:09.
            put(StringId.player_time_format.name(), "%02d:%02d:%02d");
            put(StringId.player_seconds.name(), "seconds");
            put(StringId.player_settings_commentary_title.name(), "Commentary");
            put(StringId.player_settings_subtitles_title.name(), "Subtitles");
            put(StringId.player_settings_title.name(), "SETTINGS");
            put(StringId.player_settings_annotations_title.name(), "Annotations");
            put(StringId.player_settings_playback_speed_title.name(), "Playback speed");
            put(StringId.player_settings_information_title.name(), "Information");
            put(StringId.player_settings_subtitles_selection_off.name(), "Off");
            put(StringId.player_live_badge_text.name(), "Live");
            put(StringId.player_go_live_badge_text.name(), "Go live");
            put(StringId.player_playlist_title.name(), "Up Next");
            put(StringId.epgProgrammeStartBeginning.name(), "Watch from Beginning");
            put(StringId.epgProgrammeStartLive.name(), "Watch from Live");
            put(StringId.settingsPlaybackQualityTitle.name(), "Playback Quality");
            put(StringId.settingsQualityHigh.name(), "High");
            put(StringId.settingsQualityLow.name(), "Low");
            put(StringId.settingsQualityAuto.name(), "Auto");
        }};

        /**
         * This field can be null when the second constructor receives null; string() guards
         * against that.
         */
        private final Map<String, String> map;

        /**
         * With an empty map, every lookup resolves from the fallback table.
         */
        public UiTranslationViewModel() {
            this.map = new HashMap<>();
        }

        /**
         * The map is kept by reference, so entries added to it later by the caller are seen by
         * string().
         */
        public UiTranslationViewModel(Map<String, String> map) {
            this.map = map;
        }

        public String string(StringId key) {
            return string(key.name());
        }

        @SuppressWarnings("WeakerAccess")
        public String string(String key) {
            // A key that is absent from the map, or mapped to null, falls through to the fallback.
            // The result is null only when both sources lack the key.
            String translation = map != null ? map.get(key) : null;
            if (translation == null) translation = fallbackTranslations.get(key);
            return translation;
        }

        @SuppressWarnings("ConstantConditions")
        public String getLangDisplayName(String isoCode) {
            // A null or empty code short-circuits to the unknown label before any locale work.
            if (isoCode == null || isoCode.isEmpty()) return string(StringId.player_lang_unknown);
            String currentLanguageIsoCode = string(StringId.player_language_iso_code);
            // Display names are rendered in the language from player_language_iso_code, which is
            // "en" unless the supplied map overrides it. The device default locale applies only
            // when that lookup gives null.
            Locale languageAsLocale = currentLanguageIsoCode == null ? Locale.getDefault() : new Locale(currentLanguageIsoCode);
            // Splitting on hyphen or underscore lets "pt-BR" and "pt_BR" both become language "pt"
            // with country "BR"; segments after the second are ignored. A code made only of
            // separators, such as "-", splits to an empty array and takes the unknown-label
            // branch.
            String[] languageSegments = isoCode.split("-|_");
            Locale locale;
            if (languageSegments.length > 1)
                locale = new Locale(languageSegments[0], languageSegments[1]);
            else if (languageSegments.length == 1)
                locale = new Locale(languageSegments[0]);
            else return string(StringId.player_lang_unknown);
            // The display name is not empty here: an empty code returned the unknown label above.
            char upperCaseLetter = Character.toUpperCase(locale.getDisplayName(languageAsLocale).charAt(0));
            // Some languages give lowercase names, so the first letter is uppercased and the rest
            // is kept; for example "français" in a French UI becomes "Français".
            return upperCaseLetter + locale.getDisplayName(languageAsLocale).substring(1);
        }
    }
}
