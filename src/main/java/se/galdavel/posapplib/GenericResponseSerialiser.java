/*
 * Moves a success flag and an error message between a GenericResponse and Intent extras.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class GenericResponseSerialiser extends IntentSerialiser
{
    private static final String SUCCESS = "se.galdavel.posapplib.SUCCESS";
    private static final String ERROR_MESSAGE = "se.galdavel.posapplib.ERROR_MESSAGE";

    protected static GenericResponse readFromIntent(Intent intent) {
        GenericResponse response = new GenericResponse();
        response.setSuccess(getBool(intent, SUCCESS, false));
        response.setErrorMessage(getString(intent, ERROR_MESSAGE));

        return response;
    }


    protected static void writeToIntent(GenericResponse response, Intent intent) {
        // The flag is stored as the text of Boolean.toString, "true" or "false", and read back
        // through getBool.
        put(intent, SUCCESS, Boolean.toString(response.isSuccess()));
        // Writing an empty string keeps the extra present even when there was no error.
        put(intent, ERROR_MESSAGE, response.getErrorMessage() == null ? "" : response.getErrorMessage());
    }
}
