/*
 * Builds a byte stream of printer control commands and text for a receipt printer by appending to
 * one growing list of bytes. Callers start with initialize, which empties the list and writes the
 * hardware init command, then call the formatting, text, barcode, cut and logo methods in print
 * order. Each method appends to the same list, so the order of calls is the order of bytes the
 * printer receives. getData copies the accumulated bytes into an array without clearing the list.
 * Text is passed, together with the list, to PrintUtils.replaceChars instead of being appended as
 * raw bytes.
 */
package no.obsavik.posprinters.printers.escformat;

import android.content.Context;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import no.obsavik.posprinters.domain.PrintUtils;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.domain.util.CustomImageDataEncoder;

public class EscCommandsDataEncoder implements POSDataEncoder {

    public final PrinterInfo printerInfo;
    public final Context context;

    /**
     * Shared buffer for every command and text byte of the current document; only initialize
     * clears it.
     */
    private final List<Byte> commands = new ArrayList<>();

    public EscCommandsDataEncoder(final Context context, final PrinterInfo printerInfo) {
        this.context = context;
        this.printerInfo = printerInfo;
    }

    @Override
    public void initialize() {
        // Clearing first keeps bytes from a previous document out of the new one when the encoder
        // is reused.
        commands.clear();
        append(EscCommand.HW_INIT);
    }

    @Override
    public void selectFontA() {
        append(EscCommand.TXT_FONT_A);

    }

    @Override
    public void setCharCode(final String charCode) {
        // A name that matches no case appends nothing, so the printer keeps its current code page;
        // a null name throws NullPointerException, because a switch on a String does.
        switch (charCode) {
            case "LATIN2":
                append(EscCommand.CHARCODE_PC852);
                break;
            case "WPC1252":
                append(EscCommand.CHARCODE_PC1252);
                break;
            case "NORDIC":
                append(EscCommand.CHARCODE_PC865);
                break;
            case "THAI11":
                append(EscCommand.CHARCODE_THAI11);
                break;
            case "THAI13":
                append(EscCommand.CHARCODE_THAI13);
                break;
            case "THAI14":
                append(EscCommand.CHARCODE_THAI14);
                break;
            case "THAI16":
                append(EscCommand.CHARCODE_THAI16);
                break;
            case "THAI17":
                append(EscCommand.CHARCODE_THAI17);
                break;
            case "THAI18":
                append(EscCommand.CHARCODE_THAI18);
                break;
            case "THAI42":
                append(EscCommand.CHARCODE_THAI42);
                break;
            case "WEST_EUROPE":
                append(EscCommand.CHARCODE_WEU);
                break;
            case "MULTILINGUAL":
                append(EscCommand.CHARCODE_PC850);
                break;
            case "CIRILLIC2":
                append(EscCommand.CHARCODE_PC866);
                break;
            case "JIS":
                append(EscCommand.CHARCODE_JIS);
                break;
            case "USA":
                append(EscCommand.CHARCODE_PC437);
                break;
            case "EURO":
                append(EscCommand.CHARCODE_PC858);
                break;
            case "GREEK":
                append(EscCommand.CHARCODE_GREEK);
                break;
            case "CA_FRENCH":
                append(EscCommand.CHARCODE_PC863);
                break;
            case "PORTUGUESE":
                append(EscCommand.CHARCODE_PC860);
                break;
            case "HEBREW":
                append(EscCommand.CHARCODE_HEBREW);
                break;
        }
    }

    @Override
    public void setCharacterSet(final int charSet) {
        // Values 0 to 13 select an international character set, and any other value falls back to
        // the USA set, unlike setCharCode, which ignores unknown names.
        switch (charSet) {
            case 0:
                append(EscCommand.CHARCODE_USA);
                break;
            case 1:
                append(EscCommand.CHARCODE_FRANCE);
                break;
            case 2:
                append(EscCommand.CHARCODE_GERMANY);
                break;
            case 3:
                append(EscCommand.CHARCODE_UK);
                break;
            case 4:
                append(EscCommand.CHARCODE_DENMARK_1);
                break;
            case 5:
                append(EscCommand.CHARCODE_SWEDEN);
                break;
            case 6:
                append(EscCommand.CHARCODE_ITALY);
                break;
            case 7:
                append(EscCommand.CHARCODE_SPAIN_1);
                break;
            case 8:
                append(EscCommand.CHARCODE_JAPAN);
                break;
            case 9:
                append(EscCommand.CHARCODE_NORWAY);
                break;
            case 10:
                append(EscCommand.CHARCODE_DENMARK_2);
                break;
            case 11:
                append(EscCommand.CHARCODE_SPAIN_2);
                break;
            case 12:
                append(EscCommand.CHARCODE_LATIN_AMERICA);
                break;
            case 13:
                append(EscCommand.CHARCODE_KOREA);
                break;
            default:
                append(EscCommand.CHARCODE_USA);
                break;
        }
    }

    @Override
    public void setLineSpace(final int val) {
        // The cast keeps only the low 8 bits of the spacing, so 300 (0x12C) is sent as 44.
        append(new byte[] {27, 0x33, (byte) val});
    }

    @Override
    public void setTextSizeLarge() {
        // The large size is double height plus double width, sent as two separate commands.
        append(EscCommand.TXT_2HEIGHT);
        append(EscCommand.TXT_2WIDTH);
    }

    @Override
    public void setTextSizeNormal() {
        append(EscCommand.TXT_NORMAL);
    }

    @Override
    public void setTextCentered() {
        append(EscCommand.TXT_ALIGN_CT);
    }

