package se.galdavel.posapplib;

/**
 * Interface representing payment terminal features.
 */
public interface PaymentTerminal {
    /**
	 * Call this to begin initialisation, which is a prelude to any actions other than enabling/disabling navigation bar on a terminal.
	 * The request and following response will clone ALL settings to the terminal. Call this if settings have changed or if the application has been restarted.
	 *
	 * @param settings to use for payment transactions.
	 * @param initialiseResponse Initialisation callback for telling if the initialisation was successful or not.
	 * @param notification Notification callback handler for session specific notifications.
	 * @return True if the initialisation request was accepted and will be transmitted. False otherwise
	 */
	public abstract boolean initialise(TerminalSettings settings, InitialisationResponseHandler initialiseResponse, NotificationHandler notification);
	
	/**
	 * Call this to start a credit card transaction.
	 *
	 * @param request Transaction request to process.
	 * @param transactionResponse Transaction callback handler for return of
	 * the transaction specific response and notifications.
	 * @param cardCheck Card verification handler for card checks during transaction.
	 * @return Returns true if transaction request has been accepted and will be transmitted. False otherwise.
	 */
	public abstract boolean doTransaction(TransactionRequest request, TransactionResponseHandler transactionResponse, CardVerificationHandler cardCheck);

	/**
	 * Call this to instruct a terminal to try to reverse the last successful transaction.
	 *
	 * @param reverseLastTransactionResponse Reverse callback handler for return of the reverse specific response and notifications.
	 * @return Returns true if transaction request has been accepted and will be transmitted. False otherwise.
	 */
	public abstract boolean reverseLastTransaction(ReversalResponseHandler reverseLastTransactionResponse);

	/**
	 * Call this to abort an ongoing  credit card transaction. This method
	 * is signal based and thus does not result in an explicit response
	 * call. A successful call to {@link PaymentTerminal#doTransaction doTransaction}
	 * will eventually result in a call to the result handler registered.
	 */
	public abstract void abortTransaction();
	
	/**
	 * Call this to do maintenance on the terminal; end of day, key changes etc
	 *
	 * @param genericResponse Generic callback handler for maintenance response.
	 * @return Returns true if maintenance request has been accepted and will be transmitted. False otherwise.
	 */
	public abstract boolean doMaintenance(MaintenanceResponseHandler genericResponse);

	/**
	 * Call this to check for new updates.
	 *
	 * @param updateCheckResponse UpdateCheckResponseHandler
	 * @return Returns true if update check  has been accepted and will be transmitted. False otherwise.
	 */
	public abstract boolean checkForUpdates(UpdateCheckResponseHandler updateCheckResponse);

	/**
	 * Call this to request the status of the connected terminal.
	 *
	 * @param response Callback handler for the terminal status response.
	 * @return Returns true if status request has been accepted and will be transmitted. False otherwise.
	 */
	public abstract boolean getTerminalStatus(TerminalStatusResponseHandler response);

	/**
	 * Shutdown the POS application fully or option to only
	 * shutdown the Payment Application Service.
	 * An immediate termination will terminate the Payment Application
	 * immediately, the Payment Application must be enabled again by
	 * user through the Launcher application in order to continue
	 * working.
	 * A soft shutdown will shutdown the POS application after
	 * completing all pending tasks.
	 * @param immediateTermination
	 * @return Returns true if shutdown request has been accepted and will be transmitted. False otherwise.
	 */
	public boolean shutdown(boolean immediateTermination);

	/**
	 * Allow user access to the Android navigation bar.
	 *
	 * @param buttons array of navigation bar buttons to enable
	 * @return true if enabling navigation bar was successful
	 */
	public abstract boolean enableNavigationBar(NavigationBarButtons[] buttons);

	/**
	 * Hide the Android navigation bar and prevent user access.
	 *
	 * @return true if disabling navigation bar was successful
	 */
	public abstract boolean disableNavigationBar();

	/**
	 * Get the printer status.
	 *
	 * @return printer status
	 */
	public PrinterStatus getPrinterStatus();

	/**
	 * Start a print job.  There can only be a single print job running simultaneously.  Multiple calls
	 * to this method will each return the same PrintJob instance until a PrintJob is finished.
	 *
	 * @return The started PrintJob instance running a background print task, or null if something went wrong.
	 */
	public PrintJob startPrintJob();
}
