/*
 * Gets a printer or cash-drawer object from its factory for the given PrinterInfo and returns that
 * object's rx Observable, so nothing is cached between calls. printDocument chains the print, a
 * delay and the drawer into one result. The picture calls do their work only on subscription.
 */
package no.obsavik.posprinters.domain.interactor;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.concurrent.TimeUnit;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.POSCashdrawerFactory;
import no.obsavik.posprinters.domain.POSPrinterFactory;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.util.CustomImageDataEncoder;

import rx.Observable;

/**
 * Runs single operations on the printer (and drawer) a PrinterInfo describes.
 */
public class POSPrinterManager {

    private final POSPrinterFactory printerFactory;
    private final POSCashdrawerFactory cashdrawerFactory;
    private final POSPrinterService printerService;

    public POSPrinterManager(POSPrinterFactory printerFactory, POSCashdrawerFactory cashdrawerFactory, POSPrinterService printerService) {
        this.printerFactory = printerFactory;
        this.cashdrawerFactory = cashdrawerFactory;
        this.printerService = printerService;
    }

    public Observable<PosPrinterStatus> getPrinterStatus(PrinterInfo printerInfo) {
        return printerFactory.createPrinter(printerInfo).getStatus();
    }

    /**
     * Emits one result. The drawer opens only after a successful print, the printer's operations
     * delay (seconds) after it; a drawer failure doesn't change the print result.
     */
    public Observable<PrintResult> printDocument(PrinterInfo printerInfo, PrintDocument document, boolean openDrawer) {
        // first() keeps only the first print result and errors if the print stream ends empty.
        return printerFactory.createPrinter(printerInfo).print(document)
                .first()
                .flatMap(printResult -> {
                    if (!openDrawer || !printResult.isSuccess()) {
                        return Observable.just(printResult);
                    }
                    // An operations delay of 2 waits 2 seconds after the print before opening the
                    // drawer.
                    return Observable.timer(printerInfo.getOperationsDelay(), TimeUnit.SECONDS)
                            .flatMap(tick -> cashdrawerFactory.createCashdrawer(printerInfo).openDrawer())
                            .onErrorReturn(throwable -> {
                                L.e("Failed to open drawer of " + printerInfo.getName(), throwable);
                                return false;
                            })
                            .last()
                            .map(opened -> printResult);
                });
    }

    public Observable<Integer> getPrintWidth(PrinterInfo printerInfo) {
        return printerFactory.createPrinter(printerInfo).getPrintWidth();
    }

    public Observable<Boolean> uploadReceiptPicture(Context context, PrinterInfo printerInfo, String path) {
        // defer puts off decoding the image file and creating the printer until subscription, so
        // that work runs on the subscribing thread.
        return Observable.defer(() -> printerFactory.createPrinter(printerInfo)
                .uploadReceiptPicture(context, BitmapFactory.decodeFile(path)));
    }

    public Observable<Boolean> deleteReceiptPicture(Context context, PrinterInfo printerInfo) {
        // Clears the stored image data on subscription; emits true unless clearing throws, which
        // becomes an error.
        return Observable.fromCallable(() -> {
            CustomImageDataEncoder.clearImageData(context, printerInfo);
            return true;
        });
    }
}
