/*
 * formatReceipt writes the receipt section by section in a fixed order, through the inherited line
 * helpers and the data encoder. Each section that switches to bold or large text switches back
 * before it ends. formatOrderLine and addVat both recurse into bundle components: the first adds
 * one INDENT per level when printing, and the second merges component VAT into the same rate
 * table. The static text and getDeliveryRows helpers are package-visible and are also used by
 * KitchenBarReceiptFormatter.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import no.obsavik.mobile.pos.data.Customer;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.DeliveryInfo;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

/**
 * The sale receipt: header with title, customer and delivery, the order lines, totals, payments,
 * VAT, signature and barcode. Template 1 (compact) prints each line on one row and no VAT table.
 */
public class PrimaryReceiptFormatter extends POSReceiptFormatter {

    private static final int TEMPLATE_COMPACT = 1;
    /**
     * Two spaces per nesting level, for sub-rows and components.
     */
    private static final String INDENT = "  ";

    private PrimaryReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new PrimaryReceiptFormatter(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        Order order = receiptInfo.getOrder();
        // The order date comes first, with the receipt time as fallback. It feeds the header date
        // and time and the pickup lines.
        Date created = order.getDate() != null ? order.getDate() : receiptInfo.getReceiptDateTime();

        formatHeader(receiptInfo, order, receiptInfo.getShop(), created);
        formatCustomer(order);
        formatDelivery(order, created);
        addDivider();
        for (OrderLine orderLine : order.getLines()) {
            formatOrderLine(orderLine, "");
        }
        addDivider();
        formatTotals(order);
        formatPayments(receiptInfo, order);
        formatVat(order);
        formatSignature(order);
        formatFooter(receiptInfo, order);
    }

    private void formatHeader(ReceiptInfo receiptInfo, Order order, Shop shop, Date created) {
        printReceiptLogo();
        if (!TextUtils.isEmpty(receiptInfo.getExtraHeaderText()))
            addLineCentered(receiptInfo.getExtraHeaderText());

        if (printerInfo.isPrintShopNameEnabled()) {
            dataEncoder.setTextStyleBold();
            dataEncoder.setTextSizeLarge();
            // The shop name is centered within 10 characters less than the print width while bold
            // and large text are on. Normal style is restored before the address.
            addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
            dataEncoder.setTextSizeNormal();
            dataEncoder.setTextStyleNormal();
            addLineCentered(shop.getAddress());
            if (!TextUtils.isEmpty(shop.getCity()))
                addLineCentered(text(shop.getZip()) + " " + shop.getCity());
        }
        addLineBreak();

        addLineStyled(getTitle(receiptInfo, order), true, true, true);
        // A loan copy already carries its copy mark in the title, so the separate copy row is left
        // out for loans.
        if (receiptInfo.isReceiptCopy() && !receiptInfo.isLoan())
            addLineStyled(getString(R.string.copy), true, true, true);
        if (receiptInfo.isLoan())
            addLineCentered(getString(R.string.return_by, DATE_FORMAT.format(receiptInfo.getLoanDate())));
        addLineBreak();

        addLine(formatStartEnd(
                getString(R.string.date, DATE_FORMAT.format(created)),
                getString(R.string.time, TIME_FORMAT.format(created))));
        addLine(formatStartEnd(
                getString(R.string.shop, order.getShopId()),
                getString(R.string.pos_unit, text(order.getPosNo()))));
        addLine(formatStartEnd(
                getString(R.string.tlf, text(shop.getPhone())),
                getString(R.string.salesperson, order.getSalesPersonId(), text(order.getSalesPersonName()))));
        addLine(formatStartEnd(
                getString(R.string.number, order.getId()),
                getString(R.string.orgnumber, shop.getOrgNo() + "MVA")));
    }

