/*
 * Dagger members injector for AddPrinterDialogPresenter, holding one provider for each of its four
 * @Inject fields. injectMembers takes a value from each provider in turn and passes it to a static
 * method that assigns the matching field directly. Direct assignment works because those fields
 * are package-private and this class is in the same package.
 */
package no.obsavik.posprinters.mvp.presenter;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterManager;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.util.UsbPermissionManager;

public final class AddPrinterDialogPresenter_MembersInjector implements MembersInjector<AddPrinterDialogPresenter> {
  private final Provider<POSPrinterService> printerServiceProvider;

  private final Provider<POSPrinterManager> printerManagerProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  private final Provider<UsbPermissionManager> usbPermissionManagerProvider;

  public AddPrinterDialogPresenter_MembersInjector(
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
   * Static factory returning a new injector over the four given providers.
   */
  public static MembersInjector<AddPrinterDialogPresenter> create(
      Provider<POSPrinterService> printerServiceProvider,
      Provider<POSPrinterManager> printerManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider,
      Provider<UsbPermissionManager> usbPermissionManagerProvider) {
    return new AddPrinterDialogPresenter_MembersInjector(
        printerServiceProvider,
        printerManagerProvider,
        printersRepositoryProvider,
        usbPermissionManagerProvider);
  }

  /**
   * Each provider is asked for a value at injection time; whether it returns a shared or a fresh
   * instance depends on how that binding is scoped.
   */
  @Override
  public void injectMembers(AddPrinterDialogPresenter instance) {
    injectPrinterService(instance, printerServiceProvider.get());
    injectPrinterManager(instance, printerManagerProvider.get());
    injectPrintersRepository(instance, printersRepositoryProvider.get());
    injectUsbPermissionManager(instance, usbPermissionManagerProvider.get());
  }

  /**
   * The static inject methods can also set a single field without going through the providers.
   */
  public static void injectPrinterService(AddPrinterDialogPresenter instance,
      POSPrinterService printerService) {
    instance.printerService = printerService;
  }

  public static void injectPrinterManager(AddPrinterDialogPresenter instance,
      POSPrinterManager printerManager) {
    instance.printerManager = printerManager;
  }

  public static void injectPrintersRepository(AddPrinterDialogPresenter instance,
      PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }

  public static void injectUsbPermissionManager(AddPrinterDialogPresenter instance,
      UsbPermissionManager usbPermissionManager) {
    instance.usbPermissionManager = usbPermissionManager;
  }
}
