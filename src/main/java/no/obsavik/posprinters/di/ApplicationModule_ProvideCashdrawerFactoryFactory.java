/*
 * Wraps ApplicationModule.provideCashdrawerFactory as a Dagger Factory for the
 * POSCashdrawerFactory binding.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.domain.POSCashdrawerFactory;

public final class ApplicationModule_ProvideCashdrawerFactoryFactory implements Factory<POSCashdrawerFactory> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideCashdrawerFactoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public POSCashdrawerFactory get() {
    // Delegates to the static method below on each call and holds no result of its own.
    return provideCashdrawerFactory(module);
  }

  public static ApplicationModule_ProvideCashdrawerFactoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCashdrawerFactoryFactory(module);
  }

  public static POSCashdrawerFactory provideCashdrawerFactory(ApplicationModule instance) {
    // The module returns a CashdrawerFactory typed as POSCashdrawerFactory; a null would make this
    // throw NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCashdrawerFactory());
  }
}
