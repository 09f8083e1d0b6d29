/*
 * Wraps ApplicationModule.providePrintersFactory as a Dagger Factory for the POSPrinterFactory
 * binding.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.domain.POSPrinterFactory;

public final class ApplicationModule_ProvidePrintersFactoryFactory implements Factory<POSPrinterFactory> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePrintersFactoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public POSPrinterFactory get() {
    // Each call reaches the module through the static method below, so nothing is stored in this
    // object.
    return providePrintersFactory(module);
  }

  public static ApplicationModule_ProvidePrintersFactoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePrintersFactoryFactory(module);
  }

  public static POSPrinterFactory providePrintersFactory(ApplicationModule instance) {
    // The module returns a PrinterFactory typed as POSPrinterFactory; returning null would throw
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providePrintersFactory());
  }
}
