/*
 * Carries a shutdown's restart flag in an intent under one fixed key, using the inherited helpers
 * to write and read it.
 */
package se.galdavel.posapplib;

import android.content.Intent;

/**
 * Reads and writes the restart flag on shutdown intents.
 */
class ShutdownSerialiser extends IntentSerialiser {

	private static final String RESTART = "se.galdavel.posapplib.RESTART";
	
	protected static boolean readFromIntent(final Intent intent) {
		return getBool(intent, RESTART, false);
	}
	
	protected static void writeToIntent(final boolean restart, final Intent intent) {
		// The flag is stored as the text form of the boolean.
		put(intent, RESTART, Boolean.toString(restart));
	}
}
