/*
 * Builds POSPrinterService objects for dependency injection from six providers held in final
 * fields. get() asks each provider for a value in constructor order and passes them to
 * newInstance, which calls the POSPrinterService constructor directly. create() is the static way
 * to build the factory itself from the same six providers. The factory keeps no state beyond the
 * providers, so one factory can serve any number of get() calls.
 */
package no.obsavik.posprinters.domain.interactor;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.posprinters.domain.POSCashdrawerFactory;
import no.obsavik.posprinters.domain.PrintersRepository;

/**
 * Dagger factory for POSPrinterService. get() builds a new instance on every call.
 */
public final class POSPrinterService_Factory implements Factory<POSPrinterService> {
  /**
   * Each provider is asked again on every get(). Whether it returns a shared or a fresh object
   * depends on its own binding, not on this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  private final Provider<POSCashdrawerFactory> cashdrawerFactoryProvider;

  private final Provider<POSPrinterDiscoveryManager> discoveryManagerProvider;

  private final Provider<AppUpdater> appUpdaterProvider;

  public POSPrinterService_Factory(
      Provider<Context> contextProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<POSCashdrawerFactory> cashdrawerFactoryProvider,
      Provider<POSPrinterDiscoveryManager> discoveryManagerProvider,
      Provider<AppUpdater> appUpdaterProvider) {
    this.contextProvider = contextProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.printersRepositoryProvider = printersRepositoryProvider;
    this.cashdrawerFactoryProvider = cashdrawerFactoryProvider;
    this.discoveryManagerProvider = discoveryManagerProvider;
    this.appUpdaterProvider = appUpdaterProvider;
  }

  @Override
  public POSPrinterService get() {
    // All six values are resolved before the constructor runs, so a provider that fails stops the
    // build before any POSPrinterService exists.
    return newInstance(contextProvider.get(), jobManagerProvider.get(), printersRepositoryProvider.get(), cashdrawerFactoryProvider.get(), discoveryManagerProvider.get(), appUpdaterProvider.get());
  }

  public static POSPrinterService_Factory create(
      Provider<Context> contextProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<POSCashdrawerFactory> cashdrawerFactoryProvider,
      Provider<POSPrinterDiscoveryManager> discoveryManagerProvider,
      Provider<AppUpdater> appUpdaterProvider) {
    return new POSPrinterService_Factory(contextProvider, jobManagerProvider, printersRepositoryProvider, cashdrawerFactoryProvider, discoveryManagerProvider, appUpdaterProvider);
  }

  /**
   * Lets callers that already hold the six dependencies build a service without going through
   * providers.
   */
  public static POSPrinterService newInstance(Context context, JobManager jobManager,
      PrintersRepository printersRepository, POSCashdrawerFactory cashdrawerFactory,
      POSPrinterDiscoveryManager discoveryManager, AppUpdater appUpdater) {
    return new POSPrinterService(context, jobManager, printersRepository, cashdrawerFactory, discoveryManager, appUpdater);
  }
}
