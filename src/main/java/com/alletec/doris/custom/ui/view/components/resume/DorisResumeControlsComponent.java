/*
 * Inflates the resume layout into the given view, labels both choices with translated strings and
 * forwards their clicks to the output as onResume or onRestart. The owner feeds the saved position
 * through setProgress, so the resume button's progress bar shows how far the viewer got.
 */
package com.alletec.doris.custom.ui.view.components.resume;

import android.view.LayoutInflater;

import com.alletec.doris.custom.ui.databinding.ComponentResumeControlsBinding;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

/**
 * The resume prompt: resume from the saved position (its progress shown on the resume button) or
 * restart from the start.
 */
public class DorisResumeControlsComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onResume();

        void onRestart();
    }

    private final ComponentResumeControlsBinding binding;
    private Output output;

    public DorisResumeControlsComponent(BaseView view, UiViewModel.UiTranslationViewModel translation) {
        super(view);
        // attachToRoot is true, so the inflated layout becomes a child of the component's view.
        binding = ComponentResumeControlsBinding.inflate(LayoutInflater.from(view.getContext()), view, true);
        binding.textResume.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_resume_resume));
        binding.textRestart.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_resume_restart));
        binding.buttonResume.setOnClickListener(v -> output.onResume());
        binding.buttonRestart.setOnClickListener(v -> output.onRestart());
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void setProgress(long positionMs, long durationMs) {
        // Max is set before progress so the progress is measured against the right range. For
        // example, 30000 of 120000 ms fills a quarter of the bar. Both values are cast to int.
        binding.buttonResumeProgress.setMax((int) durationMs);
        binding.buttonResumeProgress.setProgress((int) positionMs);
    }
}
