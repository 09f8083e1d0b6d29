/*
 * Holds the settings sent to a terminal: a required non-empty terminal id, an optional language
 * and two host lists. The host setters store copies of the arrays they are given, while the
 * getters return the stored arrays themselves.
 */
package se.galdavel.posapplib;

import java.util.Arrays;

@SuppressWarnings("unused")
public class TerminalSettings
{
	private String[] authorisationHosts;
	private String[] configurationHosts;
	private String language;
	private String terminalId;

	public TerminalSettings(String terminalId)
	{
		// Rejects both null and "" with IllegalArgumentException. TerminalSettingsSerialiser
		// substitutes "" for a missing id, so reading an Intent without an id ends here with that
		// exception.
		if (terminalId == null || terminalId.length() == 0)
			throw new IllegalArgumentException("terminalId must not be empty");

		this.terminalId = terminalId;
	}

	public TerminalSettings(String terminalId, String[] authorisationHosts, String[] configurationHosts)
	{

		// Delegates to the one-argument constructor so the id check runs before any host array is
		// stored.
		this(terminalId);
		setAuthorisationHosts(authorisationHosts);
		setConfigurationHosts(configurationHosts);
	}

	/**
	 * Varargs lets callers pass hosts one by one or as an array. Arrays.copyOf throws
	 * NullPointerException on a null array, so null cannot be passed here or to
	 * setConfigurationHosts.
	 */
	public void setAuthorisationHosts(String... authorisationHosts)
	{
		this.authorisationHosts = Arrays.copyOf(authorisationHosts, authorisationHosts.length);
	}

	public void setConfigurationHosts(String... configurationHosts)
	{
		this.configurationHosts = Arrays.copyOf(configurationHosts, configurationHosts.length);
	}

	public String[] getAuthorisationHosts()
	{
		return authorisationHosts;
	}

	public String[] getConfigurationHosts()
	{
		return configurationHosts;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getTerminalId()
	{
		return terminalId;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}
}
