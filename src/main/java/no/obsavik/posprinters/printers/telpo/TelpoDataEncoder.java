/*
 * Collects receipt content as a list of line objects and serializes it to JSON bytes, which the
 * Telpo printers parse back into the same list. The formatting setters only flip the large, bold
 * and centered flags. addLine copies the current flag values into each new line, so a style
 * applies to every line added until it is switched back. initialize must run before any add call
 * because it creates the list, and calling it again discards the earlier lines.
 */
package no.obsavik.posprinters.printers.telpo;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

public class TelpoDataEncoder implements POSDataEncoder {
    private List<TelpoDataEncoderLine> data;
    private boolean large = false;
    private boolean bold = false;
    private boolean centered = false;
    private PrinterInfo printerInfo;
    private Context context;

    public TelpoDataEncoder(Context context, PrinterInfo printerInfo) {
        this.context = context;
        this.printerInfo = printerInfo;
    }

    @Override
    public void initialize() {
        data = new ArrayList<>();
    }

    @Override
    public void addLine(String text) {
        TelpoDataEncoderLine line = new TelpoDataEncoderLine();
        line.setLine(text);
        line.setLarge(large);
        line.setCentered(centered);
        line.setBold(bold);
        data.add(line);
    }

    @Override
    public void addLineBreak() {
        addLineBreak(1);
    }

    /**
     * Each break is an empty-text line that carries the current style. A count of zero or less
     * adds nothing.
     */
    @Override
    public void addLineBreak(int lines) {
        for (int n = 0; n < lines; n++) {
            addLine("");
        }
    }

    @Override
    public void cutPart() {

    }

    @Override
    public void cutFull() {

    }

    @Override
    public byte[] getData() {
        // String.getBytes without a charset uses the platform default, which matches the printers'
        // decoding with new String(bytes).
        String line = Json.toJson(data);
        Log.d("PS", "Formatter = " + line);
        return line.getBytes();
    }

    @Override
    public void setTextSizeNormal() {
        large = false;
    }

    @Override
    public void setTextSizeLarge() {
        large = true;
    }

    @Override
    public void setTextInverseOn() {

    }

    @Override
    public void setTextInverseOff() {

    }

    @Override
    public void setTextStyleBold() {
        bold = true;
    }

    @Override
    public void setTextStyleUnderlined() {

    }

    @Override
    public void setTextStyleNormal() {
        bold = false;
    }

    @Override
    public void setDefaultColor() {

    }

    @Override
    public void setAlternativeColor() {

    }

    @Override
    public void setTextAlignLeft() {
        centered = false;
    }

    @Override
    public void setTextCentered() {
        centered = true;
    }

    @Override
    public void setCharacterSet(int characterSet) {

    }

    @Override
    public void setCharCode(String charCode) {

    }

    /**
     * The barcode entry carries the code with the barcode flag set and none of the current style
     * flags. For any type other than 2, a second centered plain line with the same code follows,
     * and the printers print it as ordinary text.
     */
    @Override
    public void addBarcode(int type, String code) {
        TelpoDataEncoderLine line = new TelpoDataEncoderLine();
        line.setLine(code);
        line.setBarcode(true);
        data.add(line);

        if (type != 2) {
            TelpoDataEncoderLine lineBarcode = new TelpoDataEncoderLine();
            lineBarcode.setLine(code);
            lineBarcode.setCentered(true);
            data.add(lineBarcode);
        }
    }

    @Override
    public void printLogoImage() {
        // The logo entry holds no text. TelpoUsbPrinter loads the image itself when it reaches
        // this entry.
        TelpoDataEncoderLine line = new TelpoDataEncoderLine();
        line.setLogo(true);
        data.add(line);
    }

    @Override
    public void setLineSpace(int lineHeight) {

    }

    @Override
    public void setBarcodeHeight(int heightInPx) {

    }

    @Override
    public void selectFontA() {

    }
}
