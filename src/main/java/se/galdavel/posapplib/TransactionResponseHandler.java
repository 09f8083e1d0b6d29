/*
 * Callback that receives the TransactionResponse once a transaction has finished.
 */
package se.galdavel.posapplib;

public interface TransactionResponseHandler
{
	void onTransactionCompleted(TransactionResponse transactionResponse);
}
