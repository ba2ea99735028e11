/*
 * Builds the MainViewModel that the Doris UI renders from, assembling its parts from the
 * JS-supplied SourceProperties and the overlay config. One translation view model feeds both the
 * UiViewModel and the settings view model, so both draw strings from the same table. Visibility
 * flags come from the button config, the audio-only flag and the screen orientation at creation
 * time.
 */
package com.telrorix.video.dorisui;

import com.telrorix.video.RNDiceAppContext;
import com.telrorix.video.dorisui.overlay.config.OverlayConfig;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.MetadataViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.OverlayViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.RelatedVideosViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.SettingsViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiVisibilityViewModel;
import com.alletec.doris.custom.utils.ScreenUtils;

public class DorisPlayerViewModelFactory {

    /**
     * A null overlayConfig gives an overlay view model that is not valid, not side-placed and has
     * no button; an invalid config still passes its button through.
     */
    public static MainViewModel createViewModel(RNDiceAppContext context, SourceProperties props, OverlayConfig overlayConfig) {
        UiViewModel.UiTranslationViewModel translationViewModel = new UiViewModel.UiTranslationViewModel(props.translation.map);
        UiViewModel uiViewModel = new UiViewModel(translationViewModel);
        // Orientation is read once here, so the flag reflects the screen when the source was set.
        UiVisibilityViewModel visibilityViewModel = new UiVisibilityViewModel.Builder()
                .setHasFullScreen(props.buttonConfig.showFullScreen)
                .setHasSettings(props.buttonConfig.showSettings)
                .setIsAudioOnly(props.source.isAudioOnly)
                .setIsLandscape(ScreenUtils.isLandscape(context))
                .build();
        OverlayViewModel overlayViewModel = new OverlayViewModel(
                overlayConfig != null && overlayConfig.isValid(),
                overlayConfig != null && overlayConfig.isSide(),
                overlayConfig != null ? overlayConfig.getButton() : null
        );
        RelatedVideosViewModel relatedVideosViewModel = new RelatedVideosViewModel(props.metadata.playlist);
        MetadataViewModel metadataViewModel = new MetadataViewModel.Builder()
                .setTitle(props.metadata.title)
                .setThumbnailUrl(props.metadata.thumbnailUrl)
                .setWatermark(props.metadata.watermark)
                .setAnnotations(props.metadata.annotations)
                .build();

        SettingsViewModel settingsViewModel = new SettingsViewModel(props.source.playbackQuality, uiViewModel.translation);

        return new MainViewModel(uiViewModel, settingsViewModel, visibilityViewModel, overlayViewModel, relatedVideosViewModel, metadataViewModel);
    }

}
