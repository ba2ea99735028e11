package com.alletec.doris.custom.ui.chromecast;

import androidx.mediarouter.app.MediaRouteChooserDialogFragment;

/**
 * The Cast device chooser the top bar opens.
 */
public class ChromecastRouteDialog extends MediaRouteChooserDialogFragment {
}
