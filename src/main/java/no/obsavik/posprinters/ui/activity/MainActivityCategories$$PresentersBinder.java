/*
 * Tells the MVP library how to create the single presenter of the categories screen and how to
 * attach it. getPresenterFields returns one descriptor. The descriptor names the activity field
 * "presenter" and marks it with the LOCAL presenter type. providePresenter builds a fresh
 * MainActivityCategoriesPresenter when the library asks for one, and bind casts the supplied
 * presenter and writes it into the activity's package-visible field.
 */
package no.obsavik.posprinters.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.mvp.presenter.MainActivityCategoriesPresenter;

public class MainActivityCategories$$PresentersBinder extends PresenterBinder<MainActivityCategories> {
    @Override
    public List<PresenterField<MainActivityCategories>> getPresenterFields() {
        // Capacity 1 matches the single presenter field this screen declares.
        List<PresenterField<MainActivityCategories>> arrayList = new ArrayList<>(1);
        arrayList.add(new presenterBinder());
        return arrayList;
    }

    public class presenterBinder extends PresenterField<MainActivityCategories> {
        public presenterBinder() {
            // The null argument is the tag slot, so no custom tag is given for this presenter.
            super("presenter", PresenterType.LOCAL, null, MainActivityCategoriesPresenter.class);
        }

        @Override
        public void bind(MainActivityCategories mainActivityCategories, MvpPresenter mvpPresenter) {
            // The cast succeeds only because providePresenter is the one that creates presenters
            // of this class.
            mainActivityCategories.presenter = (MainActivityCategoriesPresenter) mvpPresenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivityCategories mainActivityCategories) {
            return new MainActivityCategoriesPresenter();
        }
    }
}
