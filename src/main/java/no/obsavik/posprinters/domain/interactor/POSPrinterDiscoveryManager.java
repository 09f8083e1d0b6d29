/*
 * Routes a printer search to the discovery service for the given search type and returns its
 * stream of found printers as an rx Observable. Only the network search gets the subnet list,
 * while the other services get null. The built-in types return their single predefined printer
 * without searching. Any other type fails the stream with IllegalArgumentException instead of
 * throwing at the call.
 */
package no.obsavik.posprinters.domain.interactor;

import java.util.List;

import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.discovery.AndroidDeviceDiscoveryService;
import no.obsavik.posprinters.printers.discovery.BluetoothDiscoveryService;
import no.obsavik.posprinters.printers.discovery.CasioSerialDiscoveryService;
import no.obsavik.posprinters.printers.discovery.UsbDiscoveryService;
import no.obsavik.posprinters.printers.discovery.ethernet.EthernetDiscoveryService;

import rx.Observable;

/**
 * Finds printers of one search type: 1 network, 2 USB, 3 Bluetooth, 4 Casio serial, 5 device
 * printers, 6, 8, 9 and 10 the built-in printers.
 */
public class POSPrinterDiscoveryManager {

    private final EthernetDiscoveryService networkService;
    private final UsbDiscoveryService usbService;
    private final BluetoothDiscoveryService bluetoothService;
    private final CasioSerialDiscoveryService serialService;
    private final AndroidDeviceDiscoveryService androidDevicePrinterService;

    /**
     * The five services are held for the manager's lifetime and reused for every search.
     */
    public POSPrinterDiscoveryManager(EthernetDiscoveryService networkService, UsbDiscoveryService usbService,
                                      BluetoothDiscoveryService bluetoothService, CasioSerialDiscoveryService serialService,
                                      AndroidDeviceDiscoveryService androidDevicePrinterService) {
        this.networkService = networkService;
        this.usbService = usbService;
        this.bluetoothService = bluetoothService;
        this.serialService = serialService;
        this.androidDevicePrinterService = androidDevicePrinterService;
    }

    /**
     * @param subnets entered subnets and addresses, searched by the network search besides the
     *                device's own subnets
     */
    public Observable<PrinterInfo> findPrinters(int type, List<String> subnets) {
        // Each case returns straight away; the returned stream decides when searching starts and
        // ends.
        switch (type) {
            case PrinterInfo.PRINTER_TYPE_NETWORK:
                return networkService.findPrinters(subnets);
            case PrinterInfo.PRINTER_TYPE_USB:
                // null is passed, so these searches take no caller input.
                return usbService.findPrinters(null);
            case PrinterInfo.PRINTER_TYPE_BLUETOOTH:
                return bluetoothService.findPrinters(null);
            case PrinterInfo.PRINTER_TYPE_SERIAL:
                return serialService.findPrinters(null);
            case PrinterInfo.PRINTER_TYPE_ANDROID_TEST:
                return androidDevicePrinterService.findPrinters(null);
            case PrinterInfo.PRINTER_TYPE_CASIO_BUILT_IN:
                // A one-item stream: the fixed predefined printer, reported without probing any
                // hardware.
                return Observable.just(PredefinedPrinters.CASIO_PRINTER);
            case PrinterInfo.PRINTER_TYPE_GALDAVEL_BUILT_IN:
                return Observable.just(PredefinedPrinters.GALDAVEL_PRINTER);
            case PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN:
                return Observable.just(PredefinedPrinters.TELPO_PRINTER);
            case PrinterInfo.PRINTER_TYPE_TELPO_SERVICE_USB:
                return Observable.just(PredefinedPrinters.TELPO_SERVICE_USB_PRINTER);
            default:
                // Errors the stream on subscription rather than throwing here, so callers meet bad
                // types in onError.
                return Observable.error(new IllegalArgumentException("Unknown printer search type: " + type));
        }
    }
}
