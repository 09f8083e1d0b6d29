/*
 * Holds raw printer command sequences as shared byte arrays, grouped by purpose: line feed,
 * beeper, line spacing and bit images, init and drawer kicks, paper cuts, text styles, code pages
 * and international sets, barcodes, stored images, QR codes, print density and status requests.
 * The class has no methods, so callers choose, order and combine the sequences and append any data
 * bytes they need. The nested StarMicronics class holds a second set, mostly under the same names
 * but with different bytes. The two sets differ in structure, so a caller must pick the set that
 * matches the target device.
 */
package no.obsavik.posprinters.printers.escformat;

/**
 * final fixes only the array references; each element can still be written, and a write would
 * change that command for every later user, so callers must treat these arrays as read-only and
 * copy one before patching bytes.
 */
public class EscCommand {

    public static final byte[] CTL_LF = new byte[]{0x0A};

    // Beeper
    public static final byte[] BEEPER = new byte[]{0x1B, 0x42, 0x05, 0x09};

    // Image commands
    public static final byte[] LINE_SPACE_24 = new byte[]{0x1B, 0x33, 0x18};
    /**
     * LINE_SPACE_24 and LINE_SPACE_30 differ only in their last byte, which carries the spacing
     * value.
     */
    public static final byte[] LINE_SPACE_30 = new byte[]{0x1B, 0x33, 0x1E};
    /**
     * The array is only a three-byte header with no width or pixel bytes, so the caller must
     * append those before the printer receives an image.
     */
    public static final byte[] SELECT_BIT_IMAGE_MODE = new byte[]{0x1B, 0x2A, 0x21};

    // Printer hardware commands
    public static final byte[] HW_INIT = new byte[]{0x1B, 0x40};
    /**
     * The two kick arrays differ only in their last byte; OPEN_DRAWER begins with the same two
     * bytes but carries two more, so it is a longer form and not a drop-in swap for either kick.
     */
    public static final byte[] CD_KICK_2 = new byte[]{0x1B, 0x70, 0x00};
    public static final byte[] CD_KICK_5 = new byte[]{0x1B, 0x70, 0x01};
    public static final byte[] OPEN_DRAWER = new byte[]{0x1B, 0x70, 0x30, 0x37, 0x79};

    // Paper commands
    public static final byte[] PAPER_FULL_CUT = new byte[]{0x1D, 0x56, 0x00};
    /**
     * The two cut commands differ only in their last byte, 0x00 for the full cut and 0x01 for the
     * partial one.
     */
    public static final byte[] PAPER_PART_CUT = new byte[]{0x1D, 0x56, 0x01};

    // Text format commands
    public static final byte[] TXT_NORMAL = new byte[]{0x1B, 0x21, 0x00};
    /**
     * These four share one prefix and differ only in the last byte, and TXT_4SQUARE's byte is the
     * OR of the other two (0x10 | 0x20 = 0x30); it is the array that carries both bits at once.
     */
    public static final byte[] TXT_2HEIGHT = new byte[]{0x1B, 0x21, 0x10};
    public static final byte[] TXT_2WIDTH = new byte[]{0x1B, 0x21, 0x20};
    public static final byte[] TXT_4SQUARE = new byte[]{0x1B, 0x21, 0x30};

    public static final byte[] TXT_UNDERL_OFF = new byte[]{0x1B, 0x2D, 0x00};
    public static final byte[] TXT_UNDERL_ON = new byte[]{0x1B, 0x2D, 0x01};
    /**
     * Each underline array sets one value rather than toggling, so TXT_UNDERL_OFF clears either
     * the single or the double form.
     */
    public static final byte[] TXT_UNDERL2_ON = new byte[]{0x1B, 0x2D, 0x02};

    public static final byte[] TXT_BOLD_OFF = new byte[]{0x1B, 0x45, 0x00};
    public static final byte[] TXT_BOLD_ON = new byte[]{0x1B, 0x45, 0x01};

    public static final byte[] TXT_FONT_A = new byte[]{0x1B, 0x4D, 0x00};
    public static final byte[] TXT_FONT_B = new byte[]{0x1B, 0x4D, 0x01};

    public static final byte[] TXT_ALIGN_LT = new byte[]{0x1B, 0x61, 0x00};
    public static final byte[] TXT_ALIGN_CT = new byte[]{0x1B, 0x61, 0x01};
    public static final byte[] TXT_ALIGN_RT = new byte[]{0x1B, 0x61, 0x02};

