/*
 * Moves EmvData to and from Intent extras under its own key prefix, with the AID deciding whether
 * an object exists.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class EmvDataSerialiser extends IntentSerialiser {
	protected static final String PREFIX = "se.galdavel.posapplib.EMVDATA_";

	private static final String AID = PREFIX + "AID";
	private static final String TVR = PREFIX + "TVR";
	private static final String TSI = PREFIX + "TSI";
	private static final String AUTH_RESPONSE_CODE = PREFIX + "AUTH_RESPONSE_CODE";
	private static final String PAN_SEQUENCE_NO = PREFIX + "PAN_SEQUENCE_NO";


	protected static EmvData readFromIntent(Intent intent) {
		EmvData data = null;
        String aid = getString(intent, AID);
        // A null or empty AID yields null, and the other EMV keys are not read.
        if (aid != null && aid.length() > 0) {
        	data = new EmvData();
			data.setAid(aid);
			data.setTvr(getString(intent, TVR));
			data.setTsi(getString(intent, TSI));
			data.setAuthResponseCode(getString(intent, AUTH_RESPONSE_CODE));
			// A missing sequence number reads as 0.
			data.setPanSequenceNumber(getInt(intent, PAN_SEQUENCE_NO, 0));
        }
        return data;
    }


	/**
	 * Writes every field, the AID included, since readFromIntent returns nothing without it.
	 */
	protected static void writeToIntent(EmvData data, Intent intent) {
		put(intent, AID, data.getAid());
		put(intent, TVR, data.getTvr());
		put(intent, TSI, data.getTsi());
		put(intent, AUTH_RESPONSE_CODE, data.getAuthResponseCode());
		put(intent, PAN_SEQUENCE_NO, data.getPanSequenceNumber());
	}
}
