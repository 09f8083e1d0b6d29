/*
 * Emits the same three predefined printer entries (two device-log printers and one file printer)
 * on every call, whatever the filter holds, without querying any hardware.
 */
package no.obsavik.posprinters.printers.discovery;

import java.util.Arrays;
import java.util.List;

import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.PrinterDiscoveryService;
import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

public class AndroidDeviceDiscoveryService implements PrinterDiscoveryService {

    @Override
    public Observable<PrinterInfo> findPrinters(List<String> filter) {

        return Observable.from(Arrays.asList(
                PredefinedPrinters.DEVICE_LOG_PRINTER,
                PredefinedPrinters.DEVICE_LOG_PRINTER_2,
                PredefinedPrinters.FILE_PRINTER));
    }
}
