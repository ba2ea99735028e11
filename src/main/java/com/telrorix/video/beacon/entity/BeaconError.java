/*
 * Maps a numeric error code to display info made of a code, a translated message from
 * UiTranslationViewModel and a fixed description tag. Instances come only from error(int), and
 * getInfo resolves the code again on each call.
 */
package com.telrorix.video.beacon.entity;

import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel.UiTranslationViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel.UiTranslationViewModel.StringId;

public class BeaconError {

    public static final int UNKNOWN = 0;
    public static final int VIDEO_ERROR = 500;
    public static final int VIDEO_FORBIDDEN_TERRITORY = 403;
    public static final int VIDEO_FORBIDDEN_ACCESS = 401;
    public static final int CONFLICT = 409;
    public static final int REFRESH_TOKEN_EXPIRED = 404;

    private final int code;

    private BeaconError(int code) {
        this.code = code;
    }

    public Info getInfo(UiTranslationViewModel translation) {
        // The switch covers only four codes. The message text is looked up through the supplied
        // translation on each call.
        switch (code) {
            case VIDEO_FORBIDDEN_TERRITORY:
                return new Info(code, translation.string(StringId.player_error_forbidden_territory), "MOB-003");
            case CONFLICT:
                return new Info(code, translation.string(StringId.player_error_conflict), "MOB-004");
            case VIDEO_FORBIDDEN_ACCESS:
                return new Info(code, translation.string(StringId.player_error_forbidden_access), "MOB-002");
            // This case reuses the general message but keeps its own code, 404, and its own tag.
            case REFRESH_TOKEN_EXPIRED:
                return new Info(code, translation.string(StringId.player_error_general), "MOB-005");
            // Any unlisted code, including UNKNOWN and VIDEO_ERROR itself, is reported as
            // VIDEO_ERROR. For example, error(418).getInfo(t).getCode() returns 500 with tag
            // MOB-001.
            default:
                return new Info(VIDEO_ERROR, translation.string(StringId.player_error_general), "MOB-001");
        }
    }

    public static BeaconError error(int code) {
        return new BeaconError(code);
    }

    /**
     * Immutable holder for the resolved code, the translated text and the description tag.
     */
    public static class Info {

        private final int code;
        private final String translation;
        private final String description;

        public Info(int code, String translation, String description) {
            this.code = code;
            this.translation = translation;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getTranslation() {
            return translation;
        }

        public String getDescription() {
            return description;
        }
    }
}
