/*
 * Wraps ApplicationModule.provideDataEncoderFactory as a Dagger Factory for the
 * POSDataEncoderFactory binding.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.domain.receiptformat.POSDataEncoderFactory;

public final class ApplicationModule_ProvideDataEncoderFactoryFactory implements Factory<POSDataEncoderFactory> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideDataEncoderFactoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public POSDataEncoderFactory get() {
    // Each call goes straight to the module through the static method below, so this object stores
    // no encoder factory.
    return provideDataEncoderFactory(module);
  }

  public static ApplicationModule_ProvideDataEncoderFactoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideDataEncoderFactoryFactory(module);
  }

  public static POSDataEncoderFactory provideDataEncoderFactory(ApplicationModule instance) {
    // The module returns a DataEncoderFactory typed as POSDataEncoderFactory, and null is rejected
    // with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDataEncoderFactory());
  }
}
