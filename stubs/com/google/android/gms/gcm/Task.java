// Stands in for com.google.android.gms.gcm.Task of Google Play services (play-services-gcm, not served):
// a one-off task the job queue's GcmScheduler hands to GcmNetworkManager.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {

    final String serviceName;
    final String tag;
    final Bundle extras;
    final long windowStart;

    Task(String serviceName, String tag, Bundle extras, long windowStart) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.extras = extras;
        this.windowStart = windowStart;
    }
}
