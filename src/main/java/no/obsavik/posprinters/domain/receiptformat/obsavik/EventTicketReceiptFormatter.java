/*
 * Prints an event ticket. It prints the logo and optional shop name, the event name, and start and
 * end times when they parse. It then prints a table of row and seat numbers, optional text, the
 * order's alternative id as plain text or a barcode, and an extra footer. Large text takes about
 * twice the width of normal text, so large rows are laid out in quarter-width columns. The class
 * is public with a protected constructor and a protected formatBarcode, so subclasses can reuse or
 * change the barcode step.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import no.obsavik.mobile.pos.data.EventTicket;
import no.obsavik.mobile.pos.data.EventTicketSeat;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.MiscUtils;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class EventTicketReceiptFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new EventTicketReceiptFormatter(context, printerInfo, dataEncoder);
    }

    protected EventTicketReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {

        Order order = receiptInfo.getOrder();
        Shop shop = receiptInfo.getShop();

        printReceiptLogo();

        if (printerInfo.isPrintShopNameEnabled()) {
            dataEncoder.setTextStyleBold();
            dataEncoder.setTextSizeLarge();
            dataEncoder.setCharCode("MULTILINGUAL");
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
            dataEncoder.setTextSizeNormal();
            dataEncoder.setTextStyleNormal();
        }

        EventTicket eventTicket = receiptInfo.getEventTicket();
        addLineCentered(eventTicket.getEventName());
        addLineBreak();

        // time row
        Date startDate = null;
        Date endDate = null;

        // Dates come as digit strings in the pattern yyyyMMddHHmmssSSS. A parse failure prints the
        // stack trace and leaves the date null, so that half of the time rows is left blank.
        if (MiscUtils.isNotBlank(eventTicket.getEventStartDate())) {
            try {
                startDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).parse(eventTicket.getEventStartDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (MiscUtils.isNotBlank(eventTicket.getEventEndDate())) {
            try {
                endDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).parse(eventTicket.getEventEndDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The time rows appear when either date is known; a missing side prints as an empty
        // string.
        if (startDate != null || endDate != null) {

            // Half the print width; the large time labels are centered in center / 2, e.g. width
            // 48 gives 24 and columns of 12.
            int center = printerInfo.getPrintWidth() / 2;

            dataEncoder.setTextStyleBold();
            dataEncoder.setTextSizeLarge();

            // center text
            String row1Text1 = startDate != null ? center(getString(R.string.event_time) + ": " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(startDate), center / 2) : "";
            String row1Text2 = endDate != null ? center(getString(R.string.end_date) + ": " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(endDate), center / 2) : "";
            addLine(formatStartEndLarge(row1Text1, row1Text2));

            dataEncoder.setTextStyleNormal();
            dataEncoder.setTextSizeNormal();

            // The weekday and date row is normal size, so each side is centered in the full half
            // width.
            row1Text1 = startDate != null ? center(new SimpleDateFormat("E, dd MMM", Locale.getDefault()).format(startDate), center) : "";
            row1Text2 = endDate != null ? center(new SimpleDateFormat("E, dd MMM", Locale.getDefault()).format(endDate), center) : "";
            addLine(formatStartEnd(row1Text1, row1Text2));
        }
        addLineBreak();


        // seats
        if (eventTicket.getSeats() != null && !eventTicket.getSeats().isEmpty()) {


            int center = printerInfo.getPrintWidth() / 2;
            // For an odd width the right half gets the extra column, e.g. width 41 gives a left
            // column of 20 and a right column of 21.
            String rowLeft = center(getString(R.string.row), center);
            String rowRight = center(getString(R.string.seat), printerInfo.getPrintWidth() - center);
            String format = "%-" + center + "s%-" + (printerInfo.getPrintWidth() - center) + "s";
            String line = String.format(format, rowLeft, rowRight);
            addLine(line);
            addLineCentered(repeat("-", printerInfo.getPrintWidth() - 8));

            // Seat rows print large, so each column is a quarter of the width: width 48 gives 12
            // and 12, and width 42 gives 10 and 11.
            format = "%-" + (printerInfo.getPrintWidth() / 2 / 2) + "s%-" + (printerInfo.getPrintWidth() / 2 - (printerInfo.getPrintWidth() / 2 / 2)) + "s";

            dataEncoder.setTextStyleBold();
            dataEncoder.setTextSizeLarge();

            for (EventTicketSeat seat : eventTicket.getSeats()) {
                // A cabin, when present, goes before the row number in the left column.
                String row = TextUtils.isEmpty(seat.getCabin()) ? seat.getRow() : (seat.getCabin() + " " + seat.getRow());
                row = center(row, printerInfo.getPrintWidth() / 2 / 2);
                String seatnumber = center(seat.getSeat(), printerInfo.getPrintWidth() / 2 - (printerInfo.getPrintWidth() / 2 / 2));
                String seatLine = String.format(format, row, seatnumber);
                addLine(seatLine);
            }

            dataEncoder.setTextStyleNormal();
            dataEncoder.setTextSizeNormal();
            addLineCentered(repeat("-", printerInfo.getPrintWidth() - 8));

        }


        // text
        if (MiscUtils.isNotBlank(eventTicket.getText())) {
            addLineCentered(eventTicket.getText());
        }

        // barcode
        formatBarcode(receiptInfo, order.getAlternativeId());

        if (MiscUtils.isNotBlank(receiptInfo.getExtraFooterText())) {
            addLineBreak();
            // Windows line endings in the footer are turned into plain newlines before printing.
            addLine(receiptInfo.getExtraFooterText().replace("\r\n", "\n"));
        }
    }

    protected void formatBarcode(ReceiptInfo receiptInfo, String orderAltId) {

        // Without an alternative id, neither text nor barcode is printed.
        if (MiscUtils.isBlank(orderAltId))
            return;

        // The base class decides the barcode type; a value other than these three cases prints
        // nothing.
        int barcodetype = getBarcodeType(receiptInfo);
        switch (barcodetype) {
            case POSReceiptFormatter.NO_BARCODE:
                addLineCentered(orderAltId);
                break;
            case POSReceiptFormatter.BARCODE_93:
                formatBarcode93(orderAltId);
                break;
            case POSReceiptFormatter.BARCODE_QR:
                // For QR, the id prints as text first, then the code is printed centered with
                // height 200, and alignment is set back to left afterwards.
                addLineCentered(orderAltId);
                dataEncoder.setTextCentered();
                dataEncoder.setBarcodeHeight(200);
                dataEncoder.addBarcode(2, orderAltId);
                dataEncoder.setTextAlignLeft();
                break;
        }
    }

}
