/*
 * Type tags written to TRANSACTION_TYPE and matched when reading. They must stay compile-time
 * constants to serve as switch case labels.
 */
package se.galdavel.posapplib;

class TransactionTypes
{
	public static final String PURCHASE = "PURCHASE";
	public static final String REFUND = "REFUND";
	public static final String CASH_ADVANCE = "CASH_ADVANCE";
}
