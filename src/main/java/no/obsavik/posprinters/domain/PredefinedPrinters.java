/*
 * Holds fixed printer configurations, one PrinterInfo for each built-in device printer and each
 * test output, all filled in by the static initializer when the class is first loaded. Each
 * constant is a single shared object, so a setter call on one reaches every user of that constant.
 * Ids run from 990 to 997 with no repeats, and a separate id constant sits outside that range.
 */
package no.obsavik.posprinters.domain;

import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;

public class PredefinedPrinters {

    /**
     * This id is not given to any entry in this class; the entries use 990 to 997.
     */
    public static final long CASIO_SERIAL_PRINTER_ID = 989;
    /**
     * Uses PRINTER_DEFINED_WIDTH instead of a number of columns, and is the only entry with the
     * built-in cash drawer type.
     */
    public static final PrinterInfo CASIO_PRINTER = new PrinterInfo();

    /**
     * Uses the plain string format type with a 40-column width and QR barcodes.
     */
    public static final PrinterInfo CARBON_PRINTER = new PrinterInfo();

    /**
     * Its width, 32, is the narrowest set here, and it has its own format and connection type.
     */
    public static final PrinterInfo GALDAVEL_PRINTER = new PrinterInfo();
    /**
     * Its width is 34 columns and it prints barcode type 93 rather than QR.
     */
    public static final PrinterInfo TELPO_PRINTER = new PrinterInfo();
    public static final PrinterInfo TELPO_SERVICE_USB_PRINTER = new PrinterInfo();

    /**
     * This and the next two entries share the test connection type, string format, 62 columns, no
     * barcode, no cash drawer and no logo.
     */
    public static final PrinterInfo DEVICE_LOG_PRINTER = new PrinterInfo();
    public static final PrinterInfo FILE_PRINTER = new PrinterInfo();
    /**
     * Set up the same way as the first log entry except for its id and name, so two log outputs
     * can be chosen as separate printers.
     */
    public static final PrinterInfo DEVICE_LOG_PRINTER_2 = new PrinterInfo();

