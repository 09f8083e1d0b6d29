/*
 * Callback that receives a TerminalStatusResponse when a terminal status request completes.
 */
package se.galdavel.posapplib;

public interface TerminalStatusResponseHandler
{
	void onTerminalStatusResponseCompleted(TerminalStatusResponse response);
}
