package no.obsavik.posprinters.domain;

import no.obsavik.posprinters.domain.model.PrinterInfo;

/**
 * Provides api to discover printers in network
 *
 */
public interface NetworkPrinterDiscoveryService extends PrinterDiscoveryService {

    /**
     * Method tries to find printer info
     *
     * @param printerAddress address of printer
     */
    PrinterInfo getNetworkPrinterInfo(String printerAddress);
}
