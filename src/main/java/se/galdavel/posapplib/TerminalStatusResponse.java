/*
 * Pairs a TerminalStatus, fixed at construction, with the outcome fields inherited from
 * GenericResponse.
 */
package se.galdavel.posapplib;

public class TerminalStatusResponse extends GenericResponse
{
	private TerminalStatus terminalStatus;

	public TerminalStatusResponse(TerminalStatus terminalStatus)
	{
		this.terminalStatus = terminalStatus;
	}

	public TerminalStatus getTerminalStatus()
	{
		return terminalStatus;
	}
}
