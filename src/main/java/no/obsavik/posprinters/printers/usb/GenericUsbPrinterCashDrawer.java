/*
 * Opens and queries a cash drawer attached to a USB printer, reusing the printer class's static
 * device and endpoint lookups. openDrawer sends the drawer-open command to the printer's output
 * endpoint and reports whether the transfer was accepted. getCashDrawerStatus sends one status
 * command, reads up to four bytes and decodes bit 0 of the first byte. getCashDrawerStatusOld
 * sends two status commands and decodes bit 2, with its own return values. Every call opens,
 * claims, releases and closes its own connection, and an absent device is reported as a value, not
 * as an error.
 */
package no.obsavik.posprinters.printers.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.nio.ByteBuffer;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;
import no.obsavik.posprinters.printers.network.PrinterBitStatusData;

import rx.Observable;

public class GenericUsbPrinterCashDrawer extends PosCashdrawer {

    private final PrinterInfo printerInfo;
    private final UsbManager usbManager;

    public GenericUsbPrinterCashDrawer(Context context, PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    @Override
    public Observable<Boolean> openDrawer() {

        return Observable.create(subscriber -> {
            try {

                // A missing device emits false and completes rather than signalling an error.
                final UsbDevice device = GenericUsbPrinter.getDevice(printerInfo.getUsbDeviceInfo(), usbManager);

                if (device != null) {

                    final UsbInterface usbInterface = device.getInterface(0);
                    final UsbEndpoint epOut = GenericUsbPrinter.getOutputEndpoint(usbInterface);

                    final UsbDeviceConnection connection = usbManager.openDevice(device);
                    connection.claimInterface(usbInterface, true);

                    // Any non-negative count is reported as success, even if fewer bytes than the
                    // command were sent.
                    final int sent = connection.bulkTransfer(epOut, EscCommand.OPEN_DRAWER, EscCommand.OPEN_DRAWER.length, 5000);

                    subscriber.onNext(sent >= 0);

                    connection.releaseInterface(usbInterface);
                    connection.close();

                } else {
                    L.d("Get status: Failed to open device");
                    subscriber.onNext(false);
                }

                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    @Override
    public Observable<Integer> getCashDrawerStatus() {

        // Returns 2 for open and 1 for closed. A missing device or any failed transfer leaves the
        // default 1, so failures read as closed.
        return Observable.create(subscriber -> {
            try {

                final UsbDevice device = GenericUsbPrinter.getDevice(printerInfo.getUsbDeviceInfo(), usbManager);

                int drawerStatus = 1; // Closed

                if (device != null) {

                    final UsbInterface usbInterface = device.getInterface(0);
                    final UsbEndpoint epOut = GenericUsbPrinter.getOutputEndpoint(usbInterface);
                    final UsbEndpoint epIn = GenericUsbPrinter.getInputEndpoint(usbInterface);

                    final UsbDeviceConnection connection = usbManager.openDevice(device);
                    connection.claimInterface(usbInterface, true);

                    // Uses 3 second timeouts rather than the 5 seconds used elsewhere;
                    // bulkTransfer blocks, so one status check can take up to 6 seconds.
                    final int sent = connection.bulkTransfer(epOut, EscCommand.PRINTER_STATUS_2, EscCommand.PRINTER_STATUS_2.length, 3000);

                    // Only the first byte of the reply is decoded, however many of the four bytes
                    // arrive.
                    byte[] response = new byte[4];

                    if (sent >= 0) {

                        final int recv = connection.bulkTransfer(epIn, response, 4, 3000);

                        if (recv > 0) {
                            PrinterBitStatusData byteData = new PrinterBitStatusData(ByteBuffer.wrap(response).get(), PrinterBitStatusData.STATUS_TYPE_1);
                            // Bit 0 set means the drawer is open, otherwise it is closed.
                            drawerStatus = byteData.getBit(0) == 1 ? PrinterInfo.CASH_DRAWER_OPEN : PrinterInfo.CASH_DRAWER_CLOSED;
                        }
                        else L.d("Get drawer status: Failed to read data: " + String.valueOf(recv));
                    }
                    else L.d("Get drawer status: Failed to send data");

                    // Reached whenever the device was found, so the connection is also closed
                    // after a failed send or read.
                    connection.releaseInterface(usbInterface);
                    connection.close();

                }
                else L.d("Get drawer status: Failed to open device");

                subscriber.onNext(drawerStatus);
                subscriber.onCompleted();

            } catch (Throwable e) {
                L.e("Get drawer status: " + e.getMessage(), e);
                subscriber.onError(e);
            }
        });
    }

    public Observable<Integer> getCashDrawerStatusOld() {

        // Runs the same two queries as the printer's getStatusOld, gathered in order by concat and
        // toList, so index 0 is the STATUS_2 reply; only that first reply feeds the result.
        return Observable.concat(
                getStatus(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_2),
                getStatus(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_1)
        ).toList().map(response -> {

            byte[] status1 = response.get(0);
            byte[] status2 = response.get(1);

            // A missing first reply falls back to the first byte of the second reply when that
            // reply has at least two bytes.
            if (status1 == null && status2 != null && status2.length >= 2) {
                status1 = new byte[] {status2[0]};
            }

            if (status1 != null) {

                PrinterBitStatusData status1Bits = new PrinterBitStatusData(ByteBuffer.wrap(status1).get(), PrinterBitStatusData.STATUS_TYPE_1);

                // Decodes bit 2 of the first byte: clear gives 2, set gives 1, and no usable reply
                // gives -1.
                if (status1Bits.getBit(2) == 0)
                    return 2; //Closed

                return 1; //Opened
            } else
                return -1; //Unknown

        });
    }

    /**
     * Works like the printer's private status query. A positive read emits the whole four-byte
     * buffer with unread bytes left at zero. A missing device, a failed send or an empty read
     * emits null, so both queries in getCashDrawerStatusOld still yield an item.
     */
    private Observable<byte[]> getStatus(byte[] statusCommand) {

        return Observable.create(subscriber -> {
            try {

                final UsbDevice device = GenericUsbPrinter.getDevice(printerInfo.getUsbDeviceInfo(), usbManager);

                if (device != null) {

                    final UsbInterface usbInterface = device.getInterface(0);
                    final UsbEndpoint epOut = GenericUsbPrinter.getOutputEndpoint(usbInterface);
                    final UsbEndpoint epIn = GenericUsbPrinter.getInputEndpoint(usbInterface);

                    final UsbDeviceConnection connection = usbManager.openDevice(device);
                    connection.claimInterface(usbInterface, true);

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
                        L.d("Get status: Failed to send data: " + String.valueOf(sent));
                        connection.releaseInterface(usbInterface);
                        connection.close();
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
}
