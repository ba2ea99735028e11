/*
 * Runs audio playback in a foreground service. onCreate builds a Doris player and activates its
 * media session, and onStartCommand posts an ongoing low-importance notification and enters the
 * foreground with the media playback type. Bound clients reach the service, and through it the
 * player, via the binder. A static flag is set after startForeground and cleared in onDestroy,
 * where the player is released.
 */
package com.alletec.doris.ext.audioonly;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.alletec.doris.DorisPlayer;
import com.alletec.doris.ExoDorisBuilder;

/**
 * Plays audio-only sources in the background: a foreground service, with a notification, that
 * owns the player (with an active media session) the bound view loads its source into.
 */
public class AudioService extends Service {
    private static final String CHANNEL_ID = "doris_audio";
    private static final int NOTIFICATION_ID = 4;

    /**
     * Static, so it is read without binding and reflects only this process.
     */
    private static boolean isRunning;

    private final IBinder binder = new AudioServiceBinder();
    private DorisPlayer player;

    public class AudioServiceBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    /**
     * True from the start of the foreground service until it is destroyed (it runs in the app's
     * process).
     */
    public static boolean isServiceRunning(Context context) {
        // The context is not used; the answer is just the static flag.
        return isRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoDorisBuilder(this).build();
        player.activateMediaSession();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The app's label serves as both the channel name and the notification title.
        final CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        // Notification channels exist only from Android O; on older versions the channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW));
        }
        ServiceCompat.startForeground(this, NOTIFICATION_ID,
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_media_play)
                        .setContentTitle(label)
                        .setOngoing(true)
                        .build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        isRunning = true;
        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // After this, a player a client got from getPlayerInstance must no longer be used.
        player.release();
        super.onDestroy();
    }

    public DorisPlayer getPlayerInstance() {
        return player;
    }
}
