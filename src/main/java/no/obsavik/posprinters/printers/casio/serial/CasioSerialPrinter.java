/*
 * Drives a line printer over a serial SerialUp400 device and exposes print, status, width and logo
 * upload as RxJava Observables. Unlike the built-in variant, one LinePrinter and one device are
 * created in the constructor and shared by every Observable of the instance, so each operation
 * opens and closes that same pair. print delegates to printData, which emits a raw result code,
 * and turns nonzero codes into ERROR results through mapStatus. The print width is a fixed value
 * rather than one read from the device.
 */
package no.obsavik.posprinters.printers.casio.serial;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.dradania.vx.framework.device.LinePrinter;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;
import jp.co.dradania.vx.framework.device.lineprintertools.SerialUp400;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.casio.CasioImageUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CasioSerialPrinter extends PosPrinter {
    /**
     * Shared by every operation on this instance; each one opens it on the device field and closes
     * it when done.
     */
    private final LinePrinter printer;
    private final LinePrinterDeviceBase device;

    public CasioSerialPrinter(PrinterInfo printerInfo) {
        super(printerInfo);
        printer = new LinePrinter();
        device = configurePrinterDevice();
    }

    /**
     * Package-private and static so CasioSerialPrinterCashDrawer builds its device with the same
     * settings: COM1, 9600 baud, 8 data bits, no parity, one stop bit, no flow control.
     */
    static LinePrinterDeviceBase configurePrinterDevice() {
        return new SerialUp400(SerialUp400.Port.PORT_COM1, SerialUp400.BaudRate.BAUDRATE_9600, SerialUp400.BitLen.BITLEN_8,
                    SerialUp400.ParityBit.PARITYBIT_NON, SerialUp400.StopBit.STOPBIT_1, SerialUp400.FlowCntl.FLOWCNTL_NON);
    }

    @Override
    public Observable<PrintResult> print(PrintDocument document) {
        return printData(new String(document.getData()))
                .map(new Func1<Integer, PrintResult>() {
                    @Override
                    public PrintResult call(Integer printResult) {
                        // Code 0 gives SUCCESS. Any other code, whether it came from open or from
                        // printNormal, gives ERROR with mapStatus(code); for example -105 gives
                        // ERROR carrying PosPrinterStatus(3, 1).
                        if (printResult == 0) {
                            return new PrintResult(PrintResult.SUCCESS);
                        } else {
                            return new PrintResult(PrintResult.ERROR, mapStatus(printResult));
                        }
                    }
                });
    }

    /**
     * Emits exactly one integer and completes: the open code when open returns anything but 0,
     * otherwise the code printNormal returns. The close in finally also runs on the exception
     * path, so the shared printer is closed however the print ends.
     */
    private Observable<Integer> printData(final String data) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    int resultOpen = printer.open(device);
                    if (resultOpen == 0) {
                        int printingResult = printer.printNormal(data);
                        printer.close();
                        subscriber.onNext(printingResult);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext(resultOpen);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    subscriber.onError(e);
                } finally {
                    printer.close();
                }
            }
        });
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        return Observable.create(subscriber -> {
            try {
                int resultOpen = printer.open(device);
                // Any non-negative open result counts as opened here, whereas printData requires
                // exactly 0. A negative open code is mapped directly as the status.
                if (resultOpen >= 0) {
                    int statusCode = printer.getStatus();
                    printer.close();
                    L.d("Status: " + statusCode);
                    subscriber.onNext(mapStatus(statusCode));
                } else {
                    L.d("Status [ERR]: " + resultOpen);
                    subscriber.onNext(mapStatus(resultOpen));
                }
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            } finally {
                printer.close();
            }
        });
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        // A constant 42 is emitted without contacting the printer.
        return Observable.just(42);
    }

    /**
     * Same mapping as the built-in printer: 0 gives READY, -104 gives (4, 3), -105 gives (3, 1),
     * and any other code c gives (c, 1).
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
        return CasioImageUtils.prepareBitmap(bmp)
                .map(new Func1<Bitmap, Boolean>() {
                    @Override
                    public Boolean call(Bitmap preparedBitmap) {
                        // Uses the shared printer and device. Any non-negative open result counts
                        // as success, setBitmap's result is only logged, and the Boolean returned
                        // reports only whether open succeeded; the finally close runs even if
                        // setBitmap throws.
                        boolean success = printer.open(device) >= 0;
                        if (success) {
                            try {
                                int result = printer.setBitmap(new Bitmap[]{preparedBitmap});
                                L.d("Logo upload result: " + result);
                            } finally {
                                printer.close();
                            }
                        }
                        return success;
                    }
                });
    }
}
