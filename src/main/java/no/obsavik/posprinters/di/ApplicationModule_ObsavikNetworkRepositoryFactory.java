/*
 * Supplies an ObsavikNetworkRepository on demand. It resolves a Context, an EventBus and a
 * UserRepository from their providers and passes them to
 * ApplicationModule.obsavikNetworkRepository. Each get() asks all three providers again and calls
 * the module method anew, so whether instances are shared depends on those providers and the
 * module, not on this class. If the module returns null, checkNotNullFromProvides throws instead
 * of handing null to the caller.
 */
package no.obsavik.posprinters.di;

import android.content.Context;

import com.obsavik.posprinters.ecom_data.repository.ObsavikNetworkRepository;
import com.obsavik.posprinters.ecom_data.repository.UserRepository;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.eventbus.EventBus;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "cast"
})
public final class ApplicationModule_ObsavikNetworkRepositoryFactory implements Provider<ObsavikNetworkRepository> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ApplicationModule_ObsavikNetworkRepositoryFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> eventBusProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.eventBusProvider = eventBusProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ObsavikNetworkRepository get() {
    // Dependencies are resolved in argument order: context, then event bus, then user repository.
    return obsavikNetworkRepository(module, contextProvider.get(), eventBusProvider.get(), userRepositoryProvider.get());
  }

  public static ApplicationModule_ObsavikNetworkRepositoryFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> eventBusProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ApplicationModule_ObsavikNetworkRepositoryFactory(module, contextProvider, eventBusProvider, userRepositoryProvider);
  }

  // Static entry point that builds the repository from ready values, without needing a factory
  // instance.
  public static ObsavikNetworkRepository obsavikNetworkRepository(ApplicationModule instance,
      Context context, EventBus eventBus, UserRepository userRepository) {
    return Preconditions.checkNotNullFromProvides(instance.obsavikNetworkRepository(context, eventBus, userRepository));
  }
}
