/*
 * Checks how BeaconError maps HTTP status codes to an Info carrying a code, a translated message
 * and a MOB description. It also checks what UiTranslationViewModel returns when translations are
 * missing.
 */
package com.telrorix.video.beacon.entity;

import static org.junit.Assert.assertEquals;

import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel.UiTranslationViewModel;

import org.junit.Test;

import java.util.Collections;

public class BeaconErrorTest {

    /**
     * Compares all three Info fields, so a wrong code, translation or description each fails the
     * test.
     */
    private static void assertInfo(BeaconError.Info info, int code, String translation, String description) {
        assertEquals(code, info.getCode());
        assertEquals(translation, info.getTranslation());
        assertEquals(description, info.getDescription());
    }

    @Test
    public void eachCodeHasItsTranslationAndDescription() {
        // The map holds only the four error-string keys the assertions read.
        UiTranslationViewModel t = new UiTranslationViewModel(new java.util.HashMap<String, String>() {{
            put("player_error_forbidden_territory", "territory");
            put("player_error_conflict", "conflict");
            put("player_error_forbidden_access", "access");
            put("player_error_general", "general");
        }});
        // 403, 409, 401 and 404 each keep their code and get their own translation key and
        // description.
        assertInfo(BeaconError.error(403).getInfo(t), 403, "territory", "MOB-003");
        assertInfo(BeaconError.error(409).getInfo(t), 409, "conflict", "MOB-004");
        assertInfo(BeaconError.error(401).getInfo(t), 401, "access", "MOB-002");
        assertInfo(BeaconError.error(404).getInfo(t), 404, "general", "MOB-005");
        // A code outside the known set, here 418, is reported as 500 with the general text and
        // MOB-001.
        assertInfo(BeaconError.error(418).getInfo(t), 500, "general", "MOB-001");
    }

    @Test
    public void missingTranslationsFallBackOrStayNull() {
        // The error strings have no fallback entry; a null map goes straight to the fallbacks.
        assertInfo(BeaconError.error(409).getInfo(new UiTranslationViewModel(null)), 409, null, "MOB-004");
        // An empty map still yields built-in English defaults for these two strings.
        UiTranslationViewModel t = new UiTranslationViewModel(Collections.emptyMap());
        assertEquals("Playback error", t.string(UiTranslationViewModel.StringId.player_error_message));
        assertEquals("Watch from Beginning", t.string(UiTranslationViewModel.StringId.epgProgrammeStartBeginning));
    }
}
