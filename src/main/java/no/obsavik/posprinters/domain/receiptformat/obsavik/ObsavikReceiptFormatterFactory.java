/*
 * Picks the formatter that turns one receipt into printer output. getFormatter reads the receipt's
 * format type and hands the three values captured at construction to the matching formatter's
 * static create method, so every formatter it returns works with the same context, printer and
 * encoder. A type with no case fails with an exception instead of returning null, so callers never
 * need a null check.
 */
package no.obsavik.posprinters.domain.receiptformat.obsavik;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.LabelTextFormatter;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatterFactory;
import no.obsavik.posprinters.domain.receiptformat.RawTextFormatter;

/**
 * One factory is bound to a single printer and encoder; formatting for another printer needs
 * another factory.
 */
public class ObsavikReceiptFormatterFactory implements POSReceiptFormatterFactory {

    /**
     * Stored unchanged and passed as-is to each create call; nothing in this class reads or alters
     * them.
     */
    private final Context context;
    private final PrinterInfo printerInfo;
    private final POSDataEncoder encoder;


    public ObsavikReceiptFormatterFactory(Context context, PrinterInfo printerInfo, POSDataEncoder encoder) {
        this.context = context;
        this.printerInfo = printerInfo;
        this.encoder = encoder;
    }

    @Override
    public POSReceiptFormatter getFormatter(ReceiptInfo receiptInfo) {

        // The choice rests only on the format type; the rest of the receipt is left for the chosen
        // formatter to read when it formats.
        switch (receiptInfo.getFormatType()) {
            case ReceiptInfo.RECEIPT_PRIMARY:
                return PrimaryReceiptFormatter.create(context, printerInfo, encoder);
            // Kitchen and bar receipts fall through to the same formatter, so any change to
            // KitchenBarReceiptFormatter affects both kinds.
            case ReceiptInfo.RECEIPT_KITCHEN:
            case ReceiptInfo.RECEIPT_BAR:
                return KitchenBarReceiptFormatter.create(context, printerInfo, encoder);
            // The label and raw-text formatters are imported from the parent receiptformat
            // package, while every other case uses a class in this package.
            case ReceiptInfo.RECEIPT_LABEL:
                return LabelTextFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_CASHCOUNT:
                return CashCountReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_RAW_TEXT:
                return RawTextFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_GIFT_CARD:
                return GiftCardReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_RETURN:
                return ReturnReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_SUPPLY_REPORT:
                return SupplyReportFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_EXCHANGE:
                return ExchangeReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_SALESPERSON_REPORT:
                return SalespersonReportFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_PACKING_SLIP:
                return PackingSlipFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_PAYMENT_VOUCHER:
                return PaymentVoucherReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_CUSTOMER_NOTE:
                return CustomerNoteReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_PUNCH_CLOCK:
                return PunchClockReportFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_CLEANING:
                return CleaningReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_QUICK_LABELS:
                return QuickLabelFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_TICKET:
                return TicketReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_KITCHEN_MESSAGE:
                return KitchenMessageReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_RUTER:
                return RuterReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_EVENT_TICKET:
                return EventTicketReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_CASH_IN_OUT:
                return CashInOutReceiptFormatter.create(context, printerInfo, encoder);
            case ReceiptInfo.RECEIPT_WASTAGE:
                return WastageReceiptFormatter.create(context, printerInfo, encoder);
            // Any type without a case, including one added to ReceiptInfo but not listed here,
            // ends in an IllegalArgumentException that names the type value.
            default:
                throw new IllegalArgumentException("Unsupported receipt format: " + receiptInfo.getFormatType());
        }
    }
}
