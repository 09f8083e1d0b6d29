/*
 * Rebuilds a MerchantInfo from string extras on an intent, passing the fields to the constructor
 * positionally. Missing text fields come back null, the currency code becomes a Currency, and the
 * acquirer reference is parsed as an integer.
 */
package se.galdavel.posapplib;

import android.content.Intent;

import java.util.Currency;

class MerchantInfoSerialiser extends IntentSerialiser {
	/**
	 * Every key below is this prefix plus a field name, so NAME is
	 * "se.galdavel.posapplib.TERMINALSTATUS_NAME".
	 */
	private static  final String TERMINAL_STATUS_PREFIX = PREFIX + "TERMINALSTATUS_"; /*<< Prefix of all terminal status extras. */

	private static final String NAME = TERMINAL_STATUS_PREFIX + "NAME";						/**< Merchant name. */
	private static final String ADDRESS = TERMINAL_STATUS_PREFIX + "ADDRESS";						/**< Merchant address. */
	private static final String CITY = TERMINAL_STATUS_PREFIX + "CITY";						/**< Merchant city. */
	private static final String ZIPCODE = TERMINAL_STATUS_PREFIX + "ZIPCODE";						/**< Merchant zip code. */
	private static final String COUNTRY = TERMINAL_STATUS_PREFIX + "COUNTRY";						/**< Merchant country. */
	private static final String PHONE = TERMINAL_STATUS_PREFIX + "PHONE";						/**< Merchant phone. */
	private static final String ORGANISATION_NUMBER = TERMINAL_STATUS_PREFIX + "ORGANISATION_NUMBER";						/**< Merchant organisation number. */
	private static final String BANK_AGENT_NAME = TERMINAL_STATUS_PREFIX + "BANK_AGENT_NAME";						/**< Bank agent name. */
	private static final String CURRENCY = TERMINAL_STATUS_PREFIX + "CURRENCY";							/**< Currency identifier. */
	private static final String MERCHANT_CATEGORY_CODES = TERMINAL_STATUS_PREFIX + "MERCHANT_CATEGORY_CODES";						/**< Merchant category codes. */
	private static final String ACQUIRER_REFERENCE = TERMINAL_STATUS_PREFIX + "ACQUIRER_REFERENCE";

	protected static MerchantInfo readResponseFromIntent(Intent intent) {
		// A missing currency extra passes null to Currency.getInstance, which throws, so no
		// MerchantInfo is returned. An acquirer reference of "42" gives 42, while a missing or
		// non-numeric one makes parseInt throw inside getInt and yields -1.
		MerchantInfo info = new MerchantInfo(
		getString(intent, NAME),
		getString(intent, ADDRESS),
		getString(intent, CITY),
		getString(intent, ZIPCODE),
		getString(intent, COUNTRY),
		getString(intent, PHONE),
		getString(intent, ORGANISATION_NUMBER),
		getString(intent, BANK_AGENT_NAME),
		Currency.getInstance(getString(intent, CURRENCY)),
		getString(intent, MERCHANT_CATEGORY_CODES),
		getInt(intent, ACQUIRER_REFERENCE, -1));
		return info;
	}
}
