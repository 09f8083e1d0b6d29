/*
 * Forwards PackageInstaller session events for one install session to an AppInstallCallback.
 * Progress is passed on as a whole percentage, and the final outcome as either completion or an
 * error. Events carrying a different session id are dropped, because a registered session callback
 * is told about other sessions too.
 */
package no.obsavik.appupdater.interactors;

import android.content.pm.PackageInstaller;

import no.obsavik.appupdater.AppUpdater;

public class InstallationProgressListener extends PackageInstaller.SessionCallback {

    private PackageInstaller packageInstaller;
    /**
     * Id of the only session whose progress and outcome are passed on.
     */
    private int sessionId;
    private AppUpdater.AppInstallCallback callback;

    public InstallationProgressListener(PackageInstaller packageInstaller, int sessionId, AppUpdater.AppInstallCallback callback) {
        this.packageInstaller = packageInstaller;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    /**
     * Created, badging and active changes are not forwarded to the callback.
     */
    @Override
    public void onCreated(int sessionId) {
    }

    @Override
    public void onBadgingChanged(int sessionId) {

    }

    @Override
    public void onActiveChanged(int sessionId, boolean active) {

    }

    @Override
    public void onProgressChanged(int sessionId, float progress) {
        if (sessionId != this.sessionId) {
            return;
        }
        // The installer reports progress as a fraction from 0 to 1; the cast truncates, so 0.456
        // becomes 45.
        int percentage = (int) (progress * 100f);
        callback.onProgressChanged(percentage);
    }

    @Override
    public void onFinished(int sessionId, boolean success) {
        if (sessionId != this.sessionId) {
            return;
        }
        // On failure the error text is fixed, and no installer reason is passed on.
        if (success) {
            callback.onCompleted();
        } else {
            callback.onError("Error on package install");
        }
    }
}
