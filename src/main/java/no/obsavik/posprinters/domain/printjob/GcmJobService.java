package no.obsavik.posprinters.domain.printjob;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;

import javax.inject.Inject;

public class GcmJobService extends GcmJobSchedulerService {
    @Inject JobManager jobManager;

    @Inject public GcmJobService() {
    }

    /**
     * Hands the injected JobManager to the scheduler; it is null if injection has not run.
     */
    @Override
    protected JobManager getJobManager() {
        return jobManager;
    }
}
