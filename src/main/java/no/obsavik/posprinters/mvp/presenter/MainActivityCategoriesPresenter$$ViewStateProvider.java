/*
 * Creates a new MainActivityCategoriesMvpView$$State on every call, which the MVP library uses as
 * the presenter's view state.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import no.obsavik.posprinters.mvp.view.MainActivityCategoriesMvpView$$State;

public class MainActivityCategoriesPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MainActivityCategoriesMvpView$$State();
    }
}
