/*
 * Checks DiceShieldError.isOfCodes, which is true only for a DiceShieldError whose code appears
 * among the codes given; an empty code list, another exception type or null all give false.
 */
package com.telrorix.shield.downloads.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telrorix.shield.downloads.entity.DiceShieldError.DiceShieldCode;

import org.junit.Test;

public class DiceShieldErrorTest {

    @Test
    public void matchesOnlyShieldErrorsOfTheGivenCodes() {
        DiceShieldError expired = new DiceShieldError(DiceShieldCode.TOKEN_EXPIRED, "expired");
        assertTrue(DiceShieldError.isOfCodes(expired, DiceShieldCode.GENERAL, DiceShieldCode.TOKEN_EXPIRED));
        assertFalse(DiceShieldError.isOfCodes(expired, DiceShieldCode.GENERAL));
        assertFalse(DiceShieldError.isOfCodes(expired));
        // An error built from a message alone counts as GENERAL, while one built with an explicit
        // null code matches no code.
        assertTrue(DiceShieldError.isOfCodes(new DiceShieldError("no code"), DiceShieldCode.GENERAL));
        assertFalse(DiceShieldError.isOfCodes(new DiceShieldError(null, "null code"), DiceShieldCode.GENERAL));
        assertFalse(DiceShieldError.isOfCodes(new IllegalStateException(), DiceShieldCode.GENERAL));
        assertFalse(DiceShieldError.isOfCodes(null, DiceShieldCode.GENERAL));
    }
}
