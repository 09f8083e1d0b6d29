/*
 * Runs the app's launcher activity under Robolectric and leaves the last screen reached open for
 * inspection. A ShopServer listens on the port from the api_url string, an UpdateServer on the
 * port from server_url, and an EscPosNetworkPrinter writes what it receives to
 * target/start-printer.bin. Each activity started in turn is built until none remains, and the
 * main looper then gets about a second to settle. The visible texts of that screen and of every
 * showing dialog are printed by the recursive printTexts walk, and the decor view is rendered to a
 * PNG. The three servers are shut down in the finally block whether or not the run succeeds.
 */
package no.obsavik.posprinters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.EscPosNetworkPrinter;
import standin.UpdateServer;
import standin.shop.ShopServer;

/**
 * The start command (README), not part of the tests: runs the app under Robolectric with the stand-in servers,
 * follows the launcher activity to the screen it reaches, prints that screen's texts and saves it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Robolectric plays no media: the main screen's order sound gets a length here
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.order_coming), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShopServer shop = new ShopServer(new File("stubs/standin/shop/shop.json"));
        // The shop server takes its port from the app's own api_url resource, so the app's
        // requests reach it without any other configuration.
        shop.start(Uri.parse(app.getString(R.string.api_url)).getPort());
        UpdateServer updates = new UpdateServer(Uri.parse(app.getString(R.string.server_url)).getPort());
        updates.offer(app.getPackageName(), "1.2.32", "1.0.0", "", "posprinters.apk", new byte[0]);
        // The printer's real port is read back with getPort below rather than taken from the 0
        // passed here.
        EscPosNetworkPrinter printer = new EscPosNetworkPrinter(0, new File("target/start-printer.bin"));
        System.out.println("stand-ins: shop " + app.getString(R.string.api_url) + ", updates " + app.getString(R.string.server_url)
                + ", ESC/POS printer 127.0.0.1:" + printer.getPort());
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // Every permission the manifest requests is granted up front, so the splash takes its
            // granted path; StartTest shows that a decline finishes the splash instead.
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);

            // setup drives create, start, resume and visible, so an activity that forwards at once
            // has already recorded its started intent when this returns.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            Intent next;
            // Pops started intents one by one and stops at the first one with no explicit
            // component, so activity ends as the last screen built from an explicit intent.
            while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null) {
                System.out.println(activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            // Robolectric runs main-thread work only when the looper is idled: 50 rounds of a 20
            // ms sleep and an idle give background work about one second to post its results.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            System.out.println("Screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root, "  ");
            // getShownDialogs also returns dialogs that were later dismissed, so only those still
            // showing are printed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog:");
                    printTexts(dialog.getWindow().getDecorView(), "  ");
                }
            }

            // The bitmap takes the laid-out decor view's size; with GraphicsMode NATIVE the draw
            // call renders real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            // Torn down in reverse order of creation.
            printer.close();
            updates.stop();
            shop.shutdown();
        }
    }

    /**
     * Depth-first walk that prints each non-empty TextView's text. The early return for a view
     * that is not VISIBLE also skips its whole subtree. The indent is passed down unchanged, so
     * every line shares one level.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
