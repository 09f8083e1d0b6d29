/*
 * Wraps ApplicationModule.provideAndroidDeviceDiscoveryService as a Dagger Factory, letting the
 * component hand the service out through a Provider.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.printers.discovery.AndroidDeviceDiscoveryService;

public final class ApplicationModule_ProvideAndroidDeviceDiscoveryServiceFactory implements Factory<AndroidDeviceDiscoveryService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAndroidDeviceDiscoveryServiceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AndroidDeviceDiscoveryService get() {
    // Keeps no instance: each call asks the module again, so each caller receives a new service.
    return provideAndroidDeviceDiscoveryService(module);
  }

  public static ApplicationModule_ProvideAndroidDeviceDiscoveryServiceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideAndroidDeviceDiscoveryServiceFactory(module);
  }

  public static AndroidDeviceDiscoveryService provideAndroidDeviceDiscoveryService(ApplicationModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, because the
    // binding is not @Nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideAndroidDeviceDiscoveryService());
  }
}