    @Override
    public void setTextAlignLeft() {
        append(EscCommand.TXT_ALIGN_LT);
    }


    @Override
    public void setTextStyleNormal() {
        // Each style method sets both bold and underline, so a new style replaces the previous one
        // instead of combining with it.
        append(EscCommand.TXT_BOLD_OFF);
        append(EscCommand.TXT_UNDERL_OFF);
    }

    @Override
    public void setTextStyleBold() {
        append(EscCommand.TXT_BOLD_ON);
        append(EscCommand.TXT_UNDERL_OFF);
    }

    @Override
    public void setTextStyleUnderlined() {
        append(EscCommand.TXT_BOLD_OFF);
        append(EscCommand.TXT_UNDERL_ON);
    }

    @Override
    public void setTextInverseOn() {
        append(EscCommand.TXT_INVERT_ON);
    }

    @Override
    public void setTextInverseOff() {
        append(EscCommand.TXT_INVERT_OFF);
    }

    @Override
    public void setDefaultColor() {
        append(EscCommand.TXT_COLOR_BLACK);
    }

    @Override
    public void setAlternativeColor() {
        append(EscCommand.TXT_COLOR_RED);
    }


    @Override
    public void addLine(final String line) {
        // The line break here is a single line feed, so it is not doubled for the USB device
        // checked in addLineBreak.
        append(line);
        appendLineBreak();
    }

    @Override
    public void addLineBreak() {
        addLineBreak(1);
    }

    @Override
    public void addLineBreak(final int n) {
        // Only when the USB device info equals this exact string is every line feed written twice,
        // so addLineBreak(3) emits 6 feeds; null or empty device info gives single feeds.
        final boolean manyLineBreaks = !TextUtils.isEmpty(printerInfo.getUsbDeviceInfo())
                && printerInfo.getUsbDeviceInfo().equals("10473|653");

        for (int i = 0; i < n; i++) {

            append(EscCommand.CTL_LF);
            if (manyLineBreaks) {
                append(EscCommand.CTL_LF);
            }
        }
    }

    @Override
    public byte[] getData() {
        // The buffer is sized to the exact byte count, so the returned array has no trailing
        // padding.
        final ByteBuffer byteBuffer = ByteBuffer.allocate(commands.size());

        for (final Byte command : commands) {
            byteBuffer.put(command);
        }

        return byteBuffer.array();
    }

    @Override
    public void cutPart() {
        // Six line feeds are written before the partial cut command.
        for (int i = 0; i < 6; i++) {
            append(EscCommand.CTL_LF);
        }
        append(EscCommand.PAPER_PART_CUT);
    }

    @Override
    public void cutFull() {
        // Same six line feeds as cutPart, followed by the full cut command.
        for (int i = 0; i < 6; i++) {
            append(EscCommand.CTL_LF);
        }
        append(EscCommand.PAPER_FULL_CUT);
    }

    @Override
    public void setBarcodeHeight(final int height) {
        // The cast keeps only the low 8 bits of the height.
        append(new byte[]{0x1D, 0x68, (byte) height});
    }

    @Override
    public void addBarcode(final int type, final String data) {
        // Type 2 prints a QR code, type 1 a Code 93 barcode, and any other type appends nothing.
        switch (type) {

            case 2:
                append(EscCommand.BARCODE_TXT_OFF);
                // getBytes uses the platform default charset, so the QR payload length is counted
                // in encoded bytes, not characters.
                byte[] sourceData = data.getBytes();
                append(EscCommand.QRCODE_MODEL_1);
                append(EscCommand.QRCODE_SIZE);
                append(EscCommand.QRCODE_ERROR_CORRECTION);
                // The payload length plus 3 is written into the EscCommand array itself, e.g. a
                // 20-byte payload stores 23. The low byte goes to index 3 and the high byte to index 4.
                EscCommand.QRCODE_DATA_1[3] = (byte) (sourceData.length + 3);
                EscCommand.QRCODE_DATA_1[4] = (byte) ((sourceData.length + 3) >> 8);
                append(EscCommand.QRCODE_DATA_1);
                append(sourceData);
                append(EscCommand.QRCODE_PRINT);
                break;

            case 1:
                append(EscCommand.BARCODE_TXT_BLW);
                // Data of 12 or more characters gets the narrow module width; shorter data gets
                // the normal width.
                if (data.length() >= 12) {
                    append(EscCommand.BARCODE_WIDTH_NARROW);
                } else {
                    append(EscCommand.BARCODE_WIDTH_NORMAL);
                }

                append(EscCommand.BARCODE_CODE93);
                final byte[] info = data.getBytes();
                // The length prefix is a single byte counting encoded bytes, so it is the byte
                // count modulo 256.
                append((byte) info.length);
                append(info);
                break;
        }

    }

    @Override
    public void printLogoImage() {
        // When the image encoder returns null, no logo bytes are added and printing goes on
        // without an error.
        final byte[] bytes = CustomImageDataEncoder.getImageData(context, printerInfo);
        if (bytes != null) {
            append(bytes);
        }
    }

    protected void append(final String value) {
        PrintUtils.replaceChars(value, commands);
    }

    protected void append(final byte[] value) {
        for (final byte singleVal : value) {
            commands.add(singleVal);
        }
    }

    protected void append(final byte value) {
        commands.add(value);

    }

    /**
     * Appends one line feed with no per-device doubling.
     */
    private void appendLineBreak() {
        append(EscCommand.CTL_LF);
    }

}
