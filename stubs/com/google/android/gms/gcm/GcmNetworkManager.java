// Stands in for com.google.android.gms.gcm.GcmNetworkManager of Google Play services (play-services-gcm,
// not served): keeps the tasks the job queue schedules and starts each task's service when its window
// opens, while the app's process lives (the real one also survives reboots for persisted tasks).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(Task task) {
        String key = task.serviceName + "/" + task.tag;
        Runnable previous = pending.remove(key);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        Runnable start = () -> {
            synchronized (this) {
                pending.remove(key);
            }
            context.startService(new Intent().setClassName(context, task.serviceName)
                    .putExtra(GcmTaskService.EXTRA_TAG, task.tag)
                    .putExtra(GcmTaskService.EXTRA_EXTRAS, task.extras));
        };
        pending.put(key, start);
        handler.postDelayed(start, task.windowStart * 1000);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        for (Iterator<Map.Entry<String, Runnable>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Runnable> entry = it.next();
            if (entry.getKey().startsWith(service.getName() + "/")) {
                handler.removeCallbacks(entry.getValue());
                it.remove();
            }
        }
    }
}
