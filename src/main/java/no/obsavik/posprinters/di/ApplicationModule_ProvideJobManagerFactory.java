/*
 * Wraps ApplicationModule.provideJobManager as a Dagger Factory for the JobManager binding.
 */
package no.obsavik.posprinters.di;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideJobManagerFactory implements Factory<JobManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideJobManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public JobManager get() {
    // Calling this runs the module method again, which builds a fresh Configuration and
    // JobManager.
    return provideJobManager(module);
  }

  public static ApplicationModule_ProvideJobManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideJobManagerFactory(module);
  }

  public static JobManager provideJobManager(ApplicationModule instance) {
    // A null JobManager from the module triggers NullPointerException in checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideJobManager());
  }
}
