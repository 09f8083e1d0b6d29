/*
 * Lists the main screen's view methods: printer page switches, per-printer subtitles, user
 * messages, update progress, connection state and menu refresh. Methods without a strategy
 * annotation are generated with AddToEndStrategy, as the matching view state shows.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

public interface MainActivityMvpView extends MvpView {
    void showDefaultPrinterPage();
    void showKitchenPrinterPage();
    void showBarPrinterPage();
    void showLabelPrinterPage();
    void setPrintersSubtitle(int printerId, int statusRes, Object... args);
    void setPrintersSubtitle(int printerId, String printerName);
    void setPrintersSubtitleNoPrinter(int printerId);
    /**
     * One-shot delivery, so a message is not shown again when a view re-attaches.
     */
    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showMessage(String message);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showErrorMessage(String message);

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showUpdateRequiredMessage(String newVersionCode);

    void showUpdateProgress();

    void hideUpdateProgress();

    @StateStrategyType(value = OneExecutionStateStrategy.class)
    void showUpdateErrorMessage();

    /**
     * Only the latest connection state is kept for replay.
     */
    @StateStrategyType(value = AddToEndSingleStrategy.class)
    void changeConnectionState(int visibileConnectError, int connectErrorTextRes, int connectErrorColor);

    void invalidateOptionsMenu();
}
