/*
 * Builds the printed layout of a ticket receipt through the inherited encoder and line helpers. It
 * prints the logo, then the shop name if enabled, any extra header text, the ticket name and its
 * use limit. Next comes the validity period, taken from fixed start and end timestamps or from a
 * relative period counted from first use. It ends with a barcode whose symbology comes from the
 * barcode type and whose content is the ticket code with a fixed prefix.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.mobile.pos.data.Ticket;
import no.obsavik.posprinters.domain.MiscUtils;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;
import no.obsavik.posprinters.domain.util.ChronoUnit;

public class TicketReceiptFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new TicketReceiptFormatter(context, printerInfo, dataEncoder);
    }

    protected TicketReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        receiptInfo.getOrder();
        Shop shop = receiptInfo.getShop();

        printReceiptLogo();

        if (printerInfo.isPrintShopNameEnabled()) {
            dataEncoder.setTextStyleBold();
            dataEncoder.setTextSizeLarge();
            dataEncoder.setCharCode("MULTILINGUAL");
            // The shop name is centred within the print width minus 10 columns while it is printed
            // in large bold text; the later lines use the default centring width.
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
            dataEncoder.setTextSizeNormal();
            dataEncoder.setTextStyleNormal();
            dataEncoder.setCharCode("MULTILINGUAL");
        }

        if (!TextUtils.isEmpty(receiptInfo.getExtraHeaderText())) {
            addLineCentered(receiptInfo.getExtraHeaderText());
            addLineBreak();
        }

        final Ticket ticket = receiptInfo.getTicket();

        addLineCentered(ticket.getName());

        // A limit line is printed only for tickets usable more than once, so a use limit of 0 or 1
        // prints nothing here.
        if (ticket.getUseLimit() > 1) {
            addLineCentered(getString(R.string.limit) + ticket.getUseLimit());
        }

        if (MiscUtils.isNotBlank(ticket.getStartDatetime()) && MiscUtils.isNotBlank(ticket.getEndDatetime())) {

            Date startDate = null;
            Date endDate = null;
            try {
                // Both timestamps must match the compact pattern year, month, day, hour, minute,
                // second, millisecond with no separators. Both lines are added only after both
                // strings parse, so a ParseException on either one skips the whole validity block.
                startDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).parse(ticket.getStartDatetime());
                endDate = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).parse(ticket.getEndDatetime());

                // Each date is reprinted as an abbreviated weekday followed by day/month/year and
                // 24-hour time, with US-locale weekday names.
                addLineCentered(getString(R.string.start_date) + " " + new SimpleDateFormat("E, dd/MM/yyyy HH:mm", Locale.US).format(startDate));
                addLineCentered(getString(R.string.end_date) + " " + new SimpleDateFormat("E, dd/MM/yyyy HH:mm", Locale.US).format(endDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (ticket.getPeriodUnit() != null && ticket.getPeriodUnit() != 0 && ticket.getPeriodAmount() != null && ticket.getPeriodAmount() != 0 && MiscUtils.isBlank(ticket.getStartDatetime())) {

            // The period unit is used as an index into ChronoUnit.values(). Unit 0 is excluded by
            // the condition above, and a value past the end of the enum would throw
            // ArrayIndexOutOfBoundsException. The branch runs only when no start timestamp is set,
            // so a ticket with a start but no end prints no validity lines.
            String unit = ChronoUnit.values()[ticket.getPeriodUnit()].getName();

            // The end is shown relative to first use, for example a period amount of 3 prints
            // "after 3 <unit name> from start date" using localized words.
            addLineCentered(getString(R.string.start_date) + " " + getString(R.string.at_first_usage));
            addLineCentered(getString(R.string.end_date) + " " + getString(R.string.after) + " " + ticket.getPeriodAmount() + " " + unit + " " + getString(R.string.from_start_date));
        }

        formatBarcode(receiptInfo);
    }

    @Override
    protected void formatBarcode(ReceiptInfo receiptInfo) {
        // Types 1 and 3 both print a QR code and type 2 prints Code 93; any other value prints no
        // barcode.
        int type = getBarcodeType(receiptInfo);

        switch (type) {
            case 1:
                formatQRCode(getBarcode(receiptInfo));
                break;
            case 2:
                formatBarcode93(getBarcode(receiptInfo));
                break;
            case 3:
                formatQRCode(getBarcode(receiptInfo));
                break;

        }
    }

    @Override
    protected String getBarcode(ReceiptInfo receiptInfo) {
        Ticket ticket = receiptInfo.getTicket();
        // The barcode content is the ticket code prefixed with "1E1", so code 12345 encodes as
        // "1E112345".
        return "1E1" + ticket.getCode();
    }

}