    /**
     * The invert pair starts with 0x1D rather than 0x1B, so commands in this class do not all
     * share a lead byte and cannot be told apart by their first byte alone.
     */
    public static final byte[] TXT_INVERT_ON = new byte[]{0x1D, 0x42, 0x01};
    public static final byte[] TXT_INVERT_OFF = new byte[]{0x1D, 0x42, 0x00};

    public static final byte[] TXT_COLOR_BLACK = new byte[]{0x1B, 0x72, 0x00};
    public static final byte[] TXT_COLOR_RED = new byte[]{0x1B, 0x72, 0x01};

    /**
     * Every code page selector has this same two-byte prefix, and only the third byte changes. The
     * listed values skip 9 to 15 and 17, so the set is not a continuous run. The (byte) casts
     * change nothing because every literal fits in a byte, but a literal above 127 would need one
     * to compile.
     */
    public static final byte[] CHARCODE_PC437 = new byte[]{(byte) 0x1B, 0x74, 0};
    public static final byte[] CHARCODE_JIS = new byte[]{(byte) 0x1B, 0x74, 1};
    public static final byte[] CHARCODE_PC850 = new byte[]{(byte) 0x1B, 0x74, 2};
    public static final byte[] CHARCODE_PC860 = new byte[]{(byte) 0x1B, 0x74, 3};
    public static final byte[] CHARCODE_PC863 = new byte[]{(byte) 0x1B, 0x74, 4};
    public static final byte[] CHARCODE_PC865 = new byte[]{(byte) 0x1B, 0x74, 5};
    public static final byte[] CHARCODE_WEU = new byte[]{(byte) 0x1B, 0x74, 6};
    public static final byte[] CHARCODE_GREEK = new byte[]{(byte) 0x1B, 0x74, 7};
    public static final byte[] CHARCODE_HEBREW = new byte[]{(byte) 0x1B, 0x74, 8};
    public static final byte[] CHARCODE_PC1252 = new byte[]{(byte) 0x1B, 0x74, 16};
    public static final byte[] CHARCODE_PC866 = new byte[]{(byte) 0x1B, 0x74, 18};
    public static final byte[] CHARCODE_PC852 = new byte[]{(byte) 0x1B, 0x74, 19};
    public static final byte[] CHARCODE_PC858 = new byte[]{(byte) 0x1B, 0x74, 20};
    public static final byte[] CHARCODE_THAI42 = new byte[]{(byte) 0x1B, 0x74, 21};
    public static final byte[] CHARCODE_THAI11 = new byte[]{(byte) 0x1B, 0x74, 22};
    public static final byte[] CHARCODE_THAI13 = new byte[]{(byte) 0x1B, 0x74, 23};
    public static final byte[] CHARCODE_THAI14 = new byte[]{(byte) 0x1B, 0x74, 24};
    public static final byte[] CHARCODE_THAI16 = new byte[]{(byte) 0x1B, 0x74, 25};
    public static final byte[] CHARCODE_THAI17 = new byte[]{(byte) 0x1B, 0x74, 26};
    public static final byte[] CHARCODE_THAI18 = new byte[]{(byte) 0x1B, 0x74, 27};

    /**
     * This group uses decimal literals, so 27 here is the same byte as 0x1B elsewhere; compare
     * values, not spelling. The last byte selects the set.
     */
    public static final byte[] CHARCODE_USA = new byte[]{27, 82, 0};
    public static final byte[] CHARCODE_FRANCE = new byte[]{27, 82, 1};
    public static final byte[] CHARCODE_GERMANY = new byte[]{27, 82, 2};
    public static final byte[] CHARCODE_UK = new byte[]{27, 82, 3};
    public static final byte[] CHARCODE_DENMARK_1 = new byte[]{27, 82, 4};
    public static final byte[] CHARCODE_SWEDEN = new byte[]{27, 82, 5};
    public static final byte[] CHARCODE_ITALY = new byte[]{27, 82, 6};
    public static final byte[] CHARCODE_SPAIN_1 = new byte[]{27, 82, 7};
    public static final byte[] CHARCODE_JAPAN = new byte[]{27, 82, 8};
    public static final byte[] CHARCODE_NORWAY_STORE = new byte[]{27, 82, 83, 9};
    public static final byte[] CHARCODE_NORWAY = new byte[]{27, 82, 9};
    public static final byte[] CHARCODE_DENMARK_2 = new byte[]{27, 82, 16};
    public static final byte[] CHARCODE_SPAIN_2 = new byte[]{27, 82, 17};

