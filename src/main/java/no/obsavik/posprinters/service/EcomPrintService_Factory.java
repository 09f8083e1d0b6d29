/*
 * Dagger factory that builds an EcomPrintService. It first calls the constructor with the context,
 * then fills the three field-injected dependencies through the members injector.
 */
package no.obsavik.posprinters.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;

public final class EcomPrintService_Factory implements Factory<EcomPrintService> {
  private final Provider<Context> contextProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  private final Provider<POSPrinterService> printerServiceProvider;

  public EcomPrintService_Factory(
      Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<POSPrinterService> printerServiceProvider) {
    this.contextProvider = contextProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.printersRepositoryProvider = printersRepositoryProvider;
    this.printerServiceProvider = printerServiceProvider;
  }

  /**
   * Each call constructs a new instance and pulls a value from every provider. The fields are set
   * only after the constructor returns, so the constructor cannot use them.
   */
  @Override
  public EcomPrintService get() {
    EcomPrintService instance = newInstance(contextProvider.get());
    EcomPrintService_MembersInjector.injectUserRepository(instance, userRepositoryProvider.get());
    EcomPrintService_MembersInjector.injectPrintersRepository(instance, printersRepositoryProvider.get());
    EcomPrintService_MembersInjector.injectPrinterService(instance, printerServiceProvider.get());
    return instance;
  }

  /**
   * Static entry point that bundles the four providers into a factory. No provider is read until
   * get is called.
   */
  public static EcomPrintService_Factory create(
      Provider<Context> contextProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<POSPrinterService> printerServiceProvider) {
    return new EcomPrintService_Factory(contextProvider, userRepositoryProvider, printersRepositoryProvider, printerServiceProvider);
  }

  /**
   * Runs only the constructor. The returned instance has its userRepository, printersRepository
   * and printerService fields still unset.
   */
  public static EcomPrintService newInstance(Context context) {
    return new EcomPrintService(context);
  }
}
