/*
 * Renders playback statistics as multi-line text in one TextView, which it inflates from a layout.
 * init must run before updateStats, because updateStats writes into the TextView that init looks
 * up. updateStats builds all of the text in a single StringBuilder from a PlaybackStats snapshot,
 * then replaces the view's text with one setText call. Two private helpers scale bit and byte
 * counts to decimal units for display.
 */
package com.alletec.doris.custom.ui.view.components.nerdstats;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import androidx.media3.common.C;
import androidx.media3.common.Format;

import java.text.DateFormat;
import java.util.Date;

public class DorisNerdStatsView extends BaseView {
    public DorisNerdStatsView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    /**
     * Null until init has run. updateStats dereferences it without a check.
     */
    public TextView statsTextView;

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_nerdstats, this);
        statsTextView = findViewById(R.id.text_view_stats);
    }

    public void updateStats(PlaybackStats data) {
        StringBuilder textBuilder = new StringBuilder();
        Format videoFormat = data.getVideoFormat();
        Format audioFormat = data.getAudioFormat();
        // The two timestamps use the device's default locale date-time format. The formatBits
        // result is followed by "ps", so a result of "2.50 Mb" is shown as "2.50 Mbps". Playback
        // time is divided by C.MILLIS_PER_SECOND to show seconds.
        textBuilder.append("Uri: ").append(data.getUri()).append("\n")
                .append("Load time: ").append(DateFormat.getDateTimeInstance().format(new Date(data.getLoadedTimeMs()))).append("\n")
                .append("Download speed: ").append(formatBits(data.getBitrateEstimate())).append("ps | ")
                .append("Data downloaded: ").append(formatBytes(data.getTotalBytes())).append(" | ")
                .append("Playback time: ").append(data.getPlaybackTime() / C.MILLIS_PER_SECOND).append(" s").append("\n")
                .append("Video dropped: ").append(data.getVideoDroppedFrames());
        // The dropped-frame count always appears. Type, id and bitrate are added only when a video
        // format is known. The bitrate is divided by 1024, so 2048000 is shown as 2000.
        if (videoFormat != null) {
            textBuilder.append(" | Type: ").append(videoFormat.sampleMimeType)
                    .append(" | Id: ").append(videoFormat.id)
                    .append(" | Bitrate: ").append(videoFormat.bitrate / 1024).append(" kbps");
        }
        textBuilder.append("\n")
                .append("Audio dropped: ").append(data.getAudioDroppedFrames());
        // This follows the same pattern as video: the format details are added only when an audio
        // format exists. Only the audio line shows sample rate and channel count.
        if (audioFormat != null) {
            textBuilder.append(" | Type: ").append(audioFormat.sampleMimeType)
                    .append(" | Id: ").append(audioFormat.id)
                    .append(" | Sample rate: ").append(audioFormat.sampleRate).append(" Hz")
                    .append(" | Channel: ").append(audioFormat.channelCount);
        }
        textBuilder.append("\n")
                .append("Total buffered duration: ").append(data.getTotalBufferedDurationMs() / C.MILLIS_PER_SECOND).append(" s").append("\n")
                .append("Player size: ").append(String.format("[%d, %d]", data.getSurfaceWidth(), data.getSurfaceHeight())).append(" | ")
                .append("Video size: ").append(String.format("[%d, %d]", data.getVideoWidth(), data.getVideoHeight())).append("\n")
                .append("Last event time: ").append(DateFormat.getDateTimeInstance().format(new Date(data.getLastEventTimeMs()))).append("\n")
                .append("Stream session ID: ").append(data.getStreamSessionId()).append("\n");

        // The text is replaced as a whole, so no earlier stats remain after an update.
        statsTextView.setText(textBuilder.toString());
    }

    /**
     * Uses decimal steps of 1000. Each comparison is strictly greater-than, so exactly 1000 stays
     * "1000 b" while 1500000 becomes "1.50 Mb". The scaled value is computed in float, and %.2f
     * uses the default locale, so the decimal separator can be a comma.
     */
    private String formatBits(long bits) {
        if (bits > 1000000000L) {
            return String.format("%.2f Gb", bits / 1000.0F / 1000.0F / 1000.0F);
        } else if (bits > 1000000L) {
            return String.format("%.2f Mb", bits / 1000.0F / 1000.0F);
        } else if (bits > 1000L) {
            return String.format("%.2f Kb", bits / 1000.0F);
        }

        return String.format("%d b", bits);
    }

    /**
     * Uses the same 1000-based thresholds as formatBits, with byte unit labels. For example, 2500
     * becomes "2.50 KB" and 999 stays "999 B".
     */
    private String formatBytes(long bytes) {
        if (bytes > 1000000000L) {
            return String.format("%.2f GB", bytes / 1000.0F / 1000.0F / 1000.0F);
        } else if (bytes > 1000000L) {
            return String.format("%.2f MB", bytes / 1000.0F / 1000.0F);
        } else if (bytes > 1000L) {
            return String.format("%.2f KB", bytes / 1000.0F);
        }

        return String.format("%d B", bytes);
    }
}
