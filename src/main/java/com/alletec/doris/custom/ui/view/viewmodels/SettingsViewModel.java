package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.datasaver.PlaybackQuality;

/**
 * The settings panel's state: the playback quality chosen, and the translations its labels use.
 */
public class SettingsViewModel {
    /**
     * Not final, unlike the translations, so the chosen quality can be replaced on the shared
     * instance.
     */
    public PlaybackQuality playbackQuality;
    public final UiViewModel.UiTranslationViewModel translation;

    public SettingsViewModel(PlaybackQuality playbackQuality, UiViewModel.UiTranslationViewModel translation) {
        this.playbackQuality = playbackQuality;
        this.translation = translation;
    }
}
