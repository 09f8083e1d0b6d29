package no.obsavik.posprinters.printers.common;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoderFactory;
import no.obsavik.posprinters.printers.cab.CabDataEncoder;
import no.obsavik.posprinters.printers.casio.CasioBuiltInDataEncoder;
import no.obsavik.posprinters.printers.casio.CasioDataEncoder;
import no.obsavik.posprinters.printers.escformat.EscCommandsDataEncoder;
import no.obsavik.posprinters.printers.starmicronics.StarDataEncoder;
import no.obsavik.posprinters.printers.sunmi.SunmiDataEncoder;
import no.obsavik.posprinters.printers.telpo.TelpoDataEncoder;
import no.obsavik.posprinters.printers.terminal.VerifonDataEncoder;
import no.obsavik.posprinters.printers.galdavel.GaldavelDataEncoder;

/**
 * Chooses an encoder from the printer's format type. A new encoder is returned on each call, so
 * encoder state is never shared between printers.
 */
public class DataEncoderFactory implements POSDataEncoderFactory {

    @Override
    public POSDataEncoder getEncoder(Context context, PrinterInfo printerInfo) {
        switch (printerInfo.getFormatType()) {
            case 0:
                return new EscCommandsDataEncoder(context, printerInfo);
            case 1:
                // Order matters: the manufacturer check runs before the printer-type check. A
                // Solralio terminal whose type list contains 4 therefore still gets the Solralio
                // encoder. The manufacturer must match exactly, including case.
                if ("Solralio Terminal".equals(printerInfo.getManufacturer())){
                    return new VerifonDataEncoder();
                }else if (printerInfo.getPrinterType().contains(PrinterInfo.PRINTER_LABEL)) {
                    // A printer type list containing 4 gets the label encoder, which keeps only
                    // the last line added.
                    return new LabelDataEncoder();
                }else {
                    return new DefaultStringDataEncoder();
                }
            case 2:
                return new StarDataEncoder(context, printerInfo);
            case 3:
                return new CasioDataEncoder();
            case 4:
                return new CasioBuiltInDataEncoder();
            case 8:
                return new TelpoDataEncoder(context, printerInfo);
            case 5:
                return new PdfDataEncoder(context);
            case 6:
                return new SunmiDataEncoder(context, printerInfo);
            case 7:
                return new GaldavelDataEncoder(context, printerInfo);
            case 9:
                return new CabDataEncoder();
            default:
                // Any format type outside 0 to 9 fails here.
                throw new IllegalArgumentException("Unsupported printer format ("
                        + printerInfo.getFormatType() + ")");
        }
    }

}
