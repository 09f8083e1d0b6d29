/*
 * Package-private settlement response, created from an approval flag, receipt texts, a payment
 * method id and an authorized amount.
 */
package se.galdavel.posapplib;

class SettlementResponse extends TransactionResponse {

	public SettlementResponse(final boolean approved, final String receipt, final String receiptHeading,
			final String receiptFooter, final int paymentMethodId, final long authorizedAmountFromPayApp) {
	}
}
