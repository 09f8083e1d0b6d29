/*
 * Connects the activity's presenter field to the MVP library: it reports one local presenter
 * field, asks the activity's own providePresenter method to build the instance, and stores the
 * result back into that field, so the activity never constructs the presenter itself.
 */
package no.obsavik.posprinters.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;

public class PrinterDetailsActivity$$PresentersBinder extends PresenterBinder<PrinterDetailsActivity> {
    @Override
    public List<PresenterField<PrinterDetailsActivity>> getPresenterFields() {
        List<PresenterField<PrinterDetailsActivity>> list = new ArrayList<>(1);

        list.add(new presenterBinder());
        return list;
    }

    /**
     * Binder for the 'presenter' field of type PrinterDetailsDialogPresenter
     */
    public class presenterBinder extends PresenterField<PrinterDetailsActivity> {
        public presenterBinder() {
            // The tag argument is null and the type is LOCAL, so the presenter is kept for this
            // one view instance and is not shared under a global tag.
            super("presenter", PresenterType.LOCAL, null, PrinterDetailsDialogPresenter.class);
        }

        @Override
        public void bind(PrinterDetailsActivity target, MvpPresenter presenter) {
            // The cast assumes that providePresenter returned a PrinterDetailsDialogPresenter,
            // which the activity's own method guarantees.
            target.presenter = (PrinterDetailsDialogPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PrinterDetailsActivity target) {
            return target.providePresenter();
        }
    }
}
