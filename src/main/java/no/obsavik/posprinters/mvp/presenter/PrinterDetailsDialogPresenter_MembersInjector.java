/*
 * Fills the four injected fields of a PrinterDetailsDialogPresenter from Dagger providers: it
 * holds one Provider per field and, on injectMembers, asks each for a value and assigns it
 * straight to the matching package-private field of the presenter.
 */
package no.obsavik.posprinters.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterManager;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.util.UsbPermissionManager;

public final class PrinterDetailsDialogPresenter_MembersInjector implements MembersInjector<PrinterDetailsDialogPresenter> {
  /**
   * One provider per injected field; get() is called again on each injectMembers, so whether
   * instances are shared depends on how each provider is scoped.
   */
  private final Provider<POSPrinterService> printerServiceProvider;

  private final Provider<POSPrinterManager> printerManagerProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  private final Provider<UsbPermissionManager> usbPermissionManagerProvider;

  /**
   * Only stores the providers; no get() call happens until injectMembers.
   */
  public PrinterDetailsDialogPresenter_MembersInjector(
      Provider<POSPrinterService> printerServiceProvider,
      Provider<POSPrinterManager> printerManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<UsbPermissionManager> usbPermissionManagerProvider) {
    this.printerServiceProvider = printerServiceProvider;
    this.printerManagerProvider = printerManagerProvider;
    this.printersRepositoryProvider = printersRepositoryProvider;
    this.usbPermissionManagerProvider = usbPermissionManagerProvider;
  }

  /**
   * Static factory that passes the providers, in the same order, to the constructor.
   */
  public static MembersInjector<PrinterDetailsDialogPresenter> create(
      Provider<POSPrinterService> printerServiceProvider,
      Provider<POSPrinterManager> printerManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<UsbPermissionManager> usbPermissionManagerProvider) {
    return new PrinterDetailsDialogPresenter_MembersInjector(printerServiceProvider, printerManagerProvider, printersRepositoryProvider, usbPermissionManagerProvider);
  }

  @Override
  public void injectMembers(PrinterDetailsDialogPresenter instance) {
    // The four fields are set one after another in declaration order, each from a fresh get()
    // call.
    injectPrinterService(instance, printerServiceProvider.get());
    injectPrinterManager(instance, printerManagerProvider.get());
    injectPrintersRepository(instance, printersRepositoryProvider.get());
    injectUsbPermissionManager(instance, usbPermissionManagerProvider.get());
  }

  /**
   * Each static inject method writes one field directly, which works because the presenter's
   * fields have package access and both classes share a package.
   */
  public static void injectPrinterService(PrinterDetailsDialogPresenter instance,
      POSPrinterService printerService) {
    instance.printerService = printerService;
  }

  public static void injectPrinterManager(PrinterDetailsDialogPresenter instance,
      POSPrinterManager printerManager) {
    instance.printerManager = printerManager;
  }

  public static void injectPrintersRepository(PrinterDetailsDialogPresenter instance,
      PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }

  public static void injectUsbPermissionManager(PrinterDetailsDialogPresenter instance,
      UsbPermissionManager usbPermissionManager) {
    instance.usbPermissionManager = usbPermissionManager;
  }
}
