/*
 * Prints an encoded receipt on a Telpo USB thermal printer, rendering the logo and barcodes as
 * bitmaps. print decodes the JSON line list from TelpoDataEncoder and walks it in order, buffering
 * text lines with per-line alignment and bold. Before any logo or barcode, the text buffer is
 * flushed so the output keeps the list order. After the loop, the remaining text is flushed and
 * the paper is cut or fed, depending on the device model. Every subscription emits exactly one
 * PrintResult and completes without onError, so failures show only in the result and its status.
 */
package no.obsavik.posprinters.printers.telpo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.common.apiutil.printer.NoPaperException;
import com.common.apiutil.printer.UsbThermalPrinter;
import com.common.apiutil.util.SystemUtil;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.glxn.qrgen.android.QRCode;

import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSReceiptFormatter;
import no.obsavik.posprinters.domain.util.CustomImageDataEncoder;

import rx.Observable;
import rx.Subscriber;

public class TelpoUsbPrinter extends PosPrinter {
    private static final int DEFAULT_RECEIPT_WIDTH = 32;
    private UsbThermalPrinter printer;
    private Context context;

    public TelpoUsbPrinter(Context context, PrinterInfo printerInfo) {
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
                String model = SystemUtil.getInternalModel();
                try {
                    // A new UsbThermalPrinter is created and reset for every job and kept in the
                    // field. The settings that follow apply until a line overrides them.
                    printer = new UsbThermalPrinter(context);
                    printer.reset();
                    printer.setTextSize(22);
                    printer.setLineSpace(-4);
                    printer.setLeftIndent(0);
                    printer.setGray(7);
                    printer.setMonoSpace(true);

                    String data = new String(document.getData());
                    printResult.setReceipt(data);

                    List<TelpoDataEncoderLine> list = Json.INSTANCE.gson().fromJson(data, new TypeToken<ArrayList<TelpoDataEncoderLine>>() {
                    }.getType());
                    // true while text lines are buffered and not yet printed
                    boolean addLineBreaks = false;
                    for (TelpoDataEncoderLine line : list) {
                        if (line.isLogo()) {
                            if (addLineBreaks) {
                                printer.printString();
                            }

                            // The logo image is loaded at print time from printerInfo. When it is
                            // null, the entry prints nothing.
                            Bitmap b = CustomImageDataEncoder.getBitmap(context, printerInfo);
                            if (b != null) {
                                printer.setAlgin(1);  // center
                                printer.printLogo(b, true);
                                addLineBreaks = false;
                            }
                            continue;
                        }

                        if (line.isBarcode() && !TextUtils.isEmpty(line.getLine())) {
                            if (addLineBreaks) {
                                printer.printString();
                                addLineBreaks = false;
                            }

                            // The symbology comes from printerInfo, not from the line. Only
                            // CODE_93 and QR produce an image, and any other type prints nothing
                            // here.
                            if (printerInfo.getBarcodeType() == POSReceiptFormatter.BARCODE_93) {
                                printer.setAlgin(1);  // center
                                // Code 93 goes through createCode at a requested 320 x 90 pixels.
                                // The QR branch uses the QRGen library at 250 x 250.
                                Bitmap b = createCode(line.getLine(), BarcodeFormat.CODE_93, 320, 90);
                                printer.printLogo(b, true);
                            } else if (printerInfo.getBarcodeType() == POSReceiptFormatter.BARCODE_QR) {
                                printer.setAlgin(1);  // center
                                Bitmap b = QRCode.from(line.getLine()).withSize(250, 250).bitmap();
                                printer.printLogo(b, true);
                            }
                            continue;
                        }

                        // Empty or null text becomes a space, so blank entries from addLineBreak
                        // still take up a line.
                        if (TextUtils.isEmpty(line.getLine())) {
                            line.setLine(" ");
                        }
                        // Alignment (1 centered, 0 left), bold and line spacing are set again for
                        // every line, because an earlier logo or barcode leaves the alignment
                        // centered. The large flag is not read.
                        printer.setAlgin(line.isCentered() ? 1 : 0);
                        printer.setBold(line.isBold());
                        printer.setLineSpace(-4);

                        printer.addString(line.getLine());
                        addLineBreaks = true;
                    }
                    // On the M10 model, three single-space strings are added before the final
                    // flush and the job ends with paperCut. Other models feed paper with
                    // walkPaper(20) instead.
                    if ("M10".equals(model)) {
                        printer.addString(" ");
                        printer.addString(" ");
                        printer.addString(" ");
                    }
                    printer.printString();
                    if ("M10".equals(model)) {
                        printer.paperCut();
                    } else {
                        printer.walkPaper(20);
                    }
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
                } finally {
                    // Because this runs in finally, a result is emitted and the stream completes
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
        // Reports ready without contacting the device.
        return Observable.just(PosPrinterStatus.READY);
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        // A fixed 32 columns, narrower than the 40 used by TelpoServiceUsbPrinter.
        return Observable.just(DEFAULT_RECEIPT_WIDTH);
    }

    /**
     * Turns the ZXing bit matrix, encoded with a UTF-8 hint, into an opaque ARGB bitmap with set
     * modules black and the rest white, stored row by row. Width and height come from the matrix.
     * For a matrix 320 wide, module (x=5, y=2) goes to pixels[2*320+5] = 645.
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
