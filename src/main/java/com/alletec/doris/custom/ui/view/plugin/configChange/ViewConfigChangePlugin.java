/*
 * Reports each configuration change to a single Output as a landscape flag; changes are dropped
 * while no output is set.
 */
package com.alletec.doris.custom.ui.view.plugin.configChange;

import android.content.res.Configuration;

import androidx.media3.common.util.Log;

public class ViewConfigChangePlugin {
    private static final String TAG = ViewConfigChangePlugin.class.getName();
    private Output output;

    public interface Output {
        void onRotation(boolean landscape);
    }

    public ViewConfigChangePlugin() {
        Log.d(TAG, "ViewConfigChangePlugin created.");
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /**
     * Any orientation other than landscape, portrait or undefined, is reported as false.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (output != null) {
            output.onRotation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

}
