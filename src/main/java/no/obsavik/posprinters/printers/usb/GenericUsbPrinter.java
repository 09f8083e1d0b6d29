/*
 * Prints to a USB printer found by matching its vendor and product ids against the configured
 * text. The document goes as raw bytes to the first output endpoint of interface 0. Each call
 * looks the device up, opens a connection, claims the interface, transfers, then releases and
 * closes, so no connection is held between calls. getStatus reports a fixed status. getStatusOld
 * instead sends two status commands, reads up to four bytes back for each, and decodes the first
 * byte of each reply as bit flags. The static lookup helpers are shared with the cash drawer
 * class.
 */
package no.obsavik.posprinters.printers.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;
import no.obsavik.posprinters.printers.network.PrinterBitStatusData;

import rx.Observable;

public class GenericUsbPrinter extends PosPrinter {

    private static final int WRITE_WAIT_MILLIS = 2000;
    private static final int READ_WAIT_MILLIS = 2000;

    public static final int DEFAULT_PRINT_WIDTH = 48;

    private final UsbManager usbManager;

    public GenericUsbPrinter(Context context, PrinterInfo printerInfo) {
        super(printerInfo);
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public Observable<PrintResult> print(PrintDocument printDocument) {

        L.d("Printing...");

        return Observable.create(subscriber -> {
            try {

                // When no attached device matches, print emits an ERROR result and completes
                // instead of signalling an error.
                final UsbDevice device = getDevice(printerInfo.getUsbDeviceInfo(), usbManager);

                if (device != null) {

                    final UsbInterface usbInterface = device.getInterface(0);
                    final UsbEndpoint endPoint = getOutputEndpoint(usbInterface);
                    final UsbDeviceConnection connection = usbManager.openDevice(device);

                    // Claim the interface for exclusive usb access. Without this any operation will fail.
                    if (!connection.claimInterface(usbInterface, true)) {
                        L.d("Failed to claim usb device: " + device);
                        connection.close();
                        subscriber.onNext(new PrintResult(PrintResult.ERROR));
                    } else {
                        // The whole document goes in one bulk transfer with a 5 second timeout.
                        // Only a count equal to the document length is taken as success.
                        final int sent = connection.bulkTransfer(endPoint, printDocument.getData(), printDocument.getData().length, 5000);

                        connection.releaseInterface(usbInterface);
                        connection.close();

                        if (sent == printDocument.getData().length) subscriber.onNext(new PrintResult(PrintResult.SUCCESS));
                        else {
                            L.d("Failed to send data: " + String.valueOf(sent));
                            subscriber.onNext(new PrintResult(PrintResult.ERROR));
                        }
                    }

                } else {
                    L.d("Failed to open device");
                    subscriber.onNext(new PrintResult(PrintResult.ERROR));
                }

                subscriber.onCompleted();
            } catch (Throwable t) {
                // Only thrown failures, for example from opening or transferring, reach onError;
                // the handled failures above emit ERROR and complete.
                L.e(t.getMessage(), t);
                subscriber.onError(t);
            }
        });
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        // The generic printer is always reported as ready.
        PosPrinterStatus posPrinterStatus = new PosPrinterStatus(1, 1);
        return Observable.just(posPrinterStatus);
    }

    public Observable<PosPrinterStatus> getStatusOld() {

        // Each query opens its own connection. concat runs the queries in order and toList gathers
        // both replies, so index 0 holds the STATUS_2 reply and index 1 the STATUS_1 reply; either
        // may be null.
        return Observable.concat(
                getStatus(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_2),
                getStatus(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_1)
        ).toList().map(response -> {

            byte[] status1 = response.get(0);
            byte[] status2 = response.get(1);

            // If the first reply is missing but the second has at least two bytes, its first and
            // second bytes are used as the two status bytes.
            if (status1 == null && status2 != null && status2.length >= 2) {
                status1 = new byte[] {status2[0]};
                status2 = new byte[] {status2[1]};
            }

            if (status1 != null && status2 != null) {

                // Only the first byte of each reply is decoded. When the first byte reports an
                // error, the second byte's result code becomes the status, otherwise the status is
                // 1; a reply that is still missing gives 4.
                PrinterBitStatusData status1Bits = new PrinterBitStatusData(ByteBuffer.wrap(status1).get(), PrinterBitStatusData.STATUS_TYPE_1);
                PrinterBitStatusData status2Bits = new PrinterBitStatusData(ByteBuffer.wrap(status2).get(), PrinterBitStatusData.STATUS_TYPE_2);

                L.d("Status 1: " + status1Bits.getData());
                L.d("Status 2: " + status2Bits.getData());

                int status = status1Bits.hasError() ? status2Bits.getResultCode() : 1;
                return new PosPrinterStatus(status, 1);

            } else return new PosPrinterStatus(4, 1);

        });
    }

    /**
     * Any positive read emits the whole four-byte buffer, with unread bytes left at zero. A
     * missing device, a failed send or an empty read emits null, so getStatusOld gets two items
     * unless something throws.
     */
    private Observable<byte[]> getStatus(byte[] statusCommand) {

        return Observable.create(subscriber -> {
            try {

                final UsbDevice device = getDevice(printerInfo.getUsbDeviceInfo(), usbManager);

                if (device != null) {

                    final UsbInterface usbInterface = device.getInterface(0);
                    final UsbEndpoint epOut = getOutputEndpoint(usbInterface);
                    final UsbEndpoint epIn = getInputEndpoint(usbInterface);

                    final UsbDeviceConnection connection = usbManager.openDevice(device);
                    connection.claimInterface(usbInterface, true);

                    // bulkTransfer blocks the subscribing thread for up to 5 seconds per transfer,
                    // so with a send and a read in each of two queries, getStatusOld can take up
                    // to 20 seconds.
                    final int sent = connection.bulkTransfer(epOut, statusCommand, statusCommand.length, 5000);

                    if (sent >= 0) {
                        byte[] response = new byte[4];

                        final int recv = connection.bulkTransfer(epIn, response, 4, 5000);

                        connection.releaseInterface(usbInterface);
                        connection.close();

                        if (recv > 0) subscriber.onNext(response);
                        else {
                            L.d("Get status: Failed to read data: " + String.valueOf(recv));
                            subscriber.onNext(null);
                        }

                    } else {
                        connection.releaseInterface(usbInterface);
                        connection.close();
                        L.d("Get status: Failed to send data: " + String.valueOf(sent));
                        subscriber.onNext(null);
                    }

                } else {
                    L.d("Get status: Failed to open device");
                    subscriber.onNext(null);
                }

                subscriber.onCompleted();
            } catch (Throwable e) {
                L.e("Get status: " + e.getMessage(), e);
                subscriber.onError(e);
            }
        });
    }

    /**
     * Returns the first OUT endpoint of the interface, or null when there is none;
     * getInputEndpoint does the same for IN.
     */
    static UsbEndpoint getOutputEndpoint(final UsbInterface usbIf) {

        for (int i = 0; i < usbIf.getEndpointCount(); i ++) {
            UsbEndpoint ep = usbIf.getEndpoint(i);
            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) return ep;
        }

        return null;
    }

    static UsbEndpoint getInputEndpoint(final UsbInterface usbIf) {

        for (int i = 0; i < usbIf.getEndpointCount(); i ++) {
            UsbEndpoint ep = usbIf.getEndpoint(i);
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) return ep;
        }

        return null;
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        // A width of 0 is taken as unset and falls back to 48 columns.
        return Observable.just(printerInfo.getPrintWidth() == 0 ? DEFAULT_PRINT_WIDTH : printerInfo.getPrintWidth());
    }

    /**
     * Builds a key from the decimal vendor and product ids joined by a pipe, so vendor 1234 and
     * product 5678 give "1234|5678". Returns the first device in the manager's list whose key
     * equals usbDeviceInfo ignoring case, or null if none does; usbDeviceInfo must not be null.
     */
    public static UsbDevice getDevice(String usbDeviceInfo, UsbManager usbManager) {

        Map<String, UsbDevice> deviceList = usbManager.getDeviceList();

        for (UsbDevice device : deviceList.values()) {

            String deviceDescription = TextUtils.join("|", Arrays.asList(device.getVendorId(), device.getProductId()));

            if (usbDeviceInfo.equalsIgnoreCase(deviceDescription)) return device;
        }

        return null;
    }

}
