/*
 * Moxy presenter binder for PrinterSearchActivity. It reports a list holding exactly one presenter
 * field. That field's binder creates a PrinterSearchActivityPresenter with its no-argument
 * constructor and writes the presenter it is given into the activity's package-private presenter
 * field.
 */
package no.obsavik.posprinters.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.PrinterSearchActivityPresenter;

public class PrinterSearchActivity$$PresentersBinder extends PresenterBinder<PrinterSearchActivity> {
    @Override
    public List<PresenterField<PrinterSearchActivity>> getPresenterFields() {
        List<PresenterField<PrinterSearchActivity>> list = new ArrayList<>(1);

        list.add(new presenterBinder());
        return list;
    }

    /**
     * Binder for the 'presenter' field of type PrinterSearchActivityPresenter
     */
    public class presenterBinder extends PresenterField<PrinterSearchActivity> {
        public presenterBinder() {
            // Declares the field named presenter as a LOCAL presenter with no tag, of class
            // PrinterSearchActivityPresenter.
            super("presenter", PresenterType.LOCAL, null, PrinterSearchActivityPresenter.class);
        }

        @Override
        public void bind(PrinterSearchActivity target, MvpPresenter presenter) {
            // Unchecked cast: a presenter of another class would throw ClassCastException here.
            target.presenter = (PrinterSearchActivityPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PrinterSearchActivity target) {
            return new PrinterSearchActivityPresenter();
        }
    }
}
