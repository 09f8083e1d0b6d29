/*
 * hasValidReceiptLines and formatReceipt run every order line through the same isPrintable filter,
 * so the first reports whether the second would list any line at all. formatReceipt writes the
 * header, lines, order note, delivery, footer text and barcode in that order, through the
 * inherited line helpers and the data encoder. Text size, inverse and colour are switched on
 * before a block and back off after it, so each block leaves the encoder in normal style for the
 * next. getQuantity decides both which lines pass and what quantity they show.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Customer;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.DeliveryInfo;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Product;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

/**
 * Kitchen (format 2) and bar (format 3) tickets: time, table, area and queue number, the lines
 * still to produce for this printer's location and the receipt's serving, notes and delivery.
 * Template 0 (standard) prints the header in large text, template 1 (compact) in normal text.
 */
public class KitchenBarReceiptFormatter extends POSReceiptFormatter {

    /**
     * Compared with the kitchen template setting, and any other value gets the large header.
     */
    private static final int TEMPLATE_COMPACT = 1;
    /**
     * Characters reserved for the quantity column, with names getting the rest. Example: a print
     * width of 48 leaves 43, or 24 - 5 = 19 when large text halves the width.
     */
    private static final int COL_QTY_WIDTH = 5;

    private KitchenBarReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new KitchenBarReceiptFormatter(context, printerInfo, dataEncoder);
    }

    @Override
    protected boolean hasValidReceiptLines(ReceiptInfo receiptInfo) {
        // Stops at the first printable line. An order with no lines, or none for this printer,
        // gives false.
        for (OrderLine orderLine : receiptInfo.getOrder().getLines()) {
            if (isPrintable(orderLine, receiptInfo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        Order order = receiptInfo.getOrder();
        // Falls back to the receipt time when the order has no date. It is used for the date line
        // and the pickup date.
        Date created = order.getDate() != null ? order.getDate() : receiptInfo.getReceiptDateTime();

        formatHeader(receiptInfo, order, created);
        addDivider();

        // This large-text setting is separate from the template and covers only the order lines.
        // formatLine is passed the flag so it halves its width to match.
        boolean large = printerInfo.isLargeTextOnKitchenReceipt();
        if (large)
            dataEncoder.setTextSizeLarge();
        for (OrderLine orderLine : order.getLines()) {
            if (isPrintable(orderLine, receiptInfo)) {
                formatLine(orderLine, large);
            }
        }
        if (large)
            dataEncoder.setTextSizeNormal();
        addDivider();

        // The order note is upper-cased and highlighted across all its wrapped rows.
        if (order.hasNote()) {
            setHighlight(true);
            addLineWrapped(order.getNote().toUpperCase());
            setHighlight(false);
        }
        formatDelivery(order, created);
        if (!TextUtils.isEmpty(receiptInfo.getExtraFooterText()))
            addLineWrapped(receiptInfo.getExtraFooterText());
        addLineBreak();
        formatBarcode(receiptInfo);
    }

    private void formatHeader(ReceiptInfo receiptInfo, Order order, Date created) {
        // The centering width is halved while large text is on, so it counts large characters.
        boolean large = printerInfo.getKitchenReceiptTemplate() != TEMPLATE_COMPACT;
        int width = large ? printerInfo.getPrintWidth() / 2 : printerInfo.getPrintWidth();

        // Inverse wraps the whole header block, including the large rows, and is turned off only
        // after the text size is reset.
        if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK)
            dataEncoder.setTextInverseOn();
        if (large)
            dataEncoder.setTextSizeLarge();

        // Shows the time of printing, not the order time; the order time goes on the date line
        // below.
        addLine(center(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()), width));
        String tableStr = order.getTable() > 0 ? getString(R.string.table, String.valueOf(order.getTable())).toUpperCase() : "";
        String areaStr = printerInfo.isPrintArea() ? getArea(receiptInfo, order).toUpperCase() : "";
        // Table and area share one row, with the table at the start and the area at the end. The
        // row is dropped when both are empty.
        if (!tableStr.isEmpty() || !areaStr.isEmpty())
            addLine(large ? formatStartEndLarge(tableStr, areaStr) : formatStartEnd(tableStr, areaStr));
        if (order.getQueueNumber() > 0)
            addLine(center(getString(R.string.queue).toUpperCase() + " " + order.getQueueNumber(), width));
        if (printerInfo.isPrintAltIdOnKitchenReceipt() && !TextUtils.isEmpty(order.getAlternativeId()))
            addLine(center(order.getAlternativeId(), width));

        if (large)
            dataEncoder.setTextSizeNormal();
        if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK)
            dataEncoder.setTextInverseOff();

        addLine(formatStartEnd(
                getString(R.string.salesperson, order.getSalesPersonId(), PrimaryReceiptFormatter.text(order.getSalesPersonName())).toUpperCase(),
                getString(R.string.pos_no, PrimaryReceiptFormatter.text(order.getPosNo())).toUpperCase()));
        addLine(getString(R.string.date, DATE_TIME_FORMAT.format(created)));

        if (order.isUseAlternative())
            addLineStyled(getString(R.string.takeaway), true, true, true);
        printPickupDeliveryDate(order.getPickupDate(), created, R.string.pickup_date);

        Customer customer = order.getCustomer();
        if (printerInfo.isPrintCustomer() && customer != null && !TextUtils.isEmpty(customer.getName())) {
            addLine(getString(R.string.customer, customer.getName(), PrimaryReceiptFormatter.text(customer.getMobile())).toUpperCase());
        }
    }

    /**
     * The receipt's area text (as the POS sends it) wins over the order's area number.
     */
    private String getArea(ReceiptInfo receiptInfo, Order order) {
        if (!TextUtils.isEmpty(receiptInfo.getArea()))
            return getString(R.string.area, receiptInfo.getArea());
        // An area of 0 or below gives an empty string, which, when there is also no table, drops
        // the table-area row.
        return order.getArea() > 0 ? getString(R.string.area, String.valueOf(order.getArea())) : "";
    }

    /**
     * Quantity column and upper-case name; products marked for inverse print are highlighted.
     * Components follow with their quantity, the line note highlighted under them.
     */
    private void formatLine(OrderLine orderLine, boolean large) {
        int nameWidth = (large ? printerInfo.getPrintWidth() / 2 : printerInfo.getPrintWidth()) - COL_QTY_WIDTH;
        // Left-justifies the first column in 5 characters, as in "2    BURGER". %-5s pads but
        // never cuts, so a quantity longer than 5 characters shifts the text to the right.
        String lineFormat = "%-" + COL_QTY_WIDTH + "s%s";
        boolean inverse = orderLine.getProduct() != null && orderLine.getProduct().isInversePrint();

        if (inverse)
            setHighlight(true);
        addColumns(lineFormat, quantity(getQuantity(orderLine)), getName(orderLine), nameWidth);
        if (inverse)
            setHighlight(false);

        if (orderLine.getComponents() != null) {
            for (OrderLine component : orderLine.getComponents()) {
                // Components show their full quantity, not a remainder, prefixed with +, as in "+2
                // CHEESE" in the text column.
                addColumns(lineFormat, "", "+" + quantity(component.getQuantity()) + " " + getName(component), nameWidth);
            }
        }
        if (!TextUtils.isEmpty(orderLine.getNote())) {
            setHighlight(true);
            addColumns(lineFormat, "", orderLine.getNote(), nameWidth);
            setHighlight(false);
        }
    }

    private void addColumns(String lineFormat, String first, String text, int width) {
        // Text is upper-cased before wrapping. Only the first row carries the first column, and
        // later rows start with blanks, so wrapped text stays aligned under the name.
        List<String> rows = wrap(text.toUpperCase(), width);
        for (int i = 0; i < rows.size(); i++) {
            addLine(String.format(lineFormat, i == 0 ? first : "", rows.get(i)));
        }
    }

    private void formatDelivery(Order order, Date created) {
        DeliveryInfo deliveryInfo = order.getDeliveryInfo();
        // No delivery info means no delivery block, not even the blank line.
        if (deliveryInfo == null)
            return;
        addLineBreak();
        if (deliveryInfo.getShippingMethod() != null)
            addLine(getString(R.string.shipment_method, deliveryInfo.getShippingMethod().getName()).toUpperCase());
        if (deliveryInfo.getDeliveryDate() != null)
            addLine(getString(R.string.delivery_date, DATE_TIME_FORMAT.format(deliveryInfo.getDeliveryDate())).toUpperCase());
        for (String row : PrimaryReceiptFormatter.getDeliveryRows(deliveryInfo)) {
            if (!TextUtils.isEmpty(row))
                addLine(row.toUpperCase());
        }
    }

    /**
     * Inverse colour mode 2 uses the alternative colour, the other modes inverse text.
     */
    private void setHighlight(boolean on) {
        // Every highlight in this class goes through here, so the inverse colour setting is
        // applied in one place.
        if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_ALTERNATIVE) {
            if (on) dataEncoder.setAlternativeColor(); else dataEncoder.setDefaultColor();
        } else {
            if (on) dataEncoder.setTextInverseOn(); else dataEncoder.setTextInverseOff();
        }
    }

    /**
     * A line prints when something of it is left to produce (or the printer prints all lines),
     * its serving is the receipt's serving (when one is set) and its location is this printer's.
     */
    private boolean isPrintable(OrderLine orderLine, ReceiptInfo receiptInfo) {
        // A line with nothing left to produce is skipped. A negative remainder is not zero, so it
        // passes this check.
        if (getQuantity(orderLine).isZero())
            return false;
        // When the receipt has a serving set, lines without any serving id fail the equals check
        // and are skipped.
        if (receiptInfo.getServing() != null && !receiptInfo.getServing().equals(getServingId(orderLine)))
            return false;
        return isPrinterLocation(orderLine.getProduct());
    }

    private Decimal getQuantity(OrderLine orderLine) {
        // Example: ordered 3 and produced 1 gives 2. With print-all set, or with no produced
        // quantity, it gives 3.
        if (printerInfo.isPrintAllLinesForKitchenBar() || orderLine.getProducedQty() == null)
            return orderLine.getQuantity();
        return orderLine.getQuantity().subtract(orderLine.getProducedQty());
    }

    private String getServingId(OrderLine orderLine) {
        // The line's own serving takes precedence over the product's serving.
        if (orderLine.getServing() != null)
            return orderLine.getServing().getId();
        if (orderLine.getProduct() != null && orderLine.getProduct().getServing() != null)
            return orderLine.getProduct().getServing().getId();
        return null;
    }

    /**
     * The printer's location is a comma separated list; a printer without one, or a product
     * without a process location, matches everything.
     */
    private boolean isPrinterLocation(Product product) {
        String location = printerInfo.getLocation();
        if (location == null || location.trim().isEmpty() || product == null
                || product.getProcessLocation() == null || product.getProcessLocation().trim().isEmpty())
            return true;
        // Product locations are split on commas with the surrounding spaces dropped, printer
        // locations are trimmed one by one, and the match is exact and case-sensitive. Example:
        // printer "Kitchen, Bar" and product "Grill , Bar" match on "Bar".
        List<String> productLocations = Arrays.asList(product.getProcessLocation().trim().split("\\s*,\\s*"));
        for (String printerLocation : location.split(",")) {
            if (productLocations.contains(printerLocation.trim()))
                return true;
        }
        return false;
    }

    private static String getName(OrderLine orderLine) {
        return orderLine.getProduct() != null ? orderLine.getProduct().getName() : orderLine.getText();
    }

    private static String quantity(Decimal quantity) {
        // Drops trailing zeros without scientific notation: 2.50 prints as 2.5, and 10.00 prints
        // as 10 rather than 1E+1.
        return quantity.toBigDecimal().stripTrailingZeros().toPlainString();
    }
}
