/*
 * Reads the state of, and opens, a cash drawer attached to a network printer, always using port
 * 9100 whatever port PrinterInfo holds. Each operation opens the socket, writes one command and
 * closes the socket after the result or an error.
 */
package no.obsavik.posprinters.printers.network;

import java.net.Socket;
import java.nio.ByteBuffer;

import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;

import rx.Observable;
import rx.functions.Func1;

public class GenericNetworkPrinterCashDrawer extends PosCashdrawer {

    private final RxSocket printerSocket;

    public GenericNetworkPrinterCashDrawer(final PrinterInfo printerInfo) {
        printerSocket = new RxSocket(printerInfo.getIpAddress(), GenericNetworkPrinter.DEFAULT_PORT);
    }

    // 2 (open) when bit 0 of the status byte is set, otherwise 1 (closed)
    @Override
    public Observable<Integer> getCashDrawerStatus() {
        // Only the first byte of the reply is decoded.
        return printerSocket.openSocket()
                .flatMap(socket -> sendCommand(EscCommand.PRINTER_STATUS_2))
                .map(printerStatus -> new PrinterBitStatusData(ByteBuffer.wrap(printerStatus).get(), PrinterBitStatusData.STATUS_TYPE_1).getBit(0) == 1
                        ? PrinterInfo.CASH_DRAWER_OPEN
                        : PrinterInfo.CASH_DRAWER_CLOSED)
                .doOnError(throwable -> printerSocket.close())
                .doOnNext(state -> printerSocket.close());
    }

    @Override
    public Observable<Boolean> openDrawer() {

        return printerSocket.openSocket()
                .flatMap(new Func1<Socket, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Socket socket) {
                        // The Boolean emitted is the result of the write.
                        return printerSocket.write(EscCommand.OPEN_DRAWER);
                    }
                })
                .doOnError(throwable -> printerSocket.close())
                .doOnNext(dataSent -> printerSocket.close());
    }

    private Observable<byte[]> sendCommand(final byte[] statusCommand) {
        // Unlike the printer class, there is no empty default here, so a listen that ends without
        // data makes first() fail; the error path then closes the socket.
        return printerSocket.write(statusCommand)
                .flatMap(written -> printerSocket.listen().first());
    }

}
