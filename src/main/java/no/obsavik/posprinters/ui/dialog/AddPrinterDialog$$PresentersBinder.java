/*
 * Moxy presenter binder for AddPrinterDialog with a single field. presenterBinder declares the
 * dialog's presenter field as a LOCAL presenter with no tag. It builds a new
 * AddPrinterDialogPresenter when asked and assigns the presenter it is given to the dialog's
 * package-private field through a cast.
 */
package no.obsavik.posprinters.ui.dialog;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.AddPrinterDialogPresenter;

public class AddPrinterDialog$$PresentersBinder extends PresenterBinder<AddPrinterDialog> {
    @Override
    public List<PresenterField<AddPrinterDialog>> getPresenterFields() {
        List<PresenterField<AddPrinterDialog>> list = new ArrayList<>(1);

        list.add(new presenterBinder());
        return list;
    }

    /**
     * Binder for the 'presenter' field of type AddPrinterDialogPresenter
     */
    public class presenterBinder extends PresenterField<AddPrinterDialog> {
        public presenterBinder() {
            super("presenter", PresenterType.LOCAL, null, AddPrinterDialogPresenter.class);
        }

        @Override
        public void bind(AddPrinterDialog target, MvpPresenter presenter) {
            target.presenter = (AddPrinterDialogPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddPrinterDialog target) {
            // Each call returns a fresh presenter, and nothing is read from the dialog.
            return new AddPrinterDialogPresenter();
        }
    }
}
