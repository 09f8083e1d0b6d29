/*
 * Fills the presenter's three injected fields from providers. injectMembers takes one value from
 * each provider and writes it into the context, discovery manager and repository fields, which the
 * presenter reads during searches, name fixes and subnet edits. The static inject methods each
 * assign a single field and need no injector instance, and create builds an injector from the
 * three providers.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterDiscoveryManager;

public final class PrinterSearchActivityPresenter_MembersInjector implements MembersInjector<PrinterSearchActivityPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<POSPrinterDiscoveryManager> pOSPrinterDiscoveryManagerProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  public PrinterSearchActivityPresenter_MembersInjector(
      Provider<Context> contextProvider,
      Provider<POSPrinterDiscoveryManager> pOSPrinterDiscoveryManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.pOSPrinterDiscoveryManagerProvider = pOSPrinterDiscoveryManagerProvider;
    this.printersRepositoryProvider = printersRepositoryProvider;
  }

  public static MembersInjector<PrinterSearchActivityPresenter> create(
      Provider<Context> contextProvider,
      Provider<POSPrinterDiscoveryManager> pOSPrinterDiscoveryManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider) {
    return new PrinterSearchActivityPresenter_MembersInjector(
        contextProvider, pOSPrinterDiscoveryManagerProvider, printersRepositoryProvider);
  }

  @Override
  public void injectMembers(PrinterSearchActivityPresenter instance) {
    // Each call asks every provider again, so whether presenters share these objects depends on
    // the providers.
    injectContext(instance, contextProvider.get());
    injectPOSPrinterDiscoveryManager(instance, pOSPrinterDiscoveryManagerProvider.get());
    injectPrintersRepository(instance, printersRepositoryProvider.get());
  }

  /**
   * Writes straight into the package-private field, which is why this class sits in the
   * presenter's package.
   */
  public static void injectContext(PrinterSearchActivityPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectPOSPrinterDiscoveryManager(
      PrinterSearchActivityPresenter instance,
      POSPrinterDiscoveryManager pOSPrinterDiscoveryManager) {
    instance.POSPrinterDiscoveryManager = pOSPrinterDiscoveryManager;
  }

  public static void injectPrintersRepository(
      PrinterSearchActivityPresenter instance, PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }
}
