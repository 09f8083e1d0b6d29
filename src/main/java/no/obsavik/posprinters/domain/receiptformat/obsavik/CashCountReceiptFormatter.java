/*
 * Builds the text of a cash-count report receipt from JSON report data, writing line by line
 * through the inherited addLine, addDivider and formatStartEnd helpers and the shared dataEncoder.
 * formatReceipt parses the data into a CashCountInfo and calls formatHeader for the shop and
 * device heading. It then writes payment, card, totals, category, salesperson, deposit,
 * difference, VAT, prepaid and signature sections in a fixed order. Every tabular column width is
 * derived from printerInfo's print width, so the same layout fits narrow and wide paper.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.model.cashcount.CardInfo;
import no.obsavik.posprinters.domain.model.cashcount.CashCountInfo;
import no.obsavik.posprinters.domain.model.cashcount.CategoryInfo;
import no.obsavik.posprinters.domain.model.cashcount.PaymentInfo;
import no.obsavik.posprinters.domain.model.cashcount.SalesPersonInfo;
import no.obsavik.posprinters.domain.model.cashcount.TaxInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class CashCountReceiptFormatter extends POSReceiptFormatter {

    /**
     * Instances are built only through this factory, which returns the base formatter type.
     */
    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        return new CashCountReceiptFormatter(context, printerInfo, dataEncoder);
    }

    private CashCountReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {
        Log.d("PS", "formatReceipt: "+receiptInfo.getReportData());
        // When the report data is null the method writes nothing at all, not even the header.
        if (receiptInfo.getReportData()!=null) {
            // The JSON is mapped onto CashCountInfo through the shared Json helper, and every
            // later section reads only from this object and receiptInfo.
            CashCountInfo data = Json.fromJson(receiptInfo.getReportData(), CashCountInfo.class);
            formatHeader(receiptInfo.getReportName(), receiptInfo.getShop(), data, receiptInfo.getSellerId());
            addLine(formatStartEnd(getString(R.string.start_reserve), String.valueOf(data.getStartReserve())));
            addLine(formatStartEnd(getString(R.string.sales_qty), String.valueOf(data.getSalesQty())));
            addLine(formatStartEnd(getString(R.string.orderscount), String.valueOf(data.getOrdersCount())));
            addDivider();

            // Three columns: label left-justified in width minus 15, quantity left-justified in 3,
            // amount right-justified in 12, summing to the full width; on a 48-column printer that
            // is 33 + 3 + 12.
            String format = "%-" + (printerInfo.getPrintWidth() - 15) + "s%-3s%12s";
            // Despite its name, totalCash sums every non-zero payment, cards and currency
            // included, and only decides whether a divider follows the payment block.
            double totalCash = 0;
            for (PaymentInfo paymentInfo : data.getPayments()) {
                Payment.PaymentType type = Payment.PaymentType.getType(paymentInfo.getType());
                if (paymentInfo.getAmount() != 0) {
                    // Card, manual card and currency payments are left out here because the
                    // currency loop and the card list below print them separately.
                    if (type != Payment.PaymentType.CARD && type != Payment.PaymentType.MANUAL_CARD && type != Payment.PaymentType.CURRENCY) {
                        addLine(String.format(format, getPaymentTypeString(type, paymentInfo), String.valueOf(paymentInfo.getQty()), Decimal.make(paymentInfo.getAmount()).toString()));
                    }
                    totalCash += paymentInfo.getAmount();
                }
            }

            //Print currency payments, then cards
            for (PaymentInfo paymentInfo : data.getPayments()) {
                // Currency rows are printed whatever their amount, unlike the first loop, which
                // skips zero amounts.
                if (paymentInfo.getType() == Payment.PaymentType.CURRENCY.getValue()) {
                    addLine(String.format(format, getPaymentTypeString(Payment.PaymentType.CURRENCY, paymentInfo), String.valueOf(paymentInfo.getQty()), Decimal.make(paymentInfo.getAmount()).toString()));
                }
            }

            // Each card can give up to two lines, terminal and manual, each skipped when zero;
            // manual amounts carry the (M) prefix.
            for (CardInfo card : data.getCards()) {
                if (card.getTerminalAmount() != 0) {
                    addLine(formatStartEnd(card.getName(), Decimal.make(card.getTerminalAmount()).toString()));
                }
                
                if (card.getManualAmount() != 0) {
                    addLine(formatStartEnd("(M)" + card.getName(), Decimal.make(card.getManualAmount()).toString()));                    
                }
            }
            
            // The parked amount is shown only together with a non-zero parked count.
            if (data.getParkedQty() != 0) {
                addLine(formatStartEnd(getString(R.string.parked_qty), String.valueOf(data.getParkedQty())));
                addLine(formatStartEnd(getString(R.string.parked_amount), Decimal.make(data.getParkedAmount()).toString()));
            }

            // With no positive payment total, the totals follow the payment block directly,
            // without a divider.
            if (totalCash > 0) {
                addDivider();
            }

            addLine(formatStartEnd(getString(R.string.totalsales), Decimal.make(data.getSales()).toString()));
            addLine(formatStartEnd(getString(R.string.netsales), Decimal.make(data.getNetsales()).toString()));
            addLine(formatStartEnd(getString(R.string.tax), Decimal.make(data.getTax()).toString()));
            addLine(formatStartEnd(getString(R.string.invoicesales), Decimal.make(data.getInvoiceSales()).toString()));
            addLine(formatStartEnd(getString(R.string.salesinlcinvoice), Decimal.make(data.getSalesInclInvoice()).toString()));
            addLine(formatStartEnd(getString(R.string.cashsales), Decimal.make(data.getCashSales()).toString()));
            addLine(formatStartEnd(getString(R.string.taxfree), Decimal.make(data.getTaxfree()).toString()));
            addLine(formatStartEnd(getString(R.string.issuedprepaid), Decimal.make(data.getIssuedPrepaid()).toString()));
            addLine(formatStartEnd(getString(R.string.usedprepaid), Decimal.make(data.getUsedPrepaid()).toString()));
            addLine(formatStartEnd(getString(R.string.refunds_qty), String.valueOf(data.getRefundQty())));
            addLine(formatStartEnd(getString(R.string.refunds), Decimal.make(data.getRefund()).toString()));
            addLine(formatStartEnd(getString(R.string.expenditure), Decimal.make(data.getExpenditure()).toString()));
            addLine(formatStartEnd(getString(R.string.discount_qty), String.valueOf(data.getDiscountQty())));
            addLine(formatStartEnd(getString(R.string.discount_amount), Decimal.make(data.getDiscountAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.delivery_qty), String.valueOf(data.getDeliveryQty())));
            addLine(formatStartEnd(getString(R.string.delivery_amount), Decimal.make(data.getDeliveryAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.lines_deleted), String.valueOf(data.getDeletedLines())));
            addLine(formatStartEnd(getString(R.string.total_deleted_lines), Decimal.make(data.getDeletedLinesAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.orders_deleted), String.valueOf(data.getDeletedOrders())));
            addLine(formatStartEnd(getString(R.string.total_deleted_orders), Decimal.make(data.getDeletedOrdersAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.receipts_printed), String.valueOf(data.getReceiptsPrinted())));
            addLine(formatStartEnd(getString(R.string.receipt_copies_printed), String.valueOf(data.getReceiptsCopyPrinted())));
            addLine(formatStartEnd(getString(R.string.receipt_copies_amount), Decimal.make(data.getReceiptsCopyAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.prelim_receipt_printed), String.valueOf(data.getReceiptsPrelimPrinted())));
            addLine(formatStartEnd(getString(R.string.prelim_receipt_amount), Decimal.make(data.getReceiptsPrelimAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.wastage_qty), String.valueOf(data.getWastageQty())));
            addLine(formatStartEnd(getString(R.string.wastage_amount), Decimal.make(data.getWastageAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.cash_drawer_open), String.valueOf(data.getCashdrawerOpened())));
            addLine(formatStartEnd(getString(R.string.total_tips), String.valueOf(data.getTipsQty())));
            addLine(formatStartEnd(getString(R.string.tips_amount), Decimal.make(data.getTipsAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.grand_sales), Decimal.make(data.getGrandSales()).toString()));
            addLine(formatStartEnd(getString(R.string.grand_returns), Decimal.make(data.getGrandReturns()).toString()));
            // Grand net is computed here as the plain sum of grand sales and grand returns rather
            // than read from the data.
            addLine(formatStartEnd(getString(R.string.grand_net), Decimal.make(data.getGrandSales() + data.getGrandReturns()).toString()));

            // Indented variant of the payment layout: a leading space, then columns of width minus
            // 19, 3 and 12, so rows end three characters short of the full width; at 48 columns
            // that is 1 + 29 + 3 + 12 = 45.
            String formatStr = " %-" + (printerInfo.getPrintWidth() - 19) + "s%-3s%12s";
            if (!data.getCategories().isEmpty()) {
                addDivider();
                addLine(R.string.categories_report);
                for (CategoryInfo cat : data.getCategories()) {
                    String name = cat.getCategoryName();
                    // Categories with a null or empty name are listed under the localized
                    // no-category label.
                    if (TextUtils.isEmpty(name)) {
                        name = getString(R.string.no_category);
                    }
                    // Amounts here use String.valueOf on the raw value rather than Decimal.make,
                    // so their text follows Java's default conversion.
                    addLine(String.format(formatStr, name, String.valueOf(cat.getQty()), String.valueOf(cat.getAmount())));
                }
            }

            if (!data.getSalespersons().isEmpty()) {
                addDivider();
                addLine(R.string.salesperson_report);

                // Each salesperson gets an id and name line, one indented row per payment type,
                // then a blank line.
                for (SalesPersonInfo sp : data.getSalespersons()) {
                    addLine(sp.getId() + " " + sp.getName());
                    for (PaymentInfo types : sp.getTypes()) {
                        addLine(String.format(formatStr, getPaymentTypeString(Payment.PaymentType.getType(types.getType()), types), String.valueOf(types.getQty()), String.valueOf(types.getAmount())));
                    }
                    addLineBreak();
                }
            }

            addDivider();

            // The check is case-sensitive: only report names containing a lowercase z get the
            // deposit, reserve and cash lines and their closing divider.
            if (receiptInfo.getReportName().contains("z")) {
                addLine(formatStartEnd(getString(R.string.sumdeposit), Decimal.make(data.getSumDeposit()).toString()));
                addLine(formatStartEnd(getString(R.string.reserve), Decimal.make(data.getReserve()).toString()));
                addLine(formatStartEnd(getString(R.string.cash), Decimal.make(data.getDepositCash()).toString()));
                addDivider();
            }

            //Print currency differences
            for (PaymentInfo paymentInfo : data.getPayments()) {
                // Currency differences are printed first, and only the non-zero ones.
                if (paymentInfo.getType() == Payment.PaymentType.CURRENCY.getValue()) {
                    if (paymentInfo.getDiff() != 0) {
                        addLine(formatStartEnd(getString(R.string.payment_diff, getPaymentTypeString(Payment.PaymentType.CURRENCY, paymentInfo)), Decimal.make(paymentInfo.getDiff()).toString()));
                    }
                }
            }

            //Print diffs except currency and manual cards.
            for (PaymentInfo paymentInfo : data.getPayments()) {
                Payment.PaymentType type = Payment.PaymentType.getType(paymentInfo.getType());
                // Cards are still included here; only currency, already printed above, and manual
                // card are excluded, and zero differences are skipped.
                if ((type != Payment.PaymentType.CURRENCY && type != Payment.PaymentType.MANUAL_CARD) &&
                        paymentInfo.getDiff() != 0) {
                    addLine(formatStartEnd(getString(R.string.payment_diff, getPaymentTypeString(type, paymentInfo)), Decimal.make(paymentInfo.getDiff()).toString()));
                }
            }

            if (!data.getTaxes().isEmpty()) {
                // The VAT total is the sum of every rate's VAT amount and is printed above the
                // per-rate table.
                double vatSum = 0;

                for (TaxInfo tax : data.getTaxes()) {
                    vatSum += tax.getVatAmount();
                }
                addLineBreak();
                addLine(formatStartEnd(getString(R.string.vat), Decimal.make(vatSum).toString()));
                addDivider();
                // The table splits the width into three columns, two of width/3 and a third taking
                // the remainder, e.g. 32 columns give 10, 10 and 12; the first is left-justified
                // and the others right-justified.
                int max = printerInfo.getPrintWidth() / 3;
                String tax = "%-" + max + "s%" + max + "s%" + (printerInfo.getPrintWidth() - (max * 2)) + "s";
                for (TaxInfo taxes : data.getTaxes()) {
                    // Each row shows the rate with a percent sign, the net amount as gross amount
                    // minus VAT, and the VAT itself.
                    addLine(String.format(tax, Decimal.make(taxes.getVat()).toString() + "%", Decimal.make(taxes.getAmount() - taxes.getVatAmount()).toString(), Decimal.make(taxes.getVatAmount()).toString()));
                }
                addDivider();
                addLineBreak();
            }

            // Issued prepaid appears a second time in its own section, only when positive.
            if (data.getIssuedPrepaid() > 0) {
                addLine(R.string.otheractivities);
                addDivider();
                addLine(formatStartEnd(getString(R.string.issuedprepaid), Decimal.make(data.getIssuedPrepaid()).toString()));
                addLineBreak();
            }

            //print +/- reason
            if (!TextUtils.isEmpty(data.getDiffReason())) {
                // A non-empty difference explanation follows a blank line and is wrapped over as
                // many lines as it needs.
                addLineBreak();
                addLineWrapped(data.getDiffReason());

            }

            // Signature
            addLineBreak(2);
            String sign = getString(R.string.signature);
            // The signature label is padded with underscores up to the print width; a 48-column
            // printer and a 10-character label give 38 underscores.
            addLine(sign + repeat("_", printerInfo.getPrintWidth() - sign.length()));
            addLineBreak(4);
        }
    }

    /**
     * Writes the shop heading, then date and time, number, salesperson, POS and device lines as
     * left/right pairs, and finally the centered report name.
     */
    private void formatHeader(String name, Shop shop, CashCountInfo info, String sellerId) {
        // Only the shop name is bold and large, centered within the print width minus 10; style
        // and size are reset before the address.
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineCentered(shop.getName(), printerInfo.getPrintWidth()-10);
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        addLineCentered(shop.getAddress());
        dataEncoder.setCharCode("MULTILINGUAL");
        addLineBreak(1);
        // Phone goes on the left and the organisation number, with an MVA suffix appended, on the
        // right of one line.
        addLine(formatStartEnd(getString(R.string.tlf, shop.getPhone()), getString(R.string.orgnumber, shop.getOrgNo() + "MVA")));

        String date = getString(R.string.date, info.getDate());
        String t = info.getTime();
        String shopId = getString(R.string.shop, shop.getId());
        addLine(formatStartEnd(date + " " + t, shopId));

        // When the number is zero or negative, a single space is used as the left part, so the
        // salesperson still lands on the right.
        String no = info.getNumber() > 0 ? getString(R.string.number, info.getNumber()) : " ";
        // The salesperson label is filled with sellerId and an empty string as its second
        // argument.
        String salesperson = getString(R.string.salesperson, sellerId, "");
        addLine(formatStartEnd(no, salesperson));

        // A null or empty POS id likewise gives a single-space left part next to the device line.
        String pos = (info.getPosId() != null) && (info.getPosId().length() > 0) ? getString(R.string.pos_no, info.getPosId()) : " ";
        // The device label shows the id returned by UniqueDeviceId.get for this context.
        String machine = getString(R.string.device, UniqueDeviceId.get(context));
        addLine(formatStartEnd(pos, machine));

        addLineBreak();
        addLineCentered(name);
        addLineBreak();
    }

}
