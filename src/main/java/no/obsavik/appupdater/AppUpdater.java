/*
 * Checks the update server and then downloads and installs an APK. RxJava runs each network step
 * on the io scheduler and delivers its result on the main thread. checkForUpdate turns each check
 * result into exactly one of onUpdateRequired or onUpdateNotNeeded, and turns failures into
 * onUpdateError. downloadAndInstall chains the steps: download, then onCompleted, then install.
 * install copies the file into a PackageInstaller session and commits it with the caller's
 * PendingIntent. Install progress arrives through InstallationProgressListener on the main looper.
 */
package no.obsavik.appupdater;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import no.obsavik.appupdater.interactors.InstallationProgressListener;
import no.obsavik.appupdater.interactors.UpdateDownloader;
import no.obsavik.appupdater.interactors.VersionChecker;
import no.obsavik.appupdater.model.VersionInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the update server for the newest version, downloads its APK and installs it through a
 * PackageInstaller session. Callbacks run on the main thread.
 */
public class AppUpdater {

    /**
     * Used to build each UpdateDownloader and to reach the system PackageInstaller.
     */
    private final Context context;
    private final VersionChecker versionChecker;

    public AppUpdater(Context context, String serverUrl) {
        this.context = context;
        this.versionChecker = new VersionChecker(serverUrl);
    }

    /**
     * force is passed to VersionChecker unchanged. The returned subscription is not kept.
     */
    public void checkForUpdate(String appKey, String currentVersion, AppUpdateCallback callback, boolean force) {
        versionChecker.isUpdateRequired(appKey, currentVersion, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateInfo -> {
                    if (updateInfo.isUpdateRequired()) {
                        callback.onUpdateRequired(updateInfo.getVersionInfo());
                    } else {
                        callback.onUpdateNotNeeded();
                    }
                }, error -> {
                    Log.e("UPDATE", "checkForUpdate failed", error);
                    // String.valueOf turns a null message into the text "null", so the callback
                    // never receives null.
                    callback.onUpdateError(String.valueOf(error.getMessage()));
                });
    }

    public void downloadAndInstall(VersionInfo versionInfo, AppDownloadCallback downloadCallback, AppInstallCallback installCallback, PendingIntent pendingIntent) {
        // Runs synchronously on the caller's thread, before any background work starts.
        downloadCallback.onStart();
        new UpdateDownloader(context, versionInfo).downloadUpdate(downloadCallback)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apkFile -> {
                    downloadCallback.onCompleted(apkFile, versionInfo);
                    // Runs on the main thread because of observeOn, so the file copy in install
                    // also runs there.
                    install(apkFile, installCallback, pendingIntent);
                }, error -> {
                    Log.e("UPDATE", "download failed", error);
                    downloadCallback.onError(String.valueOf(error.getMessage()));
                    // Both callbacks get the error, because install is never reached when the
                    // download fails.
                    installCallback.onError(String.valueOf(error.getMessage()));
                });
    }

    private void install(File apkFile, AppInstallCallback callback, PendingIntent pendingIntent) {
        callback.onStart(Uri.fromFile(apkFile));
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        try {
            int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            // The listener is registered before bytes are written so it can follow the session
            // from the start. The main-looper Handler delivers its callbacks on the main thread.
            packageInstaller.registerSessionCallback(new InstallationProgressListener(packageInstaller, sessionId, callback), new Handler(Looper.getMainLooper()));

            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            try (InputStream in = new FileInputStream(apkFile);
                 OutputStream out = session.openWrite("package", 0, apkFile.length())) {
                // Copies in 64 KiB chunks until read returns -1.
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // Flushes the written bytes to storage before commit hands the session to the
                // system.
                session.fsync(out);
            }
            // The install result is sent through the caller's PendingIntent. close only releases
            // this handle.
            session.commit(pendingIntent.getIntentSender());
            session.close();
        } catch (Exception e) {
            Log.e("UPDATE", "install failed", e);
            // Every failure, from createSession through commit, ends here and reports the message
            // to onError.
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    public interface AppUpdateCallback {
        void onUpdateRequired(VersionInfo versionInfo);

        void onUpdateNotNeeded();

        void onUpdateError(String error);
    }

    public interface AppDownloadCallback {
        void onStart();

        void onProgressChanged(int progress);

        void onCompleted(File apkFile, VersionInfo versionInfo);

        void onError(String error);
    }

    public interface AppInstallCallback {
        void onStart(Uri apkUri);

        void onProgressChanged(int progress);

        void onCompleted();

        void onError(String error);
    }
}
