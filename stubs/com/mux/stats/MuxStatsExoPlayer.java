/*
 * Stand-in for the Mux analytics SDK (Mux Data), which can't be had here: the real one watches the
 * player and sends the viewing session to Mux's servers. This one only keeps what it is given, and
 * lists the sessions that are open.
 */
package com.mux.stats;

import android.content.Context;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MuxStatsExoPlayer {
    /** The sessions started and not yet released. */
    public static final List<MuxStatsExoPlayer> OPEN_SESSIONS = new ArrayList<>();

    public final Context context;
    public final ExoPlayer player;
    public final Map<String, Object> customerData;
    public final String correlationId;
    public View playerView;

    public MuxStatsExoPlayer(Context context, ExoPlayer player, Map<String, Object> customerData, String correlationId) {
        this.context = context;
        this.player = player;
        this.customerData = customerData;
        this.correlationId = correlationId;
        OPEN_SESSIONS.add(this);
    }

    public void setPlayerView(View playerView) {
        this.playerView = playerView;
    }

    public void release() {
        OPEN_SESSIONS.remove(this);
    }
}
