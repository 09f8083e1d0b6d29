/*
 * Hands the CasioSerialDiscoveryService from ApplicationModule to the graph. This factory does no
 * caching: every get() calls the module method again, and any sharing has to come from a wrapper
 * in the component that uses it.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.printers.discovery.CasioSerialDiscoveryService;

public final class ApplicationModule_ProvideSerialDiscoveryServiceFactory implements Factory<CasioSerialDiscoveryService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSerialDiscoveryServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CasioSerialDiscoveryService get() {
    return provideSerialDiscoveryService(module);
  }

  public static ApplicationModule_ProvideSerialDiscoveryServiceFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideSerialDiscoveryServiceFactory(module);
  }

  public static CasioSerialDiscoveryService provideSerialDiscoveryService(
      ApplicationModule instance) {
    // A null result from the module becomes a NullPointerException here, not a null service
    // further down the chain.
    return Preconditions.checkNotNullFromProvides(instance.provideSerialDiscoveryService());
  }
}
