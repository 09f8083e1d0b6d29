package no.obsavik.posprinters.printers.sunmi;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommandsDataEncoder;

/**
 * The Sunmi built-in printer ("InnerPrinter" over Bluetooth) takes plain ESC/POS.
 */
public class SunmiDataEncoder extends EscCommandsDataEncoder {

    public SunmiDataEncoder(Context context, PrinterInfo printerInfo) {
        super(context, printerInfo);
    }
}
