// Stand-in for com.google.android.gms.gcm.GcmTaskService (Play Services GCM, not served by Maven
// Central): the base class of the job queue's GcmJobSchedulerService, which runs a task through
// onRunTask. Nothing here schedules tasks; GcmNetworkManager is not stood in.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
