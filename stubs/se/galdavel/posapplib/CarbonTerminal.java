// Stand-in for the Galdavel POS app library's terminal entry (se.galdavel.posapplib.CarbonTerminal), print side
// only: register keeps the app context, startPrintJob returns a PrintJob that runs on the bundled Printer.
package se.galdavel.posapplib;

import android.content.Context;
import android.graphics.Bitmap;

public class CarbonTerminal {
    private Context context;

    public void register(Context context) {
        this.context = context;
    }

    public PrintJob startPrintJob() {
        final Printer printer = new Printer();
        return new PrintJob() {
            @Override
            public PrinterStatus finish() {
                return printer.finish();
            }

            @Override
            public boolean printTextLine(String leftText, String centreText, String rightText, boolean highlight, boolean doubleHeight) {
                return printer.printTextLine(context, centreText, leftText, rightText, highlight, doubleHeight);
            }

            @Override
            public boolean printImage(Bitmap image) {
                return printer.printImage(context, image);
            }

            @Override
            public int getMonospaceWidth() {
                return 32;
            }

            @Override
            public int getPrintWidth() {
                return 384;
            }

            @Override
            public PrinterStatus getStatus() {
                return printer.getPrinterStatus(context);
            }
        };
    }
}
