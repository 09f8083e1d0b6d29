/*
 * Moves TerminalSettings to and from Intent extras under four fixed keys. writeToIntent and
 * readTerminalSettingsFromIntent must use the same keys to round-trip.
 */
package se.galdavel.posapplib;

import android.content.Intent;

class TerminalSettingsSerialiser extends IntentSerialiser
{
	private static final String TERMINAL_ID = "se.galdavel.posapplib.TERMINAL_ID";
	private static final String LANGUAGE = "se.galdavel.posapplib.LANGUAGE";
	private static final String AUTH_HOSTS = "se.galdavel.posapplib.AUTH_HOSTS";
	private static final String CONF_HOSTS = "se.galdavel.posapplib.CONF_HOSTS";

	protected static void writeToIntent(TerminalSettings terminalSettings, Intent data)
	{
		put(data, TERMINAL_ID, terminalSettings.getTerminalId());
		put(data, AUTH_HOSTS, terminalSettings.getAuthorisationHosts());
		put(data, CONF_HOSTS, terminalSettings.getConfigurationHosts());
		put(data, LANGUAGE, terminalSettings.getLanguage());
	}

	protected static TerminalSettings readTerminalSettingsFromIntent(Intent data)
	{
		// A missing host array becomes a one-element array holding "", which then passes through
		// the copying setters. A missing id becomes "", which the TerminalSettings constructor
		// rejects. Each getter runs twice, once for the test and once for the value.
		TerminalSettings terminalSettings = new TerminalSettings(
				getString(data, TERMINAL_ID) == null ? "" : getString(data, TERMINAL_ID),
				getStringArray(data, AUTH_HOSTS) == null ? new String[]{ "" } : getStringArray(data, AUTH_HOSTS),
				getStringArray(data, CONF_HOSTS) == null ? new String[]{ "" } : getStringArray(data, CONF_HOSTS));
		// The language is set after construction because no constructor takes it.
		terminalSettings.setLanguage(getString(data, LANGUAGE));
		return terminalSettings;
	}
}
