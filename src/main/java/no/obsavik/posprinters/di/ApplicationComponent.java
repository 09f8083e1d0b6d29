/*
 * Declares the app-wide Dagger component, which builds objects from ApplicationModule and the
 * other listed modules. It fills @Inject fields of presenters, activities, dialogs, services,
 * receivers and print jobs. It is made once through its Builder, and each @Singleton binding then
 * gives one shared instance per component. Objects Dagger does not construct get their fields
 * filled by being passed to the matching inject method, as the JobManager in ApplicationModule
 * does for jobs.
 */
package no.obsavik.posprinters.di;

import android.app.Application;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;

import javax.inject.Singleton;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.domain.printjob.GcmJobService;
import no.obsavik.posprinters.domain.printjob.PrintJob;
import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter;
import no.obsavik.posprinters.mvp.presenter.LoginActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.MainActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;
import no.obsavik.posprinters.mvp.presenter.PrinterSearchActivityPresenter;
import no.obsavik.posprinters.mvp.presenter.PrintersFragmentPresenter;
import no.obsavik.posprinters.receiver.MessageHandlerService;
import no.obsavik.posprinters.receiver.POSDataReceiver;
import no.obsavik.posprinters.receiver.PrintResultReceiver;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.PrintActivity;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;
import no.obsavik.posprinters.ui.activity.PrinterSearchActivity;
import no.obsavik.posprinters.ui.activity.PrintersActivity;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.ui.dialog.AddPrinterDialog;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog;

@Singleton
@Component(modules = {
        AndroidInjectionModule.class,
        ApplicationModule.class,
        ServiceModule.class,
})
public interface ApplicationComponent extends AndroidInjector<App> {

    // Both setters must be called before build. application binds the Application instance into
    // the graph, and applicationModule supplies the module, which has no no-argument constructor.
    // Dagger's build throws IllegalStateException if either is missing.
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        Builder applicationModule(ApplicationModule module);

        ApplicationComponent build();
    }

    // Called from the injector that ApplicationModule installs in the JobManager, so every job the
    // queue hands over must be a PrintJob.
    void inject(PrintJob printJob);

    void inject(AddPrinterDialogPresenter presenter);

    void inject(LoginActivityPresenter presenter);

    void inject(MainActivityPresenter presenter);

    void inject(PrinterDetailsDialogPresenter presenter);

    void inject(PrinterSearchActivityPresenter presenter);

    void inject(PrintersFragmentPresenter presenter);

    void inject(MessageHandlerService service);

    void inject(GcmJobService service);

    void inject(POSDataReceiver receiver);

    void inject(PrintResultReceiver receiver);

    void inject(MainActivity activity);

    void inject(PrintActivity activity);

    void inject(PrinterDetailsActivity activity);

    void inject(PrinterSearchActivity activity);

    void inject(PrintersActivity activity);

    void inject(LoginActivity activity);

    void inject(AddPrinterDialog addPrinterDialog);

    void inject(PrinterDetailsDialog printerDetailsDialog);
}
