/*
 * Keeps an Android foreground service alive behind an ongoing notification, started and stopped
 * through one shared ForegroundServiceLauncher. onCreate registers the channel, builds the
 * notification into static fields and hands it to the launcher; onDestroy tells the launcher and
 * cancels the notification. The static start, stop and restart helpers pass the update interval as
 * an intent extra. The notification's Disable action broadcasts to WebsocketBroadcastReceiver.
 * Notification state is static and shared, so createNotificationBuilder must run after
 * notificationManagerCompat is assigned.
 */
package no.obsavik.posprinters.data.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.receiver.WebsocketBroadcastReceiver;
import no.obsavik.posprinters.utils.service.ForegroundServiceLauncher;

public class StompService extends Service {

    /**
     * Shared by the static helpers and the lifecycle callbacks; its isRunning state gates
     * notification updates.
     */
    private static final ForegroundServiceLauncher LAUNCHER = new ForegroundServiceLauncher(StompService.class);
    private static final String CHANNEL_ID = "StompService";
    private static final String STOMP_SERVICE_NOTIFICATION_ID = CHANNEL_ID;
    private static final int DEFAULT_UPDATE_INTERVAL_SECONDS = 5;

    /**
     * Assigned in onCreate and kept static so that onDestroy and the static
     * updateNotificationContentText work on the same notification.
     */
    private static int notificationId;
    private static NotificationManagerCompat notificationManagerCompat;
    private static NotificationCompat.Builder notificationBuilder;
    private static Notification notification;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null allows the service only to be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // String.hashCode is deterministic, so the id stays the same across service restarts and
        // process runs.
        notificationId = STOMP_SERVICE_NOTIFICATION_ID.hashCode();
        notificationManagerCompat = NotificationManagerCompat.from(this);

        // Needs notificationManagerCompat from the line above, because createNotificationBuilder
        // uses it to register the channel on Android O and later.
        createNotificationBuilder(this);
        notification = notificationBuilder.build();

        // From Android Q the service is declared a location-type foreground service; on earlier
        // versions 0 is passed.
        int foregroundServiceType = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;
        }

        LAUNCHER.onServiceCreated(this, notificationId, notification, foregroundServiceType);
        L.d("Stomp service created -> onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        L.d("Stomp service started -> onStartCommand");
        // If the system kills the service, it restarts it and redelivers the last intent, so the
        // intervalInSeconds extra survives.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LAUNCHER.onServiceDestroy(this);
        // Removes the ongoing notification once the launcher has been told the service is gone.
        notificationManagerCompat.cancel(notificationId);

        L.d("Stomp service stopped -> onDestroy");
    }

    private PendingIntent getSocketMessageIntent() {
        Intent notificationIntent = new Intent(this, WebsocketBroadcastReceiver.class);
        notificationIntent.setAction("no.obsavik.mobile.websocket.ACTION_MESSAGE");
        return PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Synchronized on the class, so start and stop calls from different threads reach the launcher
     * one at a time.
     */
    public static synchronized void startService(Context context, int updateIntervalInSeconds) {
        L.d("Try starting stomp service (Interval: " + updateIntervalInSeconds + "s)...");
        // The interval travels as the intervalInSeconds extra on the start intent.
        LAUNCHER.startService(context, intent -> intent.putExtra("intervalInSeconds", updateIntervalInSeconds));
    }

    public static synchronized void stopService(Context context) {
        L.d("Try stopping stomp service...");
        LAUNCHER.stopService(context);
    }

    public static void restartService(Context context, int updateIntervalInSeconds) {
        L.d("Try restarting stomp service (Interval: " + updateIntervalInSeconds + "s)...");
        LAUNCHER.restartService(context, intent -> intent.putExtra("intervalInSeconds", updateIntervalInSeconds));
    }

    private static void updateNotificationContentText(Context context, String text) {
        // The builder is only created in onCreate, so updates are skipped while the launcher
        // reports the service as not running.
        if (!LAUNCHER.isRunning()) {
            return;
        }

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        notificationBuilder
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(text));

        // Posting under the same id replaces the shown notification, and setOnlyAlertOnce keeps
        // these updates silent.
        notificationManagerCompat.notify(STOMP_SERVICE_NOTIFICATION_ID.hashCode(), notificationBuilder.build());
    }

    private static void createNotificationBuilder(Context context) {
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Example Print Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            notificationManagerCompat.createNotificationChannel(channel);
        }

        Intent disableIntent = new Intent(context, WebsocketBroadcastReceiver.class)
                .setAction("no.obsavik.mobile.websocket.ACTION_DISABLE");

        // Request code 0 and no update flag mean that an already registered matching PendingIntent
        // is returned unchanged.
        PendingIntent disablePendingIntent = PendingIntent.getBroadcast(context, 0, disableIntent, PendingIntent.FLAG_MUTABLE);

        // Ongoing stops the user from swiping the notification away, and VISIBILITY_SECRET hides
        // it on a secure lock screen.
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.obsavik_logo_circle)
                .setColor(0xff888888)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentTitle("Example Print")
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .addAction(0, "Disable", disablePendingIntent);
    }

}
