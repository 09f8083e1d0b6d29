/*
 * Gives Moxy a new LoginActivityMvpView$$State on each call, which holds commands sent to the
 * login view.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import no.obsavik.posprinters.mvp.view.LoginActivityMvpView$$State;

public class LoginActivityPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new LoginActivityMvpView$$State();
    }
}
