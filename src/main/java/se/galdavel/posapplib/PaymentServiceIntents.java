/*
 * Action strings for intents exchanged with the payment service. IntentHandler sets these actions
 * on the intents it starts the service with. Its broadcast receiver compares incoming actions with
 * the same strings, so a response is routed only when its action exactly equals the pending
 * request's action.
 */
package se.galdavel.posapplib;

class PaymentServiceIntents {
	/*
	 * Intent for Payment application start.
	 */
	protected final static String ACTION_POSAPP_START = "se.galdavel.intents.START_APP";
	
	/*
	 * Intent actions exchanged with the PaymentApplicationService.
	 */
	protected static final String ACTION_PAYSERVICE_INITIALISE			= "ACTION_GALDAVEL_PAYSERVICE_INIT";
	protected static final String ACTION_PAYSERVICE_TRANSACTION			= "ACTION_GALDAVEL_PAYSERVICE_TRANSACTION";
	protected static final String ACTION_PAYSERVICE_TERMINALSTATUS		= "ACTION_GALDAVEL_PAYSERVICE_TERMINALSTATUS";
	/**
	 * The abort, card check result and shutdown actions are only sent; the receiver has no branch
	 * for them.
	 */
	protected static final String ACTION_PAYSERVICE_TRANSACTION_ABORT	= "ACTION_GALDAVEL_PAYSERVICE_TRANSACTION_ABORT";
	protected static final String ACTION_PAYSERVICE_TRANSACTION_REVERSE_LAST = "ACTION_GALDAVEL_PAYSERVICE_TRANSACTION_REVERSE_LAST";
	protected static final String ACTION_PAYSERVICE_CARDCHECKRESULT		= "ACTION_GALDAVEL_PAYSERVICE_CARDCHECKRESULT";
	protected static final String ACTION_PAYSERVICE_MAINTENANCE			= "ACTION_GALDAVEL_PAYSERVICE_MAINT";
	protected static final String ACTION_PAYSERVICE_SHUTDOWN			= "ACTION_GALDAVEL_PAYSERVICE_SHUTDOWN";
	protected static final String ACTION_PAYSERVICE_VERIFYCARD 			= "ACTION_GALDAVEL_PAYSERVICE_VERIFYCARD";
	
	/**
	 * The receiver handles notify and verify-card intents whenever any request is pending, whether
	 * or not the pending action matches.
	 */
	protected static final String ACTION_PAYSERVICE_NOTIFICATION		= "ACTION_GALDAVEL_PAYSERVICE_NOTIFY";
	protected static final String ACTION_PAYSERVICE_UPDATE_CHECK		= "ACTION_GALDAVEL_PAYSERVICE_UPDATE_CHECK";
}
