/*
 * Runs the printer settings dialog by keeping one working PrinterInfo, letting the view's change
 * handlers write into it, and turning button actions into repository writes, printer service calls
 * and view-state commands. Device actions (test print, status, add from the add button, cash
 * drawer) first go through a USB permission request when the printer's USB device id is nonzero,
 * then run a shared private helper. Status, drawer status and logo calls run on the io scheduler
 * and report back on the Android main thread, with progress shown around them. Select, unselect,
 * remove and closing in edit mode also post a PrinterUpdatedEvent on the shared EventBus.
 */
package no.obsavik.posprinters.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.arellomobile.mvp.InjectViewState;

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

/**
 * getViewState() yields the view-state object from the companion ViewStateProvider, and every view
 * command below goes through it rather than through a direct view reference.
 */
@InjectViewState
public class PrinterDetailsDialogPresenter extends BaseMvpPresenter<PrinterDetailsDialogView> {

    /**
     * These four collaborators stay null until the constructor's inject call fills them.
     */
    @Inject
    POSPrinterService printerService;
    @Inject
    POSPrinterManager printerManager;
    @Inject
    PrintersRepository printersRepository;
    @Inject
    UsbPermissionManager usbPermissionManager;

    /**
     * True when the dialog adds a new printer; it sends onFabClick to addPrinter, makes onClosed
     * skip saving and hides the logo buttons.
     */
    private final boolean isAddPrinterDialog;
    /**
     * The working copy that every change handler edits and every saving action writes to the
     * repository.
     */
    private final PrinterInfo printerInfo;
    /**
     * The printer role this dialog selects for; the printer counts as selected when printerInfo's
     * type collection contains this value.
     */
    private final int printerType;
    /**
     * Holds the last status delivered by requestStatus and stays null until one arrives.
     */
    private PosPrinterStatus printerStatus = null;
    /**
     * Set by onRemovePrinterClick so that a later onClosed does not save the removed printer back.
     */
    private boolean isPrinterRemoved = false;

    public PrinterDetailsDialogPresenter(PrinterInfo printerInfo, boolean isPrinterAddDialog, int printerType) {
        // Injection comes first, so the injected fields are set before any other statement in the
        // class runs.
        App.getAppComponent().inject(this);
        this.isAddPrinterDialog = isPrinterAddDialog;
        // Edits go to this new PrinterInfo built from the argument, and the argument object itself
        // is never handed to any setter here.
        this.printerInfo = new PrinterInfo(printerInfo);
        this.printerType = printerType;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Paired with the unregister call in closeDialog.
        EventBus.getInstance().register(this);
        // The third argument tells the view whether the printer already has the role given by
        // printerType.
        getViewState().updateView(
                printerInfo,
                isAddPrinterDialog,
                printerInfo.getPrinterType().contains(printerType)
        );
    }

