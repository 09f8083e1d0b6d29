/*
 * Supplies the UserRepository from ApplicationModule. get() delegates to the static
 * provideUserRepository, which is where the module is called and its result checked.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.data.repository.UserRepository;

public final class ApplicationModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideUserRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public UserRepository get() {
    return provideUserRepository(module);
  }

  public static ApplicationModule_ProvideUserRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideUserRepositoryFactory(module);
  }

  public static UserRepository provideUserRepository(ApplicationModule instance) {
    // A null result from the module fails fast with a NullPointerException, so it never reaches a
    // consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideUserRepository());
  }
}
