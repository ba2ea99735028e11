/*
 * Sets up a player view and its Doris inside a Robolectric activity so UI tests can drive them and
 * read what the host is told. The constructor runs in a fixed order: a themed activity, a React
 * context wrapping it, the view model, Cast initialisation, then the view built into the
 * activity's content, and last the Doris wired to that view and view model. The host passes itself
 * to DorisFactory.create as the output, so view and player events land in the two public lists.
 * viewEventTypes and lastViewEvent read those lists back.
 */
package com.alletec.doris.custom.ui;

import android.net.Uri;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewBuilder;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.facebook.react.bridge.ReactApplicationContext;
import com.telrorix.connect.RNGoogleCastContext;
import com.telrorix.tvxray.TvxManager;
import com.telrorix.video.RNDiceAppContext;
import com.telrorix.video.dorisui.DorisFactory;
import com.telrorix.video.dorisui.DorisPlayerViewModelFactory;
import com.telrorix.video.dorisui.chromecast.ViewChromecastManagerImpl;
import com.telrorix.video.dorisui.overlay.OverlayViewFactoryImpl;
import com.telrorix.video.dorisui.overlay.config.OverlayConfig;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A player view in an activity with the library's theme, started as DorisPlayerView starts it:
 * the view model from DorisPlayerViewModelFactory, the view from DorisViewBuilder with the Cast
 * manager and overlay factory DorisPlayerView gives it, and the Doris from DorisFactory.create.
 * Keeps the events the host gets.
 */
public class DorisHost implements DorisOutput {
    /**
     * Public and final so tests can reach the activity, view model, view components and Doris
     * directly.
     */
    public final AppCompatActivity activity;
    public final MainViewModel viewModel;
    public final PlayerView playerView;
    public final Doris doris;
    public final List<DorisViewEvent> viewEvents = new ArrayList<>();
    public final List<DorisPlayerEvent> playerEvents = new ArrayList<>();

    public DorisHost(SourceProperties props) {
        // Same as the two-argument form with no overlay config.
        this(props, null);
    }

    /** With the host's overlay config; Cast devices as the Play services stand-in reports them. */
    public DorisHost(SourceProperties props, OverlayConfig overlayConfig) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, which creates it, so views inflated later
        // resolve the library's theme attributes.
        controller.get().setTheme(R.style.DorisPlayerTheme);
        activity = controller.setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The player view is built into this parent, so it is part of the activity's window and
        // can take dispatched touches.
        activity.setContentView(parent);

        RNDiceAppContext context = new RNDiceAppContext(new ReactApplicationContext(activity), activity);
        viewModel = DorisPlayerViewModelFactory.createViewModel(context, props, overlayConfig);
        // Must come before getInstance is called for the Cast manager below.
        RNGoogleCastContext.init(activity);
        playerView = DorisViewBuilder.build(parent,
                new OverlayViewFactoryImpl(context.getReactApplicationContext(), overlayConfig, new TvxManager()),
                new ViewChromecastManagerImpl(activity, RNGoogleCastContext.getInstance()), viewModel);

        // Passing this host as the last argument routes the view, player and ad callbacks below
        // into its lists.
        doris = DorisFactory.create(activity, props, playerView, viewModel, new ArrayList<>(), null, this);
    }

    /** Loads a generated tone of the given length, or a missing file for a negative one. */
    public void load(int durationMs, long resumePositionMs) throws IOException {
        File dir = activity.getCacheDir();
        // Each call writes the tone file again, named by its length, into the activity's cache
        // directory.
        File file = durationMs < 0 ? new File(dir, "missing.wav") : TestMedia.wav(dir, durationMs);
        doris.load(new com.alletec.doris.entity.SourceBuilder().setUrl(Uri.fromFile(file).toString())
                .setResumePosition(resumePositionMs).build());
    }

    public List<DorisViewEvent.Event> viewEventTypes() {
        List<DorisViewEvent.Event> types = new ArrayList<>();
        for (DorisViewEvent event : viewEvents) {
            types.add(event.event);
        }
        return types;
    }

    /**
     * Throws IndexOutOfBoundsException when no view event has been received yet.
     */
    public DorisViewEvent lastViewEvent() {
        return viewEvents.get(viewEvents.size() - 1);
    }

    @Override
    public void onViewEvent(DorisViewEvent viewEvent) {
        viewEvents.add(viewEvent);
    }

    @Override
    public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        playerEvents.add(playerEvent);
    }

    /**
     * Ad events are ignored; no test here reads them.
     */
    @Override
    public void onAdEvent(DorisAdEvent adEvent) {
    }
}
