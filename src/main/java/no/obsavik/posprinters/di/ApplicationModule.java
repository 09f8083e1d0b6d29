/*
 * Supplies the component's bindings built on the App passed to the constructor. These are five
 * printer discovery services, the discovery manager that combines them, the saved-printer store,
 * and the printer, cash-drawer and data-encoder factories. They also include the job queue, the
 * app updater, the user repository and the application Context. The five discovery services are
 * unscoped; every other binding is @Singleton, so it is built once and shared by everything the
 * component injects.
 */
package no.obsavik.posprinters.di;

import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.domain.POSCashdrawerFactory;
import no.obsavik.posprinters.domain.POSPrinterFactory;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterDiscoveryManager;
import no.obsavik.posprinters.domain.printjob.GcmJobService;
import no.obsavik.posprinters.domain.printjob.PrintJob;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoderFactory;
import no.obsavik.posprinters.printers.common.CashdrawerFactory;
import no.obsavik.posprinters.printers.common.DataEncoderFactory;
import no.obsavik.posprinters.printers.common.PrinterFactory;
import no.obsavik.posprinters.printers.discovery.AndroidDeviceDiscoveryService;
import no.obsavik.posprinters.printers.discovery.BluetoothDiscoveryService;
import no.obsavik.posprinters.printers.discovery.CasioSerialDiscoveryService;
import no.obsavik.posprinters.printers.discovery.UsbDiscoveryService;
import no.obsavik.posprinters.printers.discovery.ethernet.EthernetDiscoveryService;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;

@Module
public class ApplicationModule {

    /**
     * Kept for the component's lifetime, handed to the providers that need a Context, and returned
     * as the Context binding at the end.
     */
    private final App application;

    public ApplicationModule(App application) {
        this.application = application;
    }

    /**
     * Unscoped, so each request creates a new service; the singleton discovery manager requests
     * one once and keeps it.
     */
    @Provides
    EthernetDiscoveryService provideNetworkDiscoveryService() {
        return new EthernetDiscoveryService();
    }

    @Provides
    UsbDiscoveryService provideUsbDiscoveryService() {
        return new UsbDiscoveryService(application);
    }

    @Provides
    BluetoothDiscoveryService provideBluetoothDiscoveryService() {
        return new BluetoothDiscoveryService();
    }

    @Provides
    CasioSerialDiscoveryService provideSerialDiscoveryService() {
        return new CasioSerialDiscoveryService();
    }

    @Provides
    AndroidDeviceDiscoveryService provideAndroidDeviceDiscoveryService() {
        return new AndroidDeviceDiscoveryService();
    }

    /**
     * Built once, receiving one instance each of the Ethernet, USB, Bluetooth, serial and Android
     * device discovery services, in that argument order.
     */
    @Provides
    @Singleton
    POSPrinterDiscoveryManager providePrinterDiscoveryManager(EthernetDiscoveryService networkService, UsbDiscoveryService usbService, BluetoothDiscoveryService bluetoothService, CasioSerialDiscoveryService serialService, AndroidDeviceDiscoveryService androidDevicePrinterService) {
        return new POSPrinterDiscoveryManager(networkService, usbService, bluetoothService, serialService, androidDevicePrinterService);
    }

    @Provides
    @Singleton
    PrintersRepository providePrintersRepository() {
        return new PreferencesPrintersRepository(application);
    }

    @Provides
    @Singleton
    AppUpdater provideAppUpdater(Context appContext) {
        // The injected Context is the App from provideApplicationContext, and the update server
        // address comes from its server_url string resource.
        return new AppUpdater(appContext, appContext.getString(R.string.server_url));
    }

    @Provides
    @Singleton
    POSPrinterFactory providePrintersFactory() {
        return new PrinterFactory(application);
    }

    @Provides
    @Singleton
    POSCashdrawerFactory provideCashdrawerFactory() {
        return new CashdrawerFactory(application);
    }

    @Provides
    @Singleton
    POSDataEncoderFactory provideDataEncoderFactory() {
        return new DataEncoderFactory();
    }

    @Provides
    @Singleton
    JobManager provideJobManager() {
        Configuration config;
        Configuration.Builder builder = new Configuration.Builder(application);
        // Every job is cast to PrintJob before injection, so enqueuing a job of another type would
        // throw ClassCastException here.
        builder.injector(job -> App.getAppComponent().inject((PrintJob) job));
        // Registers GcmJobService as the service through which the job queue schedules its work.
        builder.scheduler(GcmJobSchedulerService.createSchedulerFor(application, GcmJobService.class), false);
        config = builder.build();
        return new JobManager(config);
    }

    @Provides
    @Singleton
    UserRepository provideUserRepository() {
        return new UserRepository(application);
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return application;
    }
}
