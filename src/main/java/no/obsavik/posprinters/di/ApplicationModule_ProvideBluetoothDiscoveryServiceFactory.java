/*
 * Wraps ApplicationModule.provideBluetoothDiscoveryService as a Dagger Factory so the service can
 * be obtained through a Provider.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.printers.discovery.BluetoothDiscoveryService;

public final class ApplicationModule_ProvideBluetoothDiscoveryServiceFactory implements Factory<BluetoothDiscoveryService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBluetoothDiscoveryServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BluetoothDiscoveryService get() {
    // Nothing is cached here, so every call produces a separate Bluetooth discovery service.
    return provideBluetoothDiscoveryService(module);
  }

  public static ApplicationModule_ProvideBluetoothDiscoveryServiceFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideBluetoothDiscoveryServiceFactory(module);
  }

  public static BluetoothDiscoveryService provideBluetoothDiscoveryService(
      ApplicationModule instance) {
    // A null from the module fails fast with NullPointerException inside checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothDiscoveryService());
  }
}
