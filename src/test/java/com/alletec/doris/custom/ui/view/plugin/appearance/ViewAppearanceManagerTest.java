/*
 * Checks how ViewAppearanceManager maps view states onto component visibility for a host with one
 * playlist item. It also checks how flags on UiVisibilityViewModel override those states. After
 * each state change, 400 ms of main-looper time pass so that fading finishes before visibility is
 * read.
 */
package com.alletec.doris.custom.ui.view.plugin.appearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alletec.doris.custom.ui.DorisHost;
import com.alletec.doris.custom.ui.SourceProperties;
import com.alletec.doris.custom.ui.entity.playlist.Playlist;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager.State;
import com.alletec.doris.custom.ui.view.viewmodels.UiVisibilityViewModel;
import com.alletec.doris.entity.VideoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewAppearanceManagerTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh host with no
     * state or flags left over.
     */
    private final DorisHost host = new DorisHost(new SourceProperties.Builder()
            .setPlaylist(new Playlist(-1, List.of(new PlaylistItem("a", "VOD", "A", null, 0, 0)))).build());
    private final PlayerViewComponents c = host.playerView.components;
    private final UiVisibilityViewModel visibility = host.viewModel.visibilityViewModel;
    private final ViewStateManager states = host.doris.viewController.getStateManager();

    @Test
    public void statesShowAndHideTheirComponentsFadingThroughTheProxy() {
        for (com.alletec.doris.custom.ui.view.components.base.BaseComponent<?> component : c.all()) {
            assertFalse(component.isShown());
        }
        set(State.preparing);
        assertTrue(c.loading.isShown() && c.thumbnail.isShown() && c.close.isShown());
        set(State.controls);
        assertTrue(c.controls.isShown() && c.timeBar.isShown() && c.topBar.isShown() && c.watermark.isShown());
        assertFalse(c.thumbnail.isShown() || c.playlist.isShown()); // playlist: landscape only

        // Called without idling: right after uiHidden the controls are still shown, and they
        // disappear only once the fade time has passed.
        states.setState(State.uiHidden);
        assertTrue(c.controls.isShown());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(c.controls.isShown() || c.topBar.isShown() || c.close.isShown());
        // The watermark stays visible in uiHidden while the other chrome hides.
        assertTrue(c.watermark.isShown());

        states.setState(State.controls);
        states.setState(State.error);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(c.error.isShown() && c.close.isShown());
        assertFalse(c.controls.isShown() || c.timeBar.isShown() || c.watermark.isShown());
        // After the fade the error component is fully opaque, with alpha exactly 1.
        assertEquals(1, c.error.getAlpha(), 0);
    }

    @Test
    public void foreverRulesOverrideTheStates() {
        // These flags are set before the state change, so set(State.controls) applies them at
        // once. Live, audio-only and landscape together hide the controls but show the time bar,
        // the thumbnail and the playlist.
        visibility.videoType = VideoType.LIVE;
        visibility.isAudioOnly = true;
        visibility.isLandscape = true;
        set(State.controls);
        assertFalse(c.controls.isShown());
        assertTrue(c.timeBar.isShown() && c.thumbnail.isShown() && c.playlist.isShown());

        visibility.isAdPlaying = true;
        set(State.uiHidden);
        set(State.controls);
        // With an ad playing, the watermark, top bar and time bar stay hidden even in the controls
        // state, while close is still shown in uiHidden.
        assertFalse(c.watermark.isShown() || c.topBar.isShown() || c.timeBar.isShown());
        set(State.uiHidden);
        assertTrue(c.close.isShown());
    }

    private void set(State state) {
        // 400 ms matches the waits in the tests above and is long enough for fading to complete
        // before the caller asserts.
        states.setState(state);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }
}
