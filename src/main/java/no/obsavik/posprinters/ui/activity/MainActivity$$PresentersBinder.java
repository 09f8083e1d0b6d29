/*
 * Tells the MVP library which field of MainActivity holds a presenter: one entry, named
 * "presenter", of local type with no tag, which creates a new MainActivityPresenter when asked and
 * assigns it straight into the activity's field.
 */
package no.obsavik.posprinters.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.MainActivityPresenter;

public class MainActivity$$PresentersBinder extends PresenterBinder<MainActivity> {
    @Override
    public List<PresenterField<MainActivity>> getPresenterFields() {
        // Capacity one matches the single field added below.
        List<PresenterField<MainActivity>> presenters = new ArrayList<PresenterField<MainActivity>>(1);

        presenters.add(new presenterBinder());
        return presenters;
    }


    public class presenterBinder extends PresenterField<MainActivity> {
        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            // The cast holds because providePresenter below only ever creates
            // MainActivityPresenter instances.
            target.presenter = (MainActivityPresenter) presenter;
        }

        public presenterBinder() {
            super("presenter", PresenterType.LOCAL, null, MainActivityPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity target) {
            return new MainActivityPresenter();
        }
    }
}
