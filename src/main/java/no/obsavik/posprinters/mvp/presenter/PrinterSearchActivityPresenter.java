/*
 * Drives the printer search screen. On first attach it suggests the device's first network subnet,
 * loads the saved subnet list, and only then starts a discovery search for the selected printer
 * type. Each search cancels the one before it, checks that the chosen connection can be used, and
 * streams discovered printers to the view as a growing list, fixing their names along the way. The
 * subnets list is shared state: it is loaded once, edited in place by add and delete, saved back
 * to the repository, and passed to every search. Changing the printer type or the subnets restarts
 * the search.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.interactor.POSPrinterDiscoveryManager;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.mvp.presenter.base.BaseMvpPresenter;
import no.obsavik.posprinters.mvp.view.PrinterSearchActivityMvpView;
import no.obsavik.posprinters.printers.network.NetworkUtils;
import no.obsavik.posprinters.util.BluetoothUtils;
import no.obsavik.posprinters.utils.connection.ConnectionSniffer;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrinterSearchActivityPresenter extends BaseMvpPresenter<PrinterSearchActivityMvpView> {

    @Inject
    Context context;
    @Inject
    POSPrinterDiscoveryManager POSPrinterDiscoveryManager;
    @Inject
    PrintersRepository printersRepository;

    /**
     * Null until the saved list loads in onFirstViewAttach. Add and delete edit this same list
     * before saving it, and every search passes it to the discovery manager.
     */
    public List<String> subnets;

    /**
     * Current printer type id. It starts as network, so the first search on attach looks for
     * network printers.
     */
    private int selectedPrinterType = PrinterInfo.PRINTER_TYPE_NETWORK;
    /**
     * Latest search or pending Bluetooth timer, kept so that the next search can cancel it.
     */
    private Subscription currentSearch;

    public PrinterSearchActivityPresenter() {
        App.getAppComponent().inject(this);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();

        // Shows the initial type selection before any search, so the view matches
        // selectedPrinterType.
        updatePrinterTypeSelection();

        // current device suggested subnet
        Observable.just(NetworkUtils.getNetworkSubnets())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> ipv4Addresses) {
                        // Only the first subnet the device reports is suggested. An empty list
                        // makes the view show that no subnet is available.
                        if (ipv4Addresses.isEmpty()) {
                            getViewState().noAvailableSubnets();
                        } else {
                            getViewState().setDeviceSubnet(ipv4Addresses.get(0));
                        }
                    }
                });

        // entered subnets list
        Observable.just(printersRepository.getSubnets())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onCompleted() {
                        // The first search starts only after onNext has stored the loaded subnets,
                        // so it does not run with subnets still null.
                        searchPrinters();

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> subnets) {
                        getViewState().showSubnets(subnets);
                        PrinterSearchActivityPresenter.this.subnets = subnets;

                    }
                });

    }

    private void updatePrinterTypeSelection() {
        // The view is given the type id minus one as its selection, e.g. type id 3 selects entry
        // 2.
        getViewState().updateTypeSelection(selectedPrinterType - 1);
    }

    public void onClickPrinterType(int id) {
        // Clicking the current type again is ignored, so no search restarts. An id that
        // checkConditions does not handle is still stored, and checkConditions then throws
        // IllegalStateException.
        if (id == selectedPrinterType) {
            return;
        }

        selectedPrinterType = id;
        updatePrinterTypeSelection();

        searchPrinters();
    }

    public void searchPrinters() {
        // Cancelling the previous search keeps its results from reaching the view after the type
        // or subnets have changed.
        if (currentSearch != null && !currentSearch.isUnsubscribed()) {
            currentSearch.unsubscribe();
        }

        // A failed check has already shown its own error, so the search simply stops.
        if (!checkConditions()) {
            return;
        }

        getViewState().showProgress();

        // Discovery runs on the io scheduler. Results arrive on the main thread, where
        // updatePrinterName fixes each name before the observer sees it.
        currentSearch = POSPrinterDiscoveryManager.findPrinters(selectedPrinterType, subnets)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(this::updatePrinterName)
                .subscribe(new Observer<PrinterInfo>() {

                    // Each search builds a new observer, so results are collected per search, and
                    // the whole list is sent to the view again on every printer found.
                    final List<PrinterInfo> searchResults = new ArrayList<>();

                    @Override
                    public void onCompleted() {
                        // When no printers were found the empty view is shown. The completion
                        // message follows in both cases.
                        if (searchResults.isEmpty()) {
                            getViewState().showEmptyView();
                        }
                        getViewState().showSearchCompleteMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("PS", e.getMessage(), e);

                        getViewState().showErrorView(R.string.generic_error_message);
                    }

                    @Override
                    public void onNext(PrinterInfo printerInfo) {
                        Log.d("PS", "findPrinters printer = " + Json.toJson(printerInfo));

                        searchResults.add(printerInfo);
                        getViewState().showPrintersList(searchResults);
                    }
                });
    }

    private void updatePrinterName(PrinterInfo printerInfo) {
        // A network printer with a manufacturer shows the manufacturer in place of its reported
        // name, and any printer still without a name gets the generic printer string. For example,
        // a Bluetooth printer with an empty name becomes the generic string, while one named
        // "Kitchen" keeps that name.
        String device = printerInfo.getName();

        if (printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_NETWORK
                && !TextUtils.isEmpty(printerInfo.getManufacturer())) {
            device = printerInfo.getManufacturer();
        }

        printerInfo.setName(TextUtils.isEmpty(device)
                ? context.getString(R.string.generic_printer)
                : device);
    }

    /**
     * Returns false after showing the matching error when the chosen connection cannot be used.
     * Network needs ConnectionSniffer.sniff() to be true, and Bluetooth must be available and then
     * enabled. The other listed types need no check, and any other id throws
     * IllegalStateException.
     */
    private boolean checkConditions() {
        switch (selectedPrinterType) {
            case PrinterInfo.PRINTER_TYPE_NETWORK:
                if (!ConnectionSniffer.sniff()) {
                    getViewState().showNoNetworkConnectionError();
                    return false;
                }
                break;

            case PrinterInfo.PRINTER_TYPE_BLUETOOTH:
                if (!BluetoothUtils.isBluetoothAvailable()) {
                    getViewState().showBluetoothNotAvailableError();
                    return false;
                }
                if (!BluetoothUtils.isBluetoothEnabled()) {
                    getViewState().showBluetoothDisabledError();
                    return false;
                }
                break;

            case PrinterInfo.PRINTER_TYPE_USB:
            case PrinterInfo.PRINTER_TYPE_SERIAL:
            case PrinterInfo.PRINTER_TYPE_ANDROID_TEST:
            case PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB:
                break;

            default:
                throw new IllegalStateException();
        }

        return true;
    }

    public void enableBluetooth() {
        BluetoothUtils.enableBluetooth();

        getViewState().showProgress();

        // Waits one second after requesting Bluetooth before searching. The timer is stored in
        // currentSearch, so a search started sooner cancels it.
        currentSearch = Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tick -> searchPrinters())
                .subscribe();
    }

    public void onPrinterAdded() {
        getViewState().close(true);
    }

    public void onPrinterManuallyAdded(PrinterInfo printer) {
        getViewState().close(true);
    }

    public void onSubnetAdded(String subnet) {
        // Accepted input is either a full address, kept unchanged, or a three-part prefix stored
        // with a trailing dot. Anything else is reported to the view as an invalid subnet.
        String ip = getValidIpFromUserInput(subnet);
        if (ip != null) {
            // The entry is appended without a duplicate check, then the list is saved, shown and
            // searched again.
            subnets.add(ip);
            printersRepository.saveSubnets(subnets);
            getViewState().showSubnets(subnets);
            searchPrinters();

        } else {
            getViewState().onInvalidSubnet(subnet);
        }
    }


    private String getTrimmedSubnet(String subnet) {
        String[] subnetParts = subnet.split("\\.");
        StringBuilder sb = new StringBuilder();

        if (subnetParts.length >= 3) {
            sb.append(subnetParts[0]).append(".")
                    .append(subnetParts[1]).append(".")
                    .append(subnetParts[2]).append(".");

            return sb.toString();
        }

        return "";
    }

    private String getValidIpFromUserInput(String userInput) {
        if (isValidIp(userInput)) {
            return userInput;
        }

        if (isValidSubnetIp(userInput)) {
            return getTrimmedSubnet(userInput);
        }

        return null;
    }

    private boolean isValidIp(String ip) {
        return Patterns.IP_ADDRESS.matcher(ip).matches();
    }

    private boolean isValidSubnetIp(String ip) {
        return isValidIp(getTrimmedSubnet(ip) + "1");
    }

    public void onSubnetDeleted(String subnet) {
        // remove drops the first equal entry. The list is saved and searched again even when
        // nothing matched.
        subnets.remove(subnet);
        printersRepository.saveSubnets(subnets);

        getViewState().showSubnets(subnets);
        searchPrinters();
    }
}
