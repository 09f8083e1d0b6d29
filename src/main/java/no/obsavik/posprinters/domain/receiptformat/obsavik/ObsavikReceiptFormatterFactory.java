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
 * Chooses the formatter for a receipt by its numeric format type. Every formatter it creates
 * shares this factory's context, printer info and encoder.
 */
public class ObsavikReceiptFormatterFactory implements POSReceiptFormatterFactory {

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

        // A new instance is created on every call. Codes 2 and 3 both map to the kitchen/bar
        // formatter. A new format type needs its own case here, or it falls through to the
        // exception.
        switch (receiptInfo.getFormatType()) {
            case 1:
                return PrimaryReceiptFormatter.create(context, printerInfo, encoder);
            case 2:
            case 3:
                return KitchenBarReceiptFormatter.create(context, printerInfo, encoder);
            case 4:
                return LabelTextFormatter.create(context, printerInfo, encoder);
            case 5:
                return CashCountReceiptFormatter.create(context, printerInfo, encoder);
            case 6:
                return RawTextFormatter.create(context, printerInfo, encoder);
            case 7:
                return GiftCardReceiptFormatter.create(context, printerInfo, encoder);
            case 8:
                return ReturnReceiptFormatter.create(context, printerInfo, encoder);
            case 9:
                return SupplyReportFormatter.create(context, printerInfo, encoder);
            case 10:
                return ExchangeReceiptFormatter.create(context, printerInfo, encoder);
            case 11:
                return SalespersonReportFormatter.create(context, printerInfo, encoder);
            case 12:
                return PackingSlipFormatter.create(context, printerInfo, encoder);
            case 13:
                return PaymentVoucherReceiptFormatter.create(context, printerInfo, encoder);
            case 14:
                return CustomerNoteReceiptFormatter.create(context, printerInfo, encoder);
            case 15:
                return PunchClockReportFormatter.create(context, printerInfo, encoder);
            case 16:
                return CleaningReceiptFormatter.create(context, printerInfo, encoder);
            case 17:
                return QuickLabelFormatter.create(context, printerInfo, encoder);
            case 18:
                return TicketReceiptFormatter.create(context, printerInfo, encoder);
            case 19:
                return KitchenMessageReceiptFormatter.create(context, printerInfo, encoder);
            case 20:
                return RuterReceiptFormatter.create(context, printerInfo, encoder);
            case 21:
                return EventTicketReceiptFormatter.create(context, printerInfo, encoder);
            case 22:
                return CashInOutReceiptFormatter.create(context, printerInfo, encoder);
            case 23:
                return WastageReceiptFormatter.create(context, printerInfo, encoder);
            // Unknown codes throw instead of returning null, so callers must be ready for
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unsupported receipt format: " + receiptInfo.getFormatType());
        }
    }
}