    static {
        // Casio, Carbon, Galdavel and Telpo never call setOperationsDelay, so they keep the
        // PrinterInfo default, while the log and file printers set it to 0.
        CASIO_PRINTER.setId(990L);
        CASIO_PRINTER.setName("Casio built-in printer");
        CASIO_PRINTER.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_CASIO_BUILT_IN);
        CASIO_PRINTER.setConnectionType(PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN);
        CASIO_PRINTER.setManufacturer("Casio");
        // Leaves the column count to the width constant rather than a fixed number.
        CASIO_PRINTER.setPrintWidth(PrinterInfo.PRINTER_DEFINED_WIDTH);
        CASIO_PRINTER.setBarcodeType(POSReceiptFormatter.BARCODE_QR);
        CASIO_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_CASIO_BUILT_IN);
        CASIO_PRINTER.setSupportsLogoPrint(true);


        // Only the three test entries set a description and a model; the device entries keep
        // whatever PrinterInfo defaults to.
        DEVICE_LOG_PRINTER.setId(991L);
        DEVICE_LOG_PRINTER.setName("Android log printer #1");
        DEVICE_LOG_PRINTER.setDescription("Prints out to Android log");
        DEVICE_LOG_PRINTER.setManufacturer("Obsavik");
        DEVICE_LOG_PRINTER.setModel("Logger");
        DEVICE_LOG_PRINTER.setConnectionType(PrinterInfo.PRINTER_TYPE_ANDROID_TEST);
        DEVICE_LOG_PRINTER.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
        // 62 columns is wider than any device entry, so a test print shows what the formatter
        // makes at that width.
        DEVICE_LOG_PRINTER.setPrintWidth(62);
        DEVICE_LOG_PRINTER.setBarcodeType(POSReceiptFormatter.NO_BARCODE);
        DEVICE_LOG_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
        DEVICE_LOG_PRINTER.setOperationsDelay(0L);
        DEVICE_LOG_PRINTER.setSupportsLogoPrint(false);

        // Shares the connection type of the log entries, so the name and description are what tell
        // these entries apart.
        FILE_PRINTER.setId(992L);
        FILE_PRINTER.setName("Android file printer");
        FILE_PRINTER.setDescription("Prints out to file on SD card");
        FILE_PRINTER.setManufacturer("Obsavik");
        FILE_PRINTER.setModel("File printer");
        FILE_PRINTER.setConnectionType(PrinterInfo.PRINTER_TYPE_ANDROID_TEST);
        FILE_PRINTER.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
        FILE_PRINTER.setPrintWidth(62);
        FILE_PRINTER.setBarcodeType(POSReceiptFormatter.NO_BARCODE);
        FILE_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
        FILE_PRINTER.setOperationsDelay(0L);
        FILE_PRINTER.setSupportsLogoPrint(false);

        // Repeats every setting of the first log entry but the id and name.
        DEVICE_LOG_PRINTER_2.setId(993L);
        DEVICE_LOG_PRINTER_2.setName("Android log printer #2");
        DEVICE_LOG_PRINTER_2.setDescription("Prints out to Android log");
        DEVICE_LOG_PRINTER_2.setManufacturer("Obsavik");
        DEVICE_LOG_PRINTER_2.setModel("Logger");
        DEVICE_LOG_PRINTER_2.setConnectionType(PrinterInfo.PRINTER_TYPE_ANDROID_TEST);
        DEVICE_LOG_PRINTER_2.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
        DEVICE_LOG_PRINTER_2.setPrintWidth(62);
        DEVICE_LOG_PRINTER_2.setBarcodeType(POSReceiptFormatter.NO_BARCODE);
        DEVICE_LOG_PRINTER_2.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
        DEVICE_LOG_PRINTER_2.setOperationsDelay(0L);
        DEVICE_LOG_PRINTER_2.setSupportsLogoPrint(false);

        // Turns on logo printing, like the first entry and the USB entry, while the other entries
        // leave it off.
        CARBON_PRINTER.setId(994L);
        CARBON_PRINTER.setName("Carbon printer");
        CARBON_PRINTER.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
        CARBON_PRINTER.setConnectionType(PrinterInfo.PRINTER_TYPE_CARBON_BUILT_IN);
        CARBON_PRINTER.setManufacturer("Solralio");
        // 40 columns, the same width as the service USB entry.
        CARBON_PRINTER.setPrintWidth(40);
        CARBON_PRINTER.setBarcodeType(POSReceiptFormatter.BARCODE_QR);
        CARBON_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
        CARBON_PRINTER.setSupportsLogoPrint(true);

        GALDAVEL_PRINTER.setId(995L);
        GALDAVEL_PRINTER.setName("Galdavel built-in printer");
        GALDAVEL_PRINTER.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_GALDAVEL);
        GALDAVEL_PRINTER.setConnectionType(PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN);
        GALDAVEL_PRINTER.setManufacturer("Galdavel");
        // This entry alone leaves large font support unset, apart from the entries that never
        // touch it.
        GALDAVEL_PRINTER.setPrintWidth(32);
        GALDAVEL_PRINTER.setBarcodeType(POSReceiptFormatter.BARCODE_QR);
        GALDAVEL_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
        GALDAVEL_PRINTER.setSupportsLogoPrint(false);

        TELPO_PRINTER.setId(996L);
        TELPO_PRINTER.setName("Telpo USB built-in printer");
        TELPO_PRINTER.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_TELPO);
        TELPO_PRINTER.setConnectionType(PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN);
        TELPO_PRINTER.setManufacturer("Telpo");
        // A 34-column width, 6 narrower than the service USB entry that shares its format type.
        TELPO_PRINTER.setPrintWidth(34);
        TELPO_PRINTER.setBarcodeType(POSReceiptFormatter.BARCODE_93);
        TELPO_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
        // Only the two entries with this format type turn large font support off; all others keep
        // the default.
        TELPO_PRINTER.setLargeFontSupport(false);
        TELPO_PRINTER.setSupportsLogoPrint(true);

        // Shares format, barcode and manufacturer with the entry above but has its own connection
        // type and a 40-column width.
        TELPO_SERVICE_USB_PRINTER.setId(997L);
        TELPO_SERVICE_USB_PRINTER.setName("Telpo service USB printer");
        TELPO_SERVICE_USB_PRINTER.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_TELPO);
        TELPO_SERVICE_USB_PRINTER.setConnectionType(PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB);
        TELPO_SERVICE_USB_PRINTER.setManufacturer("Telpo");
        // 40 columns, against 34 for the other entry with this format type.
        TELPO_SERVICE_USB_PRINTER.setPrintWidth(40);
        TELPO_SERVICE_USB_PRINTER.setBarcodeType(POSReceiptFormatter.BARCODE_93);
        TELPO_SERVICE_USB_PRINTER.setCashDrawerType(PrinterInfo.CASH_DRAWER_NONE);
        TELPO_SERVICE_USB_PRINTER.setLargeFontSupport(false);
        // Logo printing is off here but on for the entry above, though both use the same format
        // type.
        TELPO_SERVICE_USB_PRINTER.setSupportsLogoPrint(false);
    }
}
