package com.telrorix.video;

import android.widget.FrameLayout;

import com.telrorix.video.dorisui.DorisPlayerView;

/**
 * The view {@link RNDorisPlayerViewManager} creates: it holds the Doris player view, whose events
 * go to JS under this view's id.
 */
public class RNDorisPlayerView extends FrameLayout {
    private final DorisPlayerView playerView;

    public RNDorisPlayerView(RNDiceAppContext context) {
        super(context);
        playerView = new DorisPlayerView(context, new RNDiceVideoEventEmitter(context));
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The React tag: the player view sends its events under it. */
    @Override
    public void setId(int id) {
        super.setId(id);
        // The inner view must carry the same React tag. Without this, its events would reach JS
        // under another id.
        playerView.setId(id);
    }

    public DorisPlayerView getPlayerView() {
        return playerView;
    }

    public void onDropViewInstance() {
        playerView.onDropViewInstance();
    }
}
