/*
 * Moves print text and print results into and out of an Android Intent as extras under fixed keys,
 * using the put and get helpers inherited from IntentSerialiser. Each writer has a matching
 * reader: text pairs with readTextFromIntent and a PrintResponse with readFromIntent, so both ends
 * must use these same keys.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class PrintSerialiser extends IntentSerialiser {

    private static final String TEXT = "se.galdavel.posapplib.TEXT";
    private static final String ERROR_MESSAGE = "se.galdavel.posapplib.ERROR_MESSAGE";
    private static final String STATUS = "se.galdavel.posapplib.STATUS";
    private static final String HTML = "se.galdavel.posapplib.HTML";

    protected static String readTextFromIntent(Intent data) {
        return getString(data, TEXT);
    }

    protected static PrintResponse readFromIntent(Intent data) {
        PrintResponse response = new PrintResponse();
        response.setErrorMessage(getString(data, ERROR_MESSAGE));
        // The status is read back as a PrinterStatus enum, mirroring the enum value that
        // writeToIntent stores.
        response.setStatus(getEnum(data, STATUS, PrinterStatus.class));
        return response;
    }

    protected static void writeToIntent(String text, Intent data) {
        put(data, TEXT, text);
    }

    protected static void writeToIntent(PrintResponse response, Intent data) {
        put(data, STATUS, response.getStatus());
        put(data, ERROR_MESSAGE, response.getErrorMessage());
    }
}
