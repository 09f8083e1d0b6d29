package se.galdavel.posapplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Intent handler implementation for calls to PaymentApplicationService. Session
 * specific callbacks are handled in other classes. This class takes care of
 * queuing requests and deserialising incoming messages (dispatching) to the
 * registered callback handler.
 *
 */
class IntentHandler {
	
	/**
	 * The handler fields are not reset after a response. Each send overwrites only the handlers it
	 * takes, so an earlier session's handlers stay registered.
	 */
	public NotificationHandler notification;				/*< Callback handler for session specific notifications. Null if none registered. */
	public ReversalResponseHandler reverseLastTransactionResponse;	/*< Callback handler for session specific reversal responses. Null if none registered. */
	public InitialisationResponseHandler initialiseResponse;			/*< Callback handler for session specific initialisation response. Null if none registered. */
	public TransactionResponseHandler transactionResponse;			/*< Callback handler for session specific transaction responses. Null if none registered. */
	public MaintenanceResponseHandler maintenanceResponse;			/*< Callback handler for session specific maintenance responses. Null if none registered. */
	public CardVerificationHandler cardCheck;				/*< Callback handler for session specific card validation requests. Null if none registered. */
	public UpdateCheckResponseHandler updateCheckResponse;			/*< Callback handler for session specific update check responses. Null if none registered. */
	public TerminalStatusResponseHandler terminalStatusResponse;	/*< Callback handler for session specific terminal status responses. Null if none registered. */
	public PrintResponseHandler printResponse;	/*< Callback handler for session specific print responses. Null if none registered. */
	/**
	 * Holds the action string of the request that is awaiting a response, or null when idle. Every
	 * guarded send refuses while this is set, so only one request runs until its response arrives
	 * or clearAction is called.
	 */
	private String pendingAction;				/*< Currently pending action. Only one simultanous action allowed. */
	private String serviceClassName;			/*< Target class name for PaymentApplicationService call. */
	private String applicationPackage;			/*< Target application package for PaymentApplicationService call. */

	/**
	 * IntentHandler unit constructor.
	 */
	protected IntentHandler() {
		this.pendingAction = null;
	}

	/**
	 * IntentHandler constructor for a specific application.
	 * @param applicationPackage Target application package to talk with.
	 * @param serviceClassName Target service class name.
	 */
	protected IntentHandler(final String applicationPackage, final String serviceClassName) {
		this.applicationPackage = applicationPackage;
		this.serviceClassName = serviceClassName;
		this.pendingAction = null;
	}
	
	/**
	 * Broadcast receiver for reception of responses from the PaymentApplicationSErvice.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.d(PosApplicationConstants.TAG, "Receive action: " + action);
			// Everything received while idle is dropped, including notifications and card
			// verification requests.
			if (pendingAction == null) {
				// Not expected
				return;
			}
			// Only a response whose action matches the pending one ends the request. A response
			// for any other action is ignored and leaves the pending action in place.
			if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_INITIALISE) && pendingAction.equals(PaymentServiceIntents.ACTION_PAYSERVICE_INITIALISE)) {
				// Cleared before the callback runs, so the callback itself may start the next
				// request.
				pendingAction = null;
				handleInitialiseResponse(intent);
			}
			else if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION) && pendingAction.equals(PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION)) {
				pendingAction = null;
				handleTransactionResponse(intent);
			}
			else if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION_REVERSE_LAST) && pendingAction.equals(PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION_REVERSE_LAST)) {
				pendingAction = null;
				handleReverseLastResponse(intent);
			}
			else if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_NOTIFICATION)) {
				// Notifications and card checks arrive during a session and do not end it, so
				// pendingAction stays set.
				handleNotification(intent);
			}
			else if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_VERIFYCARD)) {
				handleCardCheck(context, intent);
			}
			else if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_MAINTENANCE) && pendingAction.equals(PaymentServiceIntents.ACTION_PAYSERVICE_MAINTENANCE)) {
				pendingAction = null;
				handleMaintenanceResponse(intent);
			}
			else if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_UPDATE_CHECK) && pendingAction.equals(PaymentServiceIntents.ACTION_PAYSERVICE_UPDATE_CHECK)) {
				pendingAction = null;
				handleUpdateCheckResponse(intent);
			}
			else if (action.equals(PaymentServiceIntents.ACTION_PAYSERVICE_TERMINALSTATUS) && pendingAction.equals(PaymentServiceIntents.ACTION_PAYSERVICE_TERMINALSTATUS)) {
				pendingAction = null;
				handleTerminalStatusResponse(intent);
			}
		}
	};
	
	/**
	 * Set the setClassName on the intent and start the service.
	 *
	 * @param context Away activity to invoke service from.
	 * @param intent Intent to send to PaymentApplicationService. Will set class name on it.
	 */
    private void startService(Context context, Intent intent){
		Log.d(PosApplicationConstants.TAG,"StartService: " + this.applicationPackage + " " + this.serviceClassName);
		Log.d(PosApplicationConstants.TAG,"Sending action: " + intent.getAction());
        // Makes the intent explicit, addressed to the configured package and service class.
        intent.setClassName(this.applicationPackage, this.serviceClassName);
        context.startService(intent);
    }

