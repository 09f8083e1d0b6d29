/*
 * Sets seven dependency fields on a PrintJob that already exists, each taken from its own
 * javax.inject Provider, as Dagger's MembersInjector contract requires. The constructor or create
 * stores the providers once. Each injectMembers call then calls get() on every provider and passes
 * the values to the static setters, which assign the PrintJob fields directly. Those fields must
 * therefore be visible from this package. The setters can also be called alone to set or replace a
 * single field, for example in a test.
 */
package no.obsavik.posprinters.domain.printjob;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterManager;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoderFactory;
import no.obsavik.posprinters.domain.util.UsbPermissionManager;

public final class PrintJob_MembersInjector implements MembersInjector<PrintJob> {
  /**
   * Providers are kept for the injector's lifetime and get() is called on every injection, so
   * whether two PrintJobs share an object depends only on what each provider returns.
   */
  private final Provider<Context> contextProvider;

  private final Provider<POSDataEncoderFactory> dataEncoderFactoryProvider;

  private final Provider<POSPrinterManager> printerManagerProvider;

  private final Provider<POSPrinterService> printerServiceProvider;

  private final Provider<JobManager> printJobManagerProvider;

  private final Provider<UsbPermissionManager> usbPermissionManagerProvider;

  private final Provider<PrintersRepository> printersRepositoryProvider;

  public PrintJob_MembersInjector(Provider<Context> contextProvider,
      Provider<POSDataEncoderFactory> dataEncoderFactoryProvider,
      Provider<POSPrinterManager> printerManagerProvider,
      Provider<POSPrinterService> printerServiceProvider,
      Provider<JobManager> printJobManagerProvider,
      Provider<UsbPermissionManager> usbPermissionManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.dataEncoderFactoryProvider = dataEncoderFactoryProvider;
    this.printerManagerProvider = printerManagerProvider;
    this.printerServiceProvider = printerServiceProvider;
    this.printJobManagerProvider = printJobManagerProvider;
    this.usbPermissionManagerProvider = usbPermissionManagerProvider;
    this.printersRepositoryProvider = printersRepositoryProvider;
  }

  /**
   * Same as calling the constructor. All seven provider types differ, so mixing up the argument
   * order fails to compile.
   */
  public static MembersInjector<PrintJob> create(Provider<Context> contextProvider,
      Provider<POSDataEncoderFactory> dataEncoderFactoryProvider,
      Provider<POSPrinterManager> printerManagerProvider,
      Provider<POSPrinterService> printerServiceProvider,
      Provider<JobManager> printJobManagerProvider,
      Provider<UsbPermissionManager> usbPermissionManagerProvider,
      Provider<PrintersRepository> printersRepositoryProvider) {
    return new PrintJob_MembersInjector(
      contextProvider, 
      dataEncoderFactoryProvider, 
      printerManagerProvider, 
      printerServiceProvider, 
      printJobManagerProvider, 
      usbPermissionManagerProvider, 
      printersRepositoryProvider);
  }

  @Override
  public void injectMembers(PrintJob instance) {
    // Fields are filled in this fixed order with one get() each. If a provider throws, the fields
    // set before it stay set and the later ones keep their old values.
    injectContext(instance, contextProvider.get());
    injectDataEncoderFactory(instance, dataEncoderFactoryProvider.get());
    injectPrinterManager(instance, printerManagerProvider.get());
    injectPrinterService(instance, printerServiceProvider.get());
    injectPrintJobManager(instance, printJobManagerProvider.get());
    injectUsbPermissionManager(instance, usbPermissionManagerProvider.get());
    injectPrintersRepository(instance, printersRepositoryProvider.get());
  }

  /**
   * No null check: passing null leaves the PrintJob field null, and the failure only appears when
   * PrintJob uses it.
   */
  public static void injectContext(PrintJob instance, Context context) {
    instance.context = context;
  }

  public static void injectDataEncoderFactory(PrintJob instance, POSDataEncoderFactory dataEncoderFactory) {
    instance.dataEncoderFactory = dataEncoderFactory;
  }

  public static void injectPrinterManager(PrintJob instance, POSPrinterManager printerManager) {
    instance.printerManager = printerManager;
  }

  public static void injectPrinterService(PrintJob instance, POSPrinterService printerService) {
    instance.printerService = printerService;
  }

  public static void injectPrintJobManager(PrintJob instance, JobManager printJobManager) {
    instance.printJobManager = printJobManager;
  }

  public static void injectUsbPermissionManager(PrintJob instance,
      UsbPermissionManager usbPermissionManager) {
    instance.usbPermissionManager = usbPermissionManager;
  }

  public static void injectPrintersRepository(PrintJob instance,
      PrintersRepository printersRepository) {
    instance.printersRepository = printersRepository;
  }
}
