/*
 * Drives the dialog for adding a printer by hand around one PrinterInfo. The constructor creates
 * that PrinterInfo as a network printer, and the view's field callbacks then fill it in. The same
 * object is used for test prints, status checks and the final save. When the first view attaches,
 * the view is drawn from the object and the presenter registers on the event bus; closeDialog
 * unregisters it and closes the view. Adding checks USB permission for USB connections and stores
 * the printer, gives every kitchen printer the new printer's separate-serving-receipt flag, and
 * posts a PrinterUpdatedEvent.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.TestReceipt;
import no.obsavik.posprinters.domain.interactor.POSPrinterManager;
import no.obsavik.posprinters.domain.interactor.POSPrinterService;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.util.UsbPermissionManager;
import no.obsavik.posprinters.eventbus.EventBus;
import no.obsavik.posprinters.eventbus.event.PrinterUpdatedEvent;
import no.obsavik.posprinters.mvp.presenter.base.BaseMvpPresenter;
import no.obsavik.posprinters.mvp.view.PrinterDetailsDialogView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddPrinterDialogPresenter extends BaseMvpPresenter<PrinterDetailsDialogView> {
    @Inject POSPrinterService printerService;
    @Inject POSPrinterManager printerManager;
    @Inject PrintersRepository printersRepository;
    @Inject UsbPermissionManager usbPermissionManager;

    /**
     * Last status delivered by requestStatus; it stays null until the first status arrives.
     */
    private PosPrinterStatus printerStatus = null;
    /**
     * The single printer being edited; callbacks change it in place, and getPrinterInfo returns
     * this same reference.
     */
    private final PrinterInfo printerInfo;

    public AddPrinterDialogPresenter() {
        // inject dependencies
        App.getAppComponent().inject(this);
        printerInfo = new PrinterInfo();
        printerInfo.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        // each printer added by hand gets its own id, as found network printers do
        printerInfo.setId(UUID.randomUUID().hashCode());
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().updateView(printerInfo, true, false);
        // Registration happens once per presenter here, so it is undone only when closeDialog
        // runs.
        EventBus.getInstance().register(this);
    }

    public void printTestReceipt(Context context) {
        printerService.printOrder(printerInfo, getTestReceipt(), true);
    }

    /**
     * Builds a label test when the printer type contains the label marker or the manufacturer
     * contains "zebra" in any letter case (e.g. "Zebra ZD420"); otherwise it builds a primary
     * receipt from a test order and shop. Each receipt id is the hash of a new random UUID.
     */
    private ReceiptInfo getTestReceipt() {
        // The manufacturer is null-checked before lowercasing because it may not be set yet.
        if (printerInfo.getPrinterType().contains(PrinterInfo.PRINTER_LABEL)
                || (printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().contains("zebra"))) {
            return new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_LABEL, UUID.randomUUID().hashCode())
                    .withReportData("Label Test", TestReceipt.getTestLabel())
                    .build();
        }
        return new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_PRIMARY, UUID.randomUUID().hashCode())
                .withOrder(TestReceipt.getTestOrder())
                .withShop(TestReceipt.getTestShop())
                .build();
    }

    public void closeDialog() {
        EventBus.getInstance().unregister(this);
        getViewState().close();
    }

    /**
     * Shows progress, fetches the status on an io thread, delays the result by one second and
     * handles it on the main thread. An error hides progress and shows the message; a value is
     * stored and shown before progress is hidden.
     */
    private void requestStatus() {
        getViewState().showProgress();
        printerManager.getPrinterStatus(printerInfo)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<PosPrinterStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getViewState().hideProgress();
                getViewState().showErrorMessage(e.getMessage());
                L.e(e.getMessage(), e);
            }

            @Override
            public void onNext(PosPrinterStatus status) {
                printerStatus = status;
                getViewState().updatePrinterStatus(printerStatus);
                getViewState().hideProgress();
            }
        });
    }

    /**
     * Starts an asynchronous status check for the printer as it is currently filled in.
     */
    public void getStatus(Context context) {
        requestStatus();
    }

    /**
     * Each field callback writes straight into printerInfo, so later test prints, status checks
     * and the save use the latest input.
     */
    public void onPrinterNameChanged(String name) {
        printerInfo.setName(name);
    }

    public void onPrinterManufacturerChanged(String manufacturer) {
        printerInfo.setManufacturer(manufacturer);
    }

    public void onPrinterIpAdressChanged(String ipAddress) {
        printerInfo.setIpAddress(ipAddress);
    }

    public void onPrinterPortChanged(int port) {
        printerInfo.setPort(port);
    }

    public void onAddPrinterClick(Context context) {
        if (printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_USB) {
            // Blocks the calling thread until the permission request gives its first answer; on
            // denial nothing is stored and the dialog stays open.
            if (!usbPermissionManager.requestPermission(printerInfo).toBlocking().first()) {
                getViewState().showErrorMessage(R.string.permission_denied);
                return;
            }
        }
        // A false result from addPrinter is reported as "already added", and the dialog stays open
        // for changes.
        if (printersRepository.addPrinter(printerInfo)) {
            printersRepository.savePrinter(printerInfo);
            // For a kitchen printer, every kitchen printer the repository returns is given the new
            // printer's separate-serving-receipt setting and saved again.
            if (printerInfo.getPrinterType().contains(PrinterInfo.PRINTER_KITCHEN)) {
                for (PrinterInfo kitchenPrinter : printersRepository.getPrinters(PrinterInfo.PRINTER_KITCHEN)) {
                    kitchenPrinter.setSeparateServingReceipt(printerInfo.isPrintSeparateServingReceipts());
                    printersRepository.savePrinter(kitchenPrinter);
                }
            }
            getViewState().onPrinterAdded();
            // The dialog unregisters from the bus before the update event is posted.
            closeDialog();
            EventBus.getInstance().post(new PrinterUpdatedEvent());
        } else {
            getViewState().showErrorMessage(R.string.printer_already_added);
        }
    }

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }
}
