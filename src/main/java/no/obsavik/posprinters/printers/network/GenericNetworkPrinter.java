/*
 * Drives a network receipt printer through an RxSocket. print writes the document bytes and maps
 * the boolean result of the write to a SUCCESS or ERROR PrintResult. getStatus opens the socket,
 * sends three real-time status queries, combines their replies into one PosPrinterStatus, and
 * closes the socket once a status or an error arrives. The port comes from PrinterInfo, and 0
 * means the default 9100.
 */
package no.obsavik.posprinters.printers.network;

import java.nio.ByteBuffer;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;

import rx.Observable;

public class GenericNetworkPrinter extends PosPrinter {

    /**
     * Raw TCP printing port, also used by the cash drawer class.
     */
    public static final int DEFAULT_PORT = 9100;

    private final RxSocket printerSocket;

    public GenericNetworkPrinter(final PrinterInfo printerInfo) {
        super(printerInfo);
        // A port of 0 is treated as unset and replaced by the default.
        printerSocket = new RxSocket(printerInfo.getIpAddress(),
                printerInfo.getPort() != 0 ? printerInfo.getPort() : DEFAULT_PORT);
    }

    @Override
    public Observable<PrintResult> print(final PrintDocument document) {
        return printerSocket.writeData(document.getData())
                .map(dataSent -> dataSent ? new PrintResult(PrintResult.SUCCESS) : new PrintResult(PrintResult.ERROR));
    }

    @Override
    public Observable<PosPrinterStatus> getStatus() {

        L.d("getStatus = " + printerSocket);

        // The socket has to be open before the status commands are written; it is closed on both
        // the value path and the error path.
        return printerSocket.openSocket()
                .flatMap(socket -> getPrinterStatus())
                .doOnError(throwable -> {
                    L.e("Error getStatus: ", throwable);
                    printerSocket.close();
                })
                .doOnNext(posPrinterStatus -> printerSocket.close());
    }

    @Override
    public Observable<Integer> getPrintWidth() {
        return Observable.just(42);
    }

    // Queries real-time status 1, 2 and 4 and combines them into one printer status
    private Observable<PosPrinterStatus> getPrinterStatus() {

        // zip waits for one reply to each of the three queries before combining them.
        return Observable.zip(sendCommand(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_1),
                sendCommand(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_2),
                sendCommand(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_4), (status1Result, status2Result, status4Result) -> {

                    // If the status 1 or status 2 reply is missing, the result is READY whatever
                    // status 4 returned.
                    if (status1Result != null && status2Result != null) {
                        // Only the first byte of each reply is read.
                        final PrinterBitStatusData status1 = new PrinterBitStatusData(ByteBuffer.wrap(status1Result).get(), PrinterBitStatusData.STATUS_TYPE_1);
                        final PrinterBitStatusData status2 = new PrinterBitStatusData(ByteBuffer.wrap(status2Result).get(), PrinterBitStatusData.STATUS_TYPE_2);

                        L.d("Status 1: " + status1.getData());
                        L.d("Status 2: " + status2.getData());

                        // The printer status stays 1 unless status 1 reports an error, in which
                        // case the code from status 2 is used.
                        int printerStatus = 1;
                        if (status1.hasError()) {
                            printerStatus = status2.getResultCode();
                        }

                        // status4Result comes from the status 4 command. Without a response the
                        // paper status stays 1.
                        int paperStatus = 1;
                        if (status4Result != null) {
                            final PrinterBitStatusData status4 = new PrinterBitStatusData(ByteBuffer.wrap(status4Result).get(), PrinterBitStatusData.STATUS_TYPE_4);
                            L.d("Status 4: " + status4.getData());
                            paperStatus = status4.getResultCode();
                        }
                        return new PosPrinterStatus(printerStatus, paperStatus);
                    }
                    return PosPrinterStatus.READY;

                });
    }

    private Observable<byte[]> sendCommand(final byte[] statusCommand) {
        // defaultIfEmpty turns a listen that ends without data into one null reply, so zip still
        // fires and the null checks above apply; first keeps only the first reply.
        return printerSocket.write(statusCommand)
                .flatMap(written -> printerSocket.listen().defaultIfEmpty(null).first());
    }

}