    public void printTestReceipt(Context context) {
        Log.d("PS", "printerInfo.getUsbDeviceId() = " + printerInfo.getUsbDeviceId());
        // A nonzero USB device id routes the print through requestPermission first; with 0 it goes
        // straight to printOrder.
        if (printerInfo.getUsbDeviceId() != 0) {
            usbPermissionManager.requestPermission(printerInfo).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed permission request and a refused one both end with the same
                    // permission_denied message.
                    getViewState().showErrorMessage(R.string.permission_denied);
                }

                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        printerService.printOrder(printerInfo, getTestReceipt(), true);
                    } else {
                        getViewState().showErrorMessage(R.string.permission_denied);
                    }
                }
            });
        } else {
            printerService.printOrder(printerInfo, getTestReceipt(), true);
        }
    }

    /**
     * Builds a new receipt on each call, using the hash of a random UUID as its id so that
     * separate test prints almost always get different ids.
     */
    private ReceiptInfo getTestReceipt() {
        // Label printers (type 4) and Zebra devices get a label test, everything else a receipt test
        if (printerInfo.getPrinterType().contains(PrinterInfo.PRINTER_LABEL)
                || (printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().contains("zebra"))) {
            return new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_LABEL, UUID.randomUUID().hashCode())
                    .withReportData("Label Test", TestReceipt.getTestLabel())
                    .build();
        }

        // This branch also covers printers whose manufacturer is null, since the null check above
        // makes that case fall through.
        return new ReceiptInfo.Builder(ReceiptInfo.RECEIPT_PRIMARY, UUID.randomUUID().hashCode())
                .withOrder(TestReceipt.getTestOrder())
                .withShop(TestReceipt.getTestShop())
                .build();
    }

    /**
     * Removes the EventBus registration made in onFirstViewAttach before asking the view to close.
     */
    public void closeDialog() {
        EventBus.getInstance().unregister(this);
        getViewState().close();
    }

    /**
     * Reached only through getStatus, after any USB permission step.
     */
    private void requestStatus() {
        getViewState().showProgress();
        // delay postpones each emitted status by one second, subscribeOn runs the fetch on the io
        // scheduler, and observeOn brings the callbacks back to the main thread where the view can
        // be touched.
        printerManager.getPrinterStatus(printerInfo).delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PosPrinterStatus>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Progress is hidden on error as well, so a failed request does not leave the
                // spinner up.
                getViewState().hideProgress();
                getViewState().showErrorMessage(e.getMessage());
                L.e(e.getMessage(), e);
            }

            @Override
            public void onNext(PosPrinterStatus posPrinterStatus) {
                // The status is stored before it is pushed to the view.
                printerStatus = posPrinterStatus;
                getViewState().updatePrinterStatus(printerStatus);
                getViewState().hideProgress();
            }
        });
    }

    public void getStatus(Context context) {
        // Same permission gate as printTestReceipt: nonzero USB id asks first, 0 fetches at once.
        if (printerInfo.getUsbDeviceId() != 0) {
            usbPermissionManager.requestPermission(printerInfo).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    getViewState().showErrorMessage(R.string.permission_denied);
                }

                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        requestStatus();
                    } else {
                        getViewState().showErrorMessage(R.string.permission_denied);
                    }
                }
            });
        } else {
            requestStatus();
        }
    }

    public void onPrintWidthChanged(String printWidth) {
        // Text that is not a whole number, such as "" or "58mm", throws NumberFormatException and
        // is dropped, leaving the previous width; "80" stores 80.
        try {
            Integer width = Integer.valueOf(printWidth);
            printerInfo.setPrintWidth(width);
        } catch (NumberFormatException ignore) {
        }
    }

    public void onClosed() {
        // Only an existing printer that was not removed is saved here; add mode saves through
        // addPrinter instead.
        if (!isAddPrinterDialog && !isPrinterRemoved) {
            printersRepository.savePrinter(printerInfo);
            // When this printer has the kitchen role, its separate-serving-receipt flag is copied
            // onto every kitchen printer the repository returns and each is saved, so turning the
            // flag on here turns it on for all of them.
            if (printerInfo.getPrinterType().contains(PrinterInfo.PRINTER_KITCHEN)) {
                for (PrinterInfo kitchenPrinter : printersRepository.getPrinters(PrinterInfo.PRINTER_KITCHEN)) {
                    kitchenPrinter.setSeparateServingReceipt(printerInfo.isPrintSeparateServingReceipts());
                    printersRepository.savePrinter(kitchenPrinter);
                }
            }
            // Other listeners learn of the change through the event, and this view through
            // onPrinterUpdated.
            EventBus.getInstance().post(new PrinterUpdatedEvent());
            getViewState().onPrinterUpdated();
        }
    }

    public void onPrinterNameChanged(String name) {
        printerInfo.setName(name);
    }

    public void onPrinterFormatChanged(Integer formatType) {
        printerInfo.setFormatType(formatType);
    }

    public void onAddPrinterClick(Context context) {
        // Same USB permission gate as printTestReceipt, ending in addPrinter.
        if (printerInfo.getUsbDeviceId() != 0) {
            usbPermissionManager.requestPermission(printerInfo).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    getViewState().showErrorMessage(R.string.permission_denied);
                }

                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        addPrinter();
                    } else {
                        getViewState().showErrorMessage(R.string.permission_denied);
                    }
                }
            });
        } else {
            addPrinter();
        }
    }

    private void addPrinter() {
        // A false result from the repository shows printer_already_added and keeps the dialog
        // open; true tells the view and closes it.
        if (printersRepository.addPrinter(printerInfo)) {
            getViewState().onPrinterAdded();
            getViewState().close();
        } else {
            getViewState().showErrorMessage(R.string.printer_already_added);
        }
    }

    public void onRemovePrinterClick() {
        // Pending orders for this printer are cancelled before it leaves the repository.
        printerService.cancelOrders(printerInfo);
        printersRepository.removePrinter(printerInfo);
        // Set before close(), so an onClosed call that follows skips the save.
        isPrinterRemoved = true;
        EventBus.getInstance().post(new PrinterUpdatedEvent());
        getViewState().onPrinterRemoved();
        getViewState().close();
    }

    public void onSelectPrinterClick() {
        // The role is added to the working copy and saved at once, without waiting for onClosed.
        printerInfo.getPrinterType().add(printerType);
        printersRepository.savePrinter(printerInfo);
        EventBus.getInstance().post(new PrinterUpdatedEvent());
        getViewState().onPrinterSelected();
        getViewState().close();
    }

    public void onUnselectPrinterClick() {
        // Mirror of onSelectPrinterClick: the role is removed from the type collection and saved
        // at once.
        printerInfo.getPrinterType().remove(printerType);
        printersRepository.savePrinter(printerInfo);
        EventBus.getInstance().post(new PrinterUpdatedEvent());
        getViewState().onPrinterUnselected();
        getViewState().close();
    }

    public void onPrinterBarcodeTypeChanged(int position) {
        // List positions start at 0 while barcode types start at 1, so position 0 stores 1 and
        // position 2 stores 3.
        printerInfo.setBarcodeType(position + 1);
    }

    public void openDrawer(Context context) {
        // Same USB permission gate as printTestReceipt, ending in openCashDrawer.
        if (printerInfo.getUsbDeviceId() != 0) {
            usbPermissionManager.requestPermission(printerInfo).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    getViewState().showErrorMessage(R.string.permission_denied);
                }

                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        openCashDrawer();
                    } else {
                        getViewState().showErrorMessage(R.string.permission_denied);
                    }
                }
            });
        } else {
            openCashDrawer();
        }
    }

    private void openCashDrawer() {
        // No schedulers are set here, so the call and its callbacks run on whatever thread the
        // service's observable uses.
        printerService.openCashDrawer(printerInfo).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error shows its message inside failed_to_open_drawer_error, while a plain
                // false result shows failed_to_open_drawer without detail.
                getViewState().showErrorMessage(R.string.failed_to_open_drawer_error, e.getMessage());
            }

            @Override
            public void onNext(Boolean opened) {
                if (opened) {
                    getViewState().showSuccessMessage(R.string.drawer_status_open);
                } else {
                    getViewState().showErrorMessage(R.string.failed_to_open_drawer);
                }
            }
        });
    }

    public void getDrawerStatus() {
        getViewState().showProgress();
        // Uses the same one-second delay and io-to-main-thread pattern as requestStatus.
        printerService.getCashDrawerStatus(printerInfo).delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getViewState().showErrorMessage(R.string.failed_to_get_drawer_status_error, e.getMessage());
                L.e(e.getMessage(), e);
                getViewState().hideProgress();
            }

            @Override
            public void onNext(Integer drawerStatus) {
                getViewState().hideProgress();
                // The code maps -1 to unknown, 1 to closed and 2 to open; any other value only
                // hides the progress.
                switch (drawerStatus) {
                    case (-1):
                        getViewState().showSuccessMessage(R.string.drawer_status_unknown);
                        break;
                    case (1):
                        getViewState().showSuccessMessage(R.string.drawer_status_closed);
                        break;
                    case (2):
                        getViewState().showSuccessMessage(R.string.drawer_status_open);
                        break;
                }
            }
        });
    }

    public void onCashDrawerTypeChanged(int position) {
        // Same +1 shift as the barcode type: position 1 stores 2.
        printerInfo.setCashDrawerType(position + 1);
    }

    public void uploadPicture(Context context, String imagePath) {
        Log.d("PS", "imagePath = " + imagePath);
        getViewState().showProgress();
        printerManager.uploadReceiptPicture(context, printerInfo, imagePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> getViewState().hideProgress())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getViewState().showErrorMessage(e.getMessage());
                        L.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(Boolean uploaded) {
                        if (uploaded) {
                            // Logo printing is switched on and saved only after the upload reports
                            // true; false leaves the saved printer unchanged.
                            printerInfo.setLogoPrintEnabled(true);
                            printersRepository.savePrinter(printerInfo);
                            getViewState().showSuccessMessage(R.string.receipt_image_uploaded);
                        } else getViewState().showErrorMessage(R.string.receipt_image_upload_failed);
                    }
                });
    }

    public void deleteReceiptImage(Context context) {
        printerManager.deleteReceiptPicture(context, printerInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(() -> getViewState().hideProgress())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getViewState().showErrorMessage(e.getMessage());
                        L.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(Boolean removed) {
                        if (removed) {
                            // On a true result logo printing is switched off and saved, undoing
                            // what uploadPicture set.
                            printerInfo.setLogoPrintEnabled(false);
                            printersRepository.savePrinter(printerInfo);
                            getViewState().showSuccessMessage(R.string.receipt_image_removed);

                        } else getViewState().showErrorMessage(R.string.receipt_image_remove_failed);
                    }
                });
    }

    public void onPrintShopNameChanged(Boolean printShopName) {
        printerInfo.setPrintShopName(printShopName);
    }

    public void onFabClick() {
        // In add mode the button adds the printer; otherwise it toggles the role, unselecting when
        // the printer already has it and selecting when it does not.
        if (isAddPrinterDialog) {
            addPrinter();
        } else {
            if (printerInfo.getPrinterType().contains(printerType)) {
                onUnselectPrinterClick();
            } else {
                onSelectPrinterClick();
            }
        }
    }

    public void onOperationsDelayChanged(long progress) {
        // The value is stored as passed, with no scaling.
        printerInfo.setOperationsDelay(progress);
    }

    public boolean isCasioPrinter() {
        // Reads the working copy, so a format picked through onPrinterFormatChanged counts at
        // once, before any save.
        return (printerInfo.getFormatType() == PrinterInfo.PRINTER_FORMAT_TYPE_CASIO_GENERIC);
    }

    public void onLabelOffsetXChanged(int progress) {
        printerInfo.setLabelOffsetX(progress);
    }

    public void onLabelOffsetYChanged(int progress) {
        printerInfo.setLabelOffsetY(progress);
    }

    public boolean showLogoControlButtons() {
        // Logo buttons stay hidden in add mode; otherwise the printer's own supportsLogoPrint
        // decides.
        if (isAddPrinterDialog) return false;
        else return printerInfo.supportsLogoPrint();
    }

    public void onReceiptCopiesChanged(int progress) {
        // The value is stored as the kitchen receipt copies count, unchanged.
        printerInfo.setKitchenReceiptCopiesCount(progress);
    }

    public boolean isSelected() {
        // Same test that onFirstViewAttach passes to updateView and that onFabClick uses to choose
        // unselect or select.
        return (printerInfo.getPrinterType().contains(printerType));
    }

    public void onPrintSeperateReceiptChanged(Boolean printSeperateReceipt) {
        // Only the working copy changes here; onClosed later copies this value to every kitchen
        // printer when this printer has the kitchen role.
        printerInfo.setSeparateServingReceipt(printSeperateReceipt);
    }

    public void onPrintBundleComponentsWithZeroPrice(Boolean printBundleComponentsWithZeroPrice) {
        // This handler and the ones that follow only edit the working copy; nothing reaches the
        // repository until onClosed or another saving action.
        printerInfo.setPrintBundleComponentsWithZeroPrice(printBundleComponentsWithZeroPrice);
    }

    public void onPrintDescription(Boolean printDescription) {
        printerInfo.setPrintDescription(printDescription);
    }

    public void onPrintKitchenMessageReceipt(Boolean printKitchenMessageReceipt) {
        printerInfo.setPrintKitchenMessageReceipt(printKitchenMessageReceipt);
    }

    public void onPrintAltIdOnKitchenReceipt(Boolean printAltIdOnKitchenReceipt) {
        printerInfo.setPrintAltIdOnKitchenReceipt(printAltIdOnKitchenReceipt);
    }

    public void onPrintLargeOnKitchenReceipt(Boolean largeTextOnKitchenReceipt) {
        printerInfo.setLargeTextOnKitchenReceipt(largeTextOnKitchenReceipt);
    }

    public void onPrintArea(Boolean printArea) {
        printerInfo.setPrintArea(printArea);
    }

    public void onPrintCustomer(Boolean printCustomer) {
        printerInfo.setPrintCustomer(printCustomer);
    }

    public void onPrintSpecialPrice(Boolean printSpecialPrice) {
        printerInfo.setPrintSpecialPrice(printSpecialPrice);
    }

    public void onPrintAllLines(Boolean printAllLinesForKitchenBar) {
        printerInfo.setPrintAllLinesForKitchenBar(printAllLinesForKitchenBar);
    }

    public void onPrintGiftcardCode(Boolean printGiftcardCode) {
        printerInfo.setPrintGiftcardCode(printGiftcardCode);
    }

    public void onPrintLineNotes(Boolean printLineNotesForSaleReceipt) {
        printerInfo.setPrintLineNotesForSaleReceipt(printLineNotesForSaleReceipt);
    }

    public void onInverseColorChanged(int inverseColorIndex) {
        // Indexes from here on are stored as passed, without the +1 shift used for barcode and
        // cash drawer types.
        printerInfo.setInverseColor(inverseColorIndex);
    }

    public void onSaleReceiptTemplateChanged(int saleReceiptTemplateIndex) {
        printerInfo.setSaleReceiptTemplate(saleReceiptTemplateIndex);
    }

    public void onKitchenReceiptTemplateChanged(int kitchenReceiptTemplateIndex) {
        printerInfo.setKitchenReceiptTemplate(kitchenReceiptTemplateIndex);
    }

    public PrinterInfo getPrinterInfo() {
        // Returns the field itself, so changes a caller makes through it are saved together with
        // the dialog's own edits.
        return printerInfo;
    }

    public int getPrinterType() {
        return printerType;
    }

    public boolean isAddPrinterMode() {
        return isAddPrinterDialog;
    }
}
