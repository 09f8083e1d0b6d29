/*
 * Builds PrinterInfo entries from the adapter's bonded (already paired) devices, without running
 * an active scan. findPrinters maps every bonded device. findPrinter keeps only devices whose
 * looked-up manufacturer or name starts with the given model, ignoring case. Both set the
 * address-hash id, the address and the Bluetooth connection type, and choose a format from prefix
 * tests. Only findPrinters also sets a print width and recognises a third format.
 */
package no.obsavik.posprinters.printers.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.domain.BluetoothPrinterDiscoveryService;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.network.MacInfo;

import rx.Observable;

public class BluetoothDiscoveryService implements BluetoothPrinterDiscoveryService {

    @Override
    public Observable<PrinterInfo> findPrinters(List<String> filter) {

        return scanBluetooth()
                .filter(this::isPrinterDevice)
                .map(d -> {
                    PrinterInfo printer = new PrinterInfo();
                    // The id is the address's hashCode, so the same address gives the same id on
                    // every scan. Two different addresses could still share a hash.
                    printer.setId(d.getAddress().hashCode());
                    printer.setHwAddress(d.getAddress());
                    // The manufacturer comes from an address lookup, and every later use
                    // null-checks it before reading it.
                    printer.setManufacturer(new MacInfo().getManufacturer(d.getAddress()));
                    printer.setName(d.getName());
                    printer.setConnectionType(PrinterInfo.PRINTER_TYPE_BLUETOOTH);

                    // UUIDs are collected only for the log line, and nothing from them reaches the
                    // PrinterInfo.
                    if(d.getUuids() != null) {
                        List<String> uuids = new ArrayList<>();
                        for(ParcelUuid u: d.getUuids()) {
                            uuids.add(u.getUuid().toString());
                        }
                        L.d("Device " + d.getName() + " UUIDs: " + TextUtils.join("|", uuids));
                    }

                    // The tests run in order and the first match wins. The second test looks only
                    // at the name. Every branch sets a width of 32 columns.
                    if((printer.getName() != null && printer.getName().toLowerCase().startsWith("star")) || (printer.getManufacturer() != null && printer.getManufacturer().toLowerCase().startsWith("star"))) {
                        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STAR_ESC);
                        printer.setPrintWidth(32);
                    } else if((printer.getName() != null && printer.getName().toLowerCase().startsWith("innerprinter"))) {
                        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_SUNMI);
                        printer.setPrintWidth(32);
                    } else {
                        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_ESC);
                        printer.setPrintWidth(32);
                    }

                    return printer;
                });
    }
    private Observable<BluetoothDevice> scanBluetooth() {
        // Reads the bonded set anew on each subscription. If there is no default adapter, the
        // exception from the null dereference is caught and sent to onError.
        return Observable.create(subscriber -> {
            try {
                for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                    L.d("Device " + device.getName() + " found");
                    subscriber.onNext(device);
                }
                // An empty bonded set completes with no items.
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    // The service class is only logged; every bonded device is accepted.
    private boolean isPrinterDevice(BluetoothDevice device) {
        L.d("Device " + device.getName() + " service " + device.getBluetoothClass().hasService(262144));
        device.getBluetoothClass().hasService(262144);
        return true;
    }

    @Override
    public Observable<PrinterInfo> findPrinter(String model) {
        // Can emit zero, one or several matching devices, not just a single printer.
        return scanBluetooth()
                .filter(this::isPrinterDevice)
                .filter(d -> {
                    String manufacturer = new MacInfo().getManufacturer(d.getAddress());
                    // Both sides are lowercased. Example: model "Ab" and a device named "AB-200"
                    // give "ab-200".startsWith("ab"), which is true.
                    return (manufacturer != null && manufacturer.toLowerCase().startsWith(model.toLowerCase())) || (d.getName() != null && d.getName().toLowerCase().startsWith(model.toLowerCase()));
                })
                .map(d -> {
                    PrinterInfo printer = new PrinterInfo();
                    printer.setId(d.getAddress().hashCode());
                    printer.setHwAddress(d.getAddress());
                    printer.setManufacturer(new MacInfo().getManufacturer(d.getAddress()));
                    printer.setName(d.getName());
                    printer.setConnectionType(PrinterInfo.PRINTER_TYPE_BLUETOOTH);

                    // Only two formats are possible here, and the print width is left unset,
                    // unlike in findPrinters.
                    if((printer.getName() != null && printer.getName().toLowerCase().startsWith("star")) || (printer.getManufacturer() != null && printer.getManufacturer().toLowerCase().startsWith("star")))
                        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STAR_ESC);
                    else
                        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_ESC);

                    return printer;
                });
    }
}
