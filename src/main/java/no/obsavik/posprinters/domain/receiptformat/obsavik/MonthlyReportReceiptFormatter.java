/*
 * Turns a report's JSON data into the lines of a printed sales report, sized to the printer's
 * character width. formatReceipt parses the JSON into a CashCountInfo and calls formatHeader first
 * for the shop and period block. It then adds payment-type, card, summary, category, salesperson,
 * difference and VAT sections in a fixed order, ending with a signature line. Sections backed by
 * lists or optional values are skipped when those are empty or zero. Text style, size and
 * character code are switched on the shared dataEncoder before and after the shop name.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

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

public class MonthlyReportReceiptFormatter extends POSReceiptFormatter {
    /**
     * @param printerInfo  required to format data for correct character and page widths and offsets
     * @param dataEncoder  generates the bytes for our print driver
     */
    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder)
    {
        // The constructor is private, so this factory is the only way to get an instance. It
        // returns it typed as the base formatter.
        return new MonthlyReportReceiptFormatter(context, printerInfo, dataEncoder);
    }

    private MonthlyReportReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        super(context, printerInfo, dataEncoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo)
    {
        // Logs the raw report JSON under the tag "PS" before any parsing.
        Log.d("PS", "formatReceipt: " + receiptInfo.getReportData());
        // When the receipt carries no report data, nothing at all is added, not even the header.
        if(receiptInfo.getReportData()!=null) {
            CashCountInfo reportData = Json.fromJson(receiptInfo.getReportData(), CashCountInfo.class);
            formatHeader(receiptInfo.getReportName(), receiptInfo.getShop(), reportData, receiptInfo.getSellerId());

            addLine(formatStartEnd(getString(R.string.sales_qty), String.valueOf(reportData.getSalesQty())));
            addLine(formatStartEnd(getString(R.string.orderscount), String.valueOf(reportData.getOrdersCount())));

            addDivider();

            // Three columns filling the print width: name left-aligned in width minus 15, quantity
            // left-aligned in 3, amount right-aligned in 12. For a width of 48 this is
            // "%-33s%-3s%12s".
            String typeTotalLineFormat = "%-" + (printerInfo.getPrintWidth() - 15) + "s%-3s%12s";

            // Sums every non-zero payment amount, including card and currency types that are not
            // printed in this loop. It is only used to decide whether a divider follows the
            // payment block.
            double paytypesTotal = 0;
            for (PaymentInfo typeInfo : reportData.getPayments()) {
                Payment.PaymentType type = Payment.PaymentType.getType(typeInfo.getType());
                if (typeInfo.getAmount() != 0) {
                    // Card and manual-card totals are printed per card from the CardInfo list
                    // further down, and currency rows get their own loop next. So only the
                    // remaining types get a row here, and only when their amount is non-zero.
                    if (type!= Payment.PaymentType.CARD && type!= Payment.PaymentType.MANUAL_CARD && type!= Payment.PaymentType.CURRENCY) {
                        addLine(String.format(typeTotalLineFormat, getPaymentTypeString(type, typeInfo), String.valueOf(typeInfo.getQty()), Decimal.make(typeInfo.getAmount()).toString()));
                    }
                    paytypesTotal += typeInfo.getAmount();
                }
            }

            // Currency rows come after all other types and are printed even when their amount is
            // zero, since this loop has no amount check.
            for (PaymentInfo typeInfo : reportData.getPayments()) {
                if (typeInfo.getType() == Payment.PaymentType.CURRENCY.getValue()) {
                    addLine(String.format(typeTotalLineFormat, getPaymentTypeString(Payment.PaymentType.CURRENCY, typeInfo), String.valueOf(typeInfo.getQty()), Decimal.make(typeInfo.getAmount()).toString()));
                }
            }


            // Each card can give up to two rows, terminal and manual, with the manual one prefixed
            // "(M)". A card with both amounts at zero prints nothing.
            for(CardInfo cardInfo : reportData.getCards()) {
                if (cardInfo.getTerminalAmount() != 0) {
                    addLine(formatStartEnd(cardInfo.getName(), Decimal.make(cardInfo.getTerminalAmount()).toString()));
                }
                if (cardInfo.getManualAmount() != 0) {
                    addLine(formatStartEnd("(M)" + cardInfo.getName(), Decimal.make(cardInfo.getManualAmount()).toString()));
                }
            }

            // Parked quantity and amount appear only when the parked count is non-zero.
            if(reportData.getParkedQty() != 0) {
                addLine(formatStartEnd(getString(R.string.parked_qty), String.valueOf(reportData.getParkedQty())));
                addLine(formatStartEnd(getString(R.string.parked_amount), Decimal.make(reportData.getParkedAmount()).toString()));
            }

            // With no positive payment total there is no divider, so the summary lines follow
            // directly.
            if(paytypesTotal > 0) addDivider();

            // The summary block is printed in full every time, with zero values included.
            addLine(formatStartEnd(getString(R.string.totalsales),    Decimal.make(reportData.getSales()).toString()));
            addLine(formatStartEnd(getString(R.string.netsales),      Decimal.make(reportData.getNetsales()).toString()));
            addLine(formatStartEnd(getString(R.string.tax),           Decimal.make(reportData.getTax()).toString()));
            addLine(formatStartEnd(getString(R.string.invoicesales),  Decimal.make(reportData.getInvoiceSales()).toString()));
            addLine(formatStartEnd(getString(R.string.salesinlcinvoice),  Decimal.make(reportData.getSalesInclInvoice()).toString()));
            addLine(formatStartEnd(getString(R.string.cashsales),     Decimal.make(reportData.getCashSales()).toString()));
            addLine(formatStartEnd(getString(R.string.taxfree),       Decimal.make(reportData.getTaxfree()).toString()));
            addLine(formatStartEnd(getString(R.string.issuedprepaid), Decimal.make(reportData.getIssuedPrepaid()).toString()));
            addLine(formatStartEnd(getString(R.string.usedprepaid),   Decimal.make(reportData.getUsedPrepaid()).toString()));

            addLine(formatStartEnd(getString(R.string.refunds_qty),   String.valueOf(reportData.getRefundQty())));
            addLine(formatStartEnd(getString(R.string.refunds),       Decimal.make(reportData.getRefund()).toString()));
            addLine(formatStartEnd(getString(R.string.expenditure),   Decimal.make(reportData.getExpenditure()).toString()));

            addLine(formatStartEnd(getString(R.string.discount_qty),   String.valueOf(reportData.getDiscountQty())));
            addLine(formatStartEnd(getString(R.string.discount_amount),       Decimal.make(reportData.getDiscountAmount()).toString()));

            addLine(formatStartEnd(getString(R.string.delivery_qty),   String.valueOf(reportData.getDeliveryQty())));
            addLine(formatStartEnd(getString(R.string.delivery_amount),       Decimal.make(reportData.getDeliveryAmount()).toString()));

            addLine(formatStartEnd(getString(R.string.lines_deleted),   String.valueOf(reportData.getDeletedLines())));
            addLine(formatStartEnd(getString(R.string.total_deleted_lines),   Decimal.make(reportData.getDeletedLinesAmount()).toString()));

            addLine(formatStartEnd(getString(R.string.orders_deleted),   String.valueOf(reportData.getDeletedOrders())));
            addLine(formatStartEnd(getString(R.string.total_deleted_orders),   Decimal.make(reportData.getDeletedOrdersAmount()).toString()));

            addLine(formatStartEnd(getString(R.string.receipts_printed),  String.valueOf(reportData.getReceiptsPrinted())));
            addLine(formatStartEnd(getString(R.string.receipt_copies_printed),  String.valueOf(reportData.getReceiptsCopyPrinted())));
            addLine(formatStartEnd(getString(R.string.receipt_copies_amount),   Decimal.make(reportData.getReceiptsCopyAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.prelim_receipt_printed),  String.valueOf(reportData.getReceiptsPrelimPrinted())));
            addLine(formatStartEnd(getString(R.string.prelim_receipt_amount),   Decimal.make(reportData.getReceiptsPrelimAmount()).toString()));

            addLine(formatStartEnd(getString(R.string.wastage_qty),  String.valueOf(reportData.getWastageQty())));
            addLine(formatStartEnd(getString(R.string.wastage_amount),   Decimal.make(reportData.getWastageAmount()).toString()));
            addLine(formatStartEnd(getString(R.string.cash_drawer_open),   String.valueOf(reportData.getCashdrawerOpened())));

            addLine(formatStartEnd(getString(R.string.total_tips),   String.valueOf(reportData.getTipsQty())));
            addLine(formatStartEnd(getString(R.string.tips_amount),   Decimal.make(reportData.getTipsAmount()).toString()));

            // Indented one space. Its columns add up to three less than the print width, e.g. "
            // %-29s%-3s%12s" for width 48, giving 45 characters. Lines using it print amounts with
            // String.valueOf rather than Decimal.make.
            String catFormat = " %-" + (printerInfo.getPrintWidth() - 19) + "s%-3s%12s";

            if (!reportData.getCategories().isEmpty()) {
                addDivider();
                addLine(R.string.categories_report);
                for (CategoryInfo category : reportData.getCategories()) {
                    String name = category.getCategoryName();
                    // TextUtils.isEmpty also covers null, so unnamed and null categories both
                    // print under the no-category label.
                    if (TextUtils.isEmpty(name)) name = getString(R.string.no_category);
                    addLine(String.format(catFormat, name, String.valueOf(category.getQty()), String.valueOf(category.getAmount())));
                }
            }

            if (!reportData.getSalespersons().isEmpty()) {
                addDivider();
                addLine(R.string.salesperson_report);
                // Each salesperson gets an "id name" line, then one row per payment type from
                // their own list, then a blank line.
                for (SalesPersonInfo person : reportData.getSalespersons()) {
                    addLine(person.getId() + " " + person.getName());
                    for (PaymentInfo typeInfo : person.getTypes()) {
                        addLine(String.format(catFormat,getPaymentTypeString(Payment.PaymentType.getType(typeInfo.getType()),typeInfo), String.valueOf(typeInfo.getQty()), String.valueOf(typeInfo.getAmount())));
                    }
                    addLineBreak();
                }
            }
            addDivider();
            // The deposit, reserve and cash block is added only when the report name contains a
            // lowercase "z". The check is case-sensitive.
            if(receiptInfo.getReportName().contains("z")) {
                addLine(formatStartEnd(getString(R.string.sumdeposit), Decimal.make(reportData.getSumDeposit()).toString()));
                addLine(formatStartEnd(getString(R.string.reserve),    Decimal.make(reportData.getReserve()).toString()));
                addLine(formatStartEnd(getString(R.string.cash),       Decimal.make(reportData.getDepositCash()).toString()));

                addDivider();
            }
            // Difference lines list currency first. The next loop covers every other type except
            // manual card. In both loops a zero difference is skipped.
            for (PaymentInfo typeInfo : reportData.getPayments()) {
                if (typeInfo.getType() == Payment.PaymentType.CURRENCY.getValue()) {
                    if (typeInfo.getDiff() != 0) {
                        addLine(formatStartEnd(getString(R.string.payment_diff, getPaymentTypeString(Payment.PaymentType.CURRENCY, typeInfo)), Decimal.make(typeInfo.getDiff()).toString()));
                    }
                }
            }
            for (PaymentInfo typeInfo : reportData.getPayments()) {
                Payment.PaymentType type = Payment.PaymentType.getType(typeInfo.getType());
                if (type != Payment.PaymentType.CURRENCY && type != Payment.PaymentType.MANUAL_CARD) {
                    if (typeInfo.getDiff() != 0) {
                        addLine(formatStartEnd(getString(R.string.payment_diff, getPaymentTypeString(type,typeInfo)), Decimal.make(typeInfo.getDiff()).toString()));
                    }
                }
            }

            if(!reportData.getTaxes().isEmpty()) {
                // Total VAT across all rates, printed on its own line above the per-rate table.
                double foot = 0;
                for (TaxInfo taxInfo : reportData.getTaxes()) {
                    foot += taxInfo.getVatAmount();
                }
                addLineBreak();
                addLine(formatStartEnd(getString(R.string.vat), Decimal.make(foot).toString()));
                addDivider();
                // Integer division leaves a remainder, so the third column takes width minus two
                // columns. Width 32 gives 10, 10 and 12; width 42 gives 14, 14 and 14.
                int colWidth = printerInfo.getPrintWidth()/3;
                String vatFormat = "%-" + colWidth + "s%" + colWidth +"s%" + (printerInfo.getPrintWidth() - (colWidth * 2)) + "s";
                for (TaxInfo taxInfo : reportData.getTaxes()) {
                    // Columns are rate with a percent sign, net amount (amount minus VAT amount),
                    // and VAT amount. The first is left-aligned and the other two right-aligned.
                    addLine(String.format(vatFormat, Decimal.make(taxInfo.getVat()).toString() + "%", Decimal.make(taxInfo.getAmount() - taxInfo.getVatAmount()).toString(), Decimal.make(taxInfo.getVatAmount()).toString()));
                }
                addDivider();
                addLineBreak();
            }

            // Issued prepaid is already in the summary and is repeated here under its own heading
            // only when positive.
            if(reportData.getIssuedPrepaid() > 0) {
                addLine(R.string.otheractivities);
                addDivider();
                addLine(formatStartEnd(getString(R.string.issuedprepaid), Decimal.make(reportData.getIssuedPrepaid()).toString()));
                addLineBreak();
            }
            if(!TextUtils.isEmpty(reportData.getDiffReason())) {
                addLineBreak();
                // The free-text difference reason is wrapped rather than cut at the print width.
                addLineWrapped(reportData.getDiffReason());
            }

            addLineBreak(2);
            String signature = getString(R.string.signature);
            // Underscores pad the signature label out to the full width. For example, a
            // 10-character label on width 48 gets 38 underscores.
            addLine(signature+repeat("_", printerInfo.getPrintWidth()-signature.length()));

            addLineBreak(4);
        }
    }

    /**
     * Builds the top of the report in this order: shop name, address, phone and organisation
     * number, current date and shop id, salesperson, POS and device, optional turnover numbers,
     * optional period, and finally the centred title.
     */
    private void formatHeader(String title, Shop shop, CashCountInfo reportData, String sellerId) {

        // Bold and large text apply only to the shop name and are reset to normal right after it,
        // so the rest of the report prints in normal style.
        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        // The shop name is centred within ten columns less than the print width.
        addLineCentered(shop.getName(), printerInfo.getPrintWidth() - 10);
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();

        addLineCentered(shop.getAddress());

        dataEncoder.setCharCode("MULTILINGUAL");

        addLineBreak(1);
        // "MVA" is appended directly to the organisation number before it is placed in its string.
        addLine(formatStartEnd(getString(R.string.tlf, shop.getPhone()), getString(R.string.orgnumber, shop.getOrgNo() + "MVA")));
        // The date printed is the moment of formatting, not a date taken from the report data.
        addLine(formatStartEnd(getString(R.string.date, DATE_TIME_FORMAT.format(new java.util.Date())), getString(R.string.shop, shop.getId())));
        addLine(formatStartEnd(" ", getString(R.string.salesperson, sellerId, "")));

        // The POS number shows on the left only when a POS id is present; otherwise a single space
        // fills that side.
        addLine(formatStartEnd(!TextUtils.isEmpty(reportData.getPosId()) && reportData.getPosId().length() >0 ? getString(R.string.pos_no, reportData.getPosId()) : " ", getString(R.string.device, UniqueDeviceId.get(context))));

        if(reportData.getTurnovers()!=null && !reportData.getTurnovers().isEmpty())
        {
            addLineBreak();
            // The label is built with an empty argument; its length sets the indent for every
            // turnover line.
            String number = getString(R.string.number,"");
            String turnovers = TextUtils.join(",",reportData.getTurnovers().toArray());
            // The label column is its length plus one, and the text column takes the rest. For a
            // 6-character label on width 48 that is "%-7s%-41s", and the turnovers are wrapped to
            // 41.
            int headerWidth = printerInfo.getPrintWidth() - number.length() - 1;
            List<String> lines = wrap(turnovers,headerWidth);
            String lineFormat = "%-" + (number.length()+1) +"s%-"+headerWidth+"s";
            for(int i =0 ;i < lines.size(); i++)
            {
                // Only the first wrapped line carries the label. Continuation lines get a blank
                // label of the same width, so their text lines up under the first.
                if(i == 0)
                {
                    addLine(String.format(lineFormat, number, lines.get(i).toUpperCase()));
                }
                else
                {
                    addLine(String.format(lineFormat, "", lines.get(i).toUpperCase()));
                }
            }
        }
        // Only the start value is checked for emptiness. Both values are parsed with the pattern
        // yyyyMMddHHmm before either line is added. If either fails to parse, the exception skips
        // both lines and the header carries on without a period.
        if(!TextUtils.isEmpty(reportData.getFrom())) {
            try {
                Date from = new SimpleDateFormat("yyyyMMddHHmm").parse(reportData.getFrom());
                Date to = new SimpleDateFormat("yyyyMMddHHmm").parse(reportData.getTo());
                addLine(getString(R.string.from, DATE_TIME_FORMAT.format(from)));
                addLine(getString(R.string.to, DATE_TIME_FORMAT.format(to)));
            } catch(ParseException e) {
                //ignored
            }
        }
        // The title sits centred between two line breaks, separating the header from the report
        // body.
        addLineBreak();

        addLineCentered(title);

        addLineBreak();
    }



}
