/*
 * Inflates the watch-from layout and sets its label and icon to match a LimitedSeekRange. When
 * isSeekToStart is false, it offers watching from the beginning. When it is true, it offers
 * returning to live. The label text comes from the translation view model. init must run first so
 * that the label and icon exist.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.google.android.exoplayer2.endeavor.LimitedSeekRange;

public class DorisWatchFromView extends BaseView {

    private TextView labelTextView;
    private ImageView icon;

    public DorisWatchFromView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_watch_from, this);
        labelTextView = findViewById(R.id.watch_from_label);
        icon = findViewById(R.id.watch_from_icon);
    }

    public void updateLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
        // A null range leaves the current label and icon as they are.
        if (limitedSeekRange == null) {
            return;
        }
        // This is the same flag the component checks on click, so the text shown always matches
        // the action that a click triggers.
        if (!limitedSeekRange.isSeekToStart()) {
            labelTextView.setText(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.epgProgrammeStartBeginning));
            icon.setImageResource(R.drawable.ic_watch_from_beginning);
        } else {
            labelTextView.setText(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.epgProgrammeStartLive));
            icon.setImageResource(R.drawable.ic_watch_from_live);
        }
    }
}
