/*
 * Tells the MVP library which presenter field PrinterDetailsDialog has and how to fill it. That
 * field is a single local presenter of type PrinterDetailsDialogPresenter, created through the
 * dialog's own providePresenter method and then written into its presenter field.
 */
package no.obsavik.posprinters.ui.dialog;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.PrinterDetailsDialogPresenter;

public class PrinterDetailsDialog$$PresentersBinder extends PresenterBinder<PrinterDetailsDialog> {
    @Override
    public List<PresenterField<PrinterDetailsDialog>> getPresenterFields() {
        List<PresenterField<PrinterDetailsDialog>> list = new ArrayList<>(1);

        list.add(new presenterBinder());
        return list;
    }

    /**
     * Binder for the 'presenter' field of type PrinterDetailsDialogPresenter
     */
    public class presenterBinder extends PresenterField<PrinterDetailsDialog> {
        public presenterBinder() {
            // The field name, the LOCAL type and the null tag identify this presenter; LOCAL
            // scopes it to this dialog rather than sharing it.
            super("presenter", PresenterType.LOCAL, null, PrinterDetailsDialogPresenter.class);
        }

        @Override
        public void bind(PrinterDetailsDialog target, MvpPresenter presenter) {
            // The cast holds because providePresenter returns that type.
            target.presenter = (PrinterDetailsDialogPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PrinterDetailsDialog target) {
            return target.providePresenter();
        }
    }
}
