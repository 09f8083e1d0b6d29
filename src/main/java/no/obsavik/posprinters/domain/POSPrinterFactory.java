/*
 * Declares how a PosPrinter is built from a PrinterInfo configuration.
 */
package no.obsavik.posprinters.domain;

import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PrinterInfo;

public interface POSPrinterFactory {
    PosPrinter createPrinter(PrinterInfo printerInfo);
}
