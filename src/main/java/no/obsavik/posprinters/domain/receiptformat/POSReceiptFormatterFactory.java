/*
 * Supplies the formatter to use for a given receipt.
 */
package no.obsavik.posprinters.domain.receiptformat;

import no.obsavik.posprinters.domain.model.ReceiptInfo;

public interface POSReceiptFormatterFactory {

    POSReceiptFormatter getFormatter(final ReceiptInfo info);
}
