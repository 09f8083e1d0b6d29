/*
 * Supplies the view-state object for PrinterDetailsDialogPresenter, returning a new
 * PrinterDetailsDialogView$$State on each getViewState call.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import no.obsavik.posprinters.mvp.view.PrinterDetailsDialogView$$State;

public class PrinterDetailsDialogPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PrinterDetailsDialogView$$State();
    }
}
