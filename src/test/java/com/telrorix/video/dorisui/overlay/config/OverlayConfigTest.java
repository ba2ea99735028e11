/*
 * Checks OverlayConfig.isValid, which accepts a layout only if its type is side, full or expanded.
 * It also needs a non-empty component list whose components all have a name and a side, bottom or
 * full type. It also checks getFirstComponent on an empty list.
 */
package com.telrorix.video.dorisui.overlay.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class OverlayConfigTest {

    /**
     * The third constructor argument is left null because validity does not depend on it in these
     * cases.
     */
    private static OverlayConfig.Component component(String name, String type) {
        return new OverlayConfig.Component(name, type, null);
    }

    @Test
    public void validOnlyForSideFullOrExpandedWithValidComponents() {
        OverlayConfig.Component side = component("a", "side");
        assertTrue(new OverlayConfig("side", null, Collections.singletonList(side)).isValid());
        // A mix of side and bottom components is accepted.
        assertTrue(new OverlayConfig("full", null, Arrays.asList(side, component("b", "bottom"))).isValid());
        assertTrue(new OverlayConfig("expanded", null, Collections.singletonList(component("c", "full"))).isValid());

        // The overlay type bottom is rejected, though it is valid as a component type.
        assertFalse(new OverlayConfig("bottom", null, Collections.singletonList(side)).isValid());
        assertFalse(new OverlayConfig("side", null, null).isValid());
        assertFalse(new OverlayConfig("side", null, Collections.emptyList()).isValid());
        // One unnamed component makes the whole config invalid.
        assertFalse(new OverlayConfig("side", null, Arrays.asList(side, component(null, "side"))).isValid());
        // A top component is rejected.
        assertFalse(new OverlayConfig("side", null, Collections.singletonList(component("a", "top"))).isValid());
        // An empty component list gives null, not an exception.
        assertNull(new OverlayConfig("side", null, Collections.emptyList()).getFirstComponent());
    }
}
