/*
 * Prints a return receipt for an order: a shop header, the returned lines, their total, the refund
 * payments and a signature line, with dividers between sections. Return lines are recognised by a
 * negative quantity and refunds by a negative amount, so an order holding both sales and returns
 * prints only its return side.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import java.util.List;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class ReturnReceiptFormatter extends POSReceiptFormatter {

    /**
     * Whatever width remains after the 9-column quantity and price columns, e.g. a 48-column
     * printer leaves 30 for the product name.
     */
    private final int productNameColumnWidth;
    private static final int COL_QTY_WIDTH   = 9;
    private static final int COL_PRICE_WIDTH = 9;


    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        return new ReturnReceiptFormatter(context, printerInfo, encoder);
    }

    private ReturnReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        super(context, printerInfo, encoder);
        this.productNameColumnWidth = printerInfo.getPrintWidth() - COL_QTY_WIDTH - COL_PRICE_WIDTH;
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        Order order = receiptInfo.getOrder();

        formatHeader(order, receiptInfo.getShop());
        addLine(R.string.returns);
        addDivider();
        formatOrderLines(order);
        addDivider();
        formatTotalReturns(order);
        addDivider();
        formatPayments(order);
        addLineBreak();

        String signature = getString(R.string.signature);
        // Underscores pad the signature label out to the print width, e.g. an 8-character label on
        // 48 columns gets 40 underscores.
        addLine(signature + repeat("_", printerInfo.getPrintWidth() - signature.length()));
    }


    private void formatHeader(Order order, Shop shop) {
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        // The shop name is centred in 10 columns less than the print width while the large text
        // size is active.
        addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineBreak();
        addLine(formatStartEnd(
                getString(R.string.date, DATE_FORMAT.format(order.getDate())),
                getString(R.string.time, TIME_FORMAT.format(order.getDate()))));
        addLine(getString(R.string.shop, order.getShopId()) + " " + shop.getName());
        addLine(formatStartEnd(
                getString(R.string.tlf, shop.getPhone()),
                getString(R.string.salesperson, order.getSalesPersonId(), "")));
        // The organisation number is printed with MVA appended directly after it.
        addLine(formatStartEnd(
                getString(R.string.number, order.getId()),
                getString(R.string.orgnumber, shop.getOrgNo() + "MVA")));
    }

    private void formatOrderLines(Order order) {
        // Components are formatted right after their parent line through the same
        // negative-quantity filter, so a component shows only if its own quantity is negative.
        for (OrderLine orderLine : order.getLines()) {
            formatOrderLine(orderLine);
            if (orderLine.getComponents() != null) {
                for (OrderLine component : orderLine.getComponents()) {
                    formatOrderLine(component);
                }
            }
        }
    }

    private void formatOrderLine(final OrderLine orderLine) {
        // Quantity is left-aligned in 9 columns, the name fills the middle width and the price is
        // right-aligned in 9, so each row equals the print width.
        final String FMT = "%-9s%-" + productNameColumnWidth + "s%9s";
        if (orderLine.getQuantity().isNegative()) {
            String qty = orderLine.getQuantity().toString();
            String price = orderLine.getLineTotal().toString();
            // Long names are wrapped to the name column; only the first wrapped line carries
            // quantity and price, and later lines leave both columns blank.
            List<String> lines = wrap(orderLine.getProduct().getName(), productNameColumnWidth);
            for (int i = 0; i < lines.size(); i++) {
                if (i == 0) {
                    addLine(String.format(FMT, qty, lines.get(i), price));
                } else {
                    addLine(String.format(FMT, "", lines.get(i), ""));
                }
            }
        }
    }

    private void formatTotalReturns(Order order) {
        // Sums only top-level lines with a negative quantity; component lines are not added even
        // though formatOrderLines prints them. E.g. lines totalling -50 and +60 give a return
        // total of -50.
        Decimal total = Decimal.ZERO;
        for (OrderLine orderLine : order.getLines()) {
            if (orderLine.getQuantity().isNegative()) {
                total = total.add(orderLine.getLineTotal());
            }
        }
        addLine(formatStartEnd(
                getString(R.string.total_return),
                total.toString()));
    }

    private void formatPayments(Order order) {
        // Only negative payments, the refunds, are listed, each with its type on the left and its
        // amount on the right.
        for (Payment payment : order.getPayments()) {
            if (payment.getAmount().isNegative()) {
                addLine(formatStartEnd(getPaymentTypeString(payment), getPaymentAmountString(payment)));
            }
        }
    }
}
