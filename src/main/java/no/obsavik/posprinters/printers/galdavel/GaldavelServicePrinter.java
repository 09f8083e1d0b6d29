/*
 * Prints, through a Carbon terminal print job, the JSON line list that GaldavelDataEncoder builds.
 * Each subscription to print decodes the document bytes, sends every line to the job as a text
 * line or a QR image, and then turns the outcome into a PrintResult with a printer status.
 * Failures are always reported inside the result and never through onError. Status and width are
 * fixed values and do not query the terminal.
 */
package no.obsavik.posprinters.printers.galdavel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.glxn.qrgen.android.QRCode;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

import se.galdavel.posapplib.CarbonTerminal;
import se.galdavel.posapplib.PrintJob;
import se.galdavel.posapplib.PrinterStatus;

/**
 * Prints the JSON line list built by GaldavelDataEncoder through a Carbon terminal print job.
 */
public class GaldavelServicePrinter extends PosPrinter {

    /**
     * Column count reported by getPrintWidth; print itself does not use it.
     */
    private static final int DEFAULT_RECEIPT_WIDTH = 32;

    private CarbonTerminal terminal;

    public GaldavelServicePrinter(Context context, PrinterInfo printerInfo) {
        super(printerInfo);
        // The terminal is registered once here, and every print call starts its own job from it.
        terminal = new CarbonTerminal();
        terminal.register(context);
    }

    @Override
    public Observable<PrintResult> print(PrintDocument printDocument) {

        // Nothing is printed until the Observable is subscribed; each subscription starts a new
        // job.
        return Observable.create(subscriber -> {
            // Starts as success. A failed line replaces it with ERROR, but the loop still prints
            // the remaining lines.
            PrintResult printResult = new PrintResult(PrintResult.SUCCESS);
            PrintJob job = terminal.startPrintJob();
            PosPrinterStatus printerStatus = PosPrinterStatus.READY;
            try {
                // Decoded with the platform default charset, matching the encoder's getBytes().
                String data = new String(printDocument.getData());
                // The raw JSON text is kept as the receipt, even if printing later fails.
                printResult.setReceipt(data);
                // The data must be a JSON array of GaldavelDataEncoderLine. Malformed data throws
                // here, and the catch turns that into result code 1.
                List<GaldavelDataEncoderLine> linesList = Json.INSTANCE.gson().fromJson(data, new TypeToken<ArrayList<GaldavelDataEncoderLine>>(){}.getType());

                for (GaldavelDataEncoderLine line : linesList) {
                    // A barcode line with empty text falls through to the text branch and is
                    // printed as a text line.
                    if (line.isBarcode() && !TextUtils.isEmpty(line.getLine())) {
                        boolean successBarcode = job.printImage(QRCode.from(line.getLine()).bitmap());
                        if (!successBarcode) printResult = new PrintResult(PrintResult.ERROR);
                    } else {
                        // Centered lines pass their text as the second argument and null as the
                        // first; other lines do the reverse. The fourth argument is true for
                        // normal-size lines.
                        String text = line.isCentered() ? null : line.getLine();
                        String textLeft = line.isCentered() ? line.getLine() : null;
                        boolean result = job.printTextLine(text, textLeft, null, !line.isLarge(), line.isBold());
                        if (!result) printResult = new PrintResult(PrintResult.ERROR);
                    }
                }
            } catch (Exception e) {
                printResult = new PrintResult(PrintResult.ERROR);
                Log.e("PS", e.getMessage());
            } finally {
                // A result code of 1 skips job.finish() and reports status (4, 1). Otherwise
                // finish() decides the status: OUT_OF_PAPER gives (4, 3), ERROR gives (4, 1) and
                // any other value gives READY.
                if (printResult.getResultCode() == 1) {
                    printerStatus = new PosPrinterStatus(4, 1);
                } else {
                    PrinterStatus status = job.finish();

                    switch (status) {
                        case OUT_OF_PAPER:
                            printerStatus = new PosPrinterStatus(4, 3);
                            break;
                        case ERROR:
                            printerStatus = new PosPrinterStatus(4, 1);
                            break;
                        default:
                            printerStatus = PosPrinterStatus.READY;
                    }
                }

                // Reached on every path, so the subscriber gets exactly one result followed by
                // completion.
                printResult.setPrinterStatus(printerStatus);
                subscriber.onNext(printResult);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        // Always READY, without asking the terminal.
        return Observable.just(PosPrinterStatus.READY);
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        return Observable.just(DEFAULT_RECEIPT_WIDTH);
    }
}
