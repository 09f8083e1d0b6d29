/*
 * Callback that receives a GenericResponse when an update check has finished.
 */
package se.galdavel.posapplib;

public interface UpdateCheckResponseHandler
{
	void onUpdateCheckCompleted(GenericResponse response);
}
