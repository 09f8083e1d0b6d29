/*
 * Prints a wastage slip. It starts with a large bold "Wastage" title, then the order date and
 * time, the shop id and name, and the phone and salesperson. Below a divider comes one line per
 * order line with its text and quantity, then an optional wrapped note. It ends with a signature
 * line filled with underscores to the full print width.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class WastageReceiptFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new WastageReceiptFormatter(context, printerInfo, dataEncoder);
    }

    private WastageReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        // The title is centred within the print width minus 10 columns to allow for the large text
        // size.
        addLineCentered("Wastage", printerInfo.getPrintWidth() - 10);
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();

        addLineBreak(2);

        Order order = receiptInfo.getOrder();
        Shop shop = receiptInfo.getShop();

        // Orders without a date are stamped with the current time at print time.
        Date date = order.getDate() != null ? order.getDate() : new Date();

        // Printers narrower than 30 columns get one combined date-time string, while wider ones
        // show the date at the start of the line and the time at the end.
        if (printerInfo.getPrintWidth() < 30) {
            addLine(getString(R.string.date, DATE_TIME_FORMAT.format(date)));
        } else {
            addLine(formatStartEnd(getString(R.string.date, DATE_FORMAT.format(date)), getString(R.string.time, TIME_FORMAT.format(date))));
        }

        addLine(getString(R.string.shop, order.getShopId()) + " " + shop.getName());
        String phone = shop.getPhone();
        String salesPersonId = order.getSalesPersonId();
        addLine(formatStartEnd(getString(R.string.tlf, phone), getString(R.string.salesperson2, salesPersonId)));

        addDivider("-");

        for (OrderLine line : order.getLines()) {
            String quantityText = line.getQuantity().toString();
            // Each item gets a three-space margin on both sides, with the text at the start of the
            // line and the quantity at the end.
            addLine(formatStartEnd("   " + line.getText(), quantityText + "   "));
        }

        if (!TextUtils.isEmpty(order.getNote())) {
            addLineBreak();
            addLineWrapped(order.getNote());
        }

        addLineBreak();
        String signature = getString(R.string.signature);
        // Underscores fill whatever width the label leaves, for example a 32-column printer and a
        // 10-character label give 22 underscores.
        addLine(signature + repeat("_", printerInfo.getPrintWidth() - signature.length()));
    }

}
