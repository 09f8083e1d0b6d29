/*
 * Opens a cash drawer attached to a Bluetooth printer by sending the OPEN_DRAWER command through
 * writeData. Every call connects, writes, waits three seconds and closes, and the stream emits
 * true or an error.
 */
package no.obsavik.posprinters.printers.bluetooth;

import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.escformat.EscCommand;

import rx.Observable;

public class GenericBluetoothPrinterCashDrawer extends PosCashdrawer {
  protected final RxBluetoothSocket printerSocket;

  public GenericBluetoothPrinterCashDrawer(PrinterInfo printerInfo) {
    this.printerSocket = new RxBluetoothSocket(printerInfo.getHwAddress());
  }

  @Override
  public Observable<Boolean> openDrawer() {
    return printerSocket.writeData(EscCommand.OPEN_DRAWER);
  }
}
