/*
 * Implements the printer contract without sending anything to a device. print emits one SUCCESS
 * result and completes, status is always READY, and the print width is fixed at 42.
 */
package no.obsavik.posprinters.printers.carbon;

import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

public class CarbonServicePrinter extends PosPrinter {

  public CarbonServicePrinter(PrinterInfo info) {
    super(info);
  }

  @Override
  public Observable<PrintResult> print(PrintDocument document) {
    // The document argument is not read. The catch would turn a failure into an ERROR result
    // rather than a stream error.
    return Observable.create(subscriber -> {
      try {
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
}
