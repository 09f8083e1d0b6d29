/*
 * Builds the byte stream for a terminal's text printer. Each added line gets the current alignment
 * and size prefixes, and barcodes and QR codes get their own prefixes. Style calls only change
 * those two prefix fields, which affect lines added afterwards. Bold, underline, inverse, colour,
 * character set and similar calls have no effect. initialize resets the buffer and prefixes, and
 * getData returns everything added since then as bytes in the platform default charset.
 */
package no.obsavik.posprinters.printers.terminal;

import android.text.TextUtils;

import java.util.Arrays;

import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

public class VerifonDataEncoder implements POSDataEncoder {

    private static final String PRINT_PREFIX_LARGE_FONT = "\u001B\u001D";
    private static final String PRINT_PREFIX_SMALL_FONT = "\u001B!";
    private static final String PRINT_PREFIX_ALIGN_CENTER = "\u001B\u0017";
    private static final String PRINT_PREFIX_ALIGN_LEFT = "";

    private static final String PRINT_PREFIX_QR_CODE = "\u001B\u001E";
    private static final String PRINT_PREFIX_BARCODE = "\u001B\u001F";

    private String alignmentPrefix = PRINT_PREFIX_ALIGN_LEFT;
    private String sizePrefix = PRINT_PREFIX_SMALL_FONT;
    private StringBuilder builder = new StringBuilder();

    @Override public void initialize() {
        builder = new StringBuilder();
        alignmentPrefix = PRINT_PREFIX_ALIGN_LEFT;
        sizePrefix = PRINT_PREFIX_SMALL_FONT;
    }

    @Override public void printLogoImage() {

    }

    @Override public void addLine(String line) {
        // Each piece of a multi-line string gets its own prefixes; an empty string adds nothing,
        // because TextUtils.split returns an empty array for it.
        for (String l : Arrays.asList(TextUtils.split(line, "\n")))
            addNewLine(l);
    }

    private void addNewLine(String l) {
        builder.append(alignmentPrefix).append(sizePrefix).append(removeSizeFormatting(l)).append("\n");
    }

    /**
     * Drops size prefixes already in the text so that only the current sizePrefix applies, and
     * strips carriage returns.
     */
    private String removeSizeFormatting(String s) {
        return s
                .replaceAll(PRINT_PREFIX_LARGE_FONT, "")
                .replaceAll(PRINT_PREFIX_SMALL_FONT, "")
                .replaceAll("\r", "");
    }

    @Override public void addLineBreak() {
        addLineBreak(1);
    }

    @Override public void addLineBreak(int breaks) {
        for (int i = 0; i < breaks; i++)
            builder.append('\n');
    }

    @Override public void cutPart() {
        // No cut command is sent; both cut calls only feed six blank lines.
        addLineBreak(6);
    }

    @Override public void cutFull() {
        addLineBreak(6);
    }

    @Override public void setTextStyleBold() {

    }

    @Override public void setTextStyleUnderlined() {

    }

    @Override public void setTextStyleNormal() {
        alignmentPrefix = PRINT_PREFIX_ALIGN_LEFT;
        sizePrefix = PRINT_PREFIX_SMALL_FONT;
    }

    @Override public void setTextSizeNormal() {
        sizePrefix = PRINT_PREFIX_SMALL_FONT;
    }

    @Override public void setTextSizeLarge() {
        sizePrefix = PRINT_PREFIX_LARGE_FONT;
    }

    @Override public void setTextCentered() {
        alignmentPrefix = PRINT_PREFIX_ALIGN_CENTER;
    }

    @Override public void setTextAlignLeft() {
        alignmentPrefix = PRINT_PREFIX_ALIGN_LEFT;
    }

    @Override public void setTextInverseOn() {

    }

    @Override public void setTextInverseOff() {

    }

    @Override public void setDefaultColor() {

    }

    @Override public void setAlternativeColor() {

    }

    @Override public void addBarcode(int type, String barcode) {
        // The small size prefix is written before every barcode without changing sizePrefix. Type
        // 1 gets a check digit added, type 2 is written as given, and any other type writes only
        // that prefix.
        builder.append(PRINT_PREFIX_SMALL_FONT);
        switch (type) {
            case 1: {
                builder.append(PRINT_PREFIX_BARCODE).append(addBarcodeChecksum(barcode)).append("\n");
                break;
            }
            case 2: {
                builder.append(PRINT_PREFIX_QR_CODE);
                builder.append(barcode).append("\n");
            }
        }
    }

    @Override public void setBarcodeHeight(int height) {

    }

    @Override public void setCharacterSet(int characterSet) {

    }

    @Override public void setCharCode(String charCode) {

    }

    @Override public void setLineSpace(int lineSpace) {

    }

    @Override public void selectFontA() {

    }

    @Override public byte[] getData() {
        return builder.toString().getBytes();
    }

    private static final int[] CHK_DIGITS = {1, 3, 1, 3, 1, 3, 1, 3, 1, 3, 1, 3};

    /**
     * Only a 12-character code gets a check digit, and other lengths pass through unchanged.
     * Digits are weighted 1,3,1,3 and so on, and the check digit is the distance up to the next
     * multiple of ten. For example, 036000291452 sums to 68, the next multiple is 70, and 2 is
     * appended.
     */
    private String addBarcodeChecksum(String barcode) {
        if (barcode.length() != 12) {
            return barcode;
        }

        int sum = 0;
        for (int i = 0; i < barcode.length(); i++) {
            sum += (barcode.charAt(i) - '0') * CHK_DIGITS[i];
        }

        return barcode + String.valueOf(getNearestMultipleOfTen(sum) - sum);
    }

    private int getNearestMultipleOfTen(int number) {
        // Rounds up to a multiple of ten, and a multiple of ten stays as it is: 61 gives 70 and 60
        // gives 60, so a sum of 60 gets check digit 0.
        return (int) Math.ceil(number / 10.0) * 10;
    }
}
