/*
 * Copies VerifyCardData to and from Android Intent extras through the IntentSerialiser helpers,
 * with one extra key per field.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class VerifyCardSerialiser extends IntentSerialiser {
    private static final String BIN = "se.galdavel.posapplib.DISPLAY_TEXT";
    private static final String CARD_TOKEN = "se.galdavel.posapplib.NOTOFICATION_EVENT";

    protected static VerifyCardData readFromIntent(Intent intent) {
        VerifyCardData data = new VerifyCardData();
        // The 0 passed here is the fallback value for the BIN.
        data.setBin(getInt(intent, BIN, 0));
        data.setCardToken((getString(intent, CARD_TOKEN)));

        return data;
    }

    protected static void writeToIntent(VerifyCardData data, Intent intent) {
        put(intent, BIN, data.getBin());
        // A null token is stored as an empty string, so the extra always carries a non-null value.
        put(intent, CARD_TOKEN, data.getCardToken() == null ? "" : data.getCardToken());
    }
}
