/*
 * Rebuilds an InitialisationResponse, including its terminal status, from Intent extras.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class InitialisationResponseSerialiser extends IntentSerialiser
{
    /**
     * Same key strings as GenericResponseSerialiser, so both read one intent's success flag and
     * message alike.
     */
    private static final String SUCCESS = "se.galdavel.posapplib.SUCCESS";
    private static final String ERROR_MESSAGE = "se.galdavel.posapplib.ERROR_MESSAGE";


    protected static InitialisationResponse readFromIntent(Intent intent) {
        // A null intent yields a null response instead of an empty one.
        if (intent == null)
            return null;

        InitialisationResponse response = new InitialisationResponse();
        response.setSuccess(getBool(intent, SUCCESS, false));
        response.setErrorMessage(getString(intent, ERROR_MESSAGE));
        response.setTerminalStatus(TerminalStatusSerialiser.readFromIntent(intent));

        return response;
    }


}
