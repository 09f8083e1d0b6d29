/*
 * Supplies the PrintersRepository from ApplicationModule to the dependency graph. Both get() and
 * the static providePrintersRepository go through one module call, so instance callers and static
 * callers behave the same.
 */
package no.obsavik.posprinters.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import no.obsavik.posprinters.domain.PrintersRepository;

public final class ApplicationModule_ProvidePrintersRepositoryFactory implements Factory<PrintersRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePrintersRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PrintersRepository get() {
    return providePrintersRepository(module);
  }

  public static ApplicationModule_ProvidePrintersRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePrintersRepositoryFactory(module);
  }

  public static PrintersRepository providePrintersRepository(ApplicationModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so no
    // caller ever receives a null repository.
    return Preconditions.checkNotNullFromProvides(instance.providePrintersRepository());
  }
}
