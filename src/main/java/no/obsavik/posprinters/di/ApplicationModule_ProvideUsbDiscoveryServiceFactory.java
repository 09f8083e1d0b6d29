/*
 * Hands the UsbDiscoveryService from ApplicationModule to the graph. Each get() asks the module
 * anew, because the factory keeps only the module reference and no result.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.printers.discovery.UsbDiscoveryService;

public final class ApplicationModule_ProvideUsbDiscoveryServiceFactory implements Factory<UsbDiscoveryService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideUsbDiscoveryServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UsbDiscoveryService get() {
    return provideUsbDiscoveryService(module);
  }

  public static ApplicationModule_ProvideUsbDiscoveryServiceFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideUsbDiscoveryServiceFactory(module);
  }

  public static UsbDiscoveryService provideUsbDiscoveryService(ApplicationModule instance) {
    // The not-null check turns a null from the module into an immediate NullPointerException, so
    // consumers can rely on a non-null service.
    return Preconditions.checkNotNullFromProvides(instance.provideUsbDiscoveryService());
  }
}
