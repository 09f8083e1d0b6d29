/*
 * Subclass of TransactionResponse whose constructor also takes an authorised amount.
 */
package se.galdavel.posapplib;

class PreAuthResponse extends TransactionResponse {
	public PreAuthResponse(boolean success, String resultText, String vupId, String millesCode, int resolution, long authorisedAmount){
	}
}
