/*
 * Drives MainActivity under Robolectric with printers saved through Screens. It checks that the
 * role buttons summarise the selected printers, that a role opens PrintersActivity on a phone but
 * a fragment in the right panel on a tablet, and that the options menu follows the stored token.
 * It also checks that the setting toggles are persisted, that the permission request is not
 * repeated on resume, and that menu items open the about dialog, the POS app and login.
 */
package no.obsavik.posprinters.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.R;
import no.obsavik.posprinters.data.repository.UserRepository;
import no.obsavik.posprinters.ui.Screens;
import no.obsavik.posprinters.ui.activity.login.LoginActivity;
import no.obsavik.posprinters.ui.fragment.PrintersFragment;
import no.obsavik.posprinters.utils.preference.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void soundsPlay() {
        // Every data source gets an empty MediaInfo, whatever it is, so ShadowMediaPlayer has info
        // for any sound the activity sets up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void roleButtonsShowTheSelectedPrintersAsSubtitles() {
        // Three printers: role 1 holds Front desk, role 2 holds Grill and Cold kitchen (two
        // printers, hence the count text), role 3 holds none, and role 4 holds only Cold kitchen,
        // so that button shows its name.
        Screens.addPrinter(1, "Front desk", 9100, 1);
        Screens.addPrinter(2, "Grill", 9100, 2);
        Screens.addPrinter(3, "Cold kitchen", 9100, 2, 4);

        // setup() takes the activity through create, start and resume before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Front desk", text(activity, R.id.text_default_printers));
        assertEquals("2 printers selected", text(activity, R.id.text_kitchen_printers));
        assertEquals("No printer selected", text(activity, R.id.text_bar_printers));
        assertEquals("Cold kitchen", text(activity, R.id.text_label_printers));
    }

    @Test
    public void phoneLayoutOpensTheRolePrinterList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The default qualifiers give the phone layout, where the label button leaves this screen
        // instead of filling a panel.
        activity.findViewById(R.id.button_label_printer).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintersActivity.class.getName(), started.getComponent().getClassName());
        // The fallback 0 can never equal 4, so a missing extra fails the check.
        assertEquals(4, started.getIntExtra("ARG_PRINTER_TYPE", 0));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletLayoutShowsTheRolePrinterListInTheRightPanel() {
        // On the tablet layout the default receipt role starts out selected.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.button_default_receipt).isSelected());

        activity.findViewById(R.id.button_bar_printer).performClick();
        // Runs the fragment transaction the click posts; without it the right panel would still
        // hold the old fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.right_panel);
        assertTrue(shown instanceof PrintersFragment);
        assertEquals("BAR_PRINTERS", shown.getTag());
        assertEquals(3, shown.getArguments().getInt("ARG_PRINTER_TYPE"));
        assertTrue(activity.findViewById(R.id.button_bar_printer).isSelected());
        assertFalse(activity.findViewById(R.id.button_default_receipt).isSelected());
        // Passes when nothing was started or something other than PrintersActivity was, because
        // the tablet must not leave the screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started == null || started.getComponent() == null
                || !PrintersActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void menuTogglesAreStoredAndShownOnlyWhenLoggedIn() {
        // Reads the same stored settings the activity writes, so it can see the toggles' effects.
        UserRepository users = new UserRepository(App.getInstance());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A RoboMenu is created and prepared by hand; with no token stored, only the login entry
        // is visible.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_login).isVisible());
        assertFalse(menu.findItem(R.id.action_logout).isVisible());
        assertFalse(menu.findItem(R.id.action_auto_accept).isVisible());

        // Storing a token under "token" counts as logged in on the next onPrepareOptionsMenu call.
        SpUtils.put(App.getInstance(), "token", "t-1");
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_logout).isVisible());
        // The starting values are read first, so each toggle is checked as an inversion whatever
        // the defaults are.
        boolean autoAccept = users.getAutoAccept();
        boolean salesReceipt = users.getPrintSalesReceipt();
        boolean audio = users.getPlayAudio();

        activity.onOptionsItemSelected(menu.findItem(R.id.action_auto_accept));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_print_sales_receipt));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_play_audio));

        assertEquals(!autoAccept, users.getAutoAccept());
        assertEquals(!salesReceipt, users.getPrintSalesReceipt());
        assertEquals(!audio, users.getPlayAudio());
        // After the toggle, preparing the menu again must show the new audio value as the item's
        // check state.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(!audio, menu.findItem(R.id.action_play_audio).isChecked());

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        // With "" as the fallback, this passes whether logout removed the token or stored it
        // empty.
        assertEquals("", SpUtils.get(App.getInstance(), "token", ""));
    }

    @Test
    public void deniedStoragePermissionIsNotAskedAgainWhenThePermissionScreenCloses() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting the activity requests a permission; that request object is kept so it can be
        // compared by identity.
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(asked);

        // Pausing and resuming plays the part of the permission dialog closing over the activity.
        controller.pause().resume();

        // The same object means no new request was made on resume.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void menuOpensLoginAboutAndThePosApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_about);
        android.app.Dialog about = ShadowDialog.getLatestDialog();
        // The version text in the about dialog comes from the app's own build.
        assertEquals("1.2.32", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());

        // A package with an activity that answers MAIN/LAUNCHER is installed, so the package
        // manager can resolve a launchable entry for it; the package alone would have none.
        PackageInfo pos = new PackageInfo();
        pos.packageName = "no.obsavik.mobile.pos";
        shadowOf(activity.getPackageManager()).installPackage(pos);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pos.packageName);
        ComponentName posMain = new ComponentName(pos.packageName, pos.packageName + ".Main");
        ActivityInfo info = new ActivityInfo();
        info.packageName = pos.packageName;
        info.name = posMain.getClassName();
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(posMain, new android.content.IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
        shadowOf(activity).clickMenuItem(R.id.action_switch_to_pos);
        // Only the target package is checked, not the activity class.
        assertEquals(pos.packageName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        shadowOf(activity).clickMenuItem(R.id.action_login);
        // Opening login also finishes this screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
