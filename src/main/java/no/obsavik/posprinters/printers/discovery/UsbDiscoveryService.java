/*
 * Maps every attached USB device that the UsbManager reports to a USB PrinterInfo. The id is the
 * hash of the device name. The device info is the vendor and product ids joined by a pipe. The
 * name comes from a vendor lookup, falling back to the device name. Each entry starts with the ESC
 * format and a width of 48 columns. Three independent checks then override these values in order,
 * so a later match overwrites what an earlier one set.
 */
package no.obsavik.posprinters.printers.discovery;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.PrinterDiscoveryService;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.usb.UsbVendorInfo;

import rx.Observable;

public class UsbDiscoveryService implements PrinterDiscoveryService {

    private final UsbVendorInfo vendorInfo = new UsbVendorInfo();
    private final Context context;

    public UsbDiscoveryService(Context context) {
        this.context = context;
    }

    @Override
    public Observable<PrinterInfo> findPrinters(List<String> filter) {
        // Every attached device is mapped, whatever its USB class.
        return getConnectedDevices()
                .map( d -> {
                    PrinterInfo printer = new PrinterInfo();
                    printer.setId(d.getDeviceName().hashCode());
                    printer.setConnectionType(PrinterInfo.PRINTER_TYPE_USB);
                    printer.setHwAddress(d.getDeviceName());
                    printer.setUsbDeviceId(d.getDeviceId());
                    // Joins the two integer ids with a pipe. Example: vendor 1234 and product 5
                    // give "1234|5".
                    printer.setUsbDeviceInfo(TextUtils.join("|", Arrays.asList(d.getVendorId(), d.getProductId())));
                    printer.setManufacturer(d.getManufacturerName());

                    String name = vendorInfo.getVendorName(d.getVendorId());
                    // The fallback to the device name keeps the name non-null for the lowercase
                    // test below.
                    if (name == null)
                        name = d.getDeviceName();
                    printer.setName(name);
                    printer.setPrintWidth(48);


                    printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_ESC);

                    // Uses contains, so the literal may appear anywhere in the name, not only at
                    // the start. The label type is added to the printer-type list returned by
                    // getPrinterType.
                    if(name.toLowerCase().contains("zebra")) {
                        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
                        printer.getPrinterType().add(PrinterInfo.PRINTER_LABEL);
                    }
                    // This check runs after the name test, so a device matching both ends with CAB
                    // format, a width of 42 and both label and kitchen in its type list.
                    if (d.getVendorId() == 2437) {
                        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_CAB);
                        printer.getPrinterType().add(PrinterInfo.PRINTER_KITCHEN);
                        printer.setPrintWidth(42);
                    }
                    // Sets only the cash drawer type; the format and width chosen above stay as
                    // they are.
                    if (d.getVendorId() == 10473 && d.getProductId() == 653) {
                        printer.setCashDrawerType(PrinterInfo.CASH_DRAWER_TELPO);
                    }

                    return printer;
                } );
    }

    private Observable<UsbDevice> getConnectedDevices() {
        // The manager is looked up when this method is called, but the device list is read again
        // on each subscription.
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        return Observable.create(subscriber -> {
            try {
                // An empty device list completes with no items, and any exception goes to onError.
                for(UsbDevice d : manager.getDeviceList().values()) {
                    L.d(getDeviceInfo(d));
                    subscriber.onNext(d);
                }
                subscriber.onCompleted();

            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Builds a multi-line description of the device, used only for the debug log.
     */
    private String getDeviceInfo(UsbDevice device) {
        return "ID = " + device.getDeviceId() + "\n" +
                "name = " + device.getDeviceName() + "\n" +
                "class = " + device.getDeviceClass() + "\n" +
                "subclass = " + device.getDeviceSubclass() + "\n" +
                "protocol = " + device.getDeviceProtocol() + "\n" +
                "vendor id = " + device.getVendorId() + "\n" +
                "product id = " + device.getProductId() + "\n" +
                "manufacturer = " + device.getManufacturerName() + "\n" +
                "product name = " + device.getProductName() + "\n";
    }


    private boolean isPrinterDevice(UsbDevice device) {
        return device.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER;
    }

}
