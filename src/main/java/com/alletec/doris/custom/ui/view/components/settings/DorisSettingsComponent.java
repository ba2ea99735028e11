/*
 * Builds the settings panel from a view binding and labels every row with translated text. Each
 * row click opens a drop-down of TextViews under that row through toggleValues. Choosing a value
 * updates the row's value label and reports the choice to the output, and a quality choice is also
 * written into the settings view model. The subtitle and commentary values come from the tracks
 * last passed to setTracks and are read again on every opening. The quality names and the speed
 * buttons are fixed when the panel is built.
 */
package com.alletec.doris.custom.ui.view.components.settings;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.media3.common.C;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.databinding.SettingsMainBinding;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel.UiTranslationViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel.UiTranslationViewModel.StringId;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * The settings panel: subtitles (the text tracks and off), commentary (the audio tracks), playback
 * quality, playback speed and, in the developer section, the nerd-stats switch. A row
 * opens the list of its values under it; choosing one closes the list.
 */
public class DorisSettingsComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onTrackSelected(Track track);

        void onPlaybackQualitySelected(PlaybackQuality quality);

        void onPlaybackSpeedSelected(float speed);

        void onNerdStats(boolean enabled);
    }

    /**
     * Offered in this order as radio buttons; 1x starts checked.
     */
    private static final float[] PLAYBACK_SPEEDS = {0.5f, 1f, 1.5f, 2f};

    private final SettingsMainBinding binding;
    private final UiTranslationViewModel translation;
    /**
     * Filled only by setTracks; the drop-downs read these lists when they open.
     */
    private final List<Track> textTracks = new ArrayList<>();
    private final List<Track> audioTracks = new ArrayList<>();
    private Output output;

    public DorisSettingsComponent(BaseView view, MainViewModel viewModel) {
        super(view);
        translation = viewModel.settingsViewModel.translation;
        binding = SettingsMainBinding.inflate(LayoutInflater.from(view.getContext()), view, true);
        binding.textTitle.setText(translation.string(StringId.player_settings_title));
        binding.textSubtitle.setText(translation.string(StringId.player_settings_subtitles_title));
        binding.textCommentary.setText(translation.string(StringId.player_settings_commentary_title));
        binding.textPlaybackQuality.setText(translation.string(StringId.settingsPlaybackQualityTitle));
        binding.textPlaybackSpeed.setText(translation.string(StringId.player_settings_playback_speed_title));
        binding.textDevTitle.setText(translation.string(StringId.player_settings_information_title));
        binding.textNerdStats.setText(R.string.doris_nerd_stats);
        // The close button hides the whole panel through BaseComponent's hide.
        binding.buttonClose.setOnClickListener(v -> hide());
        // Every change of the switch is reported, whether to on or to off.
        binding.switchNerdStats.setOnCheckedChangeListener((button, checked) -> output.onNerdStats(checked));

        // The subtitle values are off at index 0 and then the text tracks, so index i maps to
        // textTracks.get(i - 1). With tracks en and fr, the values are off, en, fr, and choosing 2
        // gives fr. Off is sent as a new text-type Track rather than as one of the player's
        // tracks.
        binding.settingSubtitle.setOnClickListener(v -> toggleValues(binding.containerSubtitle, textTrackNames(), i -> {
            Track track = i == 0 ? new Track(C.TRACK_TYPE_TEXT, null, null, true) : textTracks.get(i - 1);
            binding.textSubtitleValue.setText(textTrackNames().get(i));
            output.onTrackSelected(track);
        }));
        // Commentary values map one to one onto audioTracks, with no off entry.
        binding.settingCommentary.setOnClickListener(v -> toggleValues(binding.containerCommentary, names(audioTracks), i -> {
            binding.textCommentaryValue.setText(audioTracks.get(i).getName());
            output.onTrackSelected(audioTracks.get(i));
        }));
        // Built once, in the order of PlaybackQuality.values(), so a chosen index i names
        // values()[i].
        List<String> qualities = new ArrayList<>();
        for (PlaybackQuality quality : PlaybackQuality.values()) {
            qualities.add(qualityName(quality));
        }
        binding.settingPlaybackQuality.setOnClickListener(v -> toggleValues(binding.containerPlaybackQuality, qualities, i -> {
            // The view model is written before the output is told, so it already holds the new
            // quality when the output runs.
            viewModel.settingsViewModel.playbackQuality = PlaybackQuality.values()[i];
            binding.textPlaybackQualityValue.setText(qualities.get(i));
            output.onPlaybackQualitySelected(PlaybackQuality.values()[i]);
        }));
        // Shows the quality the view model held when the panel was built.
        binding.textPlaybackQualityValue.setText(qualityName(viewModel.settingsViewModel.playbackQuality));

        for (float speed : PLAYBACK_SPEEDS) {
            RadioButton button = new RadioButton(view.getContext());
            // A generated id lets the radio group track the button and check it.
            button.setId(View.generateViewId());
            // Float concatenation gives labels such as 0.5x, 1.0x, 1.5x and 2.0x.
            button.setText(speed + "x");
            button.setTextColor(Color.WHITE);
            // Only a click on the button reports a speed; the initial check below does not call
            // the output.
            button.setOnClickListener(v -> output.onPlaybackSpeedSelected(speed));
            binding.radioGroupPlaybackSpeed.addView(button);
            // The array holds the literal 1f, so exact equality finds it.
            if (speed == 1f) {
                binding.radioGroupPlaybackSpeed.check(button.getId());
            }
        }
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /** The player's audio and text tracks, as TRACK_INFO_CHANGED gives them. */
    public void setTracks(List<Track> tracks) {
        // Both lists are rebuilt from scratch on each call.
        textTracks.clear();
        audioTracks.clear();
        // The subtitle label falls back to off and is replaced below only when a text track is
        // selected.
        binding.textSubtitleValue.setText(translation.string(StringId.player_settings_subtitles_selection_off));
        // Any track that is not audio is treated as a text track.
        for (Track track : tracks) {
            (track.isAudio() ? audioTracks : textTracks).add(track);
            // If several tracks of one kind are selected, the name of the last one stays on the
            // label.
            if (track.isSelected()) {
                (track.isAudio() ? binding.textCommentaryValue : binding.textSubtitleValue).setText(track.getName());
            }
        }
    }

    private List<String> textTrackNames() {
        // names returns a fresh list, so inserting off at the front leaves textTracks untouched.
        List<String> names = names(textTracks);
        names.add(0, translation.string(StringId.player_settings_subtitles_selection_off));
        return names;
    }

    private static List<String> names(List<Track> tracks) {
        List<String> names = new ArrayList<>();
        for (Track track : tracks) {
            names.add(track.getName());
        }
        return names;
    }

    /** No quality chosen reads as HIGH, the player's quality then. */
    private String qualityName(PlaybackQuality quality) {
        // Null also falls through to High, since the checks are reference comparisons.
        return translation.string(quality == PlaybackQuality.LOW ? StringId.settingsQualityLow
                : quality == PlaybackQuality.AUTO ? StringId.settingsQualityAuto : StringId.settingsQualityHigh);
    }

    /** Opens the values under the row of the container (its first child), or closes them when open. */
    private void toggleValues(LinearLayout container, List<String> values, IntConsumer onChosen) {
        // When the list is closed, the row is the container's only child, so any extra child means
        // the values are showing.
        boolean open = container.getChildCount() > 1;
        // Removes every value view. When the list is closed the count is zero, so nothing is
        // removed.
        container.removeViews(1, container.getChildCount() - 1);
        if (open) {
            return;
        }
        for (int i = 0; i < values.size(); i++) {
            // Copied into an effectively final local so the lambda can capture it.
            int index = i;
            TextView value = new TextView(container.getContext());
            value.setText(values.get(i));
            value.setTextColor(Color.WHITE);
            value.setPadding(32, 16, 16, 16);
            value.setOnClickListener(v -> {
                // The list is closed before the choice is reported, so it is already gone when
                // onChosen updates labels and calls the output.
                container.removeViews(1, container.getChildCount() - 1);
                onChosen.accept(index);
            });
            // Opening one row leaves the lists of the other rows as they are.
            container.addView(value);
        }
    }
}
