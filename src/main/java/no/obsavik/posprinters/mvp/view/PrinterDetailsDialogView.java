/*
 * Declares the calls a presenter makes on the printer details dialog: closing, progress display,
 * error and success messages, status and content updates, and notices that a printer was added,
 * removed, updated, selected or unselected. Methods without a StateStrategyType annotation get
 * AddToEndStrategy in the state class. The five message methods are annotated
 * OneExecutionStateStrategy, so each message is shown once and not replayed.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrinterInfo;

public interface PrinterDetailsDialogView extends MvpView {
    void close();

    void showProgress();

    void hideProgress();

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showErrorMessage(String message);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showErrorMessage(int messageId, Object... params);

    void updatePrinterStatus(PosPrinterStatus status);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showErrorMessage(int messageResId);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSuccessMessage(String message);

    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSuccessMessage(int messageId);

    void updateView(PrinterInfo printerInfo, boolean addPrinterDialog, boolean printerIsSelected);

    void onPrinterAdded();

    void onPrinterRemoved();

    void onPrinterUpdated();

    void onPrinterSelected();

    void onPrinterUnselected();
}
