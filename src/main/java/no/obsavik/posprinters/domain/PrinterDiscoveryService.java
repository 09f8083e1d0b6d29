/*
 * Declares printer discovery as an Observable stream of PrinterInfo built from a list of address
 * strings.
 */
package no.obsavik.posprinters.domain;

import java.util.List;

import no.obsavik.posprinters.domain.model.PrinterInfo;

import rx.Observable;

public interface PrinterDiscoveryService {

    Observable<PrinterInfo> findPrinters(List<String> foundAddresses);

}
