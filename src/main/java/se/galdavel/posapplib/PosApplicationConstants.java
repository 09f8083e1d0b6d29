package se.galdavel.posapplib;

class PosApplicationConstants
{
    static final String TAG                             = "CarbonTerminal";		/**< Logging tag. */
	/**
	 * Package and service class that all requests are addressed to.
	 */
	static final String PAYMENT_SERVICE_PACKAGE     	= "Galdavel.WestPA";		/**< Payment service target package for all requests. */
	static final String PAYMENT_SERVICE_CLASS_NAME      = "se.galdavel.PaymentApplicationService";    /**< Service name for Payment service target. */
}
