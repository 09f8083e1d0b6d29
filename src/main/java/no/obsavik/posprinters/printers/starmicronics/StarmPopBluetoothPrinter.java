package no.obsavik.posprinters.printers.starmicronics;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.bluetooth.GenericBluetoothPrinter;

/**
 * Star mPOP over Bluetooth: the generic Bluetooth connection, fed Star commands by the Star
 * encoder (format type 2).
 */
public class StarmPopBluetoothPrinter extends GenericBluetoothPrinter {

    public StarmPopBluetoothPrinter(Context context, PrinterInfo printerInfo) {
        super(printerInfo);
    }
}
