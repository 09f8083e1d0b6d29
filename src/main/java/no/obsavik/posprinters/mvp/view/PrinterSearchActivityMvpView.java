/*
 * Declares the calls a presenter can make on the printer-search screen: progress, list and empty
 * states, network and Bluetooth errors, subnet choices, type selection, a search-complete message
 * and closing. Only showSearchCompleteMessage carries a strategy annotation; the matching state
 * class queues the rest with AddToEndStrategy.
 */
package no.obsavik.posprinters.mvp.view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType;

import java.util.List;

import no.obsavik.posprinters.domain.model.PrinterInfo;

public interface PrinterSearchActivityMvpView extends MvpView {

    void showProgress();

    void showSubnets(List<String> subnets);

    void noAvailableSubnets();

    void showErrorView(int messageResID);

    void showEmptyView();

    void showPrintersList(List<PrinterInfo> printerInfos);

    void showNoNetworkConnectionError();

    void showBluetoothDisabledError();

    void showBluetoothNotAvailableError();

    void onInvalidSubnet(String subnet);

    void setDeviceSubnet(String subnet);

    void close(boolean isPrinterAdded);

    void updateTypeSelection(int position);

    /**
     * With OneExecutionStateStrategy, the message reaches a view once and is not replayed when a
     * view reattaches.
     */
    @StateStrategyType(OneExecutionStateStrategy.class)
    void showSearchCompleteMessage();
}
