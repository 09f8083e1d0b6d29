/*
 * Prints a salesperson's activity report for a period from the SalespersonReport carried by the
 * receipt. The output has a bold, large title and name, then period, shop, chain, salesperson, POS
 * and device lines. Label-value rows follow for sales and deletion counts and amounts, cash drawer
 * figures and received payments per type. Every value comes from the report object; only the
 * drawer open time is computed here.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.SalespersonReport;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class SalespersonReportFormatter extends POSReceiptFormatter {

    public static POSReceiptFormatter create(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        return new SalespersonReportFormatter(context, printerInfo, encoder);
    }

    private SalespersonReportFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        super(context, printerInfo, encoder);
    }

    @Override
    protected void formatReceipt(ReceiptInfo receiptInfo) {

        SalespersonReport report = receiptInfo.getSalespersonReport();

        dataEncoder.setTextStyleBold();
        dataEncoder.setTextSizeLarge();
        dataEncoder.setCharCode("MULTILINGUAL");
        // Both the title and the salesperson name are centred in the large bold style, which is
        // reset to normal right after.
        addLineCentered(getString(R.string.salesperson_report));
        addLineCentered(report.getSalesPersonName());
        dataEncoder.setTextSizeNormal();
        dataEncoder.setTextStyleNormal();
        dataEncoder.setCharCode("MULTILINGUAL");

        addLineBreak();

        addLine(formatStartEnd(
                getString(R.string.from, DATE_FORMAT.format(report.getFrom())),
                getString(R.string.to, DATE_FORMAT.format(report.getTo()))));

        addLine(formatStartEnd(
                getString(R.string.shop, report.getShop().getId()),
                getString(R.string.chain, report.getChainName())));

        addLine(formatStartEnd(
                getString(R.string.salesperson2, report.getSalesPersonId()),
                getString(R.string.pos_no, report.getPosNo())));

        addLine(getString(R.string.device, UniqueDeviceId.get(context)));

        addLineBreak();

        // Each row puts the resource label on the left and the value on the right; amounts use
        // their own toString and counts use String.valueOf.
        addLine(formatStartEnd(R.string.total_sales_amount, report.getTotalSalesAmount().toString()));
        addLine(formatStartEnd(R.string.total_products_sold, String.valueOf(report.getTotalProductsSold())));
        addLine(formatStartEnd(R.string.lines_deleted, String.valueOf(report.getTotalLinesDeleted())));
        addLine(formatStartEnd(R.string.total_deleted_lines, report.getTotalDeletedLinesAmount().toString()));
        addLine(formatStartEnd(R.string.orders_deleted, String.valueOf(report.getTotalOrdersDeleted())));
        addLine(formatStartEnd(R.string.total_deleted_orders, report.getTotalDeletedOrdersAmount().toString()));
        addLine(formatStartEnd(R.string.cash_drawer_open, String.valueOf(report.getCashDrawerOpenCounter())));

        // total open time is given in seconds
        long totalCashDrawerOpenTime = report.getTotalCashDrawerOpenTime();
        // The open-time row is left out when the total is zero or below, so a report with no
        // drawer openings shows only the counter.
        if (totalCashDrawerOpenTime > 0) {
            // E.g. 3725 seconds gives 1 hour, 2 minutes and 5 seconds, printed as 1h 02m 05s;
            // hours are neither padded nor capped, so 90000 seconds prints 25h 00m 00s.
            long hours = totalCashDrawerOpenTime / 60 / 60;
            long minutes = (totalCashDrawerOpenTime / 60) % 60;
            long seconds = totalCashDrawerOpenTime % 60;
            String totalOpenTime = String.format("%dh %02dm %02ds", hours, minutes, seconds);
            addLine(formatStartEnd(R.string.cash_drawer_total_open_time, totalOpenTime));
        }

        addLineBreak();

        // For an empty payment list, the heading and the list are both skipped.
        if (!report.getTotalPaymentsReceived().isEmpty()) {
            addLine(R.string.total_payments_received);
            for (Payment payment : report.getTotalPaymentsReceived()) {
                addLine(formatStartEnd(getPaymentTypeString(payment), payment.getAmount().toString()));
            }
        }
    }

}
