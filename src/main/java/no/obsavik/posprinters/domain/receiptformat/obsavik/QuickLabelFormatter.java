/*
 * Prints a product list from JSON report data. The output has a bold, large shop name, then the
 * vendor id, category id, the current time and a product count, followed by a three-column table.
 * The JSON must hold shop, vendor and category objects and a products array. Each product
 * contributes only its id, with blank description and price cells and a dashed row after it.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class QuickLabelFormatter extends POSReceiptFormatter {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        return new QuickLabelFormatter(context, printerInfo, encoder);
    }

    private QuickLabelFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        super(context, printerInfo, encoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        // Null or empty report data prints nothing at all, not even the header.
        if (TextUtils.isEmpty(receiptInfo.getReportData())) return;
        // Gson's getAsJsonObject throws when the top-level value is not an object, so non-object
        // JSON fails here before the null check is reached.
        final JsonElement parse = new JsonParser().parse(receiptInfo.getReportData());
        final JsonObject jsonObject = parse.getAsJsonObject();
        if (jsonObject == null) return;

        JsonObject shop = jsonObject.getAsJsonObject("shop");
        JsonObject vendor = jsonObject.getAsJsonObject("vendor");
        JsonObject category = jsonObject.getAsJsonObject("category");
        JsonArray products = jsonObject.getAsJsonArray("products");

        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        // Centred within half the print width, e.g. a 48-column printer centres the name in 24.
        addLine(center(shop.get("name").getAsString(), printerInfo.getPrintWidth() / 2));
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        addLineBreak(2);
        addLine(vendor.get("id").getAsString());
        addLine(getString(R.string.category) + ": " + category.get("id").getAsString());
        // Prints the moment of formatting, not any time taken from the report data.
        addLine(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        addLine(products.size() + " " + getString(R.string.articles));

        addLineBreak(2);

        // 25 is the fixed columns: 13 for the id, 8 for the price and two 2-space gaps, so each
        // row fills the print width exactly; with 48 columns the description gets 23.
        final int DESCRIPTION_WIDTH = printerInfo.getPrintWidth() - 25;
        final String FORMAT = "%-13s  %-" + DESCRIPTION_WIDTH + "s  %8s";

        addLine(String.format(FORMAT, getString(R.string.product_id), getString(R.string.description), getString(R.string.price)));
        addLine(String.format(FORMAT, repeat("-", 13), repeat("-", DESCRIPTION_WIDTH), repeat("-", 8)));

        for (JsonElement product : products) {
            // Only the id is filled; the empty description and price cells still pad to full
            // width, so every row is as long as the header.
            addLine(String.format(FORMAT, product.getAsJsonObject().get("id").getAsString(), "", ""));
            addLine(String.format(FORMAT, repeat("-", 13), repeat("-", DESCRIPTION_WIDTH), repeat("-", 8)));
        }

    }
}
