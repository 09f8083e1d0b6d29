/*
 * Turns receipt-building calls into a list of styled text and barcode lines, then serializes that
 * list to JSON bytes instead of printer commands. The size, bold and centered flags are set by the
 * style methods and copied into each line as it is added, so a flag stays in force until it is
 * changed again. initialize() must run before any line is added, and getData() returns whatever
 * has been added since then. Style settings with no matching field in the line model are accepted
 * and ignored.
 */
package no.obsavik.posprinters.printers.galdavel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;

import se.galdavel.posapplib.CarbonTerminal;

/**
 * Collects receipt lines with their style flags and hands them out as JSON rather than printer
 * commands; GaldavelServicePrinter parses that JSON back into lines and prints them.
 */
public class GaldavelDataEncoder implements POSDataEncoder {

    /**
     * Created by initialize(); each call replaces the list and drops earlier lines.
     */
    private List<GaldavelDataEncoderLine> data;

    /**
     * Current style state, read by addLine; all three start off.
     */
    private boolean large = false;
    private boolean bold = false;
    private boolean centered = false;

    private CarbonTerminal terminal;
    private Context context;
    private PrinterInfo printerInfo;

    public GaldavelDataEncoder(Context context, PrinterInfo printerInfo) {
        this.context = context;
        this.printerInfo = printerInfo;
        terminal = new CarbonTerminal();
        terminal.register(context);
    }

    @Override
    public void initialize() {
        data = new ArrayList<>();
    }

    @Override
    public void setCharacterSet(int charCode) {

    }

    @Override
    public void selectFontA() {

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
    public void setTextAlignLeft() {
        centered = false;
    }

    @Override
    public void setTextCentered() {
        centered = true;
    }

    @Override
    public void setTextInverseOn() {

    }

    @Override
    public void setTextInverseOff() {

    }

    @Override
    public void setAlternativeColor() {

    }

    @Override
    public void setDefaultColor() {

    }

    @Override
    public void setCharCode(String charName) {

    }

    @Override
    public void setTextStyleBold() {
        bold = true;
    }

    @Override
    public void setTextStyleNormal() {
        bold = false;
    }

    @Override
    public void setTextStyleUnderlined() {

    }

    /**
     * Copies the current flags into the new line, so later style changes leave earlier lines
     * alone. For example, setTextSizeLarge, addLine("TOTAL"), setTextSizeNormal gives one large
     * line and keeps later lines normal.
     */
    @Override
    public void addLine(String line) {
        GaldavelDataEncoderLine wline = new GaldavelDataEncoderLine();
        wline.setLine(line);
        wline.setLarge(large);
        wline.setCentered(centered);
        wline.setBold(bold);
        data.add(wline);
    }

    @Override
    public void addLineBreak() {
        addLineBreak(1);
    }

    /**
     * Each break is an empty line that carries the current flags; a count of zero or less adds
     * nothing.
     */
    @Override
    public void addLineBreak(int count) {
        for (int i = 0; i < count; i++) {
            addLine("");
        }
    }

    @Override
    public byte[] getData() {
        // The bytes use the platform default charset, the same one GaldavelServicePrinter decodes
        // with. Both sides must change together.
        String formattedData = Json.toJson(data);
        Log.d("PS", "Formatter = " + formattedData);
        return formattedData.getBytes();
    }

    @Override
    public void printLogoImage() {

    }

    @Override
    public void cutFull() {

    }

    @Override
    public void cutPart() {

    }

    /**
     * The type argument is not stored; only the code text and the barcode flag go into the line,
     * and the printer renders it as a QR code.
     */
    @Override
    public void addBarcode(int type, String code) {
        GaldavelDataEncoderLine wline = new GaldavelDataEncoderLine();
        wline.setLine(code);
        wline.setBarcode(true);
        data.add(wline);
    }

    @Override
    public void setBarcodeHeight(int height) {

    }

    @Override
    public void setLineSpace(int height) {

    }
}
