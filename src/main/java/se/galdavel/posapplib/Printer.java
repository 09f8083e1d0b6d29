/*
 * Wraps the RedOak internal printer so callers get plain results. Each print call opens the
 * printer when needed, logs and swallows exceptions, and returns success as a boolean. A job is a
 * series of printTextLine and printImage calls followed by finish, which feeds paper, waits for
 * the device result, closes the printer and converts the result to a PrinterStatus.
 * getPrinterStatus can be called at any time and leaves the printer open or closed as it found it.
 */
package se.galdavel.posapplib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

class Printer extends RedOakInternalPrinter {

    /**
     * Maps driver results to this library's statuses; COMPLETE and OK both count as success, and
     * any result not listed here becomes ERROR.
     */
    private PrinterStatus translatePrintResultToPrinterStatus(RedOakPrinter.PrintResult printResult) {
        switch (printResult) {
            case COMPLETE:
            case OK:
                return PrinterStatus.OK;
            case OVERHEATED_BATTERY:
                return PrinterStatus.OVERHEATED_BATTERY;
            case LOW_BATTERY:
                return PrinterStatus.LOW_BATTERY;
            case PAPER_OUT:
                return PrinterStatus.OUT_OF_PAPER;
            case CANCELLED:
                return PrinterStatus.CANCELLED;
            default:
                return PrinterStatus.ERROR;
        }
    }

    protected PrinterStatus getPrinterStatus(final Context context) {
        PrinterStatus result;
        // Recorded before opening so that the finally block closes only a printer that this call
        // opened, leaving a job already in progress untouched.
        boolean isPrinterOpen = super.isOpen();
        try {
            if (!isPrinterOpen) {
                super.open(context);
            }
            result = translatePrintResultToPrinterStatus(super.getStatus());
        } catch (Exception e) {
            Log.e("CarbonTerminal", "Exception: " + e.getMessage());
            result = PrinterStatus.ERROR;
        } finally {
            // Only close the printer if it was opened here
            if (!isPrinterOpen) {
                super.close();
            }
        }

        return result;
    }

    protected boolean printTextLine(final Context context, final String lineContent, final String lineBeginning, final String lineEnding, boolean bold, boolean highFontSize) {
        boolean result = true;
        // Bold is rendered by switching to the monospace typeface rather than a bold weight.
        final Typeface typeFace = bold ? Typeface.MONOSPACE : Typeface.DEFAULT;

        final int widthMode = (highFontSize ? 4 : 0);

        try {
            // Starts as OK so that an already open printer goes straight to printing; only a
            // failed open changes it.
            RedOakPrinter.PrintResult printResult = RedOakPrinter.PrintResult.OK;
            if (!super.isOpen()) {
                printResult = super.open(context);
            }
            if (printResult == RedOakPrinter.PrintResult.OK) {
                super.setTypeface(typeFace);
                super.printLine(lineContent, lineBeginning, lineEnding, widthMode);
            } else {
                Log.e("CarbonTerminal", "Failed to print line: result " + printResult.toString());
                result = false;
            }
        } catch (Exception e) {
            Log.e("CarbonTerminal", "Exception: " + e.getMessage());
            result = false;
        }

        return result;
    }

    protected boolean printImage(final Context context, Bitmap bitmap) {
        boolean result = true;
        try {
            RedOakPrinter.PrintResult printResult = RedOakPrinter.PrintResult.OK;
            if (!super.isOpen()) {
                printResult = super.open(context);
            }
            if (printResult == RedOakPrinter.PrintResult.OK) {
                // The image call's own result is checked, and any result other than OK is reported
                // as failure.
                final RedOakPrinter.PrintResult imageResult = super.printImage(bitmap, RedOakPrinter.Alignment.LEFT);
                if (imageResult != RedOakPrinter.PrintResult.OK) {
                    result = false;
                }
            } else {
                Log.e("CarbonTerminal", "Failed to print bitmap: result " + printResult.toString());
                result = false;
            }
        } catch (Exception e) {
            Log.e("CarbonTerminal", "Exception: Could not print bitmap " + e.getMessage());
            result = false;
        }

        return result;
    }

    protected PrinterStatus finish() {
        super.feed();
        // Blocks until the device reports the job result; only COMPLETE is treated as normal here,
        // though OK also maps to success.
        final RedOakPrinter.PrintResult printResult = super.waitForResult(null);
        if (printResult != RedOakPrinter.PrintResult.COMPLETE) {
            Log.e("CarbonTerminal", "Printer result: " + printResult.toString());
        }
        // The printer is closed after every job, so the next print call reopens it.
        super.close();

        return translatePrintResultToPrinterStatus(printResult);
    }

}
