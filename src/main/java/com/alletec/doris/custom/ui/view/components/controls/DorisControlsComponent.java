/*
 * Builds the playback controls inside a component's view and reports each button tap to one
 * Output. The constructor inflates the overlay layout into the view and the controls layout into
 * that overlay, then looks up the buttons. It starts with play shown and the playlist buttons
 * gone. setPlaying and setPlaylistButtons then switch visibilities as state changes.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import android.view.LayoutInflater;
import android.view.View;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.databinding.ComponentControlsOverlayBinding;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

/**
 * Play or pause, rewind and forward, previous and next in the playlist, over a shade.
 */
public class DorisControlsComponent extends BaseComponent<BaseView> {
    public interface Output {
        void onPlay();

        void onPause();

        void onRewind();

        void onForward();

        void onPrevious();

        void onNext();
    }

    /**
     * Only the buttons whose visibility changes are kept; rewind and forward are wired once in the
     * constructor and never touched again.
     */
    private final View playButton;
    private final View pauseButton;
    private final View previousButton;
    private final View nextButton;
    private Output output;

    public DorisControlsComponent(BaseView view) {
        super(view);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        ComponentControlsOverlayBinding overlay = ComponentControlsOverlayBinding.inflate(inflater, view, true);
        // The controls go inside the overlay's root, so the shade sits beneath them and shows or
        // hides with the component.
        inflater.inflate(R.layout.component_controls, overlay.getRoot());
        // The lookups search the whole view, so they must follow both inflations.
        playButton = view.findViewById(R.id.button_play);
        pauseButton = view.findViewById(R.id.button_pause);
        previousButton = view.findViewById(R.id.button_previous);
        nextButton = view.findViewById(R.id.button_next);
        // Each listener reads output when tapped, so setOutput must run before the first tap or it
        // throws NullPointerException.
        playButton.setOnClickListener(v -> output.onPlay());
        pauseButton.setOnClickListener(v -> output.onPause());
        previousButton.setOnClickListener(v -> output.onPrevious());
        nextButton.setOnClickListener(v -> output.onNext());
        view.findViewById(R.id.button_rewind).setOnClickListener(v -> output.onRewind());
        view.findViewById(R.id.button_forward).setOnClickListener(v -> output.onForward());
        // Sets a known starting state: play offered, and previous and next hidden until playlist
        // neighbours are reported.
        setPlaying(false);
        setPlaylistButtons(false, false);
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /** Offers pause while playing, play otherwise. */
    public void setPlaying(boolean playing) {
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    public void setPlaylistButtons(boolean hasPrevious, boolean hasNext) {
        previousButton.setVisibility(hasPrevious ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(hasNext ? View.VISIBLE : View.GONE);
    }
}
