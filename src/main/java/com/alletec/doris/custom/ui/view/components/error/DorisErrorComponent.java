/*
 * Shows a playback error's message and code and sends retry taps to an Output. The retry label
 * comes from the translation view model once, at construction. setError may be called many times,
 * and each call replaces both texts.
 */
package com.alletec.doris.custom.ui.view.components.error;

import android.widget.TextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

/**
 * The error screen: the message, its code and a retry button.
 */
public class DorisErrorComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onRetry();
    }

    private final TextView messageText;
    private final TextView codeText;
    private Output output;

    public DorisErrorComponent(BaseView view, UiViewModel.UiTranslationViewModel translation) {
        super(view);
        messageText = view.findViewById(R.id.text_error_message);
        codeText = view.findViewById(R.id.text_error_code);
        TextView retryButton = view.findViewById(R.id.button_retry);
        retryButton.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_error_retry));
        // output is read at tap time, so a tap before setOutput throws NullPointerException.
        retryButton.setOnClickListener(v -> output.onRetry());
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /**
     * Both texts are always replaced together; a null argument leaves that TextView empty.
     */
    public void setError(String message, String code) {
        messageText.setText(message);
        codeText.setText(code);
    }
}
