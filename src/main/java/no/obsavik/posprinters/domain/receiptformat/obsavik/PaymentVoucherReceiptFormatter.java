/*
 * Prints a payment voucher from JSON report data. formatReceipt returns without printing when the
 * data is null, and otherwise parses it once. It passes the JSON to formatHeader for the logo,
 * shop, report name, voucher date and time, phone, seller, voucher number, org number and device
 * id. It then prints a single account, text and amount row followed by a signature line. The JSON
 * must carry the keys date, time, number, account, text and amount as strings. formatTime turns
 * the compact time value into hours and minutes.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class PaymentVoucherReceiptFormatter extends POSReceiptFormatter {
    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new PaymentVoucherReceiptFormatter(context, printerInfo, dataEncoder);
    }

    private PaymentVoucherReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        if (receiptInfo.getReportData() == null) {
            return;
        }

        String sale = receiptInfo.getReportData();
        JsonParser jsonParser = new JsonParser();
        // The report string must be a JSON object, or parsing throws.
        JsonObject data = jsonParser.parse(sale).getAsJsonObject();

        formatHeader(receiptInfo.getReportName(), receiptInfo.getShop(), data, receiptInfo.getSellerId());
        addDivider();
        // Columns are 7 for the account, width minus 19 for the text and 12 right-aligned for the
        // amount, filling the line exactly. On a 48-column printer the text column is 29. The
        // amount goes through Decimal.make before it is printed.
        addLine(String.format("%-7s%-" + (printerInfo.getPrintWidth() - 19) + "s%12s", data.get("account").getAsString(), data.get("text").getAsString(), Decimal.make(data.get("amount").getAsString()).toString()));
        addLineBreak(2);
        StringBuilder sign = new StringBuilder();
        sign.append(getString(R.string.signature));
        // The signature label is padded with underscores to the full width. A 10-character label
        // on a 48-column printer gets 38 underscores.
        sign.append(repeat("_", printerInfo.getPrintWidth() - sign.length()));
        addLine(sign.toString());
        addLineBreak(4);

    }

    private void formatHeader(String reportName, Shop shop, JsonObject data, String sellerId) {
        // Header
        printReceiptLogo();
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");

        if (printerInfo.isPrintShopNameEnabled()) {
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
        }
        addLineBreak();
        addLineCentered(reportName);

        // Normal text
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");

        addLineBreak();
        // The date arrives as compact yyyyMMdd digits and is re-rendered as dd/MM/yyyy. If parsing
        // fails, the stack trace is printed and the date column shows "-".
        SimpleDateFormat startRangeFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String fromDate;
        String date = "-";
        try {
            Date date1 = startRangeFormat.parse(data.get("date").getAsString());
            startRangeFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            fromDate = startRangeFormat.format(date1);
            date = getString(R.string.date, fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The left side holds the labelled date or "-", and the right side the time as hours and
        // minutes.
        addLine(formatStartEnd(date, formatTime(data.get("time").getAsString())));
        addLine(getString(R.string.shop, shop.getId()) + " " + shop.getName());
        String phone = shop.getPhone();
        addLine(formatStartEnd(getString(R.string.tlf, phone), getString(R.string.salesperson, sellerId, "")));
        String voucher = getString(R.string.number, data.get("number").getAsString());
        String orgNo = getString(R.string.orgnumber, shop.getOrgNo() + "MVA");
        // Voucher number and org number share one line only when their combined length is below
        // the print width. Otherwise each gets its own line.
        if (voucher.length() + orgNo.length() >= printerInfo.getPrintWidth()) {
            addLine(voucher);
            addLine(orgNo);
        } else {
            addLine(formatStartEnd(voucher, orgNo));
        }
        addLine(getString(R.string.device, UniqueDeviceId.get(context)));

        addLineBreak();
    }

    /**
     * Reads the time as HHmmss digits with leading zeros possibly dropped, padding from the left,
     * and returns only hours and minutes. For example, "93015" gives "09:30", "4512" gives
     * "00:45", and an empty string or one longer than 6 characters gives "00:00".
     */
    private String formatTime(String time) {
        String hour;
        String minute;
        String seconds;

        if(time.length() == 6) {
            hour = time.substring(0,2);
            minute = time.substring(2,4);
            seconds = time.substring(4,6);
        } else if(time.length() == 5) {
            hour = "0" + time.substring(0,1);
            minute = time.substring(1,3);
            seconds = time.substring(3,5);
        } else if(time.length() == 4) {
            hour = "00";
            minute = time.substring(0,2);
            seconds = time.substring(2,4);
        } else if(time.length() == 3) {
            hour = "00";
            // With three digits the first is taken as the minute, so "512" yields "00:05".
            minute = "0" + time.substring(0,1);
            seconds = time.substring(1,2);
        } else if(time.length() == 2) {
            hour = "00";
            minute = "00";
            seconds = time.substring(0,2);
        } else if(time.length() == 1) {
            hour = "00";
            minute = "00";
            seconds = time.substring(0,1);
        } else {
            hour = "00";
            minute = "00";
            seconds = "00";
        }

        return hour + ":" + minute;
    }
}
