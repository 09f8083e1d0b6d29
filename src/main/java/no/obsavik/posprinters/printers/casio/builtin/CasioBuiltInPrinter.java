/*
 * Drives the built-in line printer through a PrinterDeviceBuiltin200 device, and wraps each
 * operation in an RxJava Observable so the hardware work happens only when a subscriber
 * subscribes. Every operation builds its own LinePrinter and device objects, so print, status,
 * width and logo upload share no connection state. Printing and logo upload open the device
 * through a LinePrinter, while status and width talk to the device object directly. Raw device
 * codes from the status query are turned into PosPrinterStatus values by mapStatus.
 */
package no.obsavik.posprinters.printers.casio.builtin;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.dradania.vx.framework.device.LinePrinter;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;
import jp.co.dradania.vx.framework.device.lineprintertools.PrinterDeviceBuiltin200;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.casio.CasioImageUtils;

import rx.Observable;
import rx.Subscriber;

public class CasioBuiltInPrinter extends PosPrinter {
    public CasioBuiltInPrinter(PrinterInfo printerInfo) {
        super(printerInfo);
    }

    @Override
    public Observable<PrintResult> print(final PrintDocument document) {
        // The printer is touched only on subscription, and each new subscription prints the
        // document again. A successful run emits one SUCCESS result and completes; a nonzero open
        // code or any thrown error reaches the subscriber through onError instead.
        return Observable.create(new Observable.OnSubscribe<PrintResult>() {
            @Override
            public void call(Subscriber<? super PrintResult> subscriber) {
                try {
                    LinePrinter printer = new LinePrinter();
                    LinePrinterDeviceBase device = new PrinterDeviceBuiltin200();
                    // The mode is set on the device before it is handed to open.
                    device.setMulticharMode(255);

                    int printerOpeningResult = printer.open(device);
                    if (printerOpeningResult != 0) {
                        // The open return code becomes the exception message, so a subscriber can
                        // read the raw code, for example "-105", from getMessage().
                        throw new IllegalStateException(String.valueOf(printerOpeningResult));
                    }

                    // new String(byte[]) decodes with the platform default charset, so the
                    // document bytes are read as text in that charset.
                    printer.printNormal(new String(document.getData()));
                    printer.close();

                    // Success is emitted whenever open returned 0 and printNormal returned without
                    // throwing; the value printNormal returns plays no part.
                    subscriber.onNext(new PrintResult(PrintResult.SUCCESS));
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        return Observable.create(new Observable.OnSubscribe<PosPrinterStatus>() {
            @Override
            public void call(Subscriber<? super PosPrinterStatus> subscriber) {
                try {
                    final LinePrinterDeviceBase device = new PrinterDeviceBuiltin200();
                    int openResult = device.open();
                    // Any non-negative open result counts as opened. A negative open code is
                    // passed to mapStatus itself, so an open failure of -104 yields the same
                    // status as a device that reports -104.
                    if (openResult >= 0) {
                        int statusCode = device.getStatus();
                        device.close();
                        subscriber.onNext(mapStatus(statusCode));
                    } else {
                        subscriber.onNext(mapStatus(openResult));
                    }
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    LinePrinterDeviceBase device = new PrinterDeviceBuiltin200();
                    // Only the first entry of the array from getLineChars is used, and the device
                    // is not opened for this query. A zero there is reported through onError
                    // rather than emitted as a width of 0.
                    int lineChars = device.getLineChars()[0];
                    if (lineChars == 0) {
                        throw new IllegalStateException("Failed to get print width");
                    }
                    subscriber.onNext(lineChars);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Maps 0 to READY, -104 to PosPrinterStatus(4, 3) and -105 to PosPrinterStatus(3, 1). Every
     * other code, positive or negative, becomes the first constructor argument with 1 as the
     * second, for example -7 gives PosPrinterStatus(-7, 1).
     */
    private PosPrinterStatus mapStatus(int statusCode) {
        PosPrinterStatus status;
        switch (statusCode) {
            case 0:
                status = PosPrinterStatus.READY;
                break;
            case -104:
                status = new PosPrinterStatus(4, 3);
                break;
            case -105:
                status = new PosPrinterStatus(3, 1);
                break;
            default:
                status = new PosPrinterStatus(statusCode, 1);
                break;
        }
        return status;
    }

    @Override
    public Observable<Boolean> uploadReceiptPicture(final Context context,
                                                    final Bitmap bmp) {
        // The upload runs inside map, after prepareBitmap emits its bitmap, on the thread that
        // delivers that bitmap. It yields true when open returned exactly 0, whatever setBitmap
        // returns, since that result is only logged; it yields false for any other open code.
        // Close sits in finally, so a throwing setBitmap still closes the printer, and map passes
        // the exception on as onError.
        return CasioImageUtils.prepareBitmap(bmp)
                .map(preparedBitmap -> {
                    LinePrinter printer = new LinePrinter();

                    if (printer.open(new PrinterDeviceBuiltin200()) == 0) {
                        int result;
                        try {
                            result = printer.setBitmap(new Bitmap[]{preparedBitmap});
                        } finally {
                            printer.close();
                        }
                        L.d("Logo upload result: " + result);
                        return true;
                    }
                    return false;
                });
    }
}
