package no.obsavik.posprinters.printers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.util.Collections;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.printers.common.CashdrawerFactory;
import no.obsavik.posprinters.printers.common.PrinterFactory;
import no.obsavik.posprinters.printers.network.GenericNetworkPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.EscPosNetworkPrinter;

/**
 * Network printers (connection type 1) against the stand-in printer on 127.0.0.1:9100, in a
 * network namespace with loopback alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@Category(LoopbackOnly.class)
public class NetworkPrinterLoopbackTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private EscPosNetworkPrinter standIn;
    private File printed;
    private PrinterInfo printerInfo;

    @Before
    public void setUp() throws Exception {
        // This counts interfaces rather than checking their names: any second interface fails
        // every test here before it starts.
        assertEquals("runs only where loopback is the one interface", 1,
                Collections.list(NetworkInterface.getNetworkInterfaces()).size());
        context = RuntimeEnvironment.getApplication();
        printed = folder.newFile();
        standIn = new EscPosNetworkPrinter(9100, printed);
        printerInfo = new PrinterInfo();
        printerInfo.setId(1L);
        printerInfo.setName("Kitchen");
        printerInfo.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        // No port is set, so these tests pass only if the printer code reaches port 9100 on its
        // own.
        printerInfo.setIpAddress("127.0.0.1");
        printerInfo.setCashDrawerType(PrinterInfo.CASH_DRAWER_DEFAULT);
    }

    @After
    public void tearDown() throws Exception {
        standIn.close();
    }

    @Test
    public void printWritesTheDocumentToThePrinter() throws Exception {
        PosPrinter printer = new PrinterFactory(context).createPrinter(printerInfo);
        assertTrue(printer instanceof GenericNetworkPrinter);

        // A successful result does not mean the bytes are in the file yet, because the listener
        // writes them in its own time; hence the polling read below.
        assertTrue(printer.print(new PrintDocument(7).setData("Hello\n".getBytes())).toBlocking().first().isSuccess());

        // 6 is the length of Hello plus its newline, the point at which polling may stop.
        assertEquals("Hello\n", waitForPrinted(6));
    }

    @Test
    public void statusTellsReadyPaperOutNearEndAndCoverOpen() {
        // Each query builds a new printer, so it reads the flags as just set. The pairs are
        // printer status, then paper status, for ready, paper out, near end and cover open.
        assertStatus(1, 1);
        standIn.paperOut = true;
        assertStatus(3, 3);
        standIn.paperOut = false;
        standIn.paperNearEnd = true;
        assertStatus(1, 2);
        standIn.paperNearEnd = false;
        standIn.coverOpen = true;
        assertStatus(3, 1);
    }

    @Test
    public void drawerOpensAndReportsClosedAsOneAndOpenAsTwo() throws Exception {
        PosCashdrawer drawer = new CashdrawerFactory(context).createCashdrawer(printerInfo);
        assertEquals(PrinterInfo.CASH_DRAWER_CLOSED, (int) drawer.getCashDrawerStatus().toBlocking().first());

        assertTrue(drawer.openDrawer().toBlocking().first());

        // Polls for up to 50 × 100 ms, 5 s, since the drawer command may reach the listener after
        // openDrawer has already answered.
        for (int i = 0; i < 50 && !standIn.drawerOpen; i++) {
            Thread.sleep(100);
        }
        assertTrue(standIn.drawerOpen);
        assertEquals(PrinterInfo.CASH_DRAWER_OPEN, (int) drawer.getCashDrawerStatus().toBlocking().first());
    }

    private void assertStatus(int printerStatus, int paperStatus) {
        PosPrinterStatus status = new PrinterFactory(context).createPrinter(printerInfo).getStatus().toBlocking().first();
        assertEquals(printerStatus, status.getPrinterStatus());
        assertEquals(paperStatus, status.getPaperStatus());
    }

    private String waitForPrinted(int length) throws Exception {
        // Stops at the expected length or after 5 s, then returns whatever arrived, so a short
        // write shows up as a mismatch in the caller's assertEquals.
        for (int i = 0; i < 50 && printed.length() < length; i++) {
            Thread.sleep(100);
        }
        return new String(Files.readAllBytes(printed.toPath()));
    }
}