    /**
     * Loan, preliminary and workshop receipts say so; otherwise delivery orders, purchases (a
     * negative total) and sales have their own title.
     */
    private String getTitle(ReceiptInfo receiptInfo, Order order) {
        // The checks run in order and the first match wins. A loan that is also a delivery order
        // still gets the loan title, and a total of -100 with no other flags gives the purchase
        // title.
        if (receiptInfo.isLoan())
            return getString(receiptInfo.isReceiptCopy() ? R.string.loan_copy : R.string.loan);
        if (receiptInfo.isReceiptPrelim())
            return getString(R.string.prelim);
        if (receiptInfo.isWorkshopParkedOrder())
            return getString(R.string.workshop_receipt);
        if (order.getDeliveryInfo() != null)
            return getString(R.string.deliveryReceipt);
        if (order.getAmount(true).isNegative())
            return getString(R.string.purchase);
        return getString(R.string.sales_receipt);
    }

    private void formatCustomer(Order order) {
        if (!printerInfo.isPrintCustomer())
            return;
        Customer customer = order.getCustomer();
        String mobile;
        // A customer record with an id takes precedence over the name fields on the order. For
        // such a record, the mobile falls back to the phone number.
        if (customer != null && !TextUtils.isEmpty(customer.getId())) {
            addLine(getString(R.string.customer, customer.getId(), customer.getName()));
            mobile = !TextUtils.isEmpty(customer.getMobile()) ? customer.getMobile() : customer.getPhone();
        } else if (!TextUtils.isEmpty(order.getCustomerFirstName()) || !TextUtils.isEmpty(order.getCustomerLastName())) {
            // The names are joined and trimmed, so a last name alone prints without a leading
            // space.
            addLine(getString(R.string.customer, (text(order.getCustomerFirstName()) + " " + text(order.getCustomerLastName())).trim(), ""));
            mobile = order.getCustomerMobile();
        } else {
            // With no customer at all, no mobile row is printed either.
            return;
        }
        if (!TextUtils.isEmpty(mobile))
            addLine(getString(R.string.customer_mobile, mobile));
    }

    private void formatDelivery(Order order, Date created) {
        if (order.isUseAlternative())
            addLineStyled(getString(R.string.takeaway), true, true, true);
        if (order.getTable() > 0)
            addLine(getString(R.string.table, String.valueOf(order.getTable())));
        if (order.getQueueNumber() > 0) {
            addLineCentered(R.string.queue);
            addLineStyled(String.valueOf(order.getQueueNumber()), true, true, true);
        }
        printPickupDeliveryDate(order.getPickupDate(), created, R.string.pickup_date);
        printIsPaidOrNot(order.getPickupDate(), created, order.getPayments());

        DeliveryInfo deliveryInfo = order.getDeliveryInfo();
        if (deliveryInfo != null) {
            addLineBreak();
            addLine(R.string.delivery_address);
            if (deliveryInfo.getDeliveryDate() != null)
                addLine(getString(R.string.delivery_date, DATE_TIME_FORMAT.format(deliveryInfo.getDeliveryDate())));
            // Delivery rows are indented, and null or empty rows are skipped.
            for (String line : getDeliveryRows(deliveryInfo)) {
                if (!TextUtils.isEmpty(line))
                    addLine(INDENT + line);
            }
        }
    }

