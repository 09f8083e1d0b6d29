/*
 * Supplies Moxy with a new PrintersFragmentMvpView$$State on each getViewState call. That object
 * records the presenter's view commands and replays them to the attached view.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import no.obsavik.posprinters.mvp.view.PrintersFragmentMvpView$$State;

public class PrintersFragmentPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PrintersFragmentMvpView$$State();
    }
}
