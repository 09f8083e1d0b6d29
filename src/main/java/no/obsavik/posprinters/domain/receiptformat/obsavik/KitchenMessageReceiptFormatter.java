/*
 * Prints a kitchen ticket for a POS event message. formatReceipt calls formatStandartTemplate,
 * which logs the receipt, prints the header from formatHeader, then a divider and the message
 * note. The header shows the current time, table, area and POS number in large text, optionally
 * inverted, then the salesperson and date in normal text. Whether anything prints is decided by
 * hasValidReceiptLines from a printer setting alone, not from the message content.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.PosEventMessage;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.ObsavikPrintService;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

class KitchenMessageReceiptFormatter extends POSReceiptFormatter {

    private KitchenMessageReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new KitchenMessageReceiptFormatter(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        printerInfo.getKitchenReceiptTemplate();
        formatStandartTemplate(receiptInfo);
    }

    protected void formatStandartTemplate(ReceiptInfo receiptInfo) {
        // The whole ReceiptInfo is serialized to JSON and logged at debug level before printing.
        Log.d("OBSAVIK PS", "receiptInfo = " + ObsavikPrintService.toJson(receiptInfo, ReceiptInfo.class));
        formatHeader(receiptInfo);
        addDivider();
        // Print note
        addLine(receiptInfo.getEventMessage().getNote());
        addLineBreak(2);
    }

    private void formatHeader(ReceiptInfo receiptInfo) {
        PosEventMessage msg = receiptInfo.getEventMessage();
        Order order = receiptInfo.getOrder();
        // Four raw line feeds are sent straight to the encoder to leave blank paper above the
        // header.
        dataEncoder.addLineBreak(1);
        dataEncoder.addLineBreak(1);
        dataEncoder.addLineBreak(1);
        dataEncoder.addLineBreak(1);
        Date now = new Date();
        String dateStr = getString(R.string.date, DATE_FORMAT.format(now));
        getString(R.string.time, TIME_FORMAT.format(now));

        String areaStr = "";
        String tableStr = "";
        // Inverse text is switched on and off under the same getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK test, so both
        // checks must change together.
        if(printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK) {
            dataEncoder.setTextInverseOn();
        }

        dataEncoder.setTextSizeLarge();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);

        // The time is large text, so it is centred in half the print width, for example within 24
        // columns on a 48-column printer.
        addLine(center(sdf.format(now), printerInfo.getPrintWidth()/2));
        // A table id that is null, zero or negative leaves tableStr empty, so its column prints
        // blank. The area check below works the same way.
        if(msg.getTableId() != null && msg.getTableId() > 0) {
            tableStr = getString(R.string.table, msg.getTableId());
        }

        if(msg.getAreaId() != null && msg.getAreaId() > 0) {
            areaStr = getString(R.string.area, String.valueOf(msg.getAreaId()));
        }

        if(order != null) {
            // Printers narrower than 35 columns get table, optional area and POS number on
            // separate lines. Wider ones pair the table with the area and centre the POS number
            // below, or pair the table with the POS number when area printing is off.
            if(printerInfo.getPrintWidth() < 35) {
                addLine(formatStartEndLarge(tableStr.toUpperCase(), ""));
                if(printerInfo.isPrintArea()) {
                    addLine(formatStartEndLarge(areaStr.toUpperCase(), ""));
                }
                addLine(formatStartEndLarge(getString(R.string.pos_no, order.getPosNo()).toUpperCase(), ""));
            } else {
                if (printerInfo.isPrintArea()) {
                    addLine(formatStartEndLarge(tableStr.toUpperCase(), areaStr.toUpperCase()));
                    addLine(center(getString(R.string.pos_no, String.valueOf(order.getPosNo())).toUpperCase(), printerInfo.getPrintWidth()/2));
                } else {
                    addLine(formatStartEndLarge(tableStr.toUpperCase(), getString(R.string.pos_no, String.valueOf(order.getPosNo())).toUpperCase()));
                }
            }
        }
        if(printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK) {
            dataEncoder.setTextInverseOff();
        }

        dataEncoder.setTextSizeNormal();

        if(order != null) {
            String seller = order.getSalesPersonName();
            // The salesperson name is cut to 8 characters, so "Christopher" becomes "Christop". A
            // null name passes through unchanged to getString.
            if(seller != null && seller.length() > 8) {
                seller = seller.substring(0, 8);
            }
            addLine(formatStartEnd(getString(R.string.salesperson, seller, "").toUpperCase(), dateStr.toUpperCase()));
        }
    }


    @Override
    protected boolean hasValidReceiptLines(ReceiptInfo receiptInfo) {
        // Returns true whenever the printer has kitchen message receipts enabled, regardless of
        // the receipt's lines.
        return printerInfo.isPrintKitchenMessageReceipt();
    }
}
