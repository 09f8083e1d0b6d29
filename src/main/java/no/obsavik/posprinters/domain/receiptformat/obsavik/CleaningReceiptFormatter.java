/*
 * Prints a short cleaning ticket from an order's first line only. It prints the customer name and
 * phone right-aligned, then one row with the current date and time plus the line id, quantity and
 * product name, then a note and the cleaning number in large text. It builds on the
 * POSReceiptFormatter helpers (addLine, right, formatStartEnd) and on the shared dataEncoder,
 * whose text size stays set until changed, so large text is switched back to normal before
 * formatReceipt returns. A nested inner class holds a longer layout: a header with customer,
 * salesperson and delivery details, every order line with nested components, a queue number and an
 * order note.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Customer;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

/**
 * The Cleaning receipt formatter
 */

class CleaningReceiptFormatter extends POSReceiptFormatter {

    /**
     * One column subtracted, along with the phone text length, from the print width when capping
     * the customer name length.
     */
    private static final int COL_SPACE = 1;

    private CleaningReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    /**
     * The constructor is private, so instances come only through this factory.
     */
    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new CleaningReceiptFormatter(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {

        // With no order lines nothing is printed at all; the get(0) below relies on this check,
        // and any lines after the first are ignored.
        if (receiptInfo.getOrder().getLines().isEmpty()) return;

        Order order = receiptInfo.getOrder();
        OrderLine orderLine = receiptInfo.getOrder().getLines().get(0);

        String name;
        String phone;

        Customer customer = order.getCustomer();
        // A customer record is used only when it has a non-empty id; otherwise the name fields
        // stored on the order itself are tried, and if those are empty too, both name and phone
        // stay empty.
        if (customer != null && !TextUtils.isEmpty(customer.getId())) {

            String mobile = customer.getMobile();
            // Mobile wins over the landline number; either gets a "T." prefix, and with neither
            // the phone text is empty.
            if (!TextUtils.isEmpty(mobile)) {
                phone = "T." + mobile;
            } else if (!TextUtils.isEmpty(customer.getPhone())) {
                phone = "T." + customer.getPhone();
            } else {
                phone = "";
            }
            // The name is cut so that name, one gap and phone would fit the print width. For
            // example, width 42 and phone "T.12345678" (10 chars) give 42 - 10 - 1 = 31, so a
            // 40-char name is cut to 31 while a 20-char name stays whole.
            int row2MaxLength = Math.min(printerInfo.getPrintWidth() - phone.length() - COL_SPACE, customer.getName().length());

            name = customer.getName().substring(0, row2MaxLength).toUpperCase();

        } else if (!TextUtils.isEmpty(order.getCustomerFirstName())
                || !TextUtils.isEmpty(order.getCustomerLastName())) {

            // Null parts become empty and trim drops the joining space when one part is missing,
            // so first "Ola" and last null give "Ola".
            name = ((order.getCustomerFirstName() == null ? "" : order.getCustomerFirstName()) + " "
                    + (order.getCustomerLastName() == null ? "" : order.getCustomerLastName())).trim();
            // Only the order's mobile field is used here; there is no landline fallback in this
            // branch.
            phone = TextUtils.isEmpty(order.getCustomerMobile()) ? "" : "T." + order.getCustomerMobile();
            int row2MaxLength = Math.min(printerInfo.getPrintWidth() - phone.length() - COL_SPACE, name.length());
            name = name.substring(0, row2MaxLength).toUpperCase();

        } else {
            name = "";
            phone = "";
        }

        // Name and phone go on separate lines, and both lines are added even when their text is
        // empty.
        addLine(right(name));
        addLine(right(phone));


        String lineNumber = orderLine.getLineId() + "/" + orderLine.getQuantity().toInteger();
        // Caps the product name at the print width minus 22 columns left for the date and time
        // text; width 42 allows 20 characters, and a shorter name is kept whole.
        int row3MaxLength = Math.min(printerInfo.getPrintWidth() - 10 - 12, orderLine.getProduct().getName().length());

        // The printed date and time are the moment of printing, not the order's date.
        Date orderDate = new Date();
        String nameDate = DATE_FORMAT.format(orderDate);
        String deliveryTime = new SimpleDateFormat("HH:mm", Locale.US).format(orderDate);
        String row3 = nameDate + "  " + deliveryTime;
        String row4 = lineNumber + " " + orderLine.getProduct().getName().substring(0, row3MaxLength).toUpperCase();

        // Date and time go at the start of the row and the line number with the product name at
        // the end.
        addLine(formatStartEnd(row3, row4));

        // The note and cleaning number below print in large text until reset at the end.
        dataEncoder.setTextSizeLarge();

        // the order note takes precedence over the product line note
        String productLineNote = "";
        if (!TextUtils.isEmpty(orderLine.getNote()))
            productLineNote = orderLine.getNote();

        // The order note overrides the line note; if both are empty an empty line is still added.
        String orderNote = productLineNote;
        if (!TextUtils.isEmpty(order.getNote()))
            orderNote = order.getNote();
        addLine(orderNote);

        // Only a positive cleaning number is printed; otherwise a blank line takes its place, so
        // the ticket has the same number of lines either way.
        if (order.getCleaningNumber() > 0)
            addLine(String.valueOf(order.getCleaningNumber()));
        else
            addLine("");

        // Restores normal size so later output from the shared encoder is not left large.
        dataEncoder.setTextSizeNormal();
    }

    /**
     * A non-static inner class, so an instance needs an enclosing CleaningReceiptFormatter. Unlike
     * the outer layout, it prints every order line and its components.
     */
    class CleaningReceiptFormatterOld extends POSReceiptFormatter {

        /**
         * Width of the left column holding "id/qty"; ingredient rows widen it by 2 to indent them.
         */
        private static final int COL_QTY_WIDTH = 5;

        private CleaningReceiptFormatterOld(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
            super(context, printerInfo, dataEncoder);
        }

        @Override
        protected void formatReceipt(ReceiptInfo receiptInfo) {

            Log.d("PS", "CleaningReceiptFormatter formatReceipt");

            // The order is fixed: header, divider, lines, divider, then queue number and note.
            formatHeader(receiptInfo.getOrder());
            addDivider();

            // With large text, formatLine halves the usable width and truncates names instead of
            // wrapping them.
            if (printerInfo.isLargeTextOnKitchenReceipt()) {
                dataEncoder.setTextSizeLarge();
                formatLines(receiptInfo.getOrder().getLines());
                dataEncoder.setTextSizeNormal();
            } else {
                formatLines(receiptInfo.getOrder().getLines());
            }

            addDivider();


            // The queue number prints only when positive, bold and large, and is centered in half
            // the print width, matching the halved width used for large text elsewhere in this
            // class.
            if (receiptInfo.getOrder().getQueueNumber() > 0) {
                addLineBreak(2);
                dataEncoder.setTextStyleBold();
                dataEncoder.setTextSizeLarge();
                addLine(center(String.valueOf(receiptInfo.getOrder().getQueueNumber()), printerInfo.getPrintWidth() / 2));
                dataEncoder.setTextStyleNormal();
                dataEncoder.setTextSizeNormal();
                addLineBreak(2);
            }

            // print order note?
            if (!TextUtils.isEmpty(receiptInfo.getOrder().getNote())) {
                // The printer setting chooses between an alternative color and inverse text, and
                // the same check afterwards turns the matching mode off.
                if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_ALTERNATIVE) {
                    dataEncoder.setAlternativeColor();
                } else {
                    dataEncoder.setTextInverseOn();
                }
                addLineWrapped(receiptInfo.getOrder().getNote().toUpperCase());
                if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_ALTERNATIVE) {
                    dataEncoder.setDefaultColor();
                } else {
                    dataEncoder.setTextInverseOff();
                }
            }

        }