    /**
     * Standard: name and line total, then quantity x price. Compact: quantity, name and total on one
     * row. Discount, special price, note and bundle components follow, indented.
     */
    private void formatOrderLine(OrderLine orderLine, String indent) {
        String name = orderLine.getProduct() != null ? orderLine.getProduct().getName() : orderLine.getText();
        String total = orderLine.getLineTotal().toString();
        if (printerInfo.getSaleReceiptTemplate() == TEMPLATE_COMPACT) {
            // Compact prints quantity, name and total on a single row, with no wrapping.
            addLine(formatStartEnd(indent + orderLine.getQuantity() + " " + name, total));
        } else {
            // The name wraps in the space left beside the total and one separating space. Example:
            // width 48, total "129.00" and no indent leave 41 characters, and only the first row
            // carries the total.
            List<String> rows = wrap(name, printerInfo.getPrintWidth() - total.length() - 1 - indent.length());
            for (int i = 0; i < rows.size(); i++) {
                addLine(formatStartEnd(indent + rows.get(i), i == 0 ? total : ""));
            }
            // Quantity x price goes on its own row, one level deeper.
            addLine(indent + INDENT + orderLine.getQuantity() + " x " + orderLine.getPrice());
        }

        Decimal discount = orderLine.getDiscountAmount();
        // A null or zero discount prints no discount row.
        if (discount != null && !discount.isZero())
            addLine(formatStartEnd(indent + INDENT + getString(R.string.discount_amount), discount.toString()));
        if (printerInfo.isPrintSpecialPrice() && orderLine.isManualPrice())
            addLine(indent + INDENT + getString(R.string.special_price));
        if (printerInfo.isPrintLineNotesForSaleReceipt() && !TextUtils.isEmpty(orderLine.getNote())) {
            // The note wraps to the print width less the current indent and one INDENT.
            for (String row : wrap(orderLine.getNote(), printerInfo.getPrintWidth() - indent.length() - INDENT.length()))
                addLine(indent + INDENT + row);
        }

        if (orderLine.getComponents() != null) {
            for (OrderLine component : orderLine.getComponents()) {
                // Zero-total components are left out unless the printer asks for them. Each
                // component that is kept recurses with one more INDENT.
                if (printerInfo.isPrintBundleComponentsWithZeroPrice() || !component.getLineTotal().isZero())
                    formatOrderLine(component, indent + INDENT);
            }
        }
    }

    private void formatTotals(Order order) {
        Decimal amount = order.getAmount(true);
        // The discount is getAmount(false) less getAmount(true). Example: amounts of 500 and 450
        // print a total discount of 50, and equal amounts print no row.
        Decimal discount = order.getAmount(false).subtract(amount);
        if (!discount.isZero())
            addLine(formatStartEnd(getString(R.string.total_discount), discount.toString()));

        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        // A negative total gets the purchase label, matching the purchase title.
        addLine(formatStartEndLarge(getString(amount.isNegative() ? R.string.total_purchase : R.string.total), amount.toString()));
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        addLineBreak();
    }

    /**
     * Workshop orders show the payments as deposit and what is left to pay; other receipts show the
     * total paid and the change.
     */
    private void formatPayments(ReceiptInfo receiptInfo, Order order) {
        // Each payment prints its own row, while paid sums their amounts.
        Decimal paid = Decimal.ZERO;
        for (Payment payment : order.getPayments()) {
            addLine(formatStartEnd(getPaymentTypeString(payment), getPaymentAmountString(payment)));
            paid = paid.add(payment.getAmount());
        }
        if (receiptInfo.isWorkshopParkedOrder()) {
            addLine(formatStartEnd(getString(R.string.deposit), paid.toString()));
            // The amount left to pay is the total less the deposit. Example: a total of 1000 with
            // payments of 300 shows a deposit of 300 and 700 due.
            addLine(formatStartEnd(getString(R.string.deposit_due), order.getAmount(true).subtract(paid).toString()));
        } else if (!order.getPayments().isEmpty()) {
            addLine(formatStartEnd(getString(R.string.total_payment), paid.toString()));
            // Change prints only when it is positive.
            if (order.getChange().isPositive())
                addLine(formatStartEnd(getString(R.string.change), order.getChange().toString()));
        }
        addLineBreak();
    }

    /**
     * VAT by rate over the lines and their components: rate, net amount and VAT.
     */
    private void formatVat(Order order) {
        // TreeMap keeps the rates sorted, so the table lists them from the lowest rate up. Each
        // value holds the net and VAT sums.
        Map<Decimal, Decimal[]> rates = new TreeMap<>();
        Decimal totalVat = addVat(order.getLines(), rates);

        // Compact receipts and orders with no lines skip the table but still print the total VAT
        // row.
        if (printerInfo.getSaleReceiptTemplate() != TEMPLATE_COMPACT && !rates.isEmpty()) {
            addLine(R.string.specify_vat);
            for (Map.Entry<Decimal, Decimal[]> rate : rates.entrySet()) {
                // 25.00 prints as 25, and 12.50 as 12.5.
                String percent = rate.getKey().toBigDecimal().stripTrailingZeros().toPlainString();
                addLine(formatTriple(getString(R.string.vat_rate, percent),
                        rate.getValue()[0].toString(), rate.getValue()[1].toString()));
            }
        }
        addLine(formatStartEnd(getString(R.string.total_vat), totalVat.toString()));
    }

