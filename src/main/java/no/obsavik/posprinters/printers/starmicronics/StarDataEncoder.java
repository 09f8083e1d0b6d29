/*
 * Overrides the formatting calls of the ESC/POS encoder so that each one appends Star Micronics
 * sequences through append, in call order. Text size, alignment, style, code page, cuts and
 * barcodes are replaced, while underline on and off still use the plain ESC/POS bytes. Barcode
 * height is stored in a field and written into a copy of the Code93 template only when a Code93
 * barcode is added.
 */
package no.obsavik.posprinters.printers.starmicronics;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;
import no.obsavik.posprinters.printers.escformat.EscCommandsDataEncoder;

/**
 * ESC/POS output with the sequences that differ on Star printers taken from
 * EscCommand.StarMicronics; everything else is the ESC/POS encoder's.
 */
public class StarDataEncoder extends EscCommandsDataEncoder {

    /**
     * This starts as the height byte of the Code93 template itself, so without setBarcodeHeight
     * the template prints unchanged.
     */
    private int barcodeHeight = EscCommand.StarMicronics.BARCODE_CODE93[5];

    public StarDataEncoder(final Context context, final PrinterInfo printerInfo) {
        super(context, printerInfo);
    }

    @Override
    public void selectFontA() {
        append(EscCommand.StarMicronics.TXT_FONT_A);
    }

    @Override
    public void setCharCode(final String charCode) {
        // Names not listed append nothing and leave the code page as it was. A null name throws
        // NullPointerException from the string switch.
        switch (charCode) {
            case "LATIN2":
                append(EscCommand.StarMicronics.CHARCODE_PC852);
                break;
            case "WPC1252":
                append(EscCommand.StarMicronics.CHARCODE_PC1252);
                break;
            case "NORDIC":
                append(EscCommand.StarMicronics.CHARCODE_PC865);
                break;
            case "THAI11":
                append(EscCommand.StarMicronics.CHARCODE_THAI11);
                break;
            case "THAI13":
                append(EscCommand.StarMicronics.CHARCODE_THAI13);
                break;
            case "THAI14":
                append(EscCommand.StarMicronics.CHARCODE_THAI14);
                break;
            case "THAI16":
                append(EscCommand.StarMicronics.CHARCODE_THAI16);
                break;
            case "THAI17":
                append(EscCommand.StarMicronics.CHARCODE_THAI17);
                break;
            case "THAI18":
                append(EscCommand.StarMicronics.CHARCODE_THAI18);
                break;
            case "THAI42":
                append(EscCommand.StarMicronics.CHARCODE_THAI42);
                break;
            case "WEST_EUROPE":
                append(EscCommand.StarMicronics.CHARCODE_WEU);
                break;
            case "MULTILINGUAL":
                append(EscCommand.StarMicronics.CHARCODE_PC850);
                break;
            case "CIRILLIC2":
                append(EscCommand.StarMicronics.CHARCODE_PC866);
                break;
            case "JIS":
                append(EscCommand.StarMicronics.CHARCODE_JIS);
                break;
            case "USA":
                append(EscCommand.StarMicronics.CHARCODE_PC437);
                break;
            case "EURO":
                append(EscCommand.StarMicronics.CHARCODE_PC858);
                break;
            case "GREEK":
                append(EscCommand.StarMicronics.CHARCODE_GREEK);
                break;
            case "CA_FRENCH":
                append(EscCommand.StarMicronics.CHARCODE_PC863);
                break;
            case "PORTUGUESE":
                append(EscCommand.StarMicronics.CHARCODE_PC860);
                break;
            case "HEBREW":
                append(EscCommand.StarMicronics.CHARCODE_HEBREW);
                break;
        }
    }

    @Override
    public void setTextSizeLarge() {
        // Large means double height plus double width, and TXT_NORMAL alone returns to normal
        // size.
        append(EscCommand.StarMicronics.TXT_2HEIGHT);
        append(EscCommand.StarMicronics.TXT_2WIDTH);
    }

    @Override
    public void setTextSizeNormal() {
        append(EscCommand.StarMicronics.TXT_NORMAL);
    }

    @Override
    public void setTextCentered() {
        append(EscCommand.StarMicronics.TXT_ALIGN_CT);
    }

    @Override
    public void setTextAlignLeft() {
        append(EscCommand.StarMicronics.TXT_ALIGN_LT);
    }

    @Override
    public void setTextStyleNormal() {
        // Each style sets both bold and underline, so the three styles exclude each other; for
        // example, switching from bold to underlined turns bold off.
        append(EscCommand.StarMicronics.TXT_BOLD_OFF);
        append(EscCommand.TXT_UNDERL_OFF);
    }

    @Override
    public void setTextStyleBold() {
        append(EscCommand.StarMicronics.TXT_BOLD_ON);
        append(EscCommand.TXT_UNDERL_OFF);
    }

    @Override
    public void setTextStyleUnderlined() {
        append(EscCommand.StarMicronics.TXT_BOLD_OFF);
        append(EscCommand.TXT_UNDERL_ON);
    }

    @Override
    public void cutPart() {
        // Both cuts are preceded by the six line feeds from addFeeds.
        addFeeds();
        append(EscCommand.StarMicronics.PAPER_PART_CUT);
    }

    @Override
    public void cutFull() {
        addFeeds();
        append(EscCommand.StarMicronics.PAPER_FULL_CUT);
    }

    private void addFeeds() {
        for (int i = 0; i < 6; i++) {
            append(EscCommand.CTL_LF);
        }
    }

    @Override
    public void setBarcodeHeight(final int height) {
        // The value is only stored. It affects Code93 barcodes added after this call but not QR
        // codes, and it is cast to a byte, so 300 is written as 44.
        barcodeHeight = height;
    }

    @Override
    public void addBarcode(final int type, final String data) {
        // getBytes uses the platform default charset. Type 2 prints a QR code and type 1 a Code93
        // barcode; any other type appends nothing.
        final byte[] bytes = data.getBytes();
        switch (type) {
            case 2:
                append(EscCommand.StarMicronics.QRCODE_MODEL);
                append(EscCommand.StarMicronics.QRCODE_ERROR_CORRECTION);
                // The model, error correction and size come fixed from the constants; only the
                // data length varies.
                append(EscCommand.StarMicronics.QRCODE_SIZE);
                // ESC GS y D 1 m nL nH: the data length goes into a copy of the shared array.
                final byte[] qrData = EscCommand.StarMicronics.QRCODE_DATA_1.clone();
                // The length is little-endian: 300 bytes give nL 44 and nH 1 (44 + 1 × 256), and
                // lengths above 65535 lose their high bits.
                qrData[6] = (byte) bytes.length;
                qrData[7] = (byte) (bytes.length >> 8);
                append(qrData);
                append(bytes);
                append(EscCommand.StarMicronics.QRCODE_PRINT);
                break;

            case 1:
                // ESC b n1 n2 n3 n4: the last byte is the bar height in dots.
                final byte[] code93 = EscCommand.StarMicronics.BARCODE_CODE93.clone();
                code93[5] = (byte) barcodeHeight;
                append(code93);
                append(bytes);
                append(EscCommand.StarMicronics.BARCODE_CODE_END);
                break;
        }
    }
}
