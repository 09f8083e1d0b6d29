/*
 * Formats a cash in/out receipt from JSON report data. formatReceipt parses the data and passes
 * the same JsonObject to formatHeader, which prints the logo, title, optional shop name, date and
 * shop details. formatReceipt then prints the amount field bold and large in the center. No output
 * is produced when the report data is null.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

class CashInOutReceiptFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new CashInOutReceiptFormatter(context, printerInfo, dataEncoder);
    }

    private CashInOutReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        JsonObject jsonObject = null;
        // Null report data leaves jsonObject null, and the early return below then skips the whole
        // receipt, header included.
        if (receiptInfo.getReportData() != null) {
            jsonObject = new JsonParser().parse(receiptInfo.getReportData()).getAsJsonObject();
        }

        if (jsonObject == null) {
            return;
        }

        formatHeader(receiptInfo, jsonObject);
        addLineBreak();
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        // The amount is printed as the JSON string value with no Decimal formatting, and style and
        // size are set back to normal afterwards.
        addLineCentered(jsonObject.get("amount").getAsString());
        dataEncoder.setTextStyleNormal();
        dataEncoder.setTextSizeNormal();
    }

    private void formatHeader (ReceiptInfo info, JsonObject jsonObject) {
        Shop shop = info.getShop();
        Date date;

        printReceiptLogo();
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineCentered("INN/UT KASSE");
        addLineBreak();

        // This line depends on the printer setting; the shop name still appears beside the shop id
        // further down.
        if (printerInfo.isPrintShopNameEnabled()){
            addLineCentered(shop.getName(), printerInfo.getPrintWidth()-10);
        }
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineBreak(2);

        try {
            // The date field must be 17 digits: year, month, day, hour, minute, second and
            // millisecond; if it does not parse, the current time is printed instead.
            date = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(jsonObject.get("date").getAsString());
        } catch (ParseException ex) {
            date = new Date();
        }

        // Date and time share one line, formatted by the inherited DATE_FORMAT and TIME_FORMAT.
        addLine(formatStartEnd(
                getString(R.string.date, DATE_FORMAT.format(date)),
                getString(R.string.time, TIME_FORMAT.format(date))
        ));

        addLine(getString(R.string.shop, shop.getId()) + " " + shop.getName());
        String tlf = shop.getPhone();
        String salesperson = info.getSellerId();
        addLine(formatStartEnd(getString(R.string.tlf, tlf), getString(R.string.salesperson, salesperson, "")));
        addLine(getString(R.string.orgnumber, shop.getOrgNo() + "MVA"));
    }

}
