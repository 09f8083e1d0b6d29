/*
 * Dagger field injector for MainActivityCategoriesPresenter. It keeps one Provider per dependency,
 * and injectMembers pulls a value from each one and writes it straight into the presenter's
 * non-private fields through the matching static inject method. The static methods can also be
 * called on their own to set a single field from a value already in hand. No constructor of the
 * presenter runs here, so injection must happen after the instance exists and before any code
 * reads these fields.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.content.Context;

import com.obsavik.posprinters.ecom_data.repository.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

import no.obsavik.appupdater.AppUpdater;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.service.AutoPrintService;

public final class MainActivityCategoriesPresenter_MembersInjector implements MembersInjector<MainActivityCategoriesPresenter> {
    /**
     * Providers are stored instead of values, so each injectMembers call asks every provider for a
     * value again; whether that gives a shared instance depends on the provider's binding.
     */
    private final Provider<PrintersRepository> printersRepositoryProvider;
    private final Provider<AppUpdater> appUpdaterProvider;
    private final Provider<POSPrinterService> printerServiceProvider;
    private final Provider<AutoPrintService> autoPrintServiceProvider;
    private final Provider<UserRepository> userRepositoryProvider;
    private final Provider<Context> appContextProvider;

    /**
     * Only stores the providers; none of them is asked for a value until injectMembers runs.
     */
    public MainActivityCategoriesPresenter_MembersInjector(Provider<PrintersRepository> printersRepositoryProvider,
            Provider<AppUpdater> appUpdaterProvider, Provider<POSPrinterService> printerServiceProvider,
            Provider<AutoPrintService> autoPrintServiceProvider, Provider<UserRepository> userRepositoryProvider,
            Provider<Context> appContextProvider) {
        this.printersRepositoryProvider = printersRepositoryProvider;
        this.appUpdaterProvider = appUpdaterProvider;
        this.printerServiceProvider = printerServiceProvider;
        this.autoPrintServiceProvider = autoPrintServiceProvider;
        this.userRepositoryProvider = userRepositoryProvider;
        this.appContextProvider = appContextProvider;
    }

    @Override
    public void injectMembers(MainActivityCategoriesPresenter instance) {
        // Fields are set in this fixed order with one get() per provider; if a get() throws, the
        // fields assigned before it stay set and the later ones keep their old values.
        injectPrintersRepository(instance, printersRepositoryProvider.get());
        injectAppUpdater(instance, appUpdaterProvider.get());
        injectPrinterService(instance, printerServiceProvider.get());
        injectAutoPrintService(instance, autoPrintServiceProvider.get());
        injectUserRepository(instance, userRepositoryProvider.get());
        injectAppContext(instance, appContextProvider.get());
    }

    /**
     * Plain field writes with no null check, so a null argument simply leaves the field null.
     */
    public static void injectPrintersRepository(MainActivityCategoriesPresenter instance, PrintersRepository printersRepository) {
        instance.printersRepository = printersRepository;
    }

    public static void injectAppUpdater(MainActivityCategoriesPresenter instance, AppUpdater appUpdater) {
        instance.appUpdater = appUpdater;
    }

    public static void injectPrinterService(MainActivityCategoriesPresenter instance, POSPrinterService printerService) {
        instance.printerService = printerService;
    }

    public static void injectAutoPrintService(MainActivityCategoriesPresenter instance, AutoPrintService autoPrintService) {
        instance.autoPrintService = autoPrintService;
    }

    public static void injectUserRepository(MainActivityCategoriesPresenter instance, UserRepository userRepository) {
        instance.userRepository = userRepository;
    }

    public static void injectAppContext(MainActivityCategoriesPresenter instance, Context appContext) {
        // Stores whatever Context the provider gives; nothing here checks which kind of Context it
        // is.
        instance.appContext = appContext;
    }
}
