package com.alletec.doris.custom.ui;

import android.net.Uri;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alletec.doris.TestMedia;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewBuilder;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.MetadataViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.OverlayViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.RelatedVideosViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.SettingsViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiVisibilityViewModel;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.telrorix.video.dorisui.DorisFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A player view in an activity with the library's theme, started as DorisPlayerView starts it:
 * the view model as DorisPlayerViewModelFactory makes it, the view from DorisViewBuilder and the
 * Doris from DorisFactory.create. Keeps the events the host gets.
 */
public class DorisHost implements DorisOutput {
    public final AppCompatActivity activity;
    public final MainViewModel viewModel;
    public final PlayerView playerView;
    public final Doris doris;
    public final List<DorisViewEvent> viewEvents = new ArrayList<>();
    public final List<DorisPlayerEvent> playerEvents = new ArrayList<>();

    public static final OverlayViewFactory NO_OVERLAY = new OverlayViewFactory() {
        public IOverlayContentView getSideView() { return null; }
        public IOverlayContentView getBottomView() { return null; }
        public IOverlayContentView getFullView() { return null; }
    };

    public DorisHost(SourceProperties props) {
        this(props, new OverlayViewModel(false, false, null), NO_OVERLAY);
    }

    /** With the overlay config's view model and content; Cast devices as the Play services stand-in reports them. */
    public DorisHost(SourceProperties props, OverlayViewModel overlayViewModel, OverlayViewFactory overlayViewFactory) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.DorisPlayerTheme);
        activity = controller.setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);

        UiViewModel uiViewModel = new UiViewModel(new UiViewModel.UiTranslationViewModel(props.translation.map));
        viewModel = new MainViewModel(uiViewModel,
                new SettingsViewModel(props.source.playbackQuality, uiViewModel.translation),
                new UiVisibilityViewModel.Builder()
                        .setHasFullScreen(props.buttonConfig.showFullScreen)
                        .setHasSettings(props.buttonConfig.showSettings)
                        .setIsAudioOnly(props.source.isAudioOnly)
                        .build(),
                overlayViewModel,
                new RelatedVideosViewModel(props.metadata.playlist),
                new MetadataViewModel.Builder().setTitle(props.metadata.title)
                        .setWatermark(props.metadata.watermark).setAnnotations(props.metadata.annotations).build());
        CastContext cast = CastContext.getSharedInstance(activity);
        playerView = DorisViewBuilder.build(parent, overlayViewFactory, new ViewChromecastManager() {
            public void addCastStateListener(CastStateListener listener) { cast.addCastStateListener(listener); }
            public void removeCastStateListener(CastStateListener listener) { cast.removeCastStateListener(listener); }
            public int getInitialCastState() { return cast.getCastState(); }
        }, viewModel);

        doris = DorisFactory.create(activity, props, playerView, viewModel, new ArrayList<>(), null, this);
    }

    /** Loads a generated tone of the given length, or a missing file for a negative one. */
    public void load(int durationMs, long resumePositionMs) throws IOException {
        File dir = activity.getCacheDir();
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

    @Override
    public void onAdEvent(DorisAdEvent adEvent) {
    }
}
