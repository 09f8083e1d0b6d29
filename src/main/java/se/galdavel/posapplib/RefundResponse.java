/*
 * Refund response whose constructor is package-private, so only code in this package creates it.
 */
package se.galdavel.posapplib;

public class RefundResponse extends TransactionResponse {

	RefundResponse() { }
}
