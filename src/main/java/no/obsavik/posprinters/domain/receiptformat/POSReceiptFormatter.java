/*
 * Turns a ReceiptInfo into printer command data through a stateful POSDataEncoder. format() sets
 * up the encoder, hands the receipt body to a subclass's formatReceipt, cuts the paper and wraps
 * the collected bytes in a PrintDocument. The protected helpers do the shared layout work that
 * subclasses use: they pad and align text to the printer's character width from PrinterInfo, wrap
 * long text, draw dividers, name payment types, and choose and print the order barcode. The
 * encoder keeps alignment and style between calls, so most helpers that change them set the
 * encoder back to left-aligned normal text afterwards. Text comes from the Context's string
 * resources.
 */
package no.obsavik.posprinters.domain.receiptformat;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.posprinters.domain.R;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.model.cashcount.PaymentInfo;

public abstract class POSReceiptFormatter {

    /**
     * Values returned by getBarcodeType and read from PrinterInfo.getBarcodeType. NO_BARCODE from
     * the printer setting suppresses barcodes whatever the receipt asks for.
     */
    public static final int NO_BARCODE = 1;
    public static final int BARCODE_93 = 2;
    public static final int BARCODE_QR = 3;

    /**
     * The fixed US locale keeps digits and separators the same whatever the device locale is. Each
     * formatter instance has its own format objects.
     */
    protected final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    protected final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.US);
    protected final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

    protected final Context context;
    protected final PrinterInfo printerInfo;
    /**
     * Collects the printer command stream, so calls must be made in print order and the data read
     * only after the receipt is complete.
     */
    protected final POSDataEncoder dataEncoder;

    protected POSReceiptFormatter(Context context, PrinterInfo printerInfo, POSDataEncoder dataEncoder) {
        this.context = context;
        this.printerInfo = printerInfo;
        this.dataEncoder = dataEncoder;
    }

    /**
     * Returns null, and sends nothing to the encoder, when hasValidReceiptLines rejects the
     * receipt, so callers must handle a null document.
     */
    public PrintDocument format(final ReceiptInfo receian) {
        // without valid receipt lines no receipt is printed
        PrintDocument document = null;
        if (hasValidReceiptLines(receian)) {

            // Initialization, font and code page come before the subclass body so every receipt
            // starts from the same printer state. The cut comes last so that getData includes it.
            dataEncoder.initialize();
            dataEncoder.selectFontA();
            dataEncoder.setCharCode("MULTILINGUAL");
            formatReceipt(receian);
            dataEncoder.cutFull();

            document = new PrintDocument(receian.getId());
            document.setData(dataEncoder.getData());
        }
        return document;
    }

    /**
     * Writes the receipt body through the encoder and the helpers below. It is called once per
     * format call, between setup and cut.
     */
    protected abstract void formatReceipt(final ReceiptInfo receian);

    /**
     * The base version accepts every receipt, so format always prints unless a subclass narrows
     * this check.
     */
    protected boolean hasValidReceiptLines(final ReceiptInfo receian) {
        // subclasses override this to validate the receipt lines
        return true;
    }

    /**
     * Centers the barcode, then restores left alignment so the text that follows is not centered.
     */
    public void formatBarcode93(String barcodeValue) {
        dataEncoder.setTextCentered();
        dataEncoder.setBarcodeHeight(80);
        dataEncoder.addBarcode(1, barcodeValue);
        dataEncoder.setTextAlignLeft();
    }

    /**
     * Builds the barcode content from the order. A parked workshop order uses shop and parked id,
     * offline mode uses the alternative id, and any other order uses shop and order id, each
     * behind its own three-character prefix. The parked check wins when both flags are set.
     */
    protected String getBarcode(ReceiptInfo receipt) {
        Order order = receipt.getOrder();
        String barcode;

        if (receipt.isWorkshopParkedOrder()) {
            // parked order id
            barcode = "1T1"+order.getShopId()+order.getParkedId();

        } else if (receipt.isOfflineMode()) {
            barcode = "1A1"+order.getAlternativeId();

        } else {
            // order id
            barcode = "1O1"+receipt.getShop().getId()+order.getId();

        }
        return barcode;
    }

    /**
     * Works like formatBarcode93 but is taller, and also prints the value as centered text under
     * the code.
     */
    public void formatQRCode(String barcodeValue) {
        dataEncoder.setTextCentered();
        dataEncoder.setBarcodeHeight(100);
        dataEncoder.addBarcode(2, barcodeValue);
        dataEncoder.setTextAlignLeft();
        addLineCentered(barcodeValue);
    }

    /**
     * Returns true on the first invoice or hotel payment found. A null payment list gives false.
     */
    protected boolean needSignature(Order order) {
        if (order.getPayments() != null) {
            for (Payment payment : order.getPayments()) {
                if (payment.getType() == Payment.PaymentType.INVOICE || payment.getType() == Payment.PaymentType.HOTEL) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same scan as needSignature, but matches hotel payments only.
     */
    protected boolean containsHotelPayment(Order order) {
        if (order.getPayments() != null) {
            for (Payment payment : order.getPayments()) {
                if (payment.getType() == Payment.PaymentType.HOTEL) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void addLineBreak() {
        dataEncoder.addLineBreak(1);
    }

    protected void addLineBreak(int count) {
        dataEncoder.addLineBreak(count);
    }

    protected void addLineCentered(int resId) {
        addLineCentered(context.getString(resId));
    }

    protected void addLineCentered(String text) {
        addLineCentered(text, printerInfo.getPrintWidth());
    }

    /**
     * Centers each wrapped line separately. A single word longer than width stays whole on one
     * line. Alignment is reset to left afterwards.
     */
    protected void addLineCentered(String text, int width) {
        dataEncoder.setTextCentered();
        for (String line : wrap(text, width)) {
            addLine(line);
        }
        dataEncoder.setTextAlignLeft();
    }

    /**
     * Turns on each requested style, prints one line, then turns each one back off. It resets to
     * normal size, normal weight and left alignment, not to whatever was set before the call.
     */
    protected void addLineStyled(String line, boolean scale, boolean bold, boolean center) {
        if (scale)
            dataEncoder.setTextSizeLarge();
        if (bold)
            dataEncoder.setTextStyleBold();
        if (center)
            dataEncoder.setTextCentered();
        dataEncoder.addLine(line);
        if (scale)
            dataEncoder.setTextSizeNormal();
        if (bold)
            dataEncoder.setTextStyleNormal();
        if (center)
            dataEncoder.setTextAlignLeft();
    }

    protected void addLine(int resId) {
        dataEncoder.addLine(getString(resId));
    }

    protected void addLine(String line) {
        dataEncoder.addLine(line);
    }

    /**
     * Left-aligned counterpart of addLineCentered, wrapped at the printer width.
     */
    protected void addLineWrapped(String text) {
        for (String line : wrap(text, printerInfo.getPrintWidth())) {
            dataEncoder.addLine(line);
        }
    }

    protected String formatStartEnd(int startResId, String endString) {
        return formatStartEnd(getString(startResId), endString);
    }

    /**
     * Builds one line with startText left-aligned and endText right-aligned across the print
     * width. Null or empty texts become "". Both columns start at half the width, rounded up. A
     * text longer than its half takes space from the other column when that text is shorter than
     * half.
     */
    protected String formatStartEnd(String startText, String endText) {
        String expression;
        if (TextUtils.isEmpty(startText))
            startText = "";
        if (TextUtils.isEmpty(endText))
            endText = "";

        int startWidth;
        int endWidth;

        // 48 -> (24, 24)
        startWidth = endWidth = (int)Math.ceil((printerInfo.getPrintWidth()/2f));

        // Example at width 48: a 30-character start and "12.00" give endWidth 5 and startWidth 43,
        // so the pattern is "%-43s%5s". When both texts exceed their half, both widths stay at 24,
        // and since %s widths are minimums, the text is not cut.
        if (startText.length() > startWidth && endText.length() < startWidth) {
            endWidth = endText.length();
            startWidth = (printerInfo.getPrintWidth()-endWidth);

        } else if (startText.length() < startWidth && endText.length() > startWidth) {
            // Mirror case. An empty start with an end longer than half lands here with startWidth
            // 0.
            startWidth = startText.length();
            endWidth = printerInfo.getPrintWidth()-startWidth;

        }

        int width = startWidth+endWidth;

        if (width > printerInfo.getPrintWidth()) {

            // shrink one of the columns by the overflow
            int surplus = width-printerInfo.getPrintWidth();

            if (endWidth > surplus)
                endWidth -= surplus;
            else if (startWidth > surplus)
                startWidth -= surplus;

        }

        // The pattern depends on which columns still have width. With startWidth 0, the "%2$"
        // index selects only the second argument, so just the end text is printed, right-aligned.
        if (startWidth > 0 && endWidth > 0) {
            // "%-24s%24s"
            expression = "%-"+startWidth+"s%"+endWidth+"s";

        } else if (startWidth == 0) {
	        // "%2$48s"
	        expression = "%2$"+endWidth+"s";

        } else if (endWidth == 0) {
            // "%-48s"
            expression = "%-"+startWidth+"s";

        } else {
            return "";

        }

        return String.format(expression, startText, endText);
    }

    /**
     * Variant for large-font lines, which hold about half as many characters. It falls back to
     * formatStartEnd when the printer has no large font. Unlike formatStartEnd, it does not turn
     * null texts into "".
     */
    protected String formatStartEndLarge(String startText, String endText) {
        if (!printerInfo.isLargeFontSupport()) {
            return formatStartEnd(startText, endText);
        }
        if (startText.length() == 0 && endText.length() == 0) {
            return "";
        }

        int startWidth;
        int endWidth;

        // (48-1)/2 = 23
        startWidth = endWidth = (printerInfo.getPrintWidth()-1)/2;


        // ceil(23/2) = 12
        startWidth = endWidth = (int)Math.ceil(startWidth/2f);

        // Width 48 gives (48-1)/2 = 23 large characters per line and starting columns of 12.
        // Example: a 14-character start and "99.00" give endWidth 5 and startWidth 23 - 5 = 18.
        if (startText.length() >= startWidth && endText.length() <= startWidth) {
            endWidth = endText.length();
            startWidth = (printerInfo.getPrintWidth()-1)/2; // subtract one because big font
            startWidth -= endWidth;

        } else if (startText.length() < startWidth && endText.length() > startWidth) {
            // Mirror case: a short start keeps its own length and the end column takes the rest of
            // the 23.
            startWidth = startText.length();
            endWidth = (printerInfo.getPrintWidth()-1)/2;
            endWidth -= startWidth;

        }

        // "%48s"
        if (startWidth == 0) {
	        // An empty start with a long end leaves startWidth 0, so only the right-aligned end
	        // text is returned.
	        return String.format("%" + endWidth + "s", endText);

        }

        if (endWidth == 0)
            return String.format("%-" + startWidth + "s", startText);

        // "%-24s%24s"
        return String.format("%-" + startWidth + "s%" + endWidth + "s", startText, endText);
    }

    /**
     * Centers middle in the full width, then replaces the first start.length() and last
     * end.length() characters with start and end. Example at width 10 with "A", "mid", "Z": center
     * gives "   mid    " and the result is "A  mid   Z". start and end together must fit in the
     * centered string, or substring throws.
     */
    protected String formatTriple(String start, String middle, String end) {
        String center = center(middle, printerInfo.getPrintWidth());
        return start + center.substring(
                start.length(),
                center.length() - end.length()) + end;
    }

    /**
     * Same layout at half the print width when the printer supports large font.
     */
    protected String formatTripleLargeFont(String start, String middle, String end) {
        if (!printerInfo.isLargeFontSupport()) {
            return formatTriple(start, middle, end);
        }
        String center = center(middle, printerInfo.getPrintWidth() / 2);
        return start + center.substring(
                start.length(),
                center.length() - end.length()) + end;
    }

    protected List<String> wrap(String text, int length) {
        return wrap(text, length, false);
    }

    /**
     * Splits on newlines first, then packs space-separated words greedily. A line that already
     * fits is kept unchanged. Null input gives an empty list.
     */
    private List<String> wrap(String str, int wrapLength, boolean splitLongWords) {

        List<String> list = new ArrayList<>();
        if (str == null)
            return list;

        for (String input : str.split("\n")) {

            if (input.length() <= wrapLength) {
                list.add(input);
                continue;
            }

            if (input.contains(" ")) {
                // Add to word list
                String[] words = input.split(" ");
                String word = "";
                for (String s : words) {
                    // The word buffer carries a leading space, so word.length() + s.length()
                    // equals the trimmed length after appending. For example, width 5 and "ab cd
                    // ef" yield "ab cd" and "ef".
                    if (word.length() + s.length() <= wrapLength)
                        word += " " + s;
                    else {
                        // When the first word alone is too long, the buffer is still empty, so
                        // nothing is flushed and the long word starts its own line unsplit.
                        if (!word.isEmpty())
                            list.add(word.trim());
                        word = " " + s;
                    }
                }
                if (!TextUtils.isEmpty(word))
                    list.add(word.trim());

            } else {
                // Can not break line, either add or break down
                if (splitLongWords)
                    list = splitEqually(input, wrapLength);
                else
                    list.add(input.trim());
            }
        }
        return list;
    }

    /**
     * Cuts text into size-length pieces, with a shorter last piece. For example, "abcdefg" with 3
     * gives "abc", "def", "g". The initial capacity is the ceiling of length/size.
     */
    private static List<String> splitEqually(String text, int size) {
        // Give the list the right capacity to start with.
        List<String> ret = new ArrayList<>((text.length() + size - 1) / size);

        for (int start = 0; start < text.length(); start += size) {
            ret.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return ret;
    }

    /**
     * Builds s repeated n times in a single char array. An n of 0 gives "", and any other n below
     * 2 returns s itself.
     */
    protected static String repeat(String s, int n) {
        if (n <= 1)
            return (n == 0) ? "" : s;
        final int len = s.length();
        final long longSize = (long) len * (long) n; // Prevent int overflow!
        final int size = (int) longSize;
        // A total length that does not fit in an int is rejected before anything is allocated.
        if (size != longSize)
            throw new ArrayIndexOutOfBoundsException("Required array size too large: " + longSize);
        final char[] array = new char[size];
        s.getChars(0, len, array, 0);
        int n2;
        // Doubles the filled prefix on each pass while it is under half the size, then one last
        // copy fills the rest. Example: "ab" with n = 5 has size 10, the prefix grows from 2 to 4
        // to 8, and the final copy adds the last 2 characters.
        for (n2 = len; n2 < size - n2; n2 <<= 1)
            System.arraycopy(array, 0, array, n2, n2);
        System.arraycopy(array, 0, array, n2, size - n2);
        return new String(array);
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Fills the resource string's format placeholders with args.
     */
    protected String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    /**
     * Label for a payment line on a receipt. Currency payments add their currency id in
     * parentheses. Custom payments use their own type name, or "-" when it is null.
     */
    protected String getPaymentTypeString(Payment payment) {
        Payment.PaymentType type = payment.getType();
        return switch (type) {
            case CASH -> getString(R.string.cash);
            case CARD -> getString(R.string.card);
            case GIFT_CARD, SK_GIFTCARD, SK_COUPON -> getString(R.string.gift_card);
            case MANUAL_CARD -> getString(R.string.manual_card);
            case TIP -> getString(R.string.tip);
            case INVOICE -> getString(R.string.invoice);
            case EXTERNAL_GIFTCARD -> getString(R.string.external_giftcard);
            case BONUS -> getString(R.string.bonus);
            case CHEQUE -> getString(R.string.cheque);
            case CASHBACK -> getString(R.string.cashback);
            case CURRENCY -> getString(R.string.currency) + " (" + payment.getCurrencyId() + ")";
            case VIPPS -> getString(R.string.vipps);
            case HOTEL -> getString(R.string.hotel);
            case KLARNA -> getString(R.string.klarna);
            case SWISH -> getString(R.string.swish);
            case SUMUP -> getString(R.string.sumup);
            case SUMUP_ONLINE -> getString(R.string.sumup_online);
            case SOLRALIO_ONLINE -> getString(R.string.solralio_online);
            case NETS_EASY -> getString(R.string.nets_easy);
            case FRONT_GO -> getString(R.string.front_go);
            case CUSTOM -> payment.getTypeName() != null ? payment.getTypeName() : "-";
            default -> getString(R.string.unknown_payment_type);
        };
    }

    /**
     * Label used with cash-count PaymentInfo. Card and currency rows take their text from
     * paymentInfo, and cash uses the total-cash label. Types with no case here, such as TIP,
     * CASHBACK, SK_GIFTCARD and SK_COUPON, get the unknown label.
     */
    protected String getPaymentTypeString(Payment.PaymentType paymentType, PaymentInfo paymentInfo ) {
        return switch (paymentType) {
            case CASH -> getString(R.string.total_cash);
            case CARD -> paymentInfo.getName();
            case GIFT_CARD -> getString(R.string.gift_card);
            case MANUAL_CARD -> getString(R.string.manual_card);
            case EXTERNAL_GIFTCARD -> getString(R.string.external_giftcard);
            case BONUS -> getString(R.string.bonus);
            case CHEQUE -> getString(R.string.cheque);
            case CURRENCY -> paymentInfo.getCurrency();
            case VIPPS -> getString(R.string.vipps);
            case HOTEL -> getString(R.string.hotel);
            case KLARNA -> getString(R.string.klarna);
            case SWISH -> getString(R.string.swish);
            case SUMUP -> getString(R.string.sumup);
            case SUMUP_ONLINE -> getString(R.string.sumup_online);
            case SOLRALIO_ONLINE -> getString(R.string.solralio_online);
            case NETS_EASY -> getString(R.string.nets_easy);
            case FRONT_GO -> getString(R.string.front_go);
            case CUSTOM -> paymentInfo.getName() != null ? paymentInfo.getName() : "-";
            default -> getString(R.string.unknown_payment_type);
        };
    }

    protected void addDivider() {
        addDivider("_");
    }

    /**
     * Fills one line with the divider repeated print-width times. A divider longer than one
     * character makes the line longer than the width.
     */
    protected void addDivider(String divider) {
        addLine(repeat(divider, printerInfo.getPrintWidth()));
    }

    protected void addDividerHalfRight() {
        // Width 48 gives 16 spaces then 32 underscores, so the rule covers the right two thirds of
        // the line.
        int split = printerInfo.getPrintWidth()/3;
        addLine(repeat(" ", split) + repeat("_", printerInfo.getPrintWidth() - split));
    }

    protected String getPaymentAmountString(Payment payment) {
        // Currency payments show the amount in the foreign currency, not the converted amount.
        if (payment.getType() == Payment.PaymentType.CURRENCY) {
            return payment.getAmountInCurrency().toString();
        } else {
            return payment.getAmount().toString();
        }
    }

    /**
     * NO_BARCODE, or any other value, prints nothing. getBarcodeType throws for an unknown receipt
     * setting.
     */
    protected void formatBarcode(ReceiptInfo info) {
        switch (getBarcodeType(info)) {
            case POSReceiptFormatter.BARCODE_93:
                formatBarcode93(getBarcode(info));
                break;
            case POSReceiptFormatter.BARCODE_QR:
                formatQRCode(getBarcode(info));
                break;
        }
    }

    /**
     * Kept only in source, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BarcodeType {}

    /**
     * Checks run in order. First, the printer setting NO_BARCODE wins. Next, Casio or Star
     * printers are forced to QR for content over 12 characters, and Issyzone printers unless it is
     * exactly 12. Only then is the receipt header setting applied, and its default value defers to
     * the printer setting.
     */
    public int getBarcodeType(ReceiptInfo receiptInfo) {
        if (printerInfo.getBarcodeType() == NO_BARCODE)
            return NO_BARCODE;

        if ((isCasioPrinter() || isStarMpopPrinter()) && getBarcode(receiptInfo).length() > 12)
            return BARCODE_QR;

        if (isIssyzonePrinter() && getBarcode(receiptInfo).length() != 12)
            return BARCODE_QR;

        // receipt header barcode type: 0 = use printer setting, 1 = code 93, 2 = QR
        switch (receiptInfo.getReceiptBarcodeType()) {
            case ReceiptInfo.BARCODE_PRINTER_DEFAULT:
                return printerInfo.getBarcodeType();
            case ReceiptInfo.BARCODE_93:
                return BARCODE_93;
            case ReceiptInfo.BARCODE_QR:
                return BARCODE_QR;
            default:
                throw new IllegalArgumentException("Invalid barcode type: "+receiptInfo.getReceiptBarcodeType());
        }
    }

    /**
     * Matches a Bluetooth printer whose name or manufacturer starts with "issy", compared in lower
     * case. A null name or manufacturer does not match.
     */
    private boolean isIssyzonePrinter() {
        return printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_BLUETOOTH
                && ((printerInfo.getName() != null && printerInfo.getName().toLowerCase().startsWith("issy"))
                || (printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().startsWith("issy")));
    }

    private boolean isCasioPrinter() {
        return printerInfo.getFormatType() == PrinterInfo.PRINTER_FORMAT_TYPE_CASIO_GENERIC;
    }

    /**
     * Same test as isIssyzonePrinter, with the prefix "star".
     */
    private boolean isStarMpopPrinter() {
        return printerInfo.getConnectionType() == PrinterInfo.PRINTER_TYPE_BLUETOOTH
                && ((printerInfo.getName() != null && printerInfo.getName().toLowerCase().startsWith("star"))
                || (printerInfo.getManufacturer() != null && printerInfo.getManufacturer().toLowerCase().startsWith("star")));
    }

    /**
     * Prints only when the printer supports a logo and logo printing is enabled. Alignment is left
     * centered after the logo.
     */
    protected void printReceiptLogo() {
        if (printerInfo.supportsLogoPrint() && printerInfo.isLogoPrintEnabled()) {
            dataEncoder.setTextCentered();
            dataEncoder.printLogoImage();
            addLineBreak();
        }
    }

    protected void printPickupDeliveryDate(Date selectedDate, Date creationDate, int resId) {
        printPickupDeliveryDate(selectedDate, creationDate, resId , true, true, true );
    }

    /**
     * Prints the uppercased label, then the date with hours and minutes, both in the given styles.
     * A null selectedDate prints nothing.
     */
    protected void printPickupDeliveryDate(Date selectedDate, Date creationDate, int resId, boolean scale, boolean bold, boolean center) {
        if (selectedDate != null) {
            String datePart = DATE_FORMAT.format(selectedDate);
            String timePart = new SimpleDateFormat("HH:mm", Locale.US).format(selectedDate);
            SimpleDateFormat dateFormatPrint = selectedDate.after(creationDate) ? DATE_FORMAT : DATE_TIME_FORMAT;
            addLineStyled(getString(resId).toUpperCase(), scale, bold, center);
            addLineStyled(datePart + " " + timePart, scale, bold, center);

        }
    }

    protected void printIsPaidOrNot(Date selectedDate, Date creationDate, List<Payment> payments) {
        printIsPaidOrNot(selectedDate, creationDate, payments, true, true, true);
    }

    /**
     * Prints the paid label when at least one payment has a type other than invoice. A null date
     * or payment list, an empty list, or invoice-only payments print nothing.
     */
    protected void printIsPaidOrNot(Date selectedDate, Date creationDate, List<Payment> payments, boolean scale, boolean bold, boolean center) {
        if (selectedDate != null) {
            if (payments == null) {
                return;
            }
            boolean isPaid = false;
            for (Payment p : payments) {
                if (p.getType() != Payment.PaymentType.INVOICE) {
                    isPaid = true;
                }
            }
            if (isPaid) {
                addLineStyled(getString(R.string.paid), scale, bold, center);
            }
        }
    }

    /**
     * Right-aligns text across the full print width. Longer text is not cut.
     */
    protected String right(String text) {
        return String.format("%" + printerInfo.getPrintWidth() + "s", text);
    }

    public String center(final String text, final int length) {
        return center(text, length, ' ');
    }

    /**
     * Pads to length with fill, putting the smaller share on the left when the padding is odd. For
     * example, "mid" in 10 gets 3 before and 4 after. Null text, or text at least length long, is
     * returned unchanged.
     */
    public String center(String text, int length, char fill) {
        if (text == null || length <= text.length()) {
            return text;
        }

        StringBuilder sb = new StringBuilder(length);
        for (int pad = 0; pad < (length - text.length()) / 2; pad++) {
            sb.append(fill);
        }
        sb.append(text);
        while (sb.length() < length) {
            sb.append(fill);
        }
        return sb.toString();
    }

}
