// Stands in for com.google.android.gms.gcm.GcmTaskService of Google Play services (play-services-gcm, not
// served): started by the stand-in GcmNetworkManager, it runs onRunTask off the main thread and schedules
// the task again when onRunTask asks for it (result 1, Play services' RESULT_RESCHEDULE).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    static final String EXTRA_TAG = "gcm_task_tag";
    static final String EXTRA_EXTRAS = "gcm_task_extras";
    private static final long RESCHEDULE_DELAY_SECONDS = 30;

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String tag = intent.getStringExtra(EXTRA_TAG);
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        new Thread(() -> {
            if (onRunTask(new TaskParams(tag, extras)) == 1) {
                GcmNetworkManager.getInstance(this).schedule(new OneoffTask.Builder()
                        .setService(getClass()).setTag(tag).setExtras(extras)
                        .setExecutionWindow(RESCHEDULE_DELAY_SECONDS, RESCHEDULE_DELAY_SECONDS).build());
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
