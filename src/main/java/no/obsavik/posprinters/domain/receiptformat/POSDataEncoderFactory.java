/*
 * Picks a POSDataEncoder for a printer; PrintJob receives an implementation by injection.
 */
package no.obsavik.posprinters.domain.receiptformat;

import android.content.Context;

import no.obsavik.posprinters.domain.model.PrinterInfo;

public interface POSDataEncoderFactory {

    POSDataEncoder getEncoder(Context context, PrinterInfo printerInfo);
}
