/*
 * Prints a punch clock report from JSON report data, printing nothing when the data is null.
 * formatHeader prints the shop name, address, phone, org number, current date and time, shop
 * number, report name and the report's own date string. formatReceipt then maps each element of
 * the "salesPersons" array to SalePersonData with Gson. For each one it prints a row of id, name
 * and start time, followed by an indented IDNP line.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.model.SalePersonData;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class PunchClockReportFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new PunchClockReportFormatter(context, printerInfo, dataEncoder);
    }

    private PunchClockReportFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        if (receiptInfo.getReportData() == null) {
            return;
        }
        String report = receiptInfo.getReportData();
        JsonParser jsonParser = new JsonParser();
        JsonObject data = jsonParser.parse(report).getAsJsonObject();

        formatHeader(receiptInfo.getReportName(), receiptInfo.getShop(), data);
        addDivider();

        List<SalePersonData> salesPersons = new ArrayList<>();

        Gson gson = new GsonBuilder().create();
        // Each array element is deserialized with a plain Gson instance into SalePersonData before
        // anything is printed.
        JsonArray array = data.get("salesPersons").getAsJsonArray();
        if(array != null) {
            for(JsonElement el : array) {
                SalePersonData salesPerson = gson.fromJson(el, SalePersonData.class);
                salesPersons.add(salesPerson);
            }

            // Columns are 4 for the id, width minus 20 for the name and 16 right-aligned for the
            // date, which exactly fits "dd/MM/yyyy HH:mm". On a 48-column printer the name column
            // is 28.
            String lineFormat = "%-4s%-" + (printerInfo.getPrintWidth() - 20) + "s%16s";

            for (SalePersonData salesPerson : salesPersons) {
                String endDate = "";
                // fromDate is expected as 17 digits in the form yyyyMMddHHmmssSSS, parsed in the
                // default locale. A missing or unparsable value leaves the date column blank
                // rather than stopping the report.
                if(!TextUtils.isEmpty(salesPerson.getFromDate())) {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        Date date = dateFormat.parse(salesPerson.getFromDate());
                        dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        endDate = dateFormat.format(date);
                    } catch (ParseException e) {
                    }
                }
                addLine(String.format(lineFormat, salesPerson.getId(), salesPerson.getName(), endDate));

                // Four leading spaces line the IDNP value up under the name column, past the
                // 4-character id column.
                addLine("    IDNP: " + salesPerson.getIdnp());
            }
        }
        addLineBreak(2);
    }

    private void formatHeader(String reportName, Shop shop, JsonObject data) {
        // Header
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        // Unlike the other layouts, the shop name is printed here with no printer setting check,
        // centred in a width 10 columns narrower for large text.
        addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        addLineCentered(shop.getAddress());

        dataEncoder.setCharCode("MULTILINGUAL");


        addLineBreak(1);

        addLine(formatStartEnd(getString(R.string.tlf, shop.getPhone()), getString(R.string.orgnumber, shop.getOrgNo() + "MVA")));

        Date currentDate = new Date();
        // Date and time use the device's default locale, since neither SimpleDateFormat is given
        // one.
        String date = getString(R.string.date, new SimpleDateFormat("dd/MM/yyyy").format(currentDate));
        String time = new SimpleDateFormat("HH:mm").format(currentDate);
        String shopNumber = getString(R.string.shop, shop.getId());
        addLine(formatStartEnd(date + " " + time, shopNumber));

        addLineBreak();
        addLineCentered(reportName);
        // The report's "date" value is printed exactly as received, with no parsing or
        // reformatting.
        addLineCentered(data.get("date").getAsString());
        addLineBreak();
    }
}
