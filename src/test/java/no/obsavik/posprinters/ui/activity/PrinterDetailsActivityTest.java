/*
 * Tests PrinterDetailsActivity against an EscPosNetworkPrinter that records into a temporary file,
 * with a printer saved through Screens. An intent built in open() carries the printer and its
 * role. Tests cover saving on pause, selecting and removing roles, status and drawer replies, that
 * a test receipt reaches the printer, and that the presenter survives recreation.
 */
package no.obsavik.posprinters.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.ui.Screens;
import standin.EscPosNetworkPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrinterDetailsActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EscPosNetworkPrinter printer;
    private File printed;

    @Before
    public void startPrinter() throws Exception {
        printed = folder.newFile("printed.bin");
        // Created with port 0; every saved printer uses whatever getPort() reports, so tests don't
        // depend on a fixed port.
        printer = new EscPosNetworkPrinter(0, printed);
    }

    @After
    public void stopPrinter() throws Exception {
        // Runs after every test, including the drawer test, which replaces the field with a
        // printer on another port.
        printer.close();
    }

    /**
     * The printer info travels as a Bundle nested in an extra under the same key. ARG_ADD_PRINTER
     * false means an existing printer is edited, and role chooses which role the select and
     * unselect actions act on.
     */
    private ActivityController<PrinterDetailsActivity> open(PrinterInfo info, int role) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_PRINTER_INFO", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterDetailsActivity.class)
                .putExtra("ARG_PRINTER_INFO", bundle)
                .putExtra("ARG_ADD_PRINTER", false)
                .putExtra("ARG_PRINTER_TYPE", role);
        ActivityController<PrinterDetailsActivity> controller = Robolectric.buildActivity(PrinterDetailsActivity.class, intent).setup();
        // Drains work that setup posted to the main looper, such as loading the printer into the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String status(PrinterDetailsActivity activity) throws Exception {
        TextView text = activity.findViewById(R.id.text_status);
        // Clearing the text first makes the wait below end on the new reply, not on the previous
        // status.
        text.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_status);
        Screens.await(() -> text.length() > 0);
        return text.getText().toString();
    }

    @Test
    public void settingsAreSavedWhenTheScreenCloses() {
        PrinterInfo info = Screens.addPrinter(7, "Front desk", printer.getPort(), 1);
        ActivityController<PrinterDetailsActivity> controller = open(info, 1);
        PrinterDetailsActivity activity = controller.get();
        assertEquals("Front desk", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.text_ip_address)).getText().toString());
        assertEquals("Network printer", ((TextView) activity.findViewById(R.id.text_type)).getText().toString());

        ((EditText) activity.findViewById(R.id.edit_name)).setText("Counter");
        ((EditText) activity.findViewById(R.id.edit_print_width)).setText("32");
        ((EditText) activity.findViewById(R.id.edit_receipt_copies)).setText("3");
        ((EditText) activity.findViewById(R.id.edit_print_location)).setText(" Hall ");
        ((CheckBox) activity.findViewById(R.id.check_print_customer)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.check_print_shop_name)).setChecked(false);
        // Pausing is what saves the edits; nothing is read back before it.
        controller.pause();

        PrinterInfo saved = Screens.stored(7);
        assertEquals("Counter", saved.getName());
        assertEquals(32, saved.getPrintWidth());
        assertEquals(3, saved.getKitchenReceiptCopiesCount());
        // " Hall " comes back as "Hall", so the location is trimmed on save.
        assertEquals("Hall", saved.getLocation());
        assertTrue(saved.isPrintCustomer());
        assertFalse(saved.isPrintShopNameEnabled());
    }

    @Test
    public void selectUnselectAndRemoveReturnToTheList() {
        PrinterInfo info = Screens.addPrinter(7, "Front desk", printer.getPort(), 1);

        // Role 3 is the bar role, so selecting adds PRINTER_BAR to the printer's types.
        PrinterDetailsActivity activity = open(info, 3).get();
        shadowOf(activity).clickMenuItem(R.id.action_select);
        assertTrue(Screens.stored(7).getPrinterType().contains(PrinterInfo.PRINTER_BAR));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Reopened from the saved copy so the screen sees the bar role just added.
        activity = open(Screens.stored(7), 3).get();
        shadowOf(activity).clickMenuItem(R.id.action_unselect);
        assertFalse(Screens.stored(7).getPrinterType().contains(PrinterInfo.PRINTER_BAR));
        // Unselecting removes only the opened role; role 1 from addPrinter stays.
        assertTrue(Screens.stored(7).getPrinterType().contains(PrinterInfo.PRINTER_DEFAULT_RECEIPT));

        ActivityController<PrinterDetailsActivity> controller = open(Screens.stored(7), 1);
        shadowOf(controller.get()).clickMenuItem(R.id.action_remove);
        // The removal is checked only after pause, so this holds whether it is written on click or
        // on pause.
        controller.pause();
        assertNull(Screens.stored(7));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void statusTextFollowsThePrinter() throws Exception {
        PrinterDetailsActivity activity = open(Screens.addPrinter(7, "Front desk", printer.getPort(), 1), 1).get();

        assertEquals("Ready", status(activity));
        // Paper out is turned back off before the cover opens, so the last reply reflects the
        // cover alone.
        printer.paperOut = true;
        assertEquals("No paper", status(activity));
        printer.paperOut = false;
        printer.coverOpen = true;
        assertEquals("Cover open", status(activity));
    }

    @Test
    public void testReceiptReachesThePrinter() throws Exception {
        PrinterDetailsActivity activity = open(Screens.addPrinter(7, "Front desk", printer.getPort(), 1), 1).get();

        shadowOf(activity).clickMenuItem(R.id.action_test_receipt);

        // Only checks that more than 100 bytes arrived, not what they contain.
        Screens.await(() -> printed.length() > 100);
    }

    @Test
    public void drawerOpensAndReportsItsState() throws Exception {
        // the drawer of a network printer is always reached on port 9100
        printer.close();
        // The saved port is taken from getPort(), so the printer and the stored settings agree on
        // 9100.
        printer = new EscPosNetworkPrinter(9100, printed);
        PrinterDetailsActivity activity = open(Screens.addPrinter(7, "Front desk", printer.getPort(), 1), 1).get();

        shadowOf(activity).clickMenuItem(R.id.action_drawer_status);
        Screens.await(() -> "Drawer is closed".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(activity).clickMenuItem(R.id.action_open_drawer);
        Screens.await(() -> "Drawer is open".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for the printer itself to record the open drawer, not just for the toast.
        Screens.await(() -> printer.drawerOpen);
        // Clears the earlier "Drawer is open" toast, so the next wait can only match the reply to
        // the second status query.
        ShadowToast.reset();

        shadowOf(activity).clickMenuItem(R.id.action_drawer_status);
        Screens.await(() -> "Drawer is open".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void presenterAndItsStateOutliveRotation() {
        ActivityController<PrinterDetailsActivity> controller = open(Screens.addPrinter(7, "Front desk", printer.getPort(), 1), 1);
        // presenter is read directly, which works because the test shares the activity's package.
        Object presenter = controller.get().presenter;

        // Recreation, as on rotation, builds a new activity; the same presenter object must come
        // back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(presenter, controller.get().presenter);
        assertEquals("127.0.0.1", ((TextView) controller.get().findViewById(R.id.text_ip_address)).getText().toString());
    }
}
