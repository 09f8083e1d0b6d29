/*
 * Reads the currency conversion block of a card payment from Intent extras under its own key
 * prefix. It returns null when no conversion was recorded.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class DccDataSerialiser extends IntentSerialiser {
	protected static final String PREFIX = "se.galdavel.posapplib.DCCDATA_";

	private static final String CURRENCY_CODE = PREFIX + "CURRENCY_CODE";
	private static final String CONVERTED_AMOUNT = PREFIX + "CONVERTED_AMOUNT";
	private static final String CONVERTED_TIP = PREFIX + "CONVERTED_TIP";
	private static final String EXCHANGE_RATE = PREFIX + "EXCHANGE_RATE";
	private static final String EXPONENT = PREFIX + "EXPONENT";
	private static final String RATE_PROVIDER = PREFIX + "RATE_PROVIDER";
	private static final String SOURCE = PREFIX + "SOURCE";
	private static final String TIME_STAMP = PREFIX + "TIME_STAMP";
	private static final String CARD_SCHEME = PREFIX + "CARD_SCHEME";
	private static final String CARDHOLDER_DISCLAIMER = PREFIX + "CARDHOLDER_DISCLAIMER";
	private static final String MERCHANT_DISCLAIMER = PREFIX + "MERCHANT_DISCLAIMER";
	private static final String MARKUP = PREFIX + "MARKUP";


	protected static DccData readFromIntent(Intent intent) {
		DccData data = null;
        String currencyCode = getString(intent, CURRENCY_CODE);
        // The currency code acts as the presence marker: null or empty means no DccData, and every
        // other key is then ignored, even if present.
        if (currencyCode != null && currencyCode.length() > 0) {
			data = new DccData();
			data.setCurrencyCode(currencyCode);
			// Numeric fields fall back to zero, so a present currency code with a missing amount
			// reads as a conversion of 0, not as an error.
			data.setConvertedAmount(getLong(intent, CONVERTED_AMOUNT, 0));
			data.setConvertedTipAmount(getLong(intent, CONVERTED_TIP, 0));
			data.setExchangeRate(getDouble(intent, EXCHANGE_RATE, 0));
			data.setExponent(getInt(intent, EXPONENT, 0));
			data.setRateProvider(getString(intent, RATE_PROVIDER));
			data.setSource(getString(intent, SOURCE));
			data.setTimeStamp(getDate(intent, TIME_STAMP));
			// MARKUP is read into markupFormatted as a string; no number is parsed from it here.
			data.setMarkupFormatted(getString(intent, MARKUP));
			data.setCardScheme(getString(intent, CARD_SCHEME));
			data.setMerchantDisclaimer(getString(intent, MERCHANT_DISCLAIMER));
			data.setCardholderDisclaimer(getString(intent, CARDHOLDER_DISCLAIMER));
		}
		return data;
	}
}
