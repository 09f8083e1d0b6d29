/*
 * Supplies Moxy with a new PrinterSearchActivityMvpView$$State on each getViewState call. The
 * presenter sends view commands through that object, which records them and replays them to the
 * attached view.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import no.obsavik.posprinters.mvp.view.PrinterSearchActivityMvpView$$State;

public class PrinterSearchActivityPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PrinterSearchActivityMvpView$$State();
    }
}
