/*
 * Fills the six @Inject fields of MainActivityPresenter from Dagger providers. The constructor or
 * the static create factory stores one Provider per dependency. Each injectMembers call then calls
 * get on every provider once and hands the result to the matching static inject method, which
 * assigns the presenter's field directly. The static methods can also be called alone to set a
 * single field. Whether get returns a shared or a new object depends on the provider's binding,
 * not on this class.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.service.EcomPrintService;

public final class MainActivityPresenter_MembersInjector
    implements MembersInjector<MainActivityPresenter> {
  /**
   * Providers are kept rather than values, so each injectMembers call fetches its dependencies at
   * the time it runs.
   */
  private final Provider<PrintersRepository> printersRepositoryProvider;

  private final Provider<AppUpdater> appUpdaterProvider;

  private final Provider<POSPrinterService> printerServiceProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<EcomPrintService> ecomPrintServiceProvider;

  private final Provider<Context> appContextProvider;

  public MainActivityPresenter_MembersInjector(
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<AppUpdater> appUpdaterProvider,
      Provider<POSPrinterService> printerServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider,
      Provider<Context> appContextProvider) {
    this.printersRepositoryProvider = printersRepositoryProvider;
    this.appUpdaterProvider = appUpdaterProvider;
    this.printerServiceProvider = printerServiceProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.ecomPrintServiceProvider = ecomPrintServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  /**
   * Returns a new injector wrapping the same six providers as the constructor, in the same order.
   */
  public static MembersInjector<MainActivityPresenter> create(
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<AppUpdater> appUpdaterProvider,
      Provider<POSPrinterService> printerServiceProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<EcomPrintService> ecomPrintServiceProvider,
      Provider<Context> appContextProvider) {
    return new MainActivityPresenter_MembersInjector(
        printersRepositoryProvider,
        appUpdaterProvider,
        printerServiceProvider,
        userRepositoryProvider,
        ecomPrintServiceProvider,
        appContextProvider);
  }

  /**
   * Assignment follows the field order, with appContext set last; no provider result is checked
   * for null here.
   */
  @Override
  public void injectMembers(MainActivityPresenter instance) {
    injectPrintersRepository(instance, printersRepositoryProvider.get());
    injectAppUpdater(instance, appUpdaterProvider.get());
    injectPrinterService(instance, printerServiceProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectEcomPrintService(instance, ecomPrintServiceProvider.get());
    injectAppContext(instance, appContextProvider.get());
  }

  public static void injectPrintersRepository(
      MainActivityPresenter instance, PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }

  public static void injectAppUpdater(
      MainActivityPresenter instance, AppUpdater appUpdater) {
    instance.appUpdater = appUpdater;
  }

  public static void injectPrinterService(
      MainActivityPresenter instance, POSPrinterService printerService) {
    instance.printerService = printerService;
  }

  public static void injectUserRepository(
      MainActivityPresenter instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectEcomPrintService(
      MainActivityPresenter instance, EcomPrintService ecomPrintService) {
    instance.ecomPrintService = ecomPrintService;
  }

  public static void injectAppContext(
      MainActivityPresenter instance, Context appContext) {
    instance.appContext = appContext;
  }
}
