/*
 * Supplies MainActivityPresenter with its view state: every call to getViewState builds a fresh
 * MainActivityMvpView$$State instance rather than reusing one.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import no.obsavik.posprinters.mvp.view.MainActivityMvpView$$State;

public class MainActivityPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MainActivityMvpView$$State();
    }
}
