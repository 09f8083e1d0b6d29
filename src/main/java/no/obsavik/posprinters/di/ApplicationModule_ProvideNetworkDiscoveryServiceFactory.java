/*
 * Wraps ApplicationModule.provideNetworkDiscoveryService, which yields an
 * EthernetDiscoveryService, as a Dagger Factory.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.printers.discovery.ethernet.EthernetDiscoveryService;

public final class ApplicationModule_ProvideNetworkDiscoveryServiceFactory implements Factory<EthernetDiscoveryService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideNetworkDiscoveryServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public EthernetDiscoveryService get() {
    // No instance is stored here; every call yields a new Ethernet discovery service from the
    // module.
    return provideNetworkDiscoveryService(module);
  }

  public static ApplicationModule_ProvideNetworkDiscoveryServiceFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideNetworkDiscoveryServiceFactory(module);
  }

  public static EthernetDiscoveryService provideNetworkDiscoveryService(ApplicationModule instance) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException at this
    // point.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkDiscoveryService());
  }
}
