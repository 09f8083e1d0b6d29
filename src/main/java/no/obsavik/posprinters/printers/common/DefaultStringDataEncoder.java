/*
 * Builds a plain-text receipt in a StringBuilder. Lines end in "\n", each blank line is two spaces
 * plus a newline, and cuts become literal marker text. Every styling, barcode and logo call is
 * ignored.
 */
package no.obsavik.posprinters.printers.common;

import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

public class DefaultStringDataEncoder implements POSDataEncoder {
    /**
     * Set up at construction, so addLine works even before initialize; initialize replaces it and
     * discards anything added earlier.
     */
    StringBuilder builder = new StringBuilder();

    @Override
    public void initialize() {
        builder = new StringBuilder();
    }

    @Override
    public void addLine(String line) {
        builder.append(line).append("\n");
    }

    @Override
    public void addLineBreak() {
        addLineBreak(1);
    }

    /**
     * For example addLineBreak(2) appends "  \n  \n"; a count of zero or less appends nothing.
     */
    @Override
    public void addLineBreak(int linesNumber) {
        for (int i = 0; i < linesNumber; i++) {
            builder.append("  \n");
        }
    }

    @Override
    public void setLineSpace(int motionUnit) {

    }

    @Override
    public void printLogoImage() {

    }

    @Override
    public void setCharacterSet(int printerModelIndex) {

    }

    @Override
    public void setCharCode(String code) {

    }

    @Override
    public void setTextSizeNormal() {

    }

    @Override
    public void setTextSizeLarge() {

    }

    @Override
    public void setTextStyleNormal() {

    }

    @Override
    public void setTextStyleUnderlined() {

    }

    @Override
    public void setTextStyleBold() {

    }

    @Override
    public void setTextCentered() {

    }

    @Override
    public void setTextAlignLeft() {

    }

    @Override
    public void setTextInverseOn() {

    }

    @Override
    public void setTextInverseOff() {

    }

    @Override
    public void setDefaultColor() {

    }

    @Override
    public void setAlternativeColor() {

    }

    @Override
    public void selectFontA() {

    }

    @Override
    public void setBarcodeHeight(int value) {

    }

    @Override
    public void addBarcode(int type, String value) {

    }

    @Override
    public void cutPart() {
        // The marker gets no newline, so text added after it continues on the same line, as in
        // "<CUT PART>next line".
        builder.append("<CUT PART>");
    }

    @Override
    public void cutFull() {
        builder.append("<CUT FULL>");
    }

    @Override
    public byte[] getData() {
        // The builder is not reset, so calling getData twice returns the same content; the bytes
        // use the platform default charset.
        return builder.toString().getBytes();
    }

}
