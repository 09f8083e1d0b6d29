/*
 * Dagger members injector that fills the three non-private injected fields of an existing
 * EcomPrintService. It does this by assigning values from its providers directly, because the
 * fields are package-visible. The static inject methods are shared with the factory, which calls
 * them right after construction.
 */
package no.obsavik.posprinters.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;

public final class EcomPrintService_MembersInjector implements MembersInjector<EcomPrintService> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  private final Provider<POSPrinterService> printerServiceProvider;

  public EcomPrintService_MembersInjector(
      Provider<UserRepository> userRepositoryProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<POSPrinterService> printerServiceProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.printersRepositoryProvider = printersRepositoryProvider;
    this.printerServiceProvider = printerServiceProvider;
  }

  public static MembersInjector<EcomPrintService> create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<POSPrinterService> printerServiceProvider) {
    return new EcomPrintService_MembersInjector(userRepositoryProvider, printersRepositoryProvider, printerServiceProvider);
  }

  /**
   * Reads each provider once per call and assigns the results in a fixed order: user repository,
   * printers repository, then printer service.
   */
  @Override
  public void injectMembers(EcomPrintService instance) {
    injectUserRepository(instance, userRepositoryProvider.get());
    injectPrintersRepository(instance, printersRepositoryProvider.get());
    injectPrinterService(instance, printerServiceProvider.get());
  }

  /**
   * Assigns the field directly with no null check, so a null value from the provider leaves the
   * field null.
   */
  public static void injectUserRepository(EcomPrintService instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectPrintersRepository(EcomPrintService instance,
      PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }

  public static void injectPrinterService(EcomPrintService instance,
      POSPrinterService printerService) {
    instance.printerService = printerService;
  }
}
