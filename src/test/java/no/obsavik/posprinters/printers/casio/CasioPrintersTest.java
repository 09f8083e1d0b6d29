package no.obsavik.posprinters.printers.casio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.dradania.vx.framework.device.BuiltinPrinter200;
import jp.co.dradania.vx.framework.device.DeviceCommon;
import jp.co.dradania.vx.framework.device.SerialCom;
import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.printers.common.CashdrawerFactory;
import no.obsavik.posprinters.printers.common.DataEncoderFactory;
import no.obsavik.posprinters.printers.common.PrinterFactory;
import no.obsavik.posprinters.printers.discovery.CasioSerialDiscoveryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CasioPrintersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BuiltinPrinter200.status = 0;
        BuiltinPrinter200.written.reset();
        Arrays.fill(DeviceCommon.drawerOpen, false);
        Arrays.fill(DeviceCommon.kicks, 0);
        SerialCom.present = false;
        SerialCom.drawerOpen = false;
        Arrays.fill(SerialCom.status, (byte) 0x12);
        SerialCom.written.reset();
    }

    private PrintDocument document(PrinterInfo info, String line) {
        POSDataEncoder encoder = new DataEncoderFactory().getEncoder(context, info);
        encoder.initialize();
        encoder.setTextCentered();
        encoder.addLine(line);
        encoder.cutFull();
        return new PrintDocument(1).setData(encoder.getData());
    }

    private static PrinterInfo serialPrinter() {
        PrinterInfo info = new PrinterInfo();
        info.setName("Casio serial printer");
        info.setConnectionType(PrinterInfo.PRINTER_TYPE_SERIAL);
        info.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_CASIO_GENERIC);
        info.setCashDrawerType(PrinterInfo.CASH_DRAWER_DEFAULT);
        return info;
    }

    @Test
    public void builtInPrinterPrintsReadsStatusAndOpensItsDrawer() {
        PrinterInfo info = PredefinedPrinters.CASIO_PRINTER;
        PosPrinter printer = new PrinterFactory(context).createPrinter(info);

        assertEquals(0, printer.print(document(info, "Total 42,00")).toBlocking().first().getResultCode());
        String sent = new String(BuiltinPrinter200.written.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("\u001b|cATotal 42,00\r\n\u001b|fP"));

        assertEquals(PosPrinterStatus.READY, printer.getStatus().toBlocking().first());
        BuiltinPrinter200.status = -104;
        PosPrinterStatus paperOut = printer.getStatus().toBlocking().first();
        assertEquals(4, paperOut.getPrinterStatus());
        assertEquals(3, paperOut.getPaperStatus());

        PosCashdrawer drawer = new CashdrawerFactory(context).createCashdrawer(info);
        assertEquals(PrinterInfo.CASH_DRAWER_CLOSED, (int) drawer.getCashDrawerStatus().toBlocking().first());
        assertTrue(drawer.openDrawer().toBlocking().first());
        assertEquals(1, DeviceCommon.kicks[0]);
        assertEquals(PrinterInfo.CASH_DRAWER_OPEN, (int) drawer.getCashDrawerStatus().toBlocking().first());
    }

    @Test
    public void builtInPrintFailsWhenTheDeviceIsAlreadyOpen() {
        // PrinterDeviceBuiltin200 passes the driver's -8 (already open) on; every other open code counts as opened
        PrinterInfo info = PredefinedPrinters.CASIO_PRINTER;
        BuiltinPrinter200 other = new BuiltinPrinter200();
        assertEquals(0, other.open());
        try {
            new PrinterFactory(context).createPrinter(info).print(document(info, "x")).toBlocking().first();
            throw new AssertionError("print succeeded");
        } catch (IllegalStateException e) {
            assertEquals("-8", e.getMessage());
        } finally {
            other.close();
        }
    }

    @Test
    public void serialPrinterPrintsReadsStatusAndOpensBothDrawers() {
        SerialCom.present = true;
        PrinterInfo info = serialPrinter();
        PosPrinter printer = new PrinterFactory(context).createPrinter(info);

        assertEquals(0, printer.print(document(info, "Kitchen 7")).toBlocking().first().getResultCode());
        String sent = new String(SerialCom.written.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.startsWith("\u001b@\u001da\u0000\u001b@"));
        assertTrue(sent, sent.contains("\u001b|cAKitchen 7\r\n"));

        assertEquals(PosPrinterStatus.READY, printer.getStatus().toBlocking().first());
        // offline (DLE EOT 1 bit 3) because paper ran out (DLE EOT 2 bit 5)
        SerialCom.status[0] = 0x1a;
        SerialCom.status[1] = 0x32;
        PosPrinterStatus paperOut = printer.getStatus().toBlocking().first();
        assertEquals(4, paperOut.getPrinterStatus());
        assertEquals(3, paperOut.getPaperStatus());

        PosCashdrawer drawer = new CashdrawerFactory(context).createCashdrawer(info);
        assertEquals(PrinterInfo.CASH_DRAWER_CLOSED, (int) drawer.getCashDrawerStatus().toBlocking().first());
        SerialCom.written.reset();
        assertTrue(drawer.openDrawer().toBlocking().first());
        assertEquals(1, DeviceCommon.kicks[0]);
        assertTrue(new String(SerialCom.written.toByteArray(), StandardCharsets.ISO_8859_1).contains("\u001bp"));
        DeviceCommon.drawerOpen[0] = false;
        assertEquals(PrinterInfo.CASH_DRAWER_OPEN, (int) drawer.getCashDrawerStatus().toBlocking().first());
        SerialCom.drawerOpen = false;
        assertEquals(PrinterInfo.CASH_DRAWER_CLOSED, (int) drawer.getCashDrawerStatus().toBlocking().first());
    }

    @Test
    public void serialPrinterReportsTheOpenErrorWhenNoPrinterIsAttached() {
        PosPrinter printer = new PrinterFactory(context).createPrinter(serialPrinter());
        PrintDocument document = document(serialPrinter(), "x");
        assertEquals(1, printer.print(document).toBlocking().first().getResultCode());
        assertEquals(0, SerialCom.written.size());
    }

    @Test
    public void serialPrintCompletesWhenNoPrinterIsAttached() {
        PosPrinter printer = new PrinterFactory(context).createPrinter(serialPrinter());
        PrintDocument document = document(serialPrinter(), "x");
        assertEquals(1, printer.print(document).timeout(5, TimeUnit.SECONDS).toBlocking().single().getResultCode());
    }

    @Test
    public void serialPrinterStatusIsNotReadyWhenNoPrinterIsAttached() {
        PosPrinter printer = new PrinterFactory(context).createPrinter(serialPrinter());
        assertEquals(-109, printer.getStatus().toBlocking().first().getPrinterStatus());
    }

    @Test
    public void serialDiscoveryFindsThePrinterOnlyWhenItIsThereAndReady() {
        CasioSerialDiscoveryService discovery = new CasioSerialDiscoveryService();
        assertTrue(discovery.findPrinters(null).toList().toBlocking().single().isEmpty());

        SerialCom.present = true;
        List<PrinterInfo> found = discovery.findPrinters(null).toList().toBlocking().single();
        assertEquals(1, found.size());
        assertEquals(4, found.get(0).getConnectionType());
        assertEquals(PredefinedPrinters.CASIO_SERIAL_PRINTER_ID, found.get(0).getId());

        SerialCom.status[0] = 0x1a;
        SerialCom.status[1] = 0x16;
        assertFalse(discovery.findPrinters(null).toList().toBlocking().single().iterator().hasNext());
    }
}
