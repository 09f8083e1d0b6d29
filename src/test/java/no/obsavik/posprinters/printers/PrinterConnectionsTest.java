/*
 * Builds printers and cash drawers through PrinterFactory and CashdrawerFactory for USB, for
 * Bluetooth, and for the predefined file, device-log and Carbon printers. It checks the created
 * class and what reaches the device. USB tests install the UsbPrinterConnection shadow, which
 * records every bulk OUT transfer in a static buffer and answers bulk IN reads with a settable
 * byte; attachUsbDevice registers the device those connections belong to. Bluetooth tests pair one
 * device through Robolectric and read back what was written to its socket. The USB shadow's static
 * state carries over between tests, so tests drain it with takeSent and restore maxTransfer.
 */
package no.obsavik.posprinters.printers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.bluetooth.GenericBluetoothPrinter;
import no.obsavik.posprinters.printers.carbon.CarbonServicePrinter;
import no.obsavik.posprinters.printers.common.CashdrawerFactory;
import no.obsavik.posprinters.printers.common.PrinterFactory;
import no.obsavik.posprinters.printers.devicelog.DeviceLogPrinter;
import no.obsavik.posprinters.printers.escformat.EscCommand;
import no.obsavik.posprinters.printers.file.FilePrinter;
import no.obsavik.posprinters.printers.starmicronics.StarmPopBluetoothPrinter;
import no.obsavik.posprinters.printers.usb.GenericUsbPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Printers and drawers of each connection type as PrinterFactory and CashdrawerFactory make them,
 * on Robolectric's USB and Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterConnectionsTest {

    /**
     * Shared payload; the print tests compare the exact bytes the device received against it.
     */
    private static final byte[] DATA = "Receipt\n".getBytes();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Granted up front, so that Bluetooth access in the printer code is not refused for lack
        // of BLUETOOTH_CONNECT.
        shadowOf((Application) context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    @Config(shadows = UsbPrinterConnection.class)
    public void usbPrinterPrintsOnTheAttachedDeviceAndItsDrawerOpensAndTellsItsState() {
        UsbDevice device = attachUsbDevice(1208, 514);
        PrinterInfo printerInfo = printer(2);
        // The vendor and product ids joined by a bar, matching the 1208 and 514 the device was
        // attached with.
        printerInfo.setUsbDeviceInfo("1208|514");
        printerInfo.setCashDrawerType(PrinterInfo.CASH_DRAWER_DEFAULT);

        PosPrinter printer = new PrinterFactory(context).createPrinter(printerInfo);
        assertTrue(printer instanceof GenericUsbPrinter);
        assertTrue(printer.print(new PrintDocument(1).setData(DATA)).toBlocking().first().isSuccess());
        // takeSent also empties the buffer, so the drawer checks below see only their own
        // commands.
        assertArrayEquals(DATA, UsbPrinterConnection.takeSent());

        PosCashdrawer drawer = new CashdrawerFactory(context).createCashdrawer(printerInfo);
        assertTrue(drawer.openDrawer().toBlocking().first());
        assertArrayEquals(EscCommand.OPEN_DRAWER, UsbPrinterConnection.takeSent());
        // GS r 2 answers bit 0 set while the drawer is open
        UsbPrinterConnection.reply = 0x01;
        assertEquals(PrinterInfo.CASH_DRAWER_OPEN, (int) drawer.getCashDrawerStatus().toBlocking().first());
        // Checked after the query, so the buffer holds exactly what this one status read sent.
        assertArrayEquals(EscCommand.PRINTER_STATUS_2, UsbPrinterConnection.takeSent());
        // With the reply back at 0x00, the same drawer reports closed.
        UsbPrinterConnection.reply = 0x00;
        assertEquals(PrinterInfo.CASH_DRAWER_CLOSED, (int) drawer.getCashDrawerStatus().toBlocking().first());

        // Once the device is detached, a print on the same printer object must report failure.
        shadowOf(usbManager()).removeUsbDevice(device);
        assertFalse(printer.print(new PrintDocument(2).setData(DATA)).toBlocking().first().isSuccess());
    }

    @Test
    @Config(shadows = UsbPrinterConnection.class)
    public void usbPrintFailsWhenTheDeviceTakesOnlyPartOfTheDocument() {
        attachUsbDevice(1208, 514);
        PrinterInfo printerInfo = printer(2);
        printerInfo.setUsbDeviceInfo("1208|514");
        // before Android 9 one bulk transfer carries at most 16384 bytes, less than a receipt with a logo
        UsbPrinterConnection.maxTransfer = 16384;
        try {
            PosPrinter printer = new PrinterFactory(context).createPrinter(printerInfo);
            // 20000 bytes against a 16384 cap: the shadow returns 16384, fewer than were asked
            // for, and the print must report that as a failure.
            assertFalse(printer.print(new PrintDocument(1).setData(new byte[20000])).toBlocking().first().isSuccess());
        } finally {
            // Restores the static cap and drains the buffer even when the assertion fails, since
            // both outlive this test.
            UsbPrinterConnection.maxTransfer = Integer.MAX_VALUE;
            UsbPrinterConnection.takeSent();
        }
    }

    @Test
    public void bluetoothPrinterWritesToThePairedDevice() throws Exception {
        BluetoothDevice device = pairBluetoothDevice("00:11:22:33:44:55", "BlueTooth Printer");
        PrinterInfo printerInfo = printer(3);
        printerInfo.setName("BlueTooth Printer");
        // The hardware address is the paired device's, and sentOverBluetooth reads back from that
        // same device.
        printerInfo.setHwAddress(device.getAddress());

        PosPrinter printer = new PrinterFactory(context).createPrinter(printerInfo);
        assertTrue(printer instanceof GenericBluetoothPrinter);
        assertTrue(printer.print(new PrintDocument(1).setData(DATA)).toBlocking().first().isSuccess());

        assertArrayEquals(DATA, sentOverBluetooth(device));
    }

    @Test
    public void starPrinterPrintsAndItsDrawerOpensOnThePairedStarDevice() throws Exception {
        // Same connection type as the generic Bluetooth test, yet the factory must return
        // StarmPopBluetoothPrinter; the name, address and drawer type set here are what differ.
        BluetoothDevice device = pairBluetoothDevice("00:12:F3:00:00:01", "Star mPOP");
        PrinterInfo printerInfo = printer(3);
        printerInfo.setName("Star mPOP");
        printerInfo.setHwAddress(device.getAddress());
        printerInfo.setCashDrawerType(PrinterInfo.CASH_DRAWER_DEFAULT);

        PosPrinter printer = new PrinterFactory(context).createPrinter(printerInfo);
        assertTrue(printer instanceof StarmPopBluetoothPrinter);
        assertTrue(new CashdrawerFactory(context).createCashdrawer(printerInfo).openDrawer().toBlocking().first());

        // Only the Star OPEN_DRAWER bytes reach the device, so creating the printer sent nothing
        // of its own.
        assertArrayEquals(EscCommand.StarMicronics.OPEN_DRAWER, sentOverBluetooth(device));
    }

    @Test
    public void devicePrintersAndCarbonPrint() {
        // FilePrinter writes under external storage, so the storage is marked mounted and its
        // directory created before printing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sdcard = Environment.getExternalStorageDirectory();
        sdcard.mkdirs();

        PosPrinter filePrinter = new PrinterFactory(context).createPrinter(PredefinedPrinters.FILE_PRINTER);
        assertTrue(filePrinter instanceof FilePrinter);
        assertTrue(filePrinter.print(new PrintDocument(5).setData(DATA)).toBlocking().first().isSuccess());
        // Document id 5 shows up in the file name, and exactly one such file must exist.
        File[] files = sdcard.listFiles((dir, name) -> name.startsWith("receipt_5_") && name.endsWith(".txt"));
        assertEquals(1, files.length);

        // The device-log and Carbon printers are checked only for their class and a successful
        // result, not for their output.
        PosPrinter logPrinter = new PrinterFactory(context).createPrinter(PredefinedPrinters.DEVICE_LOG_PRINTER);
        assertTrue(logPrinter instanceof DeviceLogPrinter);
        assertTrue(logPrinter.print(new PrintDocument(6).setData(DATA)).toBlocking().first().isSuccess());

        PosPrinter carbon = new PrinterFactory(context).createPrinter(PredefinedPrinters.CARBON_PRINTER);
        assertTrue(carbon instanceof CarbonServicePrinter);
        assertTrue(carbon.print(new PrintDocument(7).setData(DATA)).toBlocking().first().isSuccess());
    }

    /**
     * A minimal PrinterInfo whose id reuses the connection type; each test fills in the rest it
     * needs.
     */
    private PrinterInfo printer(int connectionType) {
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.setId(connectionType);
        printerInfo.setConnectionType(connectionType);
        return printerInfo;
    }

    private UsbManager usbManager() {
        return (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public static UsbDevice attachUsbDevice(int vendorId, int productId) {
        // One printer-class interface with a bulk OUT endpoint at 0x01 and a bulk IN endpoint at
        // 0x81. Bit 7 of the address gives the direction that the shadow's bulkTransfer branches
        // on.
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "Printer Co",
                "Receipt printer", "1.0", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        // Registered with permission already granted, so the printer code can open the device
        // without a permission request.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(device, true);
        return device;
    }

    static BluetoothDevice pairBluetoothDevice(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(0x040680));
        // Replaces the bonded set with this one device, so lookups among paired devices find only
        // it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /**
     * The printer behind a USB connection: keeps what bulk OUT transfers send and answers a bulk
     * IN transfer with the reply byte a test sets.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinterConnection extends ShadowUsbDeviceConnection {
        /**
         * Static, so tests can read and set these without a reference to the shadow instance the
         * printer code used.
         */
        static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        static volatile byte reply;
        static volatile int maxTransfer = Integer.MAX_VALUE;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // An IN transfer always gets one byte, the reply, whatever length was asked for.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                buffer[0] = reply;
                return 1;
            }
            // OUT transfers accept at most maxTransfer bytes and report that count, as a device
            // that takes only part of a buffer would.
            int transferred = Math.min(length, maxTransfer);
            sent.write(buffer, 0, transferred);
            return transferred;
        }

        /**
         * Returns everything sent since the last call and empties the buffer.
         */
        static byte[] takeSent() {
            byte[] bytes = sent.toByteArray();
            sent.reset();
            return bytes;
        }
    }

    private static byte[] sentOverBluetooth(BluetoothDevice device) throws Exception {
        // The assertions rely on this new socket's sink holding what the printer wrote to the same
        // device.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Reads only while bytes are available, so it returns what had been written by the time it
        // is called and never blocks.
        while (sink.available() > 0) {
            sent.write(sink.read());
        }
        return sent.toByteArray();
    }
}
