/*
 * A test printer that writes each document to the debug log line by line under a header holding
 * the printer's name. It always reports the same fixed status and a width of 42 columns.
 */
package no.obsavik.posprinters.printers.devicelog;

import java.util.Arrays;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

public class DeviceLogPrinter extends PosPrinter {

    public DeviceLogPrinter(PrinterInfo printerInfo) {
        super(printerInfo);
    }

    @Override
    public Observable<PrintResult> print(PrintDocument printDocument) {
        // Defer rebuilds the line list on each subscription. The bytes are decoded with the
        // platform default charset. The header is emitted before the first line. toList waits
        // until every line is logged, so exactly one SUCCESS result follows.
        return Observable.defer(() -> Observable.from(Arrays.asList(new String(printDocument.getData()).split("\n"))))
                .startWith("\n------ " + printerInfo.getName() + " ----------- \n").doOnNext(s -> L.d(s)).toList()
                .map(s -> new PrintResult(PrintResult.SUCCESS));
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {
        return Observable.just( new PosPrinterStatus(1, 1));
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        return Observable.just(42);
    }
}