    public static final byte[] CHARCODE_LATIN_AMERICA = new byte[]{27, 82, 18};
    public static final byte[] CHARCODE_KOREA = new byte[]{27, 82, 19};

    /**
     * This array is 21 bytes long and has a different lead byte, so it does not follow the
     * three-byte CHARCODE pattern around it.
     */
    public static final byte[] CHARCODE_MEMSWITCH_NORWAY = new byte[]{8, 94, 69, 17, 0x03, 0x32, 0x32, 0x32, 0x32, 0x32, 0x32,
            0x32, 0x32, 0x30, 0x31, 0x30, 0x30, 0x31, 0x30, 0x31, 0x30};

    // Barcode commands
    public static final byte[] BARCODE_TXT_OFF = new byte[]{0x1D, 0x48, 0x00};
    /**
     * The last byte, 0 to 3, sets where the human-readable barcode text goes; this holds until
     * another of these four is sent.
     */
    public static final byte[] BARCODE_TXT_ABV = new byte[]{0x1D, 0x48, 0x01};
    public static final byte[] BARCODE_TXT_BLW = new byte[]{0x1D, 0x48, 0x02};
    public static final byte[] BARCODE_TXT_BTH = new byte[]{0x1D, 0x48, 0x03};
    public static final byte[] BARCODE_FONT_A = new byte[]{0x1D, 0x66, 0x00};
    public static final byte[] BARCODE_FONT_B = new byte[]{0x1D, 0x66, 0x01};
    /**
     * The height value is fixed in the last byte, so a different height needs a patched copy.
     */
    public static final byte[] BARCODE_HEIGHT = new byte[]{0x1D, 0x68, 0x64};
    public static final byte[] BARCODE_WIDTH_NARROW = new byte[]{0x1D, 0x77, 0x02};
    public static final byte[] BARCODE_WIDTH_NORMAL = new byte[]{0x1D, 0x77, 0x03};
    public static final byte[] BARCODE_WIDTH_WIDE = new byte[]{0x1D, 0x77, 0x06};
    /**
     * These type selectors hold only the header; the barcode data must follow them in the stream.
     * EAN and UPC types use 0x00 to 0x06 while CODE93 and CODE128 use 72 and 73, so type bytes
     * cannot be treated as one continuous range.
     */
    public static final byte[] BARCODE_UPC_A = new byte[]{0x1D, 0x6B, 0x00};
    public static final byte[] BARCODE_UPC_E = new byte[]{0x1D, 0x6B, 0x01};
    public static final byte[] BARCODE_EAN13 = new byte[]{0x1D, 0x6B, 0x02};
    public static final byte[] BARCODE_EAN8 = new byte[]{0x1D, 0x6B, 0x03};
    public static final byte[] BARCODE_CODE93 = new byte[]{0x1D, 0x6B, 72};
    public static final byte[] BARCODE_CODE128 = new byte[]{0x1D, 0x6B, 73};
    public static final byte[] BARCODE_ITF = new byte[]{0x1D, 0x6B, 0x05};
    public static final byte[] BARCODE_NW7 = new byte[]{0x1D, 0x6B, 0x06};

    // POS -printer specific codes
    public static final byte[] PRINT_NV_IMAGE = new byte[]{(byte) 0x1C, (byte) 0x70, 0x01, 0x00};
    /**
     * Two different byte forms share the print purpose, and the caller picks one per device.
     * DEFINE_NV_IMAGE is a three-byte header, so the image data is left to the caller.
     */
    public static final byte[] PRINT_NV_IMAGE_GS = new byte[]{(byte) 0x1D, (byte) 0x28, (byte) 0x4C, (byte) 0x06, 0x00, 0x30, 0x45, 0x47, 0x31, 0x01, 0x01};
    public static final byte[] DEFINE_NV_IMAGE = new byte[]{(byte) 0x1C, (byte) 0x71, 0x01};

