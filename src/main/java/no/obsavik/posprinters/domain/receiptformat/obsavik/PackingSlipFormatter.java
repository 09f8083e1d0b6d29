/*
 * Prints a packing slip for an order being delivered. The header shows the logo, title, optional
 * shop name, delivery deadline, order id and print time. A block of delivery contact fields comes
 * next, then a three-column table of product id, name and quantity, and finally the order's note
 * wrapped, if it has one. The table's column widths are fixed once in the constructor from the
 * printer width and reused for every row. Both the header and the delivery block read the order's
 * DeliveryInfo, so it must be present.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import java.util.Date;
import java.util.List;

import no.obsavik.mobile.pos.data.DeliveryInfo;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class PackingSlipFormatter extends POSReceiptFormatter {
    private final int productNameColumnWidth;
    private final String lineFormat;

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new PackingSlipFormatter(context, printerInfo, dataEncoder);
    }

    protected PackingSlipFormatter(Context context,
            PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);

        // Id and quantity columns take 9 characters each and 3 more are left unused. On a
        // 48-column printer the name column is 27 wide and each row is 45 characters. A print
        // width of 21 or less leaves no usable name column width for the format string.
        productNameColumnWidth = printerInfo.getPrintWidth() - 21;
        lineFormat = "%-9s%-" + productNameColumnWidth + "s%9s";
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        formatHeader(receiptInfo.getOrder(), receiptInfo.getShop());
        formatDeliveryInfo(receiptInfo.getOrder().getDeliveryInfo());
        formatOrderLines(receiptInfo.getOrder());

        if(receiptInfo.getOrder().hasNote()) {
            addLineBreak();
            addLineWrapped(receiptInfo.getOrder().getNote());
        }
    }

    private void formatHeader(Order order, Shop shop) {
        // Header
        printReceiptLogo();
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineCentered(R.string.packing_slip);

        addLineBreak();

        if (printerInfo.isPrintShopNameEnabled()) {
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
        }

        addLineCentered("Deliver by:");
        // The deadline shown is the delivery date from DeliveryInfo, not the order's own date.
        addLineCentered(DATE_TIME_FORMAT.format(order.getDeliveryInfo().getDeliveryDate()));

        // Normal text
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");

        addLineBreak(2);

        // The order id sits at the left and the moment of printing at the right.
        addLine(formatStartEnd(
                getString(R.string.order_id, order.getId()),
                getString(R.string.date, DATE_TIME_FORMAT.format(new Date()))
        ));
    }

    /**
     * Every field is printed with its label even when the value is empty, so the block always has
     * five lines.
     */
    private void formatDeliveryInfo(DeliveryInfo deliveryInfo) {
        addLineBreak();
        addLine(getString(R.string.address, deliveryInfo.getDeliveryAddress()));
        addLine(getString(R.string.city, deliveryInfo.getDeliveryCity()));
        addLine(getString(R.string.zip, deliveryInfo.getDeliveryZip()));
        addLine(getString(R.string.person_name, deliveryInfo.getDeliveryName()));
        addLine(getString(R.string.tlf, deliveryInfo.getDeliveryPhone()));
        addLineBreak();
    }

    private void formatOrderLines(Order order) {
        addLine(String.format(lineFormat, "Id", "Product", "Qty"));
        for (OrderLine orderLine : order.getLines()) {
            formatAndAddLine(orderLine);
        }
    }

    private void formatAndAddLine(OrderLine line) {
        String qty = String.valueOf(line.getQuantity().toInteger());
        // Long product names are wrapped to the name column width, giving one or more rows per
        // order line.
        List<String> productNameLines = wrap(line.getProduct().getName(), productNameColumnWidth);

        // Only the first wrapped row carries the product id and quantity. Continuation rows leave
        // those columns blank, so "Large red wool blanket" wrapped into two rows shows id and
        // quantity once.
        for (int i = 0; i < productNameLines.size(); i++) {
            if (i == 0) {
                addLine(String.format(lineFormat, line.getProduct().getId(), productNameLines.get(i), qty));
            } else {
                addLine(String.format(lineFormat, "", productNameLines.get(i), ""));
            }
        }

    }

}
