/*
 * Builds a plain-text label job: addLine and addBarcode append command lines to a StringBuilder.
 * getData wraps those lines between fixed header and trailer lines and converts the result to
 * bytes with the platform default charset. Most formatting calls are empty and leave the output
 * unchanged. Call initialize before reusing the encoder, because it clears the buffer and resets
 * the vertical position.
 */
package no.obsavik.posprinters.printers.cab;

import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

public class CabDataEncoder implements POSDataEncoder {
    /**
     * Vertical position for the next text line; it starts at 4 and grows by 4 with each addLine.
     */
    int y = 4;
    StringBuilder builder = new StringBuilder();

    @Override
    public void selectFontA() {
    }

    @Override
    public void setTextAlignLeft() {

    }

    @Override
    public void setTextCentered() {
    }

    @Override
    public void setTextStyleNormal() {
    }

    @Override
    public void setTextStyleBold() {

    }

    @Override
    public void setTextStyleUnderlined() {
    }

    @Override
    public void setTextSizeLarge() {
    }

    @Override
    public void setTextSizeNormal() {
    }

    @Override
    public void setTextInverseOn() {

    }

    @Override
    public void setTextInverseOff() {

    }

    @Override
    public void setCharCode(String codePage) {

    }

    @Override
    public void setCharacterSet(int charset) {

    }

    @Override
    public void initialize() {
        builder = new StringBuilder();
        y = 4;
    }

    @Override
    public void addLine(String line) {
        // Example: the first line "Total" becomes "T 5,4,0,596,pt10;Total", and the next line uses
        // 8.
        builder.append("T 5," + y + ",0,596,pt10;" + line).append("\n");
        y +=4;
    }

    @Override
    public void addLineBreak() {
        addLineBreak(1);
    }

    @Override
    public void addLineBreak(int lines) {
        // Blank lines are two spaces and a newline, and they do not advance y.
        for (int i = 0; i < lines; i++) {
            builder.append("  ").append("\n");
        }
    }

    @Override
    public void cutPart() {
    }

    @Override
    public void cutFull() {

    }

    @Override
    public void printLogoImage() {

    }

    @Override
    public void setLineSpace(int space) {

    }

    @Override
    public void setAlternativeColor() {

    }

    @Override
    public void setDefaultColor() {

    }

    @Override
    public void addBarcode(int type, String code) {
        // The type argument is ignored and the position is fixed, so every barcode is placed at
        // the same spot.
        builder.append("B 10,20,0,CODE93+XHRI,16,0.28,3;" + code).append("\n");
    }

    @Override
    public void setBarcodeHeight(int height) {

    }




    @Override
    public byte[] getData() {
        String result = "m m\n" +
                "J\n" +
                "H50,18,T\n" +
                "OR,T,P\n" +
                "Se;0,0,24,24,100\n" +
                builder.toString() +
                "C1\n" +
                "A 1\n";

        return result.getBytes();
    }
}
