/*
 * Response type for a top-up, built on TransactionResponse and adding no fields of its own.
 */
package se.galdavel.posapplib;

class TopUpResponse extends TransactionResponse
{
	@SuppressWarnings("deprecation")
	public TopUpResponse(boolean success, String errorMessage, String saleId, String transactionId,
	                     int currencyId, long totalAmount)
	{
	}
}
