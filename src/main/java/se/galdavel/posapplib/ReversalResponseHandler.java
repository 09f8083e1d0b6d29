package se.galdavel.posapplib;

/**
 * Handler for responses received after a reversal has been started.
 */
public interface ReversalResponseHandler {

	/**
	 * Called with the response constructed after a reversal has been started.
	 */
	void onReversalCompleted(TransactionResponse response);

}
