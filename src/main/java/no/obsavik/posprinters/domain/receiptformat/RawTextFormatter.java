/*
 * A formatter that prints a receipt's ready-made raw text instead of building a layout.
 */
package no.obsavik.posprinters.domain.receiptformat;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;

public class RawTextFormatter extends POSReceiptFormatter {

    /**
     * Static factory. The constructor is private, so instances come only from here.
     */
    public static POSReceiptFormatter create(final Context context,
                                             final PrinterInfo printerInfo,
                                             final POSDataEncoder dataEncoder) {
        return new RawTextFormatter(context, printerInfo, dataEncoder);
    }

    private RawTextFormatter(final Context context,
                             final PrinterInfo printerInfo,
                             final POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receian) {
        dataEncoder.setTextSizeNormal();
        dataEncoder.addLine(receian.getRawText().trim());
    }

}
