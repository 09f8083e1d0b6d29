// Stand-in for the Galdavel POS app library's printer status (se.galdavel.posapplib.PrinterStatus), which the
// bundled print side of the library returns.
package se.galdavel.posapplib;

public enum PrinterStatus {
    OK, OUT_OF_PAPER, ERROR, LOW_BATTERY, OVERHEATED_BATTERY, CANCELLED
}
