/*
 * Tests printer search and adding a printer by hand, with no active network and Bluetooth
 * permissions granted. start builds PrinterSearchActivity and waits for the no-network error; each
 * test begins from that screen. The USB and Bluetooth tests pick a found printer and check the
 * result: a started PrinterDetailsActivity on phones, or PrinterDetailsDialog on a tablet. The
 * subnet and manual-add tests check what PreferencesPrintersRepository stores and that the
 * activity finishes with RESULT_OK.
 */
package no.obsavik.posprinters.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import no.obsavik.posprinters.R;
import no.obsavik.posprinters.domain.PrintersRepository;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.PrinterConnectionsTest;
import no.obsavik.posprinters.printers.repository.PreferencesPrintersRepository;
import no.obsavik.posprinters.ui.activity.PrinterDetailsActivity;
import no.obsavik.posprinters.ui.activity.PrinterSearchActivity;
import no.obsavik.posprinters.ui.dialog.AddPrinterDialog;
import no.obsavik.posprinters.ui.dialog.PrinterDetailsDialog;

/**
 * Printer search and adding a printer by hand with no network connected: the network search stops at its check
 * (so nothing is scanned), the USB and Bluetooth searches run over Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PrintersRepository repository;
    private ActivityController<PrinterSearchActivity> controller;
    private PrinterSearchActivity activity;

    @Before
    public void setUp() {
        // A null active network makes the network search stop with its no-network error.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Granted up front so the Bluetooth search runs without asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        repository = new PreferencesPrintersRepository(app);
    }

    private void start() {
        controller = Robolectric.buildActivity(PrinterSearchActivity.class).setup();
        activity = controller.get();
        // Waits for the error view to show the no-network text, the state every test starts from.
        UiWait.until("the no-network error", () -> isShown(R.id.error_view)
                && text(R.id.text_error).equals(app.getString(R.string.error_no_network_connection)));
    }

    private boolean isShown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView foundPrinters(int count) {
        RecyclerView list = activity.findViewById(R.id.printers_list);
        // Waits until the list is visible with exactly count items, then lays it out so its rows
        // exist as children.
        UiWait.until(count + " printers found", () -> isShown(R.id.printers_list) && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private void click(View view) {
        // ButterKnife drops a click until its re-enable runnable ran; an earlier test may have left it pending
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        assertTrue(view.performClick());
        // Runs the main looper once so the click's effects and the gate's re-enable take place.
        UiWait.until("click handled", () -> true);
    }

    private void clickInDialog(androidx.fragment.app.DialogFragment dialog, int id) {
        click(dialog.getDialog().findViewById(id));
    }

    @Test
    public void usbSearchListsAttachedPrinterAndPickingItOpensDetailsInAddMode() {
        // Attaches a USB device with these two ids, which come back joined by a bar in
        // getUsbDeviceInfo.
        PrinterConnectionsTest.attachUsbDevice(1208, 514);
        start();

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView list = foundPrinters(1);
        click(list.getChildAt(0));

        // On a phone, picking a printer starts PrinterDetailsActivity with the add flag set.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrinterDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("ARG_ADD_PRINTER", false));
        // The printer is a parcelable inside a nested bundle, so the app class loader is needed to
        // read it back.
        details.setExtrasClassLoader(PrinterInfo.class.getClassLoader());
        PrinterInfo found = details.getBundleExtra("ARG_PRINTER_INFO").getParcelable("ARG_PRINTER_INFO");
        assertEquals(2, found.getConnectionType());
        assertEquals("1208|514", found.getUsbDeviceInfo());

        // the details screen added it: the search closes with RESULT_OK
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent());
        // The search closes as soon as the details screen reports success.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp")
    public void bluetoothOffIsTurnedOnThenBondedPrinterIsFoundAndAddedOnTablet() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off at the start, so the search must offer to turn it on.
        shadowOf(adapter).setEnabled(false);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("BT Printer");
        // BluetoothClass is built through reflection from an int device class, since its
        // constructor is not public.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, 0x040680)));
        // The printer is known only as a bonded device, and the search is expected to list it.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        start();
        assertTrue(activity.findViewById(R.id.tabs) == null);

        click(activity.findViewById(R.id.button_bluetooth));
        assertTrue(activity.findViewById(R.id.button_bluetooth).isSelected());
        // With Bluetooth selected while off, the error text and button ask to turn it on.
        assertEquals(app.getString(R.string.error_bluetooth_disabled), text(R.id.text_error));
        assertEquals(app.getString(R.string.turn_on_bluetooth), text(R.id.button_error));

        click(activity.findViewById(R.id.button_error));
        // The turn-on button enables the adapter, after which the bonded printer shows up.
        assertTrue(adapter.isEnabled());
        RecyclerView list = foundPrinters(1);
        click(list.getChildAt(0));

        // tablets add through the details dialog
        PrinterDetailsDialog dialog = (PrinterDetailsDialog) activity.getSupportFragmentManager().findFragmentByTag(PrinterDetailsDialog.TAG);
        assertNotNull(dialog);
        // The dialog is prefilled with the device's name.
        assertEquals("BT Printer", ((EditText) dialog.getDialog().findViewById(R.id.edit_name)).getText().toString());
        clickInDialog(dialog, R.id.button_add_printer);

        List<PrinterInfo> printers = repository.getPrinters();
        assertEquals(1, printers.size());
        // The device address is stored as the printer's hardware address.
        assertEquals("00:11:22:33:44:55", printers.get(0).getHwAddress());
        assertEquals(3, printers.get(0).getConnectionType());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private List<String> chips() {
        // Collects the text of each subnet chip in display order.
        LinearLayout subnets = activity.findViewById(R.id.subnet_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < subnets.getChildCount(); i++) {
            texts.add(((TextView) subnets.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private void addSubnet(String subnet) {
        click(activity.findViewById(R.id.button_add_subnet));
        // The add button opens an AlertDialog whose edit1 field takes the subnet.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(subnet);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void subnetsAreAddedCheckedAndRemoved() {
        start();

        addSubnet("192.168.5.20");
        addSubnet("10.1.2.77");
        // three parts make a subnet
        addSubnet("10.1.2");
        // Full addresses are kept as typed, while the three-part "10.1.2" is stored with a
        // trailing dot.
        assertEquals(Arrays.asList("192.168.5.20", "10.1.2.77", "10.1.2."), chips());
        // The repository holds the same subnets in the same order as the chips.
        assertEquals(chips(), repository.getSubnets());

        addSubnet("printer");
        // A value that is not a subnet raises a toast naming it and is not stored.
        assertEquals(app.getString(R.string.invalid_subnet, "printer"), ShadowToast.getTextOfLatestToast());
        assertEquals(3, repository.getSubnets().size());

        LinearLayout subnets = activity.findViewById(R.id.subnet_list);
        click(subnets.getChildAt(1));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("192.168.5.20", "10.1.2."), chips());
        assertEquals(chips(), repository.getSubnets());
    }

    /**
     * Each call runs a whole manual add on a fresh activity and destroys it afterwards, so a
     * second call starts clean.
     */
    private void addByHand(String name, String ip, String port) {
        start();
        click(activity.findViewById(R.id.button_add_printer_manually));
        AddPrinterDialog dialog = (AddPrinterDialog) activity.getSupportFragmentManager().findFragmentByTag(AddPrinterDialog.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_name)).setText(name);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_ip_address)).setText(ip);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_port)).setText(port);
        clickInDialog(dialog, R.id.button_add_printer);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.destroy();
    }

    @Test
    public void twoPrintersAddedByHandAreBothStored() {
        addByHand("Bar", "127.0.0.1", "9100");
        addByHand("Kitchen", "127.0.0.2", "9101");

        List<PrinterInfo> printers = repository.getPrinters();
        assertEquals(2, printers.size());
        assertEquals("Bar", printers.get(0).getName());
        assertEquals("127.0.0.2", printers.get(1).getIpAddress());
        assertEquals(9101, printers.get(1).getPort());
        // A printer added by hand is stored with connection type 1.
        assertEquals(1, printers.get(1).getConnectionType());
        // The two printers get different ids, so the second add does not replace the first.
        assertFalse(printers.get(0).getId() == printers.get(1).getId());
    }

    @Test
    public void portTooLongForANumberCanBeCorrectedBeforeAdding() {
        start();
        click(activity.findViewById(R.id.button_add_printer_manually));
        AddPrinterDialog dialog = (AddPrinterDialog) activity.getSupportFragmentManager().findFragmentByTag(AddPrinterDialog.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_name)).setText("Bar");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_ip_address)).setText("127.0.0.1");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_port)).setText("91000000000");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_port)).setText("9100");
        clickInDialog(dialog, R.id.button_add_printer);

        assertEquals(9100, repository.getPrinters().get(0).getPort());
    }
}
