/*
 * Drives POSPrinterDiscoveryManager through its numeric search types under Robolectric and checks
 * what each one emits. setUp builds one manager over five discovery services, and every test
 * except the Star one goes through find, which turns a search into a single blocking list. Static
 * device state, such as the bonded Bluetooth set and SerialCom.present, is set per test. The
 * serial flag is put back in a finally block so other tests start without a port.
 */
package no.obsavik.posprinters.printers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jp.co.dradania.vx.framework.device.SerialCom;
import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.interactor.POSPrinterDiscoveryManager;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.discovery.AndroidDeviceDiscoveryService;
import no.obsavik.posprinters.printers.discovery.BluetoothDiscoveryService;
import no.obsavik.posprinters.printers.discovery.CasioSerialDiscoveryService;
import no.obsavik.posprinters.printers.discovery.UsbDiscoveryService;
import no.obsavik.posprinters.printers.discovery.ethernet.EthernetDiscoveryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each printer search type but the network one (NetworkPrinterLoopbackTest has that).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterDiscoveryTest {

    private POSPrinterDiscoveryManager discoveryManager;

    @Before
    public void setUp() {
        // The permission is granted before any service is built, because newer Android versions
        // require BLUETOOTH_CONNECT to read bonded Bluetooth devices.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        discoveryManager = new POSPrinterDiscoveryManager(new EthernetDiscoveryService(), new UsbDiscoveryService(context),
                new BluetoothDiscoveryService(), new CasioSerialDiscoveryService(), new AndroidDeviceDiscoveryService());
    }

    @Test
    public void bluetoothSearchListsPairedDevicesAndMarksStarForItsFormat() {
        // The helper's device, named Star mPOP, is the only bonded one here, so search type 3 must
        // yield exactly one entry. The test expects that entry to carry format type 2 because of
        // the device's name.
        PrinterConnectionsTest.pairBluetoothDevice("00:12:F3:00:00:01", "Star mPOP");

        List<PrinterInfo> found = find(3);

        assertEquals(1, found.size());
        assertEquals(3, found.get(0).getConnectionType());
        assertEquals("00:12:F3:00:00:01", found.get(0).getHwAddress());
        assertEquals(2, found.get(0).getFormatType());
    }

    @Test
    public void starSearchPassesOverAPairedDeviceWithoutAName() {
        BluetoothDevice star = PrinterConnectionsTest.pairBluetoothDevice("00:12:F3:00:00:01", "Star mPOP");
        // This second device gets a Bluetooth class but no name is ever set on it.
        BluetoothDevice unnamed = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(unnamed).setBluetoothClass(new BluetoothClass(0x040680));
        // setBondedDevices replaces the whole bonded set, so both devices are visible. A HashSet
        // has no fixed order, so the device without a name may be read first or second.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Arrays.asList(unnamed, star)));

        // Calls the service directly with the filter "star". Only the named device may match, and
        // the search must not fail on the device whose name is missing.
        List<PrinterInfo> found = new BluetoothDiscoveryService().findPrinter("star").toList().toBlocking().first();

        assertEquals(1, found.size());
        assertEquals("00:12:F3:00:00:01", found.get(0).getHwAddress());
    }

    @Test
    public void casioSerialSearchFindsThePrinterOnlyWhenThePortAnswers() {
        // With SerialCom.present false, the Casio serial search must emit nothing.
        assertTrue(find(4).isEmpty());

        SerialCom.present = true;
        try {
            List<PrinterInfo> found = find(4);
            assertEquals(1, found.size());
            assertEquals(4, found.get(0).getConnectionType());
        } finally {
            // Reset in finally because the flag is static and would leak into later tests if an
            // assertion failed.
            SerialCom.present = false;
        }
    }

    @Test
    public void deviceAndBuiltInSearchesGiveTheirFixedPrinters() {
        assertEquals(3, find(5).size());
        // assertSame requires the very instances held in PredefinedPrinters, not equal copies.
        assertSame(PredefinedPrinters.CASIO_PRINTER, find(6).get(0));
        assertSame(PredefinedPrinters.GALDAVEL_PRINTER, find(8).get(0));
        assertSame(PredefinedPrinters.TELPO_PRINTER, find(9).get(0));
        assertSame(PredefinedPrinters.TELPO_SERVICE_USB_PRINTER, find(10).get(0));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownSearchTypeFails() {
        find(7);
    }

    private List<PrinterInfo> find(int type) {
        // toList gathers every PrinterInfo the search emits into one list, and
        // toBlocking().first() waits for that list. The second argument is null in every search
        // here.
        return discoveryManager.findPrinters(type, null).toList().toBlocking().first();
    }
}
