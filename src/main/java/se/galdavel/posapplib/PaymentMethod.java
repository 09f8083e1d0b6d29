/*
 * String constants naming payment methods; each value equals its constant's name.
 */
package se.galdavel.posapplib;

class PaymentMethod
{
	public static final String CARD = "CARD";
	public static final String ALTERNATIVE_PAYMENT_METHOD = "ALTERNATIVE_PAYMENT_METHOD";
}
