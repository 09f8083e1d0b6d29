/*
 * Sends an already encoded document as raw bytes to a Zebra printer attached over USB. Each
 * subscription looks up the device from the stored USB info, opens a Zebra SDK connection to it,
 * writes the payload, waits, emits a result and completes. A missing device is reported as an
 * ERROR result, while exceptions go to onError. Status and width are constants.
 */
package no.obsavik.posprinters.printers.zebra;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.discovery.DiscoveredPrinterUsb;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.usb.GenericUsbPrinter;

import rx.Observable;

public class ZebraUsbPrinter extends PosPrinter {

    /**
     * Taken from the context once and reused for every device lookup.
     */
    private final UsbManager usbManager;

    public ZebraUsbPrinter(Context context, PrinterInfo printerInfo) {
        super(printerInfo);
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public Observable<PrintResult> print(PrintDocument printDocument) {
        return Observable.create(subscriber -> {
            Connection connection = null;
            try {
                // A null device means no match was found; that case emits an ERROR result and
                // completes normally instead of signalling an error.
                UsbDevice device = GenericUsbPrinter.getDevice(printerInfo.getUsbDeviceInfo(), usbManager);

                if (device != null) {
                    Log.d("PS", "device = " + device);
                    Log.d("PS", "printerInfo.getUsbDeviceId() = " + printerInfo.getUsbDeviceId());
                    DiscoveredPrinterUsb discoveredPrinterUsb = new DiscoveredPrinterUsb(printerInfo.getUsbDeviceInfo(), usbManager, device);
                    // The connection stays null until here, so the finally block closes only a
                    // connection that was actually created.
                    connection = discoveredPrinterUsb.getConnection();
                    connection.open();

                    connection.write(printDocument.getData());
                    // Make sure the data got to the printer before closing the connection
                    Thread.sleep(1500);
                    subscriber.onNext(new PrintResult(PrintResult.SUCCESS));
                } else {
                    L.d("Failed to open device");
                    subscriber.onNext(new PrintResult(PrintResult.ERROR));
                }

                // Completion follows either branch, so the subscriber always gets one result
                // before it.
                subscriber.onCompleted();
            } catch (Throwable e) {
                L.e(e.getMessage(), e);
                // Exceptions are logged and then passed on, so a failure while writing reaches the
                // subscriber as an error and not as a result.
                subscriber.onError(e);
            } finally {
                // A failure to close is only logged and cannot change what the subscriber already
                // received.
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (ConnectionException e) {
                        L.e(e.getMessage(), e);
                    }
                }
            }
        });
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        return Observable.just(PosPrinterStatus.READY);
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        // Fixed column count, the same one the network Zebra printer reports.
        return Observable.just(42);
    }

    /**
     * Returns a fixed label definition as bytes in the platform default charset.
     */
    private byte[] getTestLabel() {
        String label = "N\n" +
            "D13\n" +
            "R220,20\n" +
            "I8,A,047\n" +
            "A5,0,0,2,1,1,N,\"ZEBRA TEST PRODUCT\"\n" +
            "A5,16,0,2,1,1,N,\"20486\"\n" +
            "A5,32,0,2,1,1,N,\"Price: 34.00\"\n" +
            "B5,48,0,9,2,4,80,N,\"4047761306213\"\n" +
            "A5,133,0,2,1,1,N,\"4047761306213\"\n" +
            "P1\n";
        return label.getBytes();
    }
}