        @Override
        protected String getBarcode(ReceiptInfo receiptInfo) {
            // Barcode content is the fixed prefix "1A1" followed by the order's alternative id.
            return "1A1" + receiptInfo.getOrder().getAlternativeId();
        }

        private void formatLines(List<OrderLine> orderLines) {
            formatLines(orderLines, false);
        }

        /**
         * Prints each line, then recurses into its components as ingredients only when some
         * component at any depth has ABC code "R". The recursive call goes through this same test
         * again, so nested components print only when their own subtree also contains an "R".
         */
        private void formatLines(List<OrderLine> orderLines, boolean isIngredient) {
            for (OrderLine orderLine : orderLines) {
                formatLine(orderLine, isIngredient);
                if (lineContainsProductType(orderLine, "R")) {
                    formatLines(orderLine.getComponents(), true);
                }
            }
        }

        private void formatLine(OrderLine orderLine, boolean isIngredient) {

            int row1Len;

            if (isIngredient) {
                // Ingredients get two extra columns of indent and no line number.
                row1Len = COL_QTY_WIDTH + 2;
            } else {
                row1Len = COL_QTY_WIDTH;
            }

            List<String> row2lines = null;
            int row2Len;

            // Large text halves the width and leaves row2lines null, which selects the truncating
            // branch below. Normal text wraps the name over the full width, e.g. width 42 leaves
            // 37 columns after the 5-column number.
            if (printerInfo.isLargeTextOnKitchenReceipt()) {
                row2Len = printerInfo.getPrintWidth() / 2 - row1Len;
            } else {
                row2Len = printerInfo.getPrintWidth() - row1Len;
                row2lines = wrap(orderLine.getProduct().getName(), row2Len);
            }
            // Builds a two-column left-aligned pattern, e.g. "%-5s%-37s" for width 42 in normal
            // text.
            String lineFormat = "%-" + row1Len + "s%-" + row2Len + "s";

            Decimal quantity = orderLine.getQuantity();
            String lineNumber = "";

            if (!isIngredient) {
                // "id/qty" is centered within the number column; ingredient rows leave it blank.
                lineNumber = center(orderLine.getLineId() + "/" + quantity.toInteger(), row1Len);
            }

            if (row2lines != null) {
                // wrap row
                for (int i = 0; i < row2lines.size(); i++) {
                    if (i == 0) {
                        addLine(String.format(lineFormat, lineNumber, row2lines.get(i).toUpperCase()));
                    } else {
                        addLine(String.format(lineFormat, "", row2lines.get(i).toUpperCase()));
                    }
                }

            } else {
                // no wrap, cut the text
                int row2MaxLength = Math.min(row2Len, orderLine.getProduct().getName().length());
                String row = String.format(lineFormat, lineNumber, orderLine.getProduct().getName().substring(0, row2MaxLength).toUpperCase());
                addLine(row);
            }

            if (!TextUtils.isEmpty(orderLine.getNote())) {
                if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_ALTERNATIVE) {
                    dataEncoder.setAlternativeColor();
                } else {
                    dataEncoder.setTextInverseOn();
                }

                // The note wraps to the name column width and prints with a blank number column,
                // so it sits under the product name.
                List<String> inverseRowLines = wrap(orderLine.getNote(), row2Len);
                for (int i = 0; i < inverseRowLines.size(); i++) {
                    String row = String.format(lineFormat, "", inverseRowLines.get(i).toUpperCase());
                    addLine(row);
                }
            }
            // Color or inverse is reset after every line, even when no note switched it on.
            if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_ALTERNATIVE) {
                dataEncoder.setDefaultColor();
            } else {
                dataEncoder.setTextInverseOff();
            }
        }

        private void formatHeader(Order order) {

            // The header date and time are the moment of printing.
            Date orderDate = new Date();
            String nameDate = DATE_FORMAT.format(orderDate);
            String deliveryTime = new SimpleDateFormat("HH:mm", Locale.US).format(orderDate);
            String row5 = nameDate + "  " + deliveryTime;

            addLine(center(row5, printerInfo.getPrintWidth()));

            Customer customer = order.getCustomer();
            if (customer != null && !TextUtils.isEmpty(customer.getId())) {

                // Only the black inverse setting inverts the customer block; the alternative color
                // mode is not applied here.
                if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK) {
                    dataEncoder.setTextInverseOn();
                }

                addLine(center(customer.getName(), printerInfo.getPrintWidth() / 2));

                // Mobile and landline are each printed on their own line when present, unlike the
                // single phone of the outer layout.
                if (!TextUtils.isEmpty(customer.getMobile())) {
                    addLine(center(customer.getMobile(), printerInfo.getPrintWidth() / 2));
                }
                if (!TextUtils.isEmpty(customer.getPhone())) {
                    addLine(center(customer.getPhone(), printerInfo.getPrintWidth() / 2));
                }


                if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK) {
                    dataEncoder.setTextInverseOff();
                }

            } else if (!TextUtils.isEmpty(order.getCustomerFirstName())
                    || !TextUtils.isEmpty(order.getCustomerLastName())) {

                if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK) {
                    dataEncoder.setTextInverseOn();
                }

                addLine(center(((order.getCustomerFirstName() == null ? "" : order.getCustomerFirstName()) + " "
                        + (order.getCustomerLastName() == null ? "" : order.getCustomerLastName())).trim(), printerInfo.getPrintWidth() / 2));
                if (!TextUtils.isEmpty(order.getCustomerMobile())) {
                    addLine(center(order.getCustomerMobile(), printerInfo.getPrintWidth() / 2));
                }
                if (printerInfo.getInverseColor() == PrinterInfo.INVERSE_COLOR_BLACK) {
                    dataEncoder.setTextInverseOff();
                }

            }

            String smallName = order.getSalesPersonName();
            if (smallName != null && smallName.length() > 8) {
                // The salesperson name is cut to at most 8 characters to fit the shared row with
                // the POS number.
                smallName = smallName.substring(0, 8);
            }
            String row6left = getString(R.string.salesperson, order.getSalesPersonId() + "/" + smallName, "");

            addLine(formatStartEnd(row6left.toUpperCase(), getString(R.string.pos_no, String.valueOf(order.getPosNo())).toUpperCase()));

            if (order.getDeliveryInfo() != null) {
                addLineBreak();

                String deliveryInfo = getString(R.string.delivery_info);
                // A run of spaces as wide as the delivery label, so city, phone and name lines
                // line up under the address text.
                String deliveryInfoSpace = String.format("%" + deliveryInfo.length() + "s", " ");
                String deliveryCity = order.getDeliveryInfo().getDeliveryCity();
                // The zip is appended only when a city exists; a zip alone is not printed.
                if (!TextUtils.isEmpty(deliveryCity))
                    deliveryCity += " " + order.getDeliveryInfo().getDeliveryZip();

                // shipping method
                if (order.getDeliveryInfo().getShippingMethod() != null) {
                    String method = getString(R.string.shipment_method, order.getDeliveryInfo().getShippingMethod().getName());
                    addLine(method.toUpperCase());
                }

                // delivery date
                if (order.getDeliveryInfo().getDeliveryDate() != null) {
                    String deliveryDate = DATE_FORMAT.format(order.getDeliveryInfo().getDeliveryDate());
                    // The delivery date's time reuses the deliveryTime variable; the header row
                    // has already been printed with the earlier value.
                    deliveryTime = new SimpleDateFormat("HH:mm", Locale.US).format(order.getDeliveryInfo().getDeliveryDate());
                    addLine(getString(R.string.delivery_date, deliveryDate + "  " + deliveryTime).toUpperCase());
                }

                // delivery address
                if (!TextUtils.isEmpty(order.getDeliveryInfo().getDeliveryAddress())) {
                    addLine((deliveryInfo + " " + order.getDeliveryInfo().getDeliveryAddress()).toUpperCase());
                }

                if (!TextUtils.isEmpty(deliveryCity)) {
                    addLine((deliveryInfoSpace + " " + deliveryCity).toUpperCase());
                }

                // phone
                if (!TextUtils.isEmpty(order.getDeliveryInfo().getDeliveryPhone())) {
                    addLine((deliveryInfoSpace + " " + order.getDeliveryInfo().getDeliveryPhone()).toUpperCase());
                }

                // name
                if (!TextUtils.isEmpty(order.getDeliveryInfo().getDeliveryName())) {
                    addLine((deliveryInfoSpace + " " + order.getDeliveryInfo().getDeliveryName()).toUpperCase());
                }
            }

        }

        /**
         * Depth-first search over the component tree that returns true at the first child whose
         * product ABC code equals productType. The line's own product is not checked, and a line
         * without components gives false.
         */
        private boolean lineContainsProductType(OrderLine orderLine, String productType) {
            if (orderLine.getComponents() != null) {
                for (OrderLine child : orderLine.getComponents()) {
                    if (child.getProduct().getAbcCode().equals(productType)) {
                        return true;
                    } else if (child.getComponents() != null) {
                        if (lineContainsProductType(child, productType))
                            return true;
                    }
                }
            }
            return false;
        }

    }

}
