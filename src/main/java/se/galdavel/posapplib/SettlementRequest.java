/*
 * Settlement request that passes the transaction counter as the request id, and the original
 * accounting amount, to the parent type.
 */
package se.galdavel.posapplib;

class SettlementRequest extends TransactionRequest {

	public SettlementRequest(final String originalReceipt, PaymentFeatures paymentFeatures[], 
			final int transactionCounter, final long originalAccountingAmount) {
		super(transactionCounter, originalAccountingAmount);
	}
}
