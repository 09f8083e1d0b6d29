/*
 * Builds and holds the application's object graph. initialize turns ApplicationModule methods into
 * providers, and each inject method copies the objects a target needs onto it; targets include
 * presenters, activities, jobs and receivers. Providers wrapped in DoubleCheck create their object
 * on the first get() and return it for the component's life, so the repositories, JobManager,
 * Context and EcomPrintService are shared. POSPrinterService, POSPrinterManager and
 * UsbPermissionManager are built anew at each injection. MessageService is filled in by a nested
 * subcomponent, reached through the Android injector that is set on App.
 */
package no.obsavik.posprinters.di;

import android.app.Application;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.App_MembersInjector;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.domain.POSCashdrawerFactory;
import no.obsavik.posprinters.domain.POSPrinterFactory;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterDiscoveryManager;
import no.obsavik.posprinters.domain.interactor.POSPrinterManager;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.interactor.POSPrinterService_Factory;
import no.obsavik.posprinters.domain.printjob.GcmJobService;
import no.obsavik.posprinters.domain.printjob.GcmJobService_MembersInjector;
import no.obsavik.posprinters.domain.printjob.PrintJob;
import no.obsavik.posprinters.domain.printjob.PrintJob_MembersInjector;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoderFactory;
import no.obsavik.posprinters.domain.util.UsbPermissionManager;
import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter;
import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter_MembersInjector;
import no.obsavik.posprinters.mvp.presenter.LoginActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.MainActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.MainActivityPresenter_MembersInjector;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter_MembersInjector;
import no.obsavik.posprinters.mvp.presenter.PrinterSearchActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.PrinterSearchActivityPresenter_MembersInjector;
import no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter;
import no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter_MembersInjector;
import no.obsavik.posprinters.printers.discovery.AndroidDeviceDiscoveryService;
import no.obsavik.posprinters.printers.discovery.BluetoothDiscoveryService;
import no.obsavik.posprinters.printers.discovery.CasioSerialDiscoveryService;
import no.obsavik.posprinters.printers.discovery.UsbDiscoveryService;
import no.obsavik.posprinters.printers.discovery.ethernet.EthernetDiscoveryService;
import no.obsavik.posprinters.receiver.MessageHandlerService;
import no.obsavik.posprinters.receiver.MessageHandlerService_MembersInjector;
import no.obsavik.posprinters.receiver.POSDataReceiver;
import no.obsavik.posprinters.receiver.PrintResultReceiver;
import no.obsavik.posprinters.receiver.PrintResultReceiver_MembersInjector;
import no.obsavik.posprinters.service.EcomPrintService;
import no.obsavik.posprinters.service.EcomPrintService_Factory;
import no.obsavik.posprinters.service.MessageService;
import no.obsavik.posprinters.service.MessageService_MembersInjector;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.PrintActivity;
import no.obsavik.posprinters.ui.activity.PrintActivity_MembersInjector;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;
import no.obsavik.posprinters.ui.activity.PrinterSearchActivity;
import no.obsavik.posprinters.ui.activity.PrintersActivity;
import no.obsavik.posprinters.ui.activity.base.BaseActivity_MembersInjector;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.ui.dialog.AddPrinterDialog;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog;
import no.obsavik.posprinters.util.ActivityStateTracker;
import no.obsavik.posprinters.util.ActivityStateTracker_Factory;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every provider field starts as null and is assigned exactly once, in initialize. The
   * constructor runs initialize before the Builder returns the component, so a field is never read
   * while still null.
   */
  private Provider<ActivityStateTracker> activityStateTrackerProvider;

  private Provider<EcomPrintService> ecomPrintServiceProvider;

  private Provider<ServiceModule_BindMessageService.MessageServiceSubcomponent.Factory> messageServiceSubcomponentFactoryProvider;

  /**
   * Unscoped, so each get() yields a new POSPrinterService. Its only consumer is the
   * EcomPrintService factory.
   */
  private Provider<POSPrinterService> pOSPrinterServiceProvider;

  private Provider<AndroidDeviceDiscoveryService> provideAndroidDeviceDiscoveryServiceProvider;

  private Provider<AppUpdater> provideAppUpdaterProvider;

  private Provider<Context> provideContextProvider;

  private Provider<BluetoothDiscoveryService> provideBluetoothDiscoveryServiceProvider;

  private Provider<POSCashdrawerFactory> provideCashdrawerFactoryProvider;

  private Provider<POSDataEncoderFactory> provideDataEncoderFactoryProvider;

  private Provider<JobManager> provideJobManagerProvider;

  private Provider<EthernetDiscoveryService> provideNetworkDiscoveryServiceProvider;

  private Provider<POSPrinterDiscoveryManager> providePrinterDiscoveryManagerProvider;

  private Provider<POSPrinterFactory> providePrintersFactoryProvider;

  private Provider<PrintersRepository> providePrintersRepositoryProvider;

  private Provider<CasioSerialDiscoveryService> provideSerialDiscoveryServiceProvider;

  private Provider<UsbDiscoveryService> provideUsbDiscoveryServiceProvider;

  private Provider<UserRepository> provideUserRepositoryProvider;

  /**
   * Private, so the Builder is the only way to create a component. initialize has to run here
   * because every provider field is null until it does.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModuleParam,
      Application applicationParam) {
    initialize(applicationModuleParam, applicationParam);
  }

  public static ApplicationComponent.Builder builder() {
    return new DaggerApplicationComponent.Builder();
  }

  /**
   * Maps only MessageService to its subcomponent factory. The raw Provider cast is needed because
   * Java generics do not accept a Provider of the subcomponent factory type as a
   * Provider<AndroidInjector.Factory<?>>.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(MessageService.class, (Provider) messageServiceSubcomponentFactoryProvider);
  }

  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    // Builds a new DispatchingAndroidInjector on each call, with the class-keyed map and an empty
    // string-keyed map. It can inject MessageService and finds no factory for any other class.
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * Builds a fresh POSPrinterService on every call from the shared scoped dependencies. Two
   * callers never share one instance, not even within a single injection.
   */
  private POSPrinterService pOSPrinterService() {
    return new POSPrinterService(provideContextProvider.get(), provideJobManagerProvider.get(), providePrintersRepositoryProvider.get(), provideCashdrawerFactoryProvider.get(), providePrinterDiscoveryManagerProvider.get(), provideAppUpdaterProvider.get());
  }

  /**
   * Also unscoped, and it calls pOSPrinterService() itself. A target that receives both a manager
   * and a service therefore ends up holding two separate POSPrinterService objects.
   */
  private POSPrinterManager pOSPrinterManager() {
    return new POSPrinterManager(providePrintersFactoryProvider.get(), provideCashdrawerFactoryProvider.get(), pOSPrinterService());
  }

  /**
   * Returns a new UsbPermissionManager on each call, bound to the shared application Context.
   */
  private UsbPermissionManager usbPermissionManager() {
    return new UsbPermissionManager(provideContextProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final ApplicationModule applicationModuleParam,
      final Application applicationParam) {
    // Each get() returns a new MessageServiceSubcomponentFactory. The factory has no fields, so
    // each new one costs only an allocation.
    this.messageServiceSubcomponentFactoryProvider = new Provider<ServiceModule_BindMessageService.MessageServiceSubcomponent.Factory>() {
      @Override
      public ServiceModule_BindMessageService.MessageServiceSubcomponent.Factory get(
          ) {
        return new MessageServiceSubcomponentFactory();
      }
    };
    // Assignment order matters. A provider passed as an argument must already be set, or its null
    // field value is captured for good. That is why provideContextProvider is assigned before
    // provideAppUpdaterProvider, which takes it.
    this.providePrintersRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePrintersRepositoryFactory.create(applicationModuleParam));
    // Context is scoped, so every target and every POSPrinterService built later receives the same
    // Context object.
    this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideApplicationContextFactory.create(applicationModuleParam));
    this.provideAppUpdaterProvider = DoubleCheck.provider(ApplicationModule_ProvideAppUpdaterFactory.create(applicationModuleParam, provideContextProvider));
    this.provideJobManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideJobManagerFactory.create(applicationModuleParam));
    this.provideCashdrawerFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideCashdrawerFactoryFactory.create(applicationModuleParam));
    // These five discovery providers are left unscoped, so each get() asks the module again. They
    // are passed only to the discovery-manager provider below, which DoubleCheck builds at most
    // once.
    this.provideNetworkDiscoveryServiceProvider = ApplicationModule_ProvideNetworkDiscoveryServiceFactory.create(applicationModuleParam);
    this.provideUsbDiscoveryServiceProvider = ApplicationModule_ProvideUsbDiscoveryServiceFactory.create(applicationModuleParam);
    this.provideBluetoothDiscoveryServiceProvider = ApplicationModule_ProvideBluetoothDiscoveryServiceFactory.create(applicationModuleParam);
    this.provideSerialDiscoveryServiceProvider = ApplicationModule_ProvideSerialDiscoveryServiceFactory.create(applicationModuleParam);
    this.provideAndroidDeviceDiscoveryServiceProvider = ApplicationModule_ProvideAndroidDeviceDiscoveryServiceFactory.create(applicationModuleParam);
    this.providePrinterDiscoveryManagerProvider = DoubleCheck.provider(ApplicationModule_ProvidePrinterDiscoveryManagerFactory.create(applicationModuleParam, provideNetworkDiscoveryServiceProvider, provideUsbDiscoveryServiceProvider, provideBluetoothDiscoveryServiceProvider, provideSerialDiscoveryServiceProvider, provideAndroidDeviceDiscoveryServiceProvider));
    this.provideUserRepositoryProvider = DoubleCheck.provider(ApplicationModule_ProvideUserRepositoryFactory.create(applicationModuleParam));
    // POSPrinterService_Factory is not wrapped, so it produces a new service per get(). It must be
    // assigned before ecomPrintServiceProvider, which captures it.
    this.pOSPrinterServiceProvider = POSPrinterService_Factory.create(provideContextProvider, provideJobManagerProvider, providePrintersRepositoryProvider, provideCashdrawerFactoryProvider, providePrinterDiscoveryManagerProvider, provideAppUpdaterProvider);
    // EcomPrintService is scoped. MainActivityPresenter, PrintActivity, PrintResultReceiver and
    // MessageService therefore all share one instance.
    this.ecomPrintServiceProvider = DoubleCheck.provider(EcomPrintService_Factory.create(provideContextProvider, provideUserRepositoryProvider, providePrintersRepositoryProvider, pOSPrinterServiceProvider));
    this.providePrintersFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvidePrintersFactoryFactory.create(applicationModuleParam));
    // One ActivityStateTracker is shared by every activity this component injects.
    this.activityStateTrackerProvider = DoubleCheck.provider(ActivityStateTracker_Factory.create());
    this.provideDataEncoderFactoryProvider = DoubleCheck.provider(ApplicationModule_ProvideDataEncoderFactoryFactory.create(applicationModuleParam));
  }

  @Override
  public void inject(App app) {
    injectApp(app);
  }

  @Override
  public void inject(MainActivityPresenter mainActivityPresenter) {
    injectMainActivityPresenter(mainActivityPresenter);
  }

  @Override
  public void inject(PrinterSearchActivityPresenter printerSearchActivityPresenter) {
    injectPrinterSearchActivityPresenter(printerSearchActivityPresenter);
  }

  /**
   * Nothing is set on the presenter; the call leaves it unchanged.
   */
  @Override
  public void inject(LoginActivityPresenter loginActivityPresenter) {
  }

  @Override
  public void inject(AddPrinterDialogPresenter addPrinterDialogPresenter) {
    injectAddPrinterDialogPresenter(addPrinterDialogPresenter);
  }

  @Override
  public void inject(PrinterDetailsDialogPresenter printerDetailsDialogPresenter) {
    injectPrinterDetailsDialogPresenter(printerDetailsDialogPresenter);
  }

  /**
   * Nothing is set on the dialog; the call returns without touching it.
   */
  @Override
  public void inject(PrinterDetailsDialog printerDetailsDialog) {
  }

  @Override
  public void inject(PrintersFragmentPresenter printersFragmentPresenter) {
    injectPrintersFragmentPresenter(printersFragmentPresenter);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(PrinterSearchActivity printerSearchActivity) {
    injectPrinterSearchActivity(printerSearchActivity);
  }

  @Override
  public void inject(PrintersActivity printersActivity) {
    injectPrintersActivity(printersActivity);
  }

  @Override
  public void inject(PrinterDetailsActivity printerDetailsActivity) {
    injectPrinterDetailsActivity(printerDetailsActivity);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @Override
  public void inject(PrintActivity printActivity) {
    injectPrintActivity(printActivity);
  }

  @Override
  public void inject(PrintJob printJob) {
    injectPrintJob(printJob);
  }

  @Override
  public void inject(MessageHandlerService messageHandlerService) {
    injectMessageHandlerService(messageHandlerService);
  }

  @Override
  public void inject(GcmJobService gcmJobService) {
    injectGcmJobService(gcmJobService);
  }

  @Override
  public void inject(PrintResultReceiver printResultReceiver) {
    injectPrintResultReceiver(printResultReceiver);
  }

  /**
   * Nothing is set on the receiver.
   */
  @Override
  public void inject(POSDataReceiver posDataReceiver) {
  }

  /**
   * Nothing is set on the dialog.
   */
  @Override
  public void inject(AddPrinterDialog addPrinterDialog) {
  }

  private App injectApp(App instance) {
    // App receives the injector that serves MessageService through its subcomponent.
    App_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * The repositories, AppUpdater, EcomPrintService and Context come from scoped providers and are
   * shared. Only the printer service is built fresh for this presenter.
   */
  private MainActivityPresenter injectMainActivityPresenter(MainActivityPresenter instance) {
    MainActivityPresenter_MembersInjector.injectPrintersRepository(instance, providePrintersRepositoryProvider.get());
    MainActivityPresenter_MembersInjector.injectAppUpdater(instance, provideAppUpdaterProvider.get());
    MainActivityPresenter_MembersInjector.injectPrinterService(instance, pOSPrinterService());
    MainActivityPresenter_MembersInjector.injectUserRepository(instance, provideUserRepositoryProvider.get());
    MainActivityPresenter_MembersInjector.injectEcomPrintService(instance, ecomPrintServiceProvider.get());
    MainActivityPresenter_MembersInjector.injectAppContext(instance, provideContextProvider.get());
    return instance;
  }

  private PrinterSearchActivityPresenter injectPrinterSearchActivityPresenter(
      PrinterSearchActivityPresenter instance) {
    // Gets the shared discovery manager, so every injection of this presenter works with the same
    // manager instance.
    PrinterSearchActivityPresenter_MembersInjector.injectContext(instance, provideContextProvider.get());
    PrinterSearchActivityPresenter_MembersInjector.injectPOSPrinterDiscoveryManager(instance, providePrinterDiscoveryManagerProvider.get());
    PrinterSearchActivityPresenter_MembersInjector.injectPrintersRepository(instance, providePrintersRepositoryProvider.get());
    return instance;
  }

  private AddPrinterDialogPresenter injectAddPrinterDialogPresenter(
      AddPrinterDialogPresenter instance) {
    // The service set here and the one inside the manager on the next line are different
    // POSPrinterService objects. The UsbPermissionManager is also new.
    AddPrinterDialogPresenter_MembersInjector.injectPrinterService(instance, pOSPrinterService());
    AddPrinterDialogPresenter_MembersInjector.injectPrinterManager(instance, pOSPrinterManager());
    AddPrinterDialogPresenter_MembersInjector.injectPrintersRepository(instance, providePrintersRepositoryProvider.get());
    AddPrinterDialogPresenter_MembersInjector.injectUsbPermissionManager(instance, usbPermissionManager());
    return instance;
  }

  private PrinterDetailsDialogPresenter injectPrinterDetailsDialogPresenter(
      PrinterDetailsDialogPresenter instance) {
    // As with AddPrinterDialogPresenter, this service and the manager's own service are separate
    // instances.
    PrinterDetailsDialogPresenter_MembersInjector.injectPrinterService(instance, pOSPrinterService());
    PrinterDetailsDialogPresenter_MembersInjector.injectPrinterManager(instance, pOSPrinterManager());
    PrinterDetailsDialogPresenter_MembersInjector.injectPrintersRepository(instance, providePrintersRepositoryProvider.get());
    PrinterDetailsDialogPresenter_MembersInjector.injectUsbPermissionManager(instance, usbPermissionManager());
    return instance;
  }

  private PrintersFragmentPresenter injectPrintersFragmentPresenter(
      PrintersFragmentPresenter instance) {
    // Only the shared repository is set.
    PrintersFragmentPresenter_MembersInjector.injectPrintersRepository(instance, providePrintersRepositoryProvider.get());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    // Every activity gets the same tracker instance. State recorded through one activity's
    // reference is therefore visible through the others'.
    BaseActivity_MembersInjector.injectActivityStateTracker(instance, activityStateTrackerProvider.get());
    return instance;
  }

  private PrinterSearchActivity injectPrinterSearchActivity(PrinterSearchActivity instance) {
    BaseActivity_MembersInjector.injectActivityStateTracker(instance, activityStateTrackerProvider.get());
    return instance;
  }

  private PrintersActivity injectPrintersActivity(PrintersActivity instance) {
    BaseActivity_MembersInjector.injectActivityStateTracker(instance, activityStateTrackerProvider.get());
    return instance;
  }

  private PrinterDetailsActivity injectPrinterDetailsActivity(PrinterDetailsActivity instance) {
    BaseActivity_MembersInjector.injectActivityStateTracker(instance, activityStateTrackerProvider.get());
    return instance;
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    BaseActivity_MembersInjector.injectActivityStateTracker(instance, activityStateTrackerProvider.get());
    return instance;
  }

  private PrintActivity injectPrintActivity(PrintActivity instance) {
    BaseActivity_MembersInjector.injectActivityStateTracker(instance, activityStateTrackerProvider.get());
    // PrintActivity also receives the shared EcomPrintService, in addition to the base-activity
    // tracker.
    PrintActivity_MembersInjector.injectEcomPrintService(instance, ecomPrintServiceProvider.get());
    return instance;
  }

  /**
   * PrintJob receives the widest set. The Context, encoder factory, JobManager and repository are
   * shared. A new manager, a separate new service and a new permission manager are built each time
   * a job is injected.
   */
  private PrintJob injectPrintJob(PrintJob instance) {
    PrintJob_MembersInjector.injectContext(instance, provideContextProvider.get());
    PrintJob_MembersInjector.injectDataEncoderFactory(instance, provideDataEncoderFactoryProvider.get());
    PrintJob_MembersInjector.injectPrinterManager(instance, pOSPrinterManager());
    PrintJob_MembersInjector.injectPrinterService(instance, pOSPrinterService());
    PrintJob_MembersInjector.injectPrintJobManager(instance, provideJobManagerProvider.get());
    PrintJob_MembersInjector.injectUsbPermissionManager(instance, usbPermissionManager());
    PrintJob_MembersInjector.injectPrintersRepository(instance, providePrintersRepositoryProvider.get());
    return instance;
  }

  private MessageHandlerService injectMessageHandlerService(MessageHandlerService instance) {
    MessageHandlerService_MembersInjector.injectPrinterService(instance, pOSPrinterService());
    return instance;
  }

  private GcmJobService injectGcmJobService(GcmJobService instance) {
    // This is the same scoped JobManager that PrintJob and POSPrinterService receive.
    GcmJobService_MembersInjector.injectJobManager(instance, provideJobManagerProvider.get());
    return instance;
  }

  private PrintResultReceiver injectPrintResultReceiver(PrintResultReceiver instance) {
    // These are the same UserRepository and EcomPrintService instances that MainActivityPresenter
    // gets.
    PrintResultReceiver_MembersInjector.injectUserRepository(instance, provideUserRepositoryProvider.get());
    PrintResultReceiver_MembersInjector.injectEcomPrintService(instance, ecomPrintServiceProvider.get());
    return instance;
  }

  /**
   * Both setters reject null at once. build() then throws an IllegalStateException if either
   * setter was never called, so no component is created without its module or Application. The
   * setters can be called in any order.
   */
  private static final class Builder implements ApplicationComponent.Builder {
    private ApplicationModule applicationModule;

    private Application application;

    private Builder() {
    }

    @Override
    public DaggerApplicationComponent.Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    @Override
    public DaggerApplicationComponent.Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule, application);
    }
  }

  /**
   * Stateless. create rejects a null service and wraps it in a new subcomponent.
   */
  private final class MessageServiceSubcomponentFactory implements ServiceModule_BindMessageService.MessageServiceSubcomponent.Factory {
    @Override
    public ServiceModule_BindMessageService.MessageServiceSubcomponent create(MessageService instance) {
      Preconditions.checkNotNull(instance);
      return new MessageServiceSubcomponentImpl(instance);
    }
  }

  /**
   * A non-static inner class, so it reads the enclosing component's providers. MessageService thus
   * gets the same scoped PrintersRepository and EcomPrintService as the rest of the graph. The
   * constructor keeps nothing from its argument; the service passed to inject is the one that gets
   * filled in.
   */
  private final class MessageServiceSubcomponentImpl implements ServiceModule_BindMessageService.MessageServiceSubcomponent {
    private MessageServiceSubcomponentImpl(MessageService instance) {
    }

    @Override
    public void inject(MessageService instance) {
      injectMessageService(instance);
    }

    private MessageService injectMessageService(MessageService instance) {
      MessageService_MembersInjector.injectPrintersRepository(instance, providePrintersRepositoryProvider.get());
      MessageService_MembersInjector.injectEcomPrintService(instance, ecomPrintServiceProvider.get());
      return instance;
    }
  }
}
