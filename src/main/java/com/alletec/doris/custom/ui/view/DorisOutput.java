package com.alletec.doris.custom.ui.view;

import com.alletec.doris.DorisPlayerOutput;

/**
 * What the host hears from a {@link com.alletec.doris.custom.ui.Doris}: the player's and ads'
 * events, and the UI's.
 */
public interface DorisOutput extends DorisPlayerOutput {
    /**
     * Called for every UI event, after the glue has passed it to the player.
     */
    void onViewEvent(DorisViewEvent viewEvent);
}
