/*
 * Prints the contents of a Ruter travel card read from JSON report data. The output has an
 * optional logo and shop name, the report name, a date and shop block, then the card number,
 * status, profile, balance and any tickets. The report data is deserialized with the shared Gson
 * instance into RuterCardContent. Each optional card section is printed only when its field is
 * non-null.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import no.obsavik.appupdater.interactors.Json;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.mobile.pos.data.ruter.RuterCardContent;
import no.obsavik.mobile.pos.data.ruter.RuterCardTicket;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class RuterReceiptFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        return new RuterReceiptFormatter(context, printerInfo, encoder);
    }

    protected RuterReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        super(context, printerInfo, encoder);
    }


    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {

        Gson gson = Json.INSTANCE.gson();
        // The whole report data string must be JSON matching RuterCardContent; the rest of the
        // method reads only from this object and from the receipt's shop and seller.
        RuterCardContent ruterCardContent = gson.fromJson(receiptInfo.getReportData(), RuterCardContent.class);
        final Shop shop = receiptInfo.getShop();

        // The logo is printed before any text style is set.
        printReceiptLogo();
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        // When shop-name printing is on, this block ends by switching back to normal style, so the
        // report name below prints in normal size. When it is off, the bold large style set just
        // above is still active, and the report name prints bold and large.
        if (printerInfo.isPrintShopNameEnabled()) {
            dataEncoder.setTextStyleBold();
            dataEncoder.setTextSizeLarge();
            dataEncoder.setCharCode("MULTILINGUAL");
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
            dataEncoder.setTextSizeNormal();
            dataEncoder.setTextStyleNormal();
            dataEncoder.setCharCode("MULTILINGUAL");
        }
        addLineCentered(receiptInfo.getReportName());
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");

        // Date and time both come from this one value, so they always describe the same instant.
        final Date now = new Date();
        addLineBreak();
        // Below 30 columns, date and time share one line through DATE_TIME_FORMAT; from 30 up, the
        // date is left-aligned and the time right-aligned on the same row.
        if (printerInfo.getPrintWidth() < 30) {
            addLine(getString(R.string.date, DATE_TIME_FORMAT.format(now)));
        } else {
            addLine(formatStartEnd(
                    getString(R.string.date, DATE_FORMAT.format(now)),
                    getString(R.string.time, TIME_FORMAT.format(now))));
        }


        addLine(getString(R.string.shop, shop.getId()) + " " + shop.getName());


        // The seller comes from the receipt, not from the card data.
        String seller = receiptInfo.getSellerId();
        addLine(formatStartEnd(
                getString(R.string.tlf, shop.getPhone()),
                getString(R.string.salesperson2, seller)));

        addLine(getString(R.string.orgnumber, shop.getOrgNo() + "MVA"));
        addLine(getString(R.string.device, UniqueDeviceId.get(context) ));
        addLineBreak();

        // The card number is printed unconditionally; the three lines below are skipped when their
        // section is absent. Labels here are fixed Norwegian text, not string resources.
        addLine("Kort nummer: " + ruterCardContent.getCardNumber());
        if (ruterCardContent.getStatus() != null) {
            addLine("Status: " + ruterCardContent.getStatus().getFormatted());
        }
        if (ruterCardContent.getProfileInformation() != null) {
            addLine("Profil: " + ruterCardContent.getProfileInformation().getCurrentProfile());
        }

        if (ruterCardContent.getTravelPurse() != null) {
            addLine("Saldo: " + ruterCardContent.getTravelPurse().getBalance().toString());
        }
        addLineBreak();

        // The single ticket and the ticket list are independent: if both are present, both
        // sections print, and the list adds a blank line after every ticket.
        if (ruterCardContent.getTicket() != null) {
            addLine("Billet:");
            addLineBreak();
            addLine(ruterCardContent.getTicket().getTitle());
            addLine(ruterCardContent.getTicket().getDescription());
            addLine(ruterCardContent.getTicket().getStatus());
        }
        if (ruterCardContent.getTickets() != null) {
            addLine("Billetter:");
            addLineBreak();
            for (RuterCardTicket ticket : ruterCardContent.getTickets()) {
                addLine(ticket.getTitle());
                addLine(ticket.getDescription());
                addLine(ticket.getStatus());
                addLineBreak();
            }
        }
    }

    private String formatOffsetDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date date  = dateFormat.parse(dateString);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);

        } catch (ParseException pe) {
            pe.printStackTrace();
            return dateString;
        }
    }
}
