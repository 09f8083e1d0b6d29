/*
 * A transaction request kind that adds nothing to the TransactionRequest fields.
 */
package se.galdavel.posapplib;

class TopUpRequest extends TransactionRequest
{
}
