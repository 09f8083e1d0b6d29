/*
 * Holds a single string of label data: each addLine replaces the previous value, and every other
 * call is ignored. getData returns that string as ISO-8859-1 bytes, one byte per character.
 */
package no.obsavik.posprinters.printers.common;

import java.io.UnsupportedEncodingException;

import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

public class LabelDataEncoder implements POSDataEncoder {
    private String data = null;

    @Override
    public void addBarcode(int symbology, String content) {
    }

    @Override
    public void addLine(String data) {
        // Replaces rather than appends: after addLine("A") and then addLine("B"), getData returns
        // only the bytes of "B".
        this.data = data;
    }

    @Override
    public void addLineBreak() {
    }

    @Override
    public void addLineBreak(int linesNumber) {
    }

    @Override
    public void cutFull() {
    }

    @Override
    public void cutPart() {
    }

    @Override
    public byte[] getData() {
        try {
            // getData requires at least one addLine first. In ISO-8859-1 each character becomes
            // one byte, and characters outside that set are replaced by the charset's replacement
            // byte.
            return data.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // Reached only if the runtime lacks ISO-8859-1, which every Java platform is required
            // to support; the fallback then uses the platform default charset.
            e.printStackTrace();
            return data.getBytes();
        }
    }

    /**
     * The stored line is not cleared, so a reused encoder still holds the last line from before.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void printLogoImage() {
    }

    @Override
    public void selectFontA() {
    }

    @Override
    public void setAlternativeColor() {
    }

    @Override
    public void setBarcodeHeight(int height) {
    }

    @Override
    public void setCharCode(String language) {

    }

    @Override
    public void setCharacterSet(int printerModelIndex) {
    }

    @Override
    public void setDefaultColor() {
    }

    @Override
    public void setLineSpace(int motionUnit) {

    }

    @Override
    public void setTextAlignLeft() {
    }

    @Override
    public void setTextCentered() {
    }

    @Override
    public void setTextInverseOff() {
    }

    @Override
    public void setTextInverseOn() {
    }

    @Override
    public void setTextSizeLarge() {
    }

    @Override
    public void setTextSizeNormal() {
    }

    @Override
    public void setTextStyleBold() {
    }

    @Override
    public void setTextStyleNormal() {
    }

    @Override
    public void setTextStyleUnderlined() {
    }
}
