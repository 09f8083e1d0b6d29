/*
 * Builds AutoPrintService instances for the injection graph. It holds one Provider per injected
 * dependency, constructs the service through its no-argument constructor, and then sets each of
 * the six protected fields from its provider through AutoPrintService_MembersInjector's static
 * setters. Each field is assigned only after construction, so anything the constructor needs from
 * these fields must already be set by the app component's inject call inside it.
 */
package no.obsavik.posprinters.service;

import android.content.Context;

import com.obsavik.posprinters.ecom_data.repository.ObsavikNetworkRepository;
import com.obsavik.posprinters.ecom_data.repository.UserRepository;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.eventbus.EventBus;

public final class AutoPrintService_Factory implements Provider<AutoPrintService> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<EcomPrintService> ecomPrintServiceProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ObsavikNetworkRepository> obsavikNetworkRepositoryProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  public AutoPrintService_Factory(
      Provider<UserRepository> userRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Context> contextProvider,
      Provider<ObsavikNetworkRepository> obsavikNetworkRepositoryProvider,
      Provider<PrintersRepository> printersRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.ecomPrintServiceProvider = ecomPrintServiceProvider;
    this.eventBusProvider = eventBusProvider;
    this.contextProvider = contextProvider;
    this.obsavikNetworkRepositoryProvider = obsavikNetworkRepositoryProvider;
    this.printersRepositoryProvider = printersRepositoryProvider;
  }

  @Override
  public AutoPrintService get() {
    // The constructor runs first, including its own subscriptions, and the provider values are
    // assigned afterwards in the order listed.
    AutoPrintService instance = newInstance();
    AutoPrintService_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    AutoPrintService_MembersInjector.injectEcomPrintService(
        instance, ecomPrintServiceProvider.get());
    AutoPrintService_MembersInjector.injectEventBus(instance, eventBusProvider.get());
    AutoPrintService_MembersInjector.injectContext(instance, contextProvider.get());
    AutoPrintService_MembersInjector.injectObsavikNetworkRepository(
        instance, obsavikNetworkRepositoryProvider.get());
    AutoPrintService_MembersInjector.injectPrintersRepository(
        instance, printersRepositoryProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the six providers in a new factory without resolving any of
   * them.
   */
  public static AutoPrintService_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Context> contextProvider,
      Provider<ObsavikNetworkRepository> obsavikNetworkRepositoryProvider,
      Provider<PrintersRepository> printersRepositoryProvider) {
    return new AutoPrintService_Factory(
        userRepositoryProvider,
        ecomPrintServiceProvider,
        eventBusProvider,
        contextProvider,
        obsavikNetworkRepositoryProvider,
        printersRepositoryProvider);
  }

  /**
   * Plain construction with no fields assigned by this factory, so the instance holds only what
   * the constructor's own inject call sets.
   */
  public static AutoPrintService newInstance() {
    return new AutoPrintService();
  }
}
