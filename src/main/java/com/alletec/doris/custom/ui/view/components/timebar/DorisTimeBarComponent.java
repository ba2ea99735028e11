/*
 * Drives a SeekBar and its texts. The owner pushes playback positions through updatePosition and
 * marker positions through setMarkers. The component listens to the bar itself and reports drags
 * to the output as onSeekStart and onSeekEnd. isDragging is shared between these two paths, so a
 * push during a drag does not move the thumb. A private MarkersView laid over the bar draws each
 * marker at its share of the duration, and setLive switches between the duration text and the live
 * badge.
 */
package com.alletec.doris.custom.ui.view.components.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.C;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

import java.util.List;
import java.util.Locale;

/**
 * The seek bar with position and duration, the annotation and ad markers, and for live streams
 * the live badge and the go-live button (shown when playback is more than
 * {@link #BEHIND_LIVE_MS} behind the live edge). Positions are not updated while the bar is
 * dragged.
 */
public class DorisTimeBarComponent extends BaseComponent<BaseView> implements SeekBar.OnSeekBarChangeListener {
    /**
     * Thirty seconds.
     */
    static final long BEHIND_LIVE_MS = 30000;

    public interface Output {
        void onSeekStart();

        void onSeekEnd(long positionMs);

        void onLiveBadge();

        void onForwardLive();
    }

    private final UiViewModel.UiTranslationViewModel translation;
    private final SeekBar seekBar;
    private final TextView positionText;
    private final TextView durationText;
    private final TextView liveBadge;
    private final TextView forwardLiveButton;
    private final MarkersView markers;
    private Output output;
    private boolean isLive;
    private boolean isDragging;

    public DorisTimeBarComponent(BaseView view, UiViewModel.UiTranslationViewModel translation) {
        super(view);
        this.translation = translation;
        seekBar = view.findViewById(R.id.seek_bar);
        positionText = view.findViewById(R.id.text_position);
        durationText = view.findViewById(R.id.text_duration);
        liveBadge = view.findViewById(R.id.button_live_badge);
        forwardLiveButton = view.findViewById(R.id.button_forward_live);
        // The markers view reads the bar's padding so its markers line up with the track. It is
        // added to the bar's parent after the bar, so it fills the parent and draws on top.
        markers = new MarkersView(view.getContext(), seekBar);
        ((ViewGroup) seekBar.getParent()).addView(markers, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        liveBadge.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_live_badge_text));
        forwardLiveButton.setText(translation.string(UiViewModel.UiTranslationViewModel.StringId.player_go_live_badge_text));
        seekBar.setOnSeekBarChangeListener(this);
        liveBadge.setOnClickListener(v -> output.onLiveBadge());
        forwardLiveButton.setOnClickListener(v -> output.onForwardLive());
        // Starts in non-live mode: badge and go-live button hidden, duration shown.
        setLive(false);
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void setLive(boolean live) {
        isLive = live;
        liveBadge.setVisibility(live ? View.VISIBLE : View.GONE);
        durationText.setVisibility(live ? View.GONE : View.VISIBLE);
        // Each mode change hides the go-live button until the next updatePosition decides again.
        forwardLiveButton.setVisibility(View.GONE);
    }

    /** Durations that are not known yet (not positive) are ignored. */
    public void updatePosition(long positionMs, long bufferedPositionMs, long durationMs) {
        // Returning while dragging keeps the thumb and the position text where the user has them.
        if (isDragging || durationMs <= 0) {
            return;
        }
        // Bar units are milliseconds, so progress maps straight to a position; the long values are
        // cast to int.
        seekBar.setMax((int) durationMs);
        seekBar.setProgress((int) positionMs);
        seekBar.setSecondaryProgress((int) bufferedPositionMs);
        positionText.setText(formatTime(positionMs));
        durationText.setText(formatTime(durationMs));
        // For example, when live with duration 600000 and position 560000, the position is 40000
        // behind, which is more than 30000, so the button shows. At position 580000 it is hidden.
        forwardLiveButton.setVisibility(isLive && durationMs - positionMs > BEHIND_LIVE_MS ? View.VISIBLE : View.GONE);
        // The markers receive the duration only here, so they draw nothing until a positive
        // duration has arrived.
        markers.durationMs = durationMs;
        markers.invalidate();
    }

    /** @param adMarkersMs the ad breaks' positions, in ms */
    public void setMarkers(List<Annotation> annotations, long[] adMarkersMs) {
        // A null annotation list gives no annotation markers; each timecode is taken as
        // milliseconds.
        long[] annotationsMs = new long[annotations == null ? 0 : annotations.size()];
        for (int i = 0; i < annotationsMs.length; i++) {
            annotationsMs[i] = annotations.get(i).getTimecode();
        }
        markers.annotationsMs = annotationsMs;
        // Null ad positions become an empty array, so onDraw can loop without a check.
        markers.adsMs = adMarkersMs == null ? new long[0] : adMarkersMs;
        markers.invalidate();
    }

    private String formatTime(long ms) {
        // Truncates to whole seconds. For example, 3725000 ms is 3725 s, passed on as 1 hour, 2
        // minutes and 5 seconds.
        long seconds = ms / C.MILLIS_PER_SECOND;
        // The layout comes from the translated format string; Locale.US fixes the digits.
        return String.format(Locale.US, translation.string(UiViewModel.UiTranslationViewModel.StringId.player_time_format),
                seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the text here; for other progress changes, updatePosition has
        // already set it.
        if (fromUser) {
            positionText.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        // The flag is set first, so updatePosition is already ignored when the output reacts.
        output.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // The progress is already in milliseconds because max is the duration.
        output.onSeekEnd(seekBar.getProgress());
    }

    /** Draws the markers over the seek bar's track: annotations white, ads yellow. */
    private static class MarkersView extends View {
        private final Paint paint = new Paint();
        private final SeekBar seekBar;
        long[] annotationsMs = new long[0];
        long[] adsMs = new long[0];
        long durationMs;

        MarkersView(Context context, SeekBar seekBar) {
            super(context);
            this.seekBar = seekBar;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Without a duration no fraction can be computed, so nothing is drawn.
            if (durationMs <= 0) {
                return;
            }
            paint.setColor(Color.WHITE);
            // Ads are drawn after annotations, so an ad marker covers an annotation at the same
            // spot.
            drawMarkers(canvas, annotationsMs);
            paint.setColor(Color.YELLOW);
            drawMarkers(canvas, adsMs);
        }

        private void drawMarkers(Canvas canvas, long[] positionsMs) {
            // The track spans the view's width minus the seek bar's padding. For example, a 332 px
            // wide view with 16 px of padding on each side gives a 300 px track starting at 16.
            int start = seekBar.getPaddingLeft();
            int width = getWidth() - start - seekBar.getPaddingRight();
            // Each marker is 12 px tall, centred vertically, and 6 px wide around x.
            float top = getHeight() / 2f - 6;
            // Positions past the duration are clamped to the end. On the track above, 30000 of
            // 120000 ms gives x = 16 + 300 × 0.25 = 91 px.
            for (long positionMs : positionsMs) {
                // A post-roll's time is C.TIME_END_OF_SOURCE: it is drawn at the end.
                float x = start + width * (positionMs == C.TIME_END_OF_SOURCE ? 1f : Math.min(1f, positionMs / (float) durationMs));
                canvas.drawRect(x - 3, top, x + 3, top + 12, paint);
            }
        }
    }
}
