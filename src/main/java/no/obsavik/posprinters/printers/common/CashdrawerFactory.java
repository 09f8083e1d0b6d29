/*
 * Chooses the PosCashdrawer implementation for a PrinterInfo. The cash drawer type is checked
 * first, and only the DEFAULT type goes on to look at the connection type; there, Bluetooth
 * printers are further split by name or manufacturer. Types without a drawer get the shared
 * PosCashdrawer.CLOSED_DRAWER rather than a new object, and any unknown value throws
 * IllegalArgumentException. The Context given to the constructor is passed only to the USB and
 * StarmPop Bluetooth drawers.
 */
package no.obsavik.posprinters.printers.common;

import android.content.Context;

import no.obsavik.posprinters.domain.POSCashdrawerFactory;
import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.bluetooth.GenericBluetoothPrinterCashDrawer;
import no.obsavik.posprinters.printers.casio.builtin.CasioBuiltInPrinterCashDrawer;
import no.obsavik.posprinters.printers.casio.serial.CasioSerialPrinterCashDrawer;
import no.obsavik.posprinters.printers.network.GenericNetworkPrinterCashDrawer;
import no.obsavik.posprinters.printers.starmicronics.StarmPopBluetoothPrinterCashDrawer;
import no.obsavik.posprinters.printers.telpo.TelpoCashDrawer;
import no.obsavik.posprinters.printers.usb.GenericUsbPrinterCashDrawer;

public class CashdrawerFactory implements POSCashdrawerFactory {
    private final Context context;

    public CashdrawerFactory(Context context) {
        this.context = context;
    }

    @Override
    public PosCashdrawer createCashdrawer(PrinterInfo printerInfo) {
        // CASH_DRAWER_CASIO_BUILT_IN picks the built-in drawer whatever the connection type, so a
        // serial printer given this drawer type gets CasioBuiltInPrinterCashDrawer rather than the
        // serial one.
        switch (printerInfo.getCashDrawerType()) {
            case PrinterInfo.CASH_DRAWER_NONE:
                return PosCashdrawer.CLOSED_DRAWER;
            case PrinterInfo.CASH_DRAWER_DEFAULT:
                return createDefaultCashdrawer(context, printerInfo);
            case PrinterInfo.CASH_DRAWER_TELPO:
                return new TelpoCashDrawer();
            case PrinterInfo.CASH_DRAWER_CASIO_BUILT_IN:
                return new CasioBuiltInPrinterCashDrawer();
            default:
                throw new IllegalArgumentException("Invalid cashdrawer type: " +
                        printerInfo.getCashDrawerType());
        }
    }

    private PosCashdrawer createDefaultCashdrawer(Context context, PrinterInfo printerInfo) {
        switch (printerInfo.getConnectionType()) {
            case PrinterInfo.PRINTER_TYPE_NETWORK:
                return new GenericNetworkPrinterCashDrawer(printerInfo);

            case PrinterInfo.PRINTER_TYPE_USB:
                return new GenericUsbPrinterCashDrawer(context, printerInfo);

            case PrinterInfo.PRINTER_TYPE_BLUETOOTH:
                // && binds tighter than ||, so this reads as (name non-null and starting with
                // "star") or (manufacturer non-null and starting with "star"). Lowercasing makes
                // the match case-insensitive, so a name of "STARLINE" becomes "starline" and
                // matches.
                if (printerInfo.getName() != null && printerInfo.getName().toLowerCase().startsWith("star") ||
                    printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().startsWith("star")) {
                    return new StarmPopBluetoothPrinterCashDrawer(context);
                }

                return new GenericBluetoothPrinterCashDrawer(printerInfo);

            case PrinterInfo.PRINTER_TYPE_SERIAL:
                // Every serial connection gets CasioSerialPrinterCashDrawer, which also fires the
                // RegIO drawer whenever it opens.
                return new CasioSerialPrinterCashDrawer();

            case PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN:
                return new CasioBuiltInPrinterCashDrawer();

            // These five connection types report the shared closed drawer instead of driving any
            // hardware.
            case PrinterInfo.PRINTER_TYPE_ANDROID_TEST:
            case PrinterInfo.PRINTER_TYPE_CARBON_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN:
            case PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB:
                return PosCashdrawer.CLOSED_DRAWER;

            default:
                throw new IllegalArgumentException("Invalid printer connection type: " +
                        printerInfo.getConnectionType());
        }
    }
}
