package no.obsavik.posprinters.printers.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.File;
import java.nio.file.Files;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.common.PrinterFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zebra.sdk.printer.discovery.DiscoveredPrinterUsb;

import standin.EscPosNetworkPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@Category(LoopbackOnly.class)
public class ZebraPrintersTest {
    private static final String LABEL = "N\nA5,0,0,2,1,1,N,\"TEST PRODUCT\"\nP1\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private static PrinterInfo zebra(int connectionType) {
        PrinterInfo info = new PrinterInfo();
        info.setName("Zebra GK420d");
        info.setConnectionType(connectionType);
        info.setIpAddress("127.0.0.1");
        // The vendor and product ids 2655 and 129 match the UsbDevice that the USB test registers
        // later.
        info.setUsbDeviceInfo("2655|129");
        return info;
    }

    @Test
    public void networkPrinterSendsTheLabelUnchangedToPort9100() throws Exception {
        File output = folder.newFile();
        PosPrinter printer = new PrinterFactory(context).createPrinter(zebra(1));
        try (EscPosNetworkPrinter standIn = new EscPosNetworkPrinter(9100, output)) {
            assertEquals(0, printer.print(new PrintDocument(1).setData(LABEL.getBytes())).toBlocking().first().getResultCode());
        }
        // The label must arrive byte for byte, with nothing added or changed on the way.
        assertEquals(LABEL, new String(Files.readAllBytes(output.toPath())));
    }

    @Test
    public void networkPrinterFailsWhenNothingListens() {
        try {
            // Nothing listens on port 9100 here, so the print must fail with a RuntimeException.
            new PrinterFactory(context).createPrinter(zebra(1)).print(new PrintDocument(1).setData(LABEL.getBytes())).toBlocking().first();
            fail("printed without a printer");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void usbPrinterSendsTheLabelByBulkTransfer() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        PosPrinter printer = new PrinterFactory(context).createPrinter(zebra(2));
        PrintDocument label = new PrintDocument(1).setData(LABEL.getBytes());
        // sent is static, so it is cleared before printing so that it holds only this test's
        // bytes.
        DiscoveredPrinterUsb.sent.reset();

        // not attached: result 1, nothing sent
        assertEquals(1, printer.print(label).toBlocking().first().getResultCode());

        // A printer-class interface with one bulk IN endpoint (0x81, direction bit set) and one
        // bulk OUT endpoint (0x01), both with 64-byte packets.
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "label", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 2655, 129, 0, 0, 0, "Zebra", "GK420d", "1.0",
                new UsbConfiguration[]{configuration}, "S1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });
        // The second argument grants the app permission for the device, so the next print can
        // reach it without a permission request.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);

        // The same printer object that failed above now finds the attached device and must send
        // the label.
        assertEquals(0, printer.print(label).toBlocking().first().getResultCode());
        assertEquals(LABEL, DiscoveredPrinterUsb.sent.toString());
    }
}
