/*
 * Drives a Bluetooth receipt printer through one RxBluetoothSocket bound to the hardware address
 * from PrinterInfo. Printing hands the document bytes to writeData, which opens a connection,
 * writes, waits and closes. A true result becomes a SUCCESS PrintResult, and an error fails the
 * stream. Status and print width are fixed values and are not queried from the device. The status
 * query sends two DLE status commands over an already open socket and reads one reply chunk for
 * each.
 */
package no.obsavik.posprinters.printers.bluetooth;

import java.nio.ByteBuffer;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;
import no.obsavik.posprinters.printers.network.PrinterBitStatusData;

import rx.Observable;

/**
 * Generic bluetooth printer, will use first available service UUID for connecting
 */
public class GenericBluetoothPrinter extends PosPrinter {

  public static final int DEFAULT_RECEIPT_WIDTH = 32;

  private final RxBluetoothSocket printerSocket;

  public GenericBluetoothPrinter(PrinterInfo printerInfo) {
    super(printerInfo);

    printerSocket = new RxBluetoothSocket(printerInfo.getHwAddress());
  }

  @Override
  public Observable<PosPrinterStatus> getStatus() {
    return Observable.just(PosPrinterStatus.READY);
  }

  @Override
  public Observable<Integer> getPrintWidth() {
    return Observable.just(DEFAULT_RECEIPT_WIDTH);
  }

  /**
   * Combines both replies once each has arrived, and only the first byte of each reply is decoded.
   * When status 1 reports an error, the code from status 2 is returned; otherwise the result is 1.
   */
  private Observable<Integer> getPrinterStatus() {
    return Observable.zip(
        sendCommand(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_1),
        sendCommand(EscCommand.TRANSMIT_DLE_PRINTER_STATUS_2),
        (status1Result, status2Result) -> {
          PrinterBitStatusData status1 = new PrinterBitStatusData(ByteBuffer.wrap(status1Result).get(), PrinterBitStatusData.STATUS_TYPE_1);
          PrinterBitStatusData status2 = new PrinterBitStatusData(ByteBuffer.wrap(status2Result).get(), PrinterBitStatusData.STATUS_TYPE_2);

          L.d("Status 1: " + status1.getData());
          L.d("Status 2: " + status2.getData());

          if (status1.hasError()) {
            return status2.getResultCode();
          } else {
            return 1;
          }
        });
  }

  @Override
  public Observable<PrintResult> print(PrintDocument document) {
    L.d("document.getData() = " + document.getData());
    return printerSocket.writeData(document.getData())
        .map(dataSent -> (dataSent) ? new PrintResult(PrintResult.SUCCESS) : new PrintResult(PrintResult.ERROR));
  }


  /**
   * Needs a socket already opened by openSocket, because write uses its stored output stream.
   * first() unsubscribes after the first reply chunk, which ends the listen loop.
   */
  protected Observable<byte[]> sendCommand(byte[] command) {
    return printerSocket.write(command)
        .flatMap(written -> printerSocket.listen().first());
  }
}
