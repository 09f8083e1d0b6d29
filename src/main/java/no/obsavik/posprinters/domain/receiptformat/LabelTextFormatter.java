/*
 * Formats a receipt as plain label text: it resets the encoder, selects the Norway character set
 * and writes the receipt's report data with a single addLine call. Instances exist only through
 * create, because the constructor is private.
 */
package no.obsavik.posprinters.domain.receiptformat;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;

public class LabelTextFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo info, POSDataEncoder dataEncoder) {
        return new LabelTextFormatter(context, info, dataEncoder);
    }

    private LabelTextFormatter(Context context, PrinterInfo info, POSDataEncoder encoder) {
        super(context, info, encoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receipt) {
        // Reset runs before the character set is chosen, so the setting applies to the data that
        // follows.
        this.dataEncoder.initialize();
        this.dataEncoder.setCharacterSet(POSDataEncoder.CHARSET_NORWAY);               // --- Set character set
        // The whole report string goes in as one addLine; any line breaks must already be inside
        // the string.
        this.dataEncoder.addLine(receipt.getReportData());
    }
}