    // QR code commands
    public static final byte[] QRCODE_MODEL_1 = new byte[]{(byte) 0x1D, (byte) 0x28, (byte) 0x6B, 0x04, 0x00, 0x31, 0x41, 0x31, 0x00};
    /**
     * In each QR array the two bytes after the three-byte prefix count the bytes that follow them:
     * QRCODE_SIZE has 0x03, 0x00 and then three bytes, and QRCODE_MODEL_1 has 0x04, 0x00 and then
     * four.
     */
    public static final byte[] QRCODE_SIZE = new byte[]{(byte) 0x1D, (byte) 0x28, (byte) 0x6B, 0x03, 0x00, 0x31, 0x43, 0x07};
    public static final byte[] QRCODE_ERROR_CORRECTION = new byte[]{(byte) 0x1D, (byte) 0x28, (byte) 0x6B, 0x03, 0x00, 0x31, 0x45, 0x30};
    /**
     * This array's count field is zero although three bytes follow it. By the rule above, a stored
     * payload of n bytes needs a copy whose field counts 3 + n, and the payload must follow it.
     */
    public static final byte[] QRCODE_DATA_1 = new byte[]{(byte) 0x1D, (byte) 0x28, (byte) 0x6B, 0x00, 0x00, 0x31, 0x50, 0x30};
    public static final byte[] QRCODE_PRINT = new byte[]{(byte) 0x1D, (byte) 0x28, (byte) 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};

    // Change print density (works only for certain printers)
    public static final byte[] PD_N50 = new byte[]{0x1D, 0x7C, 0x00};
    /**
     * The last byte runs from 0x00 to 0x08 with PD_0 at 0x04. The P constants are listed from 0x08
     * down to 0x05, so listing order does not match byte order.
     */
    public static final byte[] PD_N37 = new byte[]{0x1D, 0x7C, 0x01};
    public static final byte[] PD_N25 = new byte[]{0x1D, 0x7C, 0x02};
    public static final byte[] PD_N12 = new byte[]{0x1D, 0x7C, 0x03};
    public static final byte[] PD_0 = new byte[]{0x1D, 0x7C, 0x04};
    public static final byte[] PD_P50 = new byte[]{0x1D, 0x7C, 0x08};
    public static final byte[] PD_P37 = new byte[]{0x1D, 0x7C, 0x07};
    public static final byte[] PD_P25 = new byte[]{0x1D, 0x7C, 0x06};
    public static final byte[] PD_P12 = new byte[]{0x1D, 0x7C, 0x05};

    // Printer status codes
    public static final byte[] TRANSMIT_DLE_PRINTER_STATUS_1 = new byte[]{0x10, 0x04, 0x01};
    /**
     * The four DLE requests share a prefix and differ only in the last byte, 1 to 4; the
     * PRINTER_STATUS arrays below use a different prefix.
     */
    public static final byte[] TRANSMIT_DLE_PRINTER_STATUS_2 = new byte[]{0x10, 0x04, 0x02};
    public static final byte[] TRANSMIT_DLE_PRINTER_STATUS_3 = new byte[]{0x10, 0x04, 0x03};
    public static final byte[] TRANSMIT_DLE_PRINTER_STATUS_4 = new byte[]{0x10, 0x04, 0x04};
    public static final byte[] PRINTER_STATUS_1 = new byte[]{0x1D, 0x72, 1};
    public static final byte[] PRINTER_STATUS_2 = new byte[]{0x1D, 0x72, 2};
    public static final byte[] PRINTER_STATUS_3 = new byte[]{0x1D, 0x72, 3};
    public static final byte[] PRINTER_STATUS_4 = new byte[]{0x1D, 0x72, 4};
    /**
     * These three hold the same bytes as TRANSMIT_DLE_PRINTER_STATUS_2, _3 and _4, so either name
     * sends the same request.
     */
    public static final byte[] TRANSMIT_DLE_OFFLINE_PRINTER_STATUS = new byte[]{0x10, 0x04, 0x02};
    public static final byte[] TRANSMIT_DLE_ERROR_STATUS = new byte[]{0x10, 0x04, 0x03};
    public static final byte[] TRANSMIT_DLE_ROLL_PAPER_SENSOR_STATUS = new byte[]{0x10, 0x04, 0x04};

    /**
     * The nested class reuses names such as TXT_FONT_A, TXT_NORMAL and PAPER_FULL_CUT with
     * different bytes. Static imports of both classes would clash on those names, so code should
     * qualify them, for example StarMicronics.TXT_BOLD_ON.
     */
    public static class StarMicronics {
        public static final byte[] TRANSMIT_PRINTER_STATUS = new byte[]{27, 29, 41, 73, 1, 0, 50};

