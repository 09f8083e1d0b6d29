/*
 * Sends an already encoded document as raw bytes to a Zebra printer over TCP. Each subscription
 * opens a connection, writes the whole payload, waits a fixed time, reports success and then
 * closes the connection. Status and width are constants.
 */
package no.obsavik.posprinters.printers.zebra;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.comm.TcpConnection;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

public class ZebraNetworkPrinter extends PosPrinter {

    public ZebraNetworkPrinter(PrinterInfo printerInfo) {
        super(printerInfo);
    }

    @Override
    public Observable<PrintResult> print(PrintDocument printDocument) {
        return Observable.create(subscriber -> {
            TcpConnection connection = null;
            try {
                // Connects to port 9100 at the address stored in the printer info.
                connection = new TcpConnection(printerInfo.getIpAddress(), 9100);

                connection.open();

                connection.write(printDocument.getData());
                // Make sure the data got to the printer before closing the connection
                Thread.sleep(1500);
                // Success only means the write did not throw; no reply from the printer is read.
                subscriber.onNext(new PrintResult(PrintResult.SUCCESS));
                subscriber.onCompleted();
            } catch (Throwable e) {
                // Unlike the Galdavel printer, failures here reach the subscriber as errors, not as
                // result code 1.
                subscriber.onError(e);
            } finally {
                // Closes on both success and failure; a failure to close is only logged and does
                // not change the result already sent.
                if (connection != null) {
                    try {
                        connection.close();
                    } catch (ConnectionException e) {
                        L.e(e.getMessage(), e);
                    }
                }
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
