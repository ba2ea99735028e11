/*
 * Runs AudioService through Robolectric's ServiceController: create, one start command, then
 * destroy. isServiceRunning is checked at each step, along with the foreground notification the
 * start posts. Between start and destroy, a generated WAV in the cache directory is loaded into
 * the service's DorisPlayer, and the test waits for ExoPlayer to reach STATE_ENDED.
 */
package com.alletec.doris.ext.audioonly;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.Player;

import com.alletec.doris.DorisPlayer;
import com.alletec.doris.TestMedia;
import com.alletec.doris.entity.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    @Test
    public void foregroundServicePlaysWithItsPlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
        // After create alone the service reports not running; only the start command makes it
        // report running.
        assertFalse(AudioService.isServiceRunning(context));
        // startCommand passes flags 0 and start id 1 to onStartCommand.
        AudioService service = controller.startCommand(0, 1).get();
        assertTrue(AudioService.isServiceRunning(context));
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        DorisPlayer player = service.getPlayerInstance();
        player.load(Source.fromUri(Uri.fromFile(TestMedia.wav(context.getCacheDir(), 500))));
        TestMedia.runUntil(() -> player.getExoPlayer().getPlaybackState() == Player.STATE_ENDED);

        // Destroying the service must make isServiceRunning return false again.
        controller.destroy();
        assertFalse(AudioService.isServiceRunning(context));
    }
}
