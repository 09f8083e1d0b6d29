/*
 * Refund request whose request id and accounting amount are passed to the parent request type.
 */
package se.galdavel.posapplib;

public class RefundRequest extends TransactionRequest {

	public RefundRequest() {
	}
	
	public RefundRequest(final int requestId, final long accountingAmount) {
		super(requestId, accountingAmount);
	}
}
