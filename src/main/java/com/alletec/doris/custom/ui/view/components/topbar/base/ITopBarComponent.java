/*
 * Declares the callbacks a top bar raises (Output) and the commands it accepts (Input). Every
 * method has an empty default, so implementers override only what they use.
 */
package com.alletec.doris.custom.ui.view.components.topbar.base;

import com.alletec.doris.custom.ui.chromecast.ChromecastRouteDialog;

public interface ITopBarComponent {
    interface Output {
        default void onExternalOverlay() {}
        default void onSettings() {}
        default void onChromecast() {}
    }
    interface Input {
        default void showChromecastButton(boolean show) {}
        default void showChromecastDialog(ChromecastRouteDialog dialog) {}
    }
}
