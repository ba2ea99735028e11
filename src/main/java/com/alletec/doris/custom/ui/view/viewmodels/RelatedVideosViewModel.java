package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.custom.ui.entity.playlist.Playlist;

/**
 * The playlist of related videos, null when the source has none.
 */
public class RelatedVideosViewModel {
    /**
     * Final: a different playlist needs a new view model.
     */
    public final Playlist playlist;

    public RelatedVideosViewModel(Playlist playlist) {
        this.playlist = playlist;
    }
}
