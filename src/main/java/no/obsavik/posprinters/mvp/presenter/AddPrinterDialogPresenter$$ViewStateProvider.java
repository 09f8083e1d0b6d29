/*
 * Supplies Moxy with this presenter's view state: each call returns a new
 * PrinterDetailsDialogView$$State that holds commands sent to the dialog view.
 */
package no.obsavik.posprinters.mvp.presenter;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

import no.obsavik.posprinters.mvp.view.PrinterDetailsDialogView$$State;

public class AddPrinterDialogPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PrinterDetailsDialogView$$State();
    }
}
