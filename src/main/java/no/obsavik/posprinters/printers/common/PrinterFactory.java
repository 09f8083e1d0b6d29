/*
 * Turns a PrinterInfo into a concrete PosPrinter. It first switches on the connection type. For
 * USB, Bluetooth and network connections, it then checks whether the name or manufacturer starts
 * with a fixed prefix, ignoring case. The Android context given to the constructor is stored once
 * and passed only to the printer classes whose constructors take it. A connection type with no
 * matching case makes the method return null, so callers must handle null.
 */
package no.obsavik.posprinters.printers.common;

import android.content.Context;
import android.util.Log;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.POSPrinterFactory;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.bluetooth.GenericBluetoothPrinter;
import no.obsavik.posprinters.printers.carbon.CarbonServicePrinter;
import no.obsavik.posprinters.printers.casio.builtin.CasioBuiltInPrinter;
import no.obsavik.posprinters.printers.casio.serial.CasioSerialPrinter;
import no.obsavik.posprinters.printers.devicelog.DeviceLogPrinter;
import no.obsavik.posprinters.printers.file.FilePrinter;
import no.obsavik.posprinters.printers.network.GenericNetworkPrinter;
import no.obsavik.posprinters.printers.starmicronics.StarmPopBluetoothPrinter;
import no.obsavik.posprinters.printers.telpo.TelpoServiceUsbPrinter;
import no.obsavik.posprinters.printers.telpo.TelpoUsbPrinter;
import no.obsavik.posprinters.printers.terminal.SolralioTerminalNetworkPrinter;
import no.obsavik.posprinters.printers.usb.GenericUsbPrinter;
import no.obsavik.posprinters.printers.galdavel.GaldavelServicePrinter;
import no.obsavik.posprinters.printers.zebra.ZebraNetworkPrinter;
import no.obsavik.posprinters.printers.zebra.ZebraUsbPrinter;

public class PrinterFactory implements POSPrinterFactory {

    private final Context context;

    public PrinterFactory(Context context) {
        this.context = context;
    }

    @Override
    public PosPrinter createPrinter(PrinterInfo printerInfo) {

        // Writes the whole PrinterInfo as JSON to the debug log under the tag "PS" before any
        // choice is made, so every field of every requested printer shows up in the log.
        Log.d("PS", "printerInfo = " + Json.toJson(printerInfo));

        // Every case returns directly, so no case falls through into the next; any unmatched type
        // ends at the final return.
        switch(printerInfo.getConnectionType()) {

            case PrinterInfo.PRINTER_TYPE_SERIAL:
                return new CasioSerialPrinter(printerInfo);
            case PrinterInfo.PRINTER_TYPE_USB:
                // Either field can trigger the match, and each is null-checked before lowercasing,
                // so the test is case-insensitive. Example: name null and manufacturer "Acme"
                // fails both tests and gives the generic USB printer.
                if((printerInfo.getName() != null && printerInfo.getName().toLowerCase().startsWith("zebra")) || (printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().startsWith("zebra")))
                    return new ZebraUsbPrinter(context, printerInfo);
                else
                    return new GenericUsbPrinter(context, printerInfo);
            case PrinterInfo.PRINTER_TYPE_BLUETOOTH:
                if((printerInfo.getName() != null && printerInfo.getName().toLowerCase().startsWith("star")) || (printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().startsWith("star")))
                    return new StarmPopBluetoothPrinter(context, printerInfo);
                else
                    return new GenericBluetoothPrinter(printerInfo);
            case PrinterInfo.PRINTER_TYPE_NETWORK:
                // This is an exact, case-sensitive comparison on the manufacturer. It runs before
                // the prefix test, so it wins even when the name would also match that prefix.
                if("Solralio Terminal".equals(printerInfo.getManufacturer()))
                    return new SolralioTerminalNetworkPrinter(printerInfo);

                if((printerInfo.getName() != null && printerInfo.getName().toLowerCase().startsWith("zebra")) ||
                   (printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().startsWith("zebra")))
                    return new ZebraNetworkPrinter(printerInfo);
                else
                    return new GenericNetworkPrinter(printerInfo);

            case PrinterInfo.PRINTER_TYPE_ANDROID_TEST:
                // Expects a non-null model, because it is read without a null check. The "Log"
                // prefix test is case-sensitive, unlike the lowercased tests above. Any other
                // model, including an empty one, gets the file printer.
                if (printerInfo.getModel ().startsWith("Log")) {
                    return new DeviceLogPrinter(printerInfo);
                } else {
                    return new FilePrinter(printerInfo);
                }
            // The built-in and service types below map one-to-one to a printer class, with no name
            // or manufacturer checks.
            case PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN:
                return new CasioBuiltInPrinter(printerInfo);
            case PrinterInfo.PRINTER_TYPE_CARBON_BUILT_IN:
                return new CarbonServicePrinter(printerInfo);
            case PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN:
                return new GaldavelServicePrinter(context, printerInfo);
            case PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN:
                return new TelpoUsbPrinter(context, printerInfo);
            case PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB:
                return new TelpoServiceUsbPrinter(context, printerInfo);
        }
        // Reached only for a connection type that no case covers.
        return null;
    }
}
