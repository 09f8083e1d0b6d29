/*
 * Outcome codes for a transaction. Only NONE means success, because TransactionResponse sets its
 * success flag from error == NONE.
 */
package se.galdavel.posapplib;

public enum TransactionError
{
	NONE,
	ABORTED_BY_CARDHOLDER,
	ABORTED_BY_CASHIER,
	@Deprecated CARD_HAS_EXPIRED, // We aggregate this up to INVALID_CARD
	INVALID_CARD,
	CARD_IS_BLOCKED,
	OFFLINE_QUEUE_IS_FULL,
	TECHNICAL_ERROR,
	TERMINAL_IS_OFFLINE,
	TERMINAL_MUST_UPDATE,
	TRANSACTION_DECLINED,
	WRONG_PIN
}
