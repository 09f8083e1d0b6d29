/*
 * Picks the POSDataEncoder that turns receipt-building calls into printer bytes, chosen by the
 * PrinterInfo format type. Only the STRING format looks further, at the manufacturer and the
 * printer type list; every other format maps to one encoder class. Each call returns a new
 * encoder, so no builder state is shared between receipts. An unknown format type throws
 * IllegalArgumentException with the value in its message.
 */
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

public class DataEncoderFactory implements POSDataEncoderFactory {

    @Override
    public POSDataEncoder getEncoder(Context context, PrinterInfo printerInfo) {
        switch (printerInfo.getFormatType()) {
            case PrinterInfo.PRINTER_FORMAT_TYPE_ESC:
                return new EscCommandsDataEncoder(context, printerInfo);
            case PrinterInfo.PRINTER_FORMAT_TYPE_STRING:
                // Order matters: the manufacturer check runs before the printer-type check. A
                // Solralio terminal whose type list contains 4 therefore still gets the Solralio
                // encoder. The manufacturer must match exactly, including case.
                if ("Solralio Terminal".equals(printerInfo.getManufacturer())){
                    return new VerifonDataEncoder();
                }else if (printerInfo.getPrinterType().contains(PrinterInfo.PRINTER_LABEL)) {
                    // LabelDataEncoder keeps only the last line added, so label content has to
                    // arrive in a single addLine call.
                    return new LabelDataEncoder();
                }else {
                    return new DefaultStringDataEncoder();
                }
            case PrinterInfo.PRINTER_FORMAT_TYPE_STAR_ESC:
                return new StarDataEncoder(context, printerInfo);
            case PrinterInfo.PRINTER_FORMAT_TYPE_CASIO_GENERIC:
                return new CasioDataEncoder();
            case PrinterInfo.PRINTER_FORMAT_TYPE_CASIO_BUILT_IN:
                return new CasioBuiltInDataEncoder();
            case PrinterInfo.PRINTER_FORMAT_TYPE_TELPO:
                return new TelpoDataEncoder(context, printerInfo);
            case PrinterInfo.PRINTER_FORMAT_TYPE_PDF:
                // PdfDataEncoder takes only the Context, which it uses to place its temporary file
                // in the external cache directory.
                return new PdfDataEncoder(context);
            case PrinterInfo.PRINTER_FORMAT_TYPE_SUNMI:
                return new SunmiDataEncoder(context, printerInfo);
            case PrinterInfo.PRINTER_FORMAT_TYPE_GALDAVEL:
                return new GaldavelDataEncoder(context, printerInfo);
            case PrinterInfo.PRINTER_FORMAT_TYPE_CAB:
                return new CabDataEncoder();
            default:
                throw new IllegalArgumentException("Unsupported printer format ("
                        + printerInfo.getFormatType() + ")");
        }
    }

}
