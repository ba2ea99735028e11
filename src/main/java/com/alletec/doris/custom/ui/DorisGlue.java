/*
 * Routes events between the player, the UI view controller and the host's output. Player and ad
 * events go to the view first and then to the output. A view event first becomes a player call
 * when one matches its kind, and is then always passed on to the output. The three collaborators
 * are given through setters after construction and are used with no null check, so all three must
 * be set before the first event arrives.
 */
package com.alletec.doris.custom.ui;

import com.alletec.doris.DorisPlayer;
import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewController;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;

/**
 * Joins the player, the view controller and the host's output: player and ad events go to the
 * view controller, then to the output; view events go to the player where they are its to act on,
 * then to the output.
 */
public class DorisGlue implements DorisPlayerOutput {
    /**
     * Set through setters rather than the constructor: the view controller takes this glue in its
     * own constructor, so the view can only be given afterwards.
     */
    private DorisOutput output;
    private DorisViewController view;
    private DorisPlayer player;

    public void setOutput(DorisOutput output) {
        this.output = output;
    }

    public void setView(DorisViewController view) {
        this.view = view;
    }

    public void setPlayer(DorisPlayer player) {
        this.player = player;
    }

    public DorisPlayer getPlayer() {
        return player;
    }

    @Override
    public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        // The view handles the event before the host's output sees it.
        view.onPlayerEvent(playerEvent);
        output.onPlayerEvent(playerEvent);
    }

    @Override
    public void onAdEvent(DorisAdEvent adEvent) {
        view.onAdEvent(adEvent);
        output.onAdEvent(adEvent);
    }

    /**
     * Kinds not listed in the switch, such as full screen, back, retry, related video or
     * picture-in-picture, make no player call. Those reach the output only.
     */
    public void onViewEvent(DorisViewEvent viewEvent) {
        switch (viewEvent.event) {
            case playButtonTap:
                player.play();
                break;
            case pauseButtonTap:
                player.pause();
                break;
            case rewindButtonTap:
                player.seekBack();
                break;
            case forwardButtonTap:
                player.seekForward();
                break;
            // seekTap carries a relative offset in details.seekBy. seekBarValueChanged carries an
            // absolute target in details.position.
            case seekTap:
                player.seekBy(viewEvent.details.seekBy);
                break;
            case seekBarValueChanged:
                player.seekTo(viewEvent.details.position);
                break;
            // Both buttons go to the player's default position.
            case liveBadgeButtonTap:
            case forwardLiveButtonTap:
                player.seekToDefaultPosition();
                break;
            case subtitleSelected:
                player.selectTrack(viewEvent.details.selectedTrack);
                break;
            case playbackQualitySettingChanged:
                player.setPlaybackQuality(viewEvent.details.playbackQuality);
                break;
            default:
                break;
        }
        // Runs for every event, after any player call above, so the host hears about actions that
        // have already been applied.
        output.onViewEvent(viewEvent);
    }
}
