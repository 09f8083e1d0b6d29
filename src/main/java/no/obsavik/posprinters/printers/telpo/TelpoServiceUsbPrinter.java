/*
 * Prints an encoded receipt as plain text on a Telpo printer driven through the static
 * ThermalPrinter API. print decodes the JSON line list produced by TelpoDataEncoder and queues
 * each text line. It then prints, feeds and cuts in one pass. Logo entries and barcode entries
 * with text are skipped, but the readable label line that the encoder adds after a barcode is
 * still printed. Every subscription emits exactly one PrintResult and completes without onError,
 * so callers read success or failure from the result and its printer status.
 */
package no.obsavik.posprinters.printers.telpo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.common.apiutil.printer.NoPaperException;
import com.common.apiutil.printer.ThermalPrinter;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;
import rx.Subscriber;

public class TelpoServiceUsbPrinter extends PosPrinter {
    private static final int DEFAULT_RECEIPT_WIDTH = 40;
    private Context context;

    public TelpoServiceUsbPrinter(Context context, PrinterInfo printerInfo) {
        super(printerInfo);
        this.context = context;
    }

    @Override
    public Observable<PrintResult> print(final PrintDocument document) {
        return Observable.create(new Observable.OnSubscribe<PrintResult>() {
            @Override
            public void call(Subscriber<? super PrintResult> subscriber) {
                PrintResult printResult = new PrintResult(PrintResult.SUCCESS);

                PosPrinterStatus posPrinterStatus = PosPrinterStatus.READY;
                try {
                    // These settings are applied before any text is queued, so they hold for the
                    // whole job.
                    ThermalPrinter.setFontSize(0);
                    ThermalPrinter.setLineSpace(8);
                    ThermalPrinter.setLeftIndent(0);
                    ThermalPrinter.setGray(2);

                    String data = new String(document.getData());
                    // The receipt stored in the result is the raw decoded JSON, not the printed
                    // text.
                    printResult.setReceipt(data);

                    List<TelpoDataEncoderLine> list = Json.INSTANCE.gson().fromJson(data, new TypeToken<ArrayList<TelpoDataEncoderLine>>() {
                    }.getType());
                    for (TelpoDataEncoderLine line : list) {
                        L.d(line.getLine());

                        // A barcode entry with empty text falls through and prints as a blank
                        // line.
                        if (line.isLogo() || (line.isBarcode() && !TextUtils.isEmpty(line.getLine()))) {  // do not print barcode, just label
                            continue;
                        }

                        if (TextUtils.isEmpty(line.getLine())) {
                            line.setLine(" ");
                        }
                        // Each entry is queued with its own newline. The bold, large and centered
                        // flags are not applied here.
                        ThermalPrinter.addString(line.getLine() + "\n");
                    }
                    ThermalPrinter.printString();
                    ThermalPrinter.walkPaper(20);
                    ThermalPrinter.paperCut();
                } catch (final Exception ex) {
                    L.e(ex);
                    printResult = new PrintResult(PrintResult.ERROR);
                    // An out-of-paper failure gives status (4, 3). Any other exception, including
                    // a Gson parse failure of malformed data, gives (4, 1).
                    if (ex instanceof NoPaperException) {
                        posPrinterStatus = new PosPrinterStatus(4, 3);
                    } else {
                        posPrinterStatus = new PosPrinterStatus(4, 1);
                    }
                    try {
                        // stop is attempted after a failure. Any exception it throws is dropped so
                        // that the error result is still emitted.
                        ThermalPrinter.stop();
                    } catch (Exception e1) {
                    }
                } finally {
                    // Because this runs in finally, one result is emitted and the stream completes
                    // on both success and failure.
                    printResult.setPrinterStatus(posPrinterStatus);
                    subscriber.onNext(printResult);
                    subscriber.onCompleted();
                }
            }
        });
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        // Reports ready without contacting the printer.
        return Observable.just(PosPrinterStatus.READY);
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        return Observable.just(DEFAULT_RECEIPT_WIDTH);
    }

    /**
     * Renders a ZXing bit matrix, encoded with a UTF-8 hint, as an opaque ARGB bitmap with set
     * modules black and the rest white, stored row by row. For a matrix 3 wide, module (x=1, y=1)
     * lands at pixels[1*3+1] = 4.
     */
    public Bitmap createCode(final String str, BarcodeFormat type,
                             int bmpWidth, int bmpHeight) throws Exception {
        Hashtable<EncodeHintType, String> hst = new Hashtable<>();
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str, type, bmpWidth,
                bmpHeight, hst);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