	/**
	 * Sends an initialisation request to the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 * @param notification Notification handler to receive session notifications. May be null.
	 * @param initialiseResponse Initialisation response handler to receive session specific responses. May no be null.
	 * @return True if request was successfully flagged for transmittal, false otherwise.
	 */
	protected boolean sendMessageToService(Context context, NotificationHandler notification, InitialisationResponseHandler initialiseResponse, TerminalSettings settings) {
		boolean accepted = false;
		if (pendingAction == null) {
			// Handlers are stored before the service is started, so they are in place for the
			// response.
			this.notification = notification;
			this.initialiseResponse = initialiseResponse;
			Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_INITIALISE);
			TerminalSettingsSerialiser.writeToIntent(settings, intent);
    	    startService(context, intent);
	    	// Set only after startService returns, so an exception thrown there leaves nothing
	    	// pending.
	    	pendingAction = PaymentServiceIntents.ACTION_PAYSERVICE_INITIALISE;
	    	accepted = true;
		}
		return accepted;
	}

	/**
	 * Sends a new transaction request to the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 * @param cardCheck Callback handler to receive transaction initialisation card verification request.
	 * @param transactionResponse Callback handler to receive transaction specific messages.
	 * @return True if request was successfully flagged for transmittal, false otherwise.
	 */
	protected boolean sendMessageToService(Context context, CardVerificationHandler cardCheck, TransactionResponseHandler transactionResponse, TransactionRequest request) {
		boolean accepted = false;
		if (pendingAction == null) {
			this.cardCheck = cardCheck;
			this.transactionResponse = transactionResponse;
			Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION);
			TransactionSerialiser.writeRequestToIntent(request, intent);
    	    startService(context, intent);
	    	pendingAction = PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION;
	    	accepted = true;
		}
		return accepted;
	}

	/**
	 * Sends a card verification result message to the PaymentApplicationService.
	 * Card verification requests/result usually occur between an ongoing session
	 * from the PaymentApplicationService. Thus, a call to this method does not
	 * invoke any callback methods at the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 * @param result Card verification result to send.
	 */
	protected void sendMessageToService(Context context, CardVerificationResult result) {
		// Not guarded by pendingAction, because it answers a card check inside the pending
		// transaction.
		Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_CARDCHECKRESULT);
		CardCheckResultSerialiser.writeToIntent(result, intent);
	    startService(context, intent);
	}
	
	/**
	 * Send a maintenance request to the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 * @param maintenanceResponse Callback handler to receive maintenance response.
	 * @return Whether or not request was accepted for transmittal.
	 */
	protected boolean sendMessageToService(Context context, MaintenanceResponseHandler maintenanceResponse) {
		boolean accepted = false;
		if (pendingAction == null) {
			this.maintenanceResponse = maintenanceResponse;
			Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_MAINTENANCE);
    	    startService(context, intent);
	    	pendingAction = PaymentServiceIntents.ACTION_PAYSERVICE_MAINTENANCE;
	    	accepted = true;
		}
		return accepted;
	}

	/**
	 * Send a reverse request to the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 * @param reverseLastTransactionResponse Callback handler to receive transaction response.
	 * @return Whether or not request was accepted for transmittal.
	 */
	protected boolean sendMessageToService(Context context, ReversalResponseHandler reverseLastTransactionResponse) {
		boolean accepted = false;
		if (pendingAction == null) {
			this.reverseLastTransactionResponse = reverseLastTransactionResponse;
			Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION_REVERSE_LAST);
    	    startService(context, intent);
			pendingAction = PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION_REVERSE_LAST;
	    	accepted = true;
		}
		return accepted;
	}
	
	/**
	 * Update check requests are not supported; always rejected.
	 */
	protected boolean sendMessageToService(Context context, UpdateCheckResponseHandler updateCheckResponse) {
		Log.e(PosApplicationConstants.TAG, "Not supported command!");
		return false;
	}
	
	/**
	 * Send a shutdown request to the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 * @param immediateShutdown Whether the shutdown should be immediate.
	 * @return Whether or not request was accepted for transmittal.
	 */
	protected boolean sendMessageToService(Context context, boolean immediateShutdown) {
		// Refused while a request is pending. It sets no pending action and registers no handler,
		// so no response is awaited.
		boolean accepted = false;
		if (pendingAction == null) {
			Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_SHUTDOWN);
			ShutdownSerialiser.writeToIntent(immediateShutdown, intent);
    	    startService(context, intent);
	    	accepted = true;
		}
	    return accepted;
	}

	/**
	 *  Send a terminal status request to the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 * @param terminalStatusResponse Callback handler to receive transaction response.
	 * @return Whether or not request was accepted for transmittal.
	 */
	protected boolean sendMessageToService(Context context, TerminalStatusResponseHandler terminalStatusResponse) {
		boolean accepted = false;
		if (pendingAction == null) {
			this.terminalStatusResponse = terminalStatusResponse;
			Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_TERMINALSTATUS);
    	    startService(context, intent);
			pendingAction = PaymentServiceIntents.ACTION_PAYSERVICE_TERMINALSTATUS;
	    	accepted = true;
		}
		// Logged whether or not the request was accepted.
		Log.d(PosApplicationConstants.TAG, "sendMessageToService: ACTION_PAYSERVICE_TERMINALSTATUS" );
		return accepted;
	}
	
	/**
	 * Send a transaction abort request to the PaymentApplicationService.
	 * @param context Away activity to invoke service on.
	 */
	protected void sendMessageToService(Context context) {
		// Sent regardless of pendingAction and clears nothing. The pending transaction still ends
		// only with its response.
		Intent intent = new Intent(PaymentServiceIntents.ACTION_PAYSERVICE_TRANSACTION_ABORT);
	    startService(context, intent);
	}

    /**
     * Read initialisation response and pass on to registered callback.
     * @param intent Intent message to extract response from.
     */
	protected void handleInitialiseResponse(Intent intent) {
		// Deserialisation and callback exceptions are logged and swallowed so the receiver keeps
		// working. pendingAction is already cleared by then.
		try {
			if (intent != null) {
				// With no handler the response is discarded, but the request still counts as
				// finished.
				if (initialiseResponse == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {
					final InitialisationResponse response = InitialisationResponseSerialiser.readFromIntent(intent);
					initialiseResponse.onInitialisationCompleted(response);
				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}
	
    /**
     * Read transaction response and pass on to registered callback.
     * @param intent Intent message to extract response from.
     */
	protected void handleTransactionResponse(Intent intent) {
		try {
			if (intent != null) {
				if (transactionResponse == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {
					final TransactionResponse response = TransactionSerialiser.readResponseFromIntent(intent);
					transactionResponse.onTransactionCompleted(response);
				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}

	/**
	 * Reversal responses are read in the same format as transaction responses.
	 */
	protected void handleReverseLastResponse(Intent intent) {
		try {
			if (intent != null) {
				if (reverseLastTransactionResponse == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {
					final TransactionResponse response = TransactionSerialiser.readResponseFromIntent(intent);
					reverseLastTransactionResponse.onReversalCompleted(response);
				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}

    /**
     * Read notification data and pass on to registered callback.
     * @param intent Intent message to extract response from.
     */
	protected void handleNotification(Intent intent) {
		try {
			if (intent != null) {
				if (notification == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {
					final NotificationData notificationData = NotificationSerialiser.readFromIntent(intent);
					notification.onNotification(notificationData.getEvent(), notificationData.getInfo());
				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}

    /**
     * Read card verification data, pass on to registered callback and return response to service.
     * @param context The calling context
     * @param intent Intent message to extract response from.
     */
	protected void handleCardCheck(Context context, Intent intent) {
		try {
			if (intent != null) {
				if (cardCheck == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {
					final VerifyCardData verifyCardData = VerifyCardSerialiser.readFromIntent(intent);
					// A null result sends nothing back to the service.
					CardVerificationResult result = cardCheck.onCardVerification(verifyCardData.getBin(), verifyCardData.getCardToken());
					if(result != null){
						sendMessageToService(context, result);
					}
				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}

    /**
     * Read maintenance response and pass on to registered callback.
     * @param intent Intent message to extract response from.
     */
	protected void handleMaintenanceResponse(Intent intent) {
		try {
			if (intent != null) {
				if (maintenanceResponse == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {
					final GenericResponse genericResponse = GenericResponseSerialiser.readFromIntent(intent);
					maintenanceResponse.onMaintenanceCompleted(genericResponse);
				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}
	
    /**
     * Read terminal status response and pass on to registered callback.
     * @param intent Intent message to extract response from.
     */
	protected void handleTerminalStatusResponse(Intent intent) {
		try {
			if (intent != null) {
				if (terminalStatusResponse == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {
					final TerminalStatus response = TerminalStatusSerialiser.readFromIntent(intent);
					// The status read from the intent is wrapped before it is handed to the
					// callback.
					terminalStatusResponse.onTerminalStatusResponseCompleted(new TerminalStatusResponse(response));
				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}

	protected void handleUpdateCheckResponse(Intent intent) {
		try {
			if (intent != null) {
				if (updateCheckResponse == null)
					Log.e(PosApplicationConstants.TAG, "No callback provided!");
				else {

					// Read in the same generic format as maintenance responses.
					final GenericResponse genericResponse = GenericResponseSerialiser.readFromIntent(intent);
					updateCheckResponse.onUpdateCheckCompleted( genericResponse);

				}
			}
		}
		catch (Exception e) {
			Log.e(PosApplicationConstants.TAG, "Exception: " + e.getMessage());
		}
	}

	/**
	 * Forgets the pending action without calling any handler. A late response for it is then
	 * dropped as unexpected.
	 */
	protected void clearAction()
	{
		this.pendingAction = null;
	}
	
	public boolean hasPendingAction()
	{
		return this.pendingAction != null;
	}
}
