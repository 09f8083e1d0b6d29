package no.obsavik.posprinters.domain.model;

import android.content.Context;
import android.graphics.Bitmap;

import no.obsavik.posprinters.domain.util.CustomImageDataEncoder;
import rx.Observable;

public abstract class PosPrinter {

    protected final PrinterInfo printerInfo;

    public PosPrinter(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
    }

    public abstract Observable<PrintResult> print(PrintDocument document);

    public abstract Observable<PosPrinterStatus> getStatus();

    public abstract Observable<Integer> getPrintWidth();

    /**
     * Stores the logo for this printer, where the encoders pick it up: as a PNG for Telpo printers,
     * as ESC/POS raster data for the others.
     */
    public Observable<Boolean> uploadReceiptPicture(Context context, Bitmap bitmap) {
        return Observable.fromCallable(() -> {
            int mode = printerInfo.getFormatType() == PrinterInfo.PRINTER_FORMAT_TYPE_TELPO
                    ? CustomImageDataEncoder.MODE_DEFAULT
                    : CustomImageDataEncoder.MODE_GS_V_RASTER;
            return CustomImageDataEncoder.storeImageData(context, bitmap, printerInfo, mode);
        });
    }
}
