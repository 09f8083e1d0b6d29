/*
 * Rebuilds a TerminalStatus from one Intent. It reads the counts and languages itself and hands
 * system and merchant details to SystemInfoSerialiser and MerchantInfoSerialiser on the same
 * Intent. A null Intent yields null instead of an object.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class TerminalStatusSerialiser extends IntentSerialiser
{
	private final static String TERMINAL_STATUS_PREFIX = "se.galdavel.posapplib.TERMINALSTATUS_";
	private final static String STORED_TRANSACTION_COUNT = TERMINAL_STATUS_PREFIX + "STORED_TRANSACTION_COUNT";
	private final static String STORED_TRANSACTION_MAX_COUNT = TERMINAL_STATUS_PREFIX + "STORED_TRANSACTION_MAXCOUNT";
	private final static String LANGUAGES = TERMINAL_STATUS_PREFIX + "LANGUAGES";
	private final static String AVAILABLE_FEATURES = TERMINAL_STATUS_PREFIX + "AVAILABLE_FEATURES";
	private final static String SPDH_HOSTS = TERMINAL_STATUS_PREFIX + "SPDH_HOSTS";
	private final static String PPL_HOSTS = TERMINAL_STATUS_PREFIX + "PPL_HOSTS";

	protected static TerminalStatus readFromIntent(Intent data)
	{
		if (data == null)
			return null;

		TerminalStatus terminalStatus = new TerminalStatus();
		// An absent count falls back to 0, so 0 can mean either "none stored" or "not sent".
		terminalStatus.setStoredTransactionCount(getInt(data, STORED_TRANSACTION_COUNT, 0));
		terminalStatus.setStoredTransactionMaxCount(getInt(data, STORED_TRANSACTION_MAX_COUNT, 0));
		// Languages travel as one comma-separated string, so "a,b" becomes {"a", "b"}. An empty
		// string splits to a one-element array holding "", not to an empty array.
		terminalStatus.setLanguages(getString(data, LANGUAGES).split(","));
		//noinspection deprecation
		terminalStatus.setSystemInfo(SystemInfoSerialiser.readResponseFromIntent(data));
		//noinspection deprecation
		terminalStatus.setMerchantInfo(MerchantInfoSerialiser.readResponseFromIntent(data));

		return terminalStatus;
	}
}