    private Decimal addVat(List<OrderLine> lines, Map<Decimal, Decimal[]> rates) {
        Decimal totalVat = Decimal.ZERO;
        for (OrderLine line : lines) {
            Decimal[] sums = rates.get(line.getVatPercent());
            // A rate seen for the first time gets a new pair of zero sums.
            if (sums == null) {
                sums = new Decimal[]{Decimal.ZERO, Decimal.ZERO};
                rates.put(line.getVatPercent(), sums);
            }
            // Net is the line total less VAT. Example: a line total of 125 with VAT of 25 adds 100
            // to net and 25 to VAT.
            sums[0] = sums[0].add(line.getLineTotal().subtract(line.getVatAmount()));
            sums[1] = sums[1].add(line.getVatAmount());
            totalVat = totalVat.add(line.getVatAmount());
            // Components add into the same map, and their VAT comes back through the return value
            // into this level's total.
            if (line.getComponents() != null)
                totalVat = totalVat.add(addVat(line.getComponents(), rates));
        }
        return totalVat;
    }

    /**
     * Invoice and hotel payments leave room for the customer to fill in and sign.
     */
    private void formatSignature(Order order) {
        if (!needSignature(order))
            return;
        addLineBreak();
        // Hotel payments ask for a room. Other payments ask for their reference and fill our
        // reference with the salesperson name.
        if (containsHotelPayment(order)) {
            addLine(getString(R.string.room, ""));
            addDividerHalfRight();
        } else {
            addLine(getString(R.string.their_ref, ""));
            addDividerHalfRight();
            addLine(getString(R.string.our_ref, text(order.getSalesPersonName())));
        }
        // Two blank rows leave space to sign above the line.
        addLineBreak(2);
        addDividerHalfRight();
        addLine(right(getString(R.string.sign)));
    }

    private void formatFooter(ReceiptInfo receiptInfo, Order order) {
        // The order note prints only when both the printer and the receipt enable descriptions and
        // the order has a note.
        if (printerInfo.isPrintDescription() && receiptInfo.isPrintDescription() && order.hasNote()) {
            addLineBreak();
            addLineWrapped(order.getNote());
        }
        if (!TextUtils.isEmpty(receiptInfo.getExtraFooterText())) {
            addLineBreak();
            addLineCentered(receiptInfo.getExtraFooterText());
        }
        // With cash control the copy or preliminary mark is repeated under the receipt.
        if (receiptInfo.isCashControlEnabled() && (receiptInfo.isReceiptCopy() || receiptInfo.isReceiptPrelim())) {
            addLineBreak();
            addLineStyled(getString(receiptInfo.isReceiptCopy() ? R.string.copy : R.string.prelim), true, true, true);
        }
        addLineBreak();
        formatBarcode(receiptInfo);
    }

    /**
     * Returns four rows: name, address, zip and city, and phone. Name, address and phone may be
     * null or empty, so callers check each one. Zip and city are null-safe and trimmed, so a
     * missing zip gives just the city.
     */
    static String[] getDeliveryRows(DeliveryInfo deliveryInfo) {
        return new String[]{deliveryInfo.getDeliveryName(), deliveryInfo.getDeliveryAddress(),
                (text(deliveryInfo.getDeliveryZip()) + " " + text(deliveryInfo.getDeliveryCity())).trim(),
                deliveryInfo.getDeliveryPhone()};
    }

    /**
     * Turns null into an empty string so concatenations never print "null".
     */
    static String text(String value) {
        return value != null ? value : "";
    }
}
