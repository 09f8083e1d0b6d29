/*
 * Probes one fixed serial port. It opens a line printer on it, reads its status and closes it. It
 * emits a single fixed PrinterInfo only when the open returns 0 and the status is 0. In every
 * other case it completes with no items, and any exception thrown along the way goes to onError.
 */
package no.obsavik.posprinters.printers.discovery;

import java.util.List;

import jp.co.dradania.vx.framework.device.LinePrinter;
import jp.co.dradania.vx.framework.device.lineprintertools.LinePrinterDeviceBase;
import jp.co.dradania.vx.framework.device.lineprintertools.SerialUp400;

import no.obsavik.posprinters.domain.PrinterDiscoveryService;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

public class CasioSerialDiscoveryService implements PrinterDiscoveryService {

    @Override
    public Observable<PrinterInfo> findPrinters(List<String> filter) {

        return Observable.create(subscriber -> {
            try {

                LinePrinterDeviceBase lprnDevice = configurePrinterDevice();

                LinePrinter lpDevice = new LinePrinter();
                // A return value of 0 counts as a successful open. For any other value, close is
                // not called and nothing is emitted.
                if(lpDevice.open(lprnDevice) == 0) {
                    int status = lpDevice.getStatus();
                    // The port is closed before anything is emitted, so subscribers never see it
                    // still held.
                    lpDevice.close();

                    if(status == 0)
                        subscriber.onNext(getPrinterInfo());
                }

                // Completes whether or not a printer was found, so an absent printer means an
                // empty stream rather than an error.
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    private LinePrinterDeviceBase configurePrinterDevice() {
        // COM1 is set to 9600 baud, 8 data bits, no parity, 1 stop bit and no flow control, and
        // these settings are fixed here.
        return new SerialUp400(
               SerialUp400.Port.PORT_COM1,
               SerialUp400.BaudRate.BAUDRATE_9600,
               SerialUp400.BitLen.BITLEN_8,
               SerialUp400.ParityBit.PARITYBIT_NON,
               SerialUp400.StopBit.STOPBIT_1,
               SerialUp400.FlowCntl.FLOWCNTL_NON);
    }

    private PrinterInfo getPrinterInfo() {
        PrinterInfo printer = new PrinterInfo();

        // A constant id, so repeated discoveries produce the same identity for this printer.
        printer.setId(989L);
        printer.setConnectionType(PrinterInfo.PRINTER_TYPE_SERIAL);
        printer.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_CASIO_GENERIC);
        // The width is a predefined constant rather than a column count.
        printer.setPrintWidth(PrinterInfo.PRINTER_DEFINED_WIDTH);
        printer.setManufacturer("Casio");
        printer.setName("Casio serial printer");
        printer.setHwAddress("COM 1");
        printer.setSupportsLogoPrint(true);

        return printer;
    }
}
