/*
 * Background scheduler service that the job queue library uses to run queued jobs; it hands the
 * library the app's injected JobManager.
 */
package no.obsavik.posprinters.domain.printjob;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;

import javax.inject.Inject;

import no.obsavik.posprinters.App;

public class GcmJobService extends GcmJobSchedulerService {
    @Inject JobManager jobManager;

    @Inject public GcmJobService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injecting right after super.onCreate fills jobManager before the library asks for it
        // through getJobManager.
        App.getAppComponent().inject(this);
    }

    /**
     * Hands the injected JobManager to the scheduler.
     */
    @Override
    protected JobManager getJobManager() {
        return jobManager;
    }
}
