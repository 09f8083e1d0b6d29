/*
 * Checks app start under Robolectric. With permissions granted, the splash sets up the log file
 * and database and opens MainActivity; with every permission declined, it finishes without opening
 * it. When the named SDK package is installed, App.onCreate initialises SDKUtil and a USB thermal
 * printer, and the log file rolls once it has reached ten megabytes. All tests share the one App
 * instance, and the @Before gives the order sound a 1000 ms length because Robolectric plays no
 * media.
 */
package no.obsavik.posprinters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.common.apiutil.printer.ThermalPrinter;
import com.common.apiutil.util.SDKUtil;
import com.common.apiutil.util.SystemUtil;

import java.io.File;
import java.nio.file.Files;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.receiver.AppCheckerReceiver;
import no.obsavik.posprinters.ui.activity.MainActivity;
import no.obsavik.posprinters.ui.activity.SplashActivity;
import no.obsavik.posprinters.utils.preference.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.slf4j.LoggerFactory;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void registerSounds() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.order_coming), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void splashWithPermissionsGrantedSetsUpLoggerAndDatabaseAndOpensTheMainScreen() throws Exception {
        // The application object is the singleton and already holds its DI component and injector
        // before any activity exists.
        assertEquals(app, App.getInstance());
        assertNotNull(App.getAppComponent());
        assertNotNull(app.androidInjector());
        // With storage and Bluetooth scan/connect already granted, SplashActivity has nothing to
        // ask for and forwards during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertTrue(splash.isFinishing());
        // Pops the intent the splash started; its component must be MainActivity.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // L.d goes through the logger set up at start, so finding the text in obsavik_ps.log under
        // logsFolder shows that the file appender is attached.
        L.d("started");
        String log = new String(Files.readAllBytes(new File(app.logsFolder(), "obsavik_ps.log").toPath()), "UTF-8");
        assertTrue(log.contains("started"));
        // sqlite_master lists the schema objects, so exactly one row named ECOM_ORDER_LOG shows
        // the helper has created that table.
        try (Cursor c = app.getDbHelper().getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"ECOM_ORDER_LOG"})) {
            assertEquals(1, c.getCount());
        }

        // MainActivity is built from the very intent the splash started.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("1.2.32", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());

        // http shop and update servers allowed; storage and Bluetooth permissions hold at the target
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), 0);
        assertTrue((info.flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
        assertTrue(info.hasRequestedLegacyExternalStorage());
        // requestLegacyExternalStorage only has effect while the app targets API 29, so the target
        // level is asserted exactly.
        assertEquals(29, info.targetSdkVersion);
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // The older BLUETOOTH and BLUETOOTH_ADMIN permissions must be requested in the manifest
        // alongside the runtime ones granted above.
        assertTrue(java.util.Arrays.asList(asked).containsAll(java.util.List.of(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)));
    }

    @Test
    public void declinedPermissionClosesTheSplash() {
        // Nothing is granted in this test, so the splash asks for permissions and stays open.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertFalse(splash.isFinishing());

        // Answers the splash's last request with the same code and a DENIED result for every
        // permission it asked for.
        int requestCode = shadowOf(splash).getLastRequestedPermission().requestCode;
        String[] requested = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[requested.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(requestCode, requested, results);

        assertTrue(splash.isFinishing());
        Intent started;
        // Drains every started intent; none may name MainActivity, though other intents, with or
        // without a component, are allowed.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(started.getComponent() != null && started.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }

    @Test
    public void telpoDeviceInitialisesTheTelpoSdkAndUsbPrinterOnStart() {
        PackageInfo telpo = new PackageInfo();
        telpo.packageName = "com.telpo.tps550.api";
        // Installs a package under the name shown and sets the static fields the SDK classes read.
        // SDKUtil.initialised is cleared first, so the assertion proves that this onCreate set it.
        shadowOf(app.getPackageManager()).installPackage(telpo);
        SystemUtil.serviceApkInstalled = true;
        SystemUtil.printer581 = 9;
        SDKUtil.initialised = false;
        ThermalPrinter.commands.clear();
        try {
            // onCreate runs a second time on the already created application, now with the package
            // present.
            app.onCreate();

            assertTrue(SDKUtil.initialised);
            assertEquals("usb", SystemUtil.getProperty("persist.printer.interface", null));
            // ThermalPrinter records its calls in order, so the list must hold the USB 80 mm init
            // followed by start.
            assertEquals("[init80mmUsb, start]", ThermalPrinter.commands.toString());
        } finally {
            // These static fields outlive the test, so they are reset even when an assertion
            // fails; otherwise later tests would see the SDK as present.
            SystemUtil.serviceApkInstalled = false;
            SystemUtil.printer581 = 0;
            SystemUtil.properties.clear();
            ThermalPrinter.commands.clear();
        }
    }

    @Test
    public void logFileRollsAtTenMegabytes() throws Exception {
        File active = new File(app.logsFolder(), "obsavik_ps.log");
        File rolled = new File(app.logsFolder(), "obsavik_ps.1.log");
        // Both files are deleted and the logger rebuilt, so the active file's size counts up from
        // zero.
        active.delete();
        rolled.delete();
        app.setupLogger();
        // Each event carries a 10 KiB payload. The loop stops as soon as the file reaches 10 MiB
        // (10485760 bytes), which takes a little under 1024 events once the per-line prefix is
        // counted.
        char[] line = new char[10 * 1024];
        java.util.Arrays.fill(line, 'x');
        org.slf4j.Logger logger = LoggerFactory.getLogger("no.obsavik.posprinters.StartTest");
        while (active.length() < 10L * 1024 * 1024) {
            logger.debug(new String(line));
        }
        // Reaching the limit alone does not roll the file; the roll happens on the next write.
        assertFalse(rolled.exists());

        // That event rolls the full file to obsavik_ps.1.log, and the new active file holds only
        // this short line, well under 1024 bytes.
        logger.debug("after the roll");

        assertTrue(rolled.length() >= 10L * 1024 * 1024);
        assertTrue(active.length() < 1024);
        assertTrue(new String(Files.readAllBytes(active.toPath()), "UTF-8").contains("after the roll"));
    }
}
