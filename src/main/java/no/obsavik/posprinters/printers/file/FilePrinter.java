/*
 * Acts as a printer that saves each document's raw bytes to a new file in the root of external
 * storage. print does its work when subscribed: it creates the file, writes the bytes, closes the
 * stream and emits one PrintResult. Any failure, including storage that is not mounted, is emitted
 * as an ERROR result followed by completion, never through onError. Status is always READY and the
 * width is always 42 columns.
 */
package no.obsavik.posprinters.printers.file;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

/**
 * Printer implementation that writes documents to a file on external storage
 */
public class FilePrinter extends PosPrinter {

    /**
     * The hh pattern is the 12-hour clock, so 14:05:09 formats as 02_05_09, the same as 02:05:09
     * in the morning.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy'_'MM'_'dd'_'hh'_'mm'_'ss");

    public FilePrinter(final PrinterInfo printerInfo) {
        super(printerInfo);
    }

    @Override
    public Observable<PrintResult> print(final PrintDocument document) {
        return Observable.create(subscriber -> {
            try {
                final File documentFile = createDocumentFile(document);

                final FileOutputStream fileOutputStream = new FileOutputStream(documentFile);
                try {
                    fileOutputStream.write(document.getData());
                } finally {
                    // The stream is closed even if the write throws; that exception then reaches
                    // the catch below and becomes an ERROR result.
                    fileOutputStream.close();
                }

                subscriber.onNext(new PrintResult(PrintResult.SUCCESS));
                subscriber.onCompleted();

            } catch (Throwable e) {
                subscriber.onNext(new PrintResult(PrintResult.ERROR));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        return Observable.just(PosPrinterStatus.READY);
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        return Observable.just(42);
    }

    private File createDocumentFile(final PrintDocument document) throws IOException {

        // Anything other than the mounted state ends in the IOException below, which print turns
        // into ERROR.
        final Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (isSDPresent) {
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String fullPath = path + "/" + generateFileName(document);

            final File destinationFile = new File(fullPath);
            // The return value of createNewFile is ignored; if the file already exists, the
            // FileOutputStream in print overwrites it.
            destinationFile.createNewFile();
            return destinationFile;
        }
        throw new IOException();
    }

    private String generateFileName(final PrintDocument document) {
        // Produces names such as receipt_<id>_<timestamp>.txt, or .pdf for the PDF format type.
        return "receipt" + "_" + document.getId() + "_" + DATE_FORMAT.format(new Date()) + getExtension();
    }

    private String getExtension() {

        // format type 5 is PDF
        if (printerInfo.getFormatType() == PrinterInfo.PRINTER_FORMAT_TYPE_PDF) {
            return ".pdf";

        } else {
            return ".txt";
        }
    }
}
