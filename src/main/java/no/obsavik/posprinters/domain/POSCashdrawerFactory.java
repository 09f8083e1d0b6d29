/*
 * Declares creation of a PosCashdrawer object from the settings in a PrinterInfo.
 */
package no.obsavik.posprinters.domain;

import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PrinterInfo;

public interface POSCashdrawerFactory {
    PosCashdrawer createCashdrawer(PrinterInfo printerInfo);
}
