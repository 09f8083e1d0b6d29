/*
 * Drives MainActivity's update flow under Robolectric against a local UpdateServer. A newer
 * version on offer brings an update dialog whose positive button downloads the apk and opens a
 * PackageInstaller session. The same version brings up nothing, and no server brings up a retry
 * dialog. Background work is awaited by polling, and each round idles the main looper so posted
 * callbacks and dialogs run before the next check.
 */
package no.obsavik.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.ui.activity.MainActivity;
import standin.UpdateServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The update check of the main screen against the stand-in update server at R.string.server_url. */
@RunWith(RobolectricTestRunner.class)
@Category(LoopbackOnly.class)
public class AppUpdateTest {

    /**
     * Both messages are matched by findDialog as prefixes of a shown dialog's text.
     */
    private static final String UPDATE_MESSAGE = "New application version 1.2.33 is available";
    private static final String ERROR_MESSAGE = "Application update has failed";

    private final App app = (App) RuntimeEnvironment.getApplication();
    private UpdateServer server;

    @Before
    public void registerSounds() {
        // Robolectric's MediaPlayer shadow only prepares data sources it has media info for; this
        // registers R.raw.order_coming with a 1000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.order_coming), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // The server-down test never starts a server, so this can be null.
        if (server != null) server.stop();
    }

    private void startServer() throws Exception {
        // Listens on the port of R.string.server_url so the app's own requests reach this server.
        server = new UpdateServer(Uri.parse(app.getString(R.string.server_url)).getPort());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledThroughAPackageInstallerSession() throws Exception {
        startServer();
        byte[] apk = new byte[300 * 1024];
        apk[0] = 'P';
        // The third value, 1.0.0, is the minimum version, as VersionCheckTest shows, so only
        // 1.2.33 being newer can trigger the update here.
        server.offer("no.obsavik.posprinters", "1.2.33", "1.0.0", "", "posprinters-1.2.33.apk", apk);

        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) waitForDialog(UPDATE_MESSAGE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Waits until a session exists and already holds a status receiver, not just until the
        // session is created.
        waitFor(() -> !installer.getAllSessions().isEmpty() && statusReceiver(installer) != null);
        assertTrue(server.getRequests().contains("GET /download/no.obsavik.posprinters/posprinters-1.2.33.apk"));
        assertTrue(new java.io.File(app.getExternalCacheDir(), "posprinters-1.2.33.apk").length() == apk.length);
        Dialog progress = null;
        // Keeps the last ProgressDialog among all dialogs shown so far.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.ProgressDialog) progress = shown;
        }
        assertNotNull(progress);

        int sessionId = installer.getAllSessions().get(0).getSessionId();
        // Makes the shadow installer report the session as succeeded. Idling the looper delivers
        // that, which must close the progress dialog without any error dialog.
        shadowOf(installer).setSessionSucceeds(sessionId);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals(null, findDialog(ERROR_MESSAGE));

        // Separately delivers STATUS_SUCCESS through the session's status receiver, which must end
        // in the installed toast.
        statusReceiver(installer).sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pos Printers installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        startServer();
        server.offer("no.obsavik.posprinters", "1.2.32", "1.0.0", "", "posprinters-1.2.32.apk", new byte[]{1});

        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the check to reach the server, then idles ten more 20 ms rounds so the
        // response has time to produce any dialog before the absence is asserted.
        waitFor(() -> !server.getRequests().isEmpty());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(null, findDialog("New application version"));
        assertEquals(null, findDialog(ERROR_MESSAGE));
    }

    @Test
    public void serverDownShowsTheRetryDialog() throws Exception {
        // No server is started, so the request to the server_url port fails and the error dialog
        // must offer a retry.
        Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog dialog = (AlertDialog) waitForDialog(ERROR_MESSAGE);
        assertEquals("Retry update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    private static IntentSender statusReceiver(PackageInstaller installer) {
        // Returns null while there is no session yet (get(0) throws) or the field can't be read,
        // so it can serve as a polling condition.
        try {
            int id = installer.getAllSessions().get(0).getSessionId();
            // Reads the private statusReceiver field of the Robolectric shadow of the opened
            // session.
            return ReflectionHelpers.getField(Shadow.extract(installer.openSession(id)), "statusReceiver");
        } catch (Exception e) {
            return null;
        }
    }

    private static Dialog waitForDialog(String message) throws InterruptedException {
        waitFor(() -> findDialog(message) != null);
        return findDialog(message);
    }

    private static Dialog findDialog(String message) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Only showing dialogs with a standard message view count, and the first match in show
        // order is returned.
        for (Dialog dialog : dialogs) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && text.getText().toString().startsWith(message)) return dialog;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 500 rounds of 20 ms, about 10 s in all; the final assert fails the test when
        // the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
