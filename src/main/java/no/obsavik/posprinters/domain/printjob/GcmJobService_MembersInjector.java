/*
 * Fills the jobManager field of a GcmJobService after the service has been created. injectMembers
 * pulls a JobManager from the provider on each call and assigns it through the static
 * injectJobManager. Callers can also use injectJobManager directly with a JobManager they already
 * hold.
 */
package no.obsavik.posprinters.domain.printjob;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GcmJobService_MembersInjector implements MembersInjector<GcmJobService> {
  private final Provider<JobManager> jobManagerProvider;

  public GcmJobService_MembersInjector(Provider<JobManager> jobManagerProvider) {
    this.jobManagerProvider = jobManagerProvider;
  }

  public static MembersInjector<GcmJobService> create(Provider<JobManager> jobManagerProvider) {
    return new GcmJobService_MembersInjector(jobManagerProvider);
  }

  @Override
  public void injectMembers(GcmJobService instance) {
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static void injectJobManager(GcmJobService instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
