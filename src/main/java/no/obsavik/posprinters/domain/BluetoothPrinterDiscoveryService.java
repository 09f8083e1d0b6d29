package no.obsavik.posprinters.domain;

import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

/**
 * Provides api to discover printers in bluetooth network
 *
 */
public interface BluetoothPrinterDiscoveryService extends PrinterDiscoveryService {

    /**
     * Looks up one printer by its Bluetooth MAC address; the result comes back as an Observable.
     */
    Observable<PrinterInfo> findPrinter(String macAddress);

}
