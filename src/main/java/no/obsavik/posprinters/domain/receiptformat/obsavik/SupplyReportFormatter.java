/*
 * Prints a stock report for a period: a bold, large title, the from-to range, then the report's
 * products grouped under category headings, each with its name and stock quantity.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Product;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.model.SupplyReportData;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

class SupplyReportFormatter extends POSReceiptFormatter {

    /**
     * Declared here with a time part, so the period line shows both day and clock time in
     * dd/MM/yyyy HH:mm form.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        return new SupplyReportFormatter(context, printerInfo, encoder);
    }

    private SupplyReportFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        super(context, printerInfo, encoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {

        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineCentered(getString(R.string.supply_report), printerInfo.getPrintWidth() - 10);
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();

        addLineBreak(2);

        SupplyReportData report = receiptInfo.getSupplyReportData();

        addLineCentered(
                DATE_FORMAT.format(report.getFrom()) + " - " + DATE_FORMAT.format(report.getTo()),
                printerInfo.getPrintWidth() - 10);

        addDivider("-");


        String category = null;
        // A heading is printed whenever categoryId1 differs from the previous product's, so the
        // list must come sorted by category; ids A, A, B, A give headings A, B, A, with A printed
        // twice.
        for (Product product : report.getProducts()) {
            // category starts as null, so the first product always opens a heading.
            if (category == null || !product.getCategoryId1().equals(category)) {
                category = product.getCategoryId1();
                dataEncoder.setTextStyleBold();
                dataEncoder.setTextSizeLarge();
                addLine(product.getCategoryName1());
                dataEncoder.setTextStyleNormal();
                dataEncoder.setTextSizeNormal();
            }

            // The name is indented three spaces under its heading, with the stock quantity at the
            // right edge.
            addLine(formatStartEnd("   " + product.getName(), product.getStockQty().toString()));

        }

    }

}