        // Text format commands
        public static final byte[] TXT_FONT_A = new byte[]{0x1B, 0x1E, 0x46, 0x00};
        /**
         * Unlike the outer class, each style here is a separate array with its own length: double
         * height and width are set apart, TXT_NORMAL is four bytes, and bold on and off are
         * two-byte arrays with no selector byte.
         */
        public static final byte[] TXT_2HEIGHT = new byte[]{0x1B, 0x68, 0x01};
        public static final byte[] TXT_2WIDTH = new byte[]{0x1B, 0x57, 0x01};
        public static final byte[] TXT_NORMAL = new byte[]{0x1B, 0x69, 0x00, 0x00};
        public static final byte[] TXT_ALIGN_CT = new byte[]{0x1B, 0x1D, 0x61, 0x01};
        public static final byte[] TXT_ALIGN_LT = new byte[]{0x1B, 0x1D, 0x61, 0x00};
        public static final byte[] TXT_BOLD_ON = new byte[]{0x1B, 69};
        public static final byte[] TXT_BOLD_OFF = new byte[]{0x1B, 70};

        // Paper commands
        public static final byte[] PAPER_FULL_CUT = new byte[]{0x1B, 0x64, 0x02};
        public static final byte[] PAPER_PART_CUT = new byte[]{0x1D, 0x56, 0x03};

        // Barcode commands
        public static final byte[] BARCODE_CODE93 = new byte[]{0x1B, 0x62, 0x07, 0x02, 0x01, 'P'};
        public static final byte[] BARCODE_CODE_END = new byte[]{0x1E};

        // QR code commands
        public static final byte[] QRCODE_MODEL = new byte[]{0x1B, 0x1D, 0x79, 0x53, 0x30, 0x01};
        public static final byte[] QRCODE_ERROR_CORRECTION = new byte[]{0x1B, 0x1D, 0x79, 0x53, 0x31, 0};
        public static final byte[] QRCODE_SIZE = new byte[]{0x1B, 0x1D, 0x79, 0x53, 0x32, 0x08};
        public static final byte[] QRCODE_DATA_1 = new byte[]{0x1B, 0x1D, 0x79, 0x44, 0x31, 0x00, 0x00, 0x00};
        public static final byte[] QRCODE_PRINT = new byte[]{0x1B, 0x1D, 0x79, 0x50};

        /**
         * A leading zero makes 01, 02, 04 and 06 octal literals in Java; each equals its decimal
         * value because it is below 8, but spellings such as 08 or 09 would not compile.
         */
        public static final byte[] CHARCODE_PC437 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 01};
        public static final byte[] CHARCODE_JIS = new byte[]{(byte) 0x1B, 0x1D, 0x74, 02};
        public static final byte[] CHARCODE_PC850 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 04};
        public static final byte[] CHARCODE_PC860 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 06};
        public static final byte[] CHARCODE_PC863 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 8};
        public static final byte[] CHARCODE_PC865 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 9};
        public static final byte[] CHARCODE_WEU = new byte[]{(byte) 0x1B, 0x1D, 0x74, 0};
        public static final byte[] CHARCODE_GREEK = new byte[]{(byte) 0x1B, 0x1D, 0x74, 15};
        public static final byte[] CHARCODE_HEBREW = new byte[]{(byte) 0x1B, 0x1D, 0x74, 0};
        public static final byte[] CHARCODE_PC1252 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 32};
        public static final byte[] CHARCODE_PC866 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 10};
        public static final byte[] CHARCODE_PC852 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 5};
        public static final byte[] CHARCODE_PC858 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 4};
        public static final byte[] CHARCODE_THAI42 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 96};
        public static final byte[] CHARCODE_THAI11 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 97};
        public static final byte[] CHARCODE_THAI13 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 98};
        public static final byte[] CHARCODE_THAI14 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 98};
        public static final byte[] CHARCODE_THAI16 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 98};
        public static final byte[] CHARCODE_THAI17 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 98};
        public static final byte[] CHARCODE_THAI18 = new byte[]{(byte) 0x1B, 0x1D, 0x74, 102};

        /**
         * This drawer command is a single byte, unlike the five-byte outer OPEN_DRAWER, so the
         * drawer command must come from the same set as the rest of the job.
         */
        public static final byte[] OPEN_DRAWER = new byte[]{0x07};
    }
}
