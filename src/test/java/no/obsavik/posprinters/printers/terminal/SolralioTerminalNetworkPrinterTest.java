package no.obsavik.posprinters.printers.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import no.obsavik.posprinters.LoopbackOnly;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.printers.common.DataEncoderFactory;
import no.obsavik.posprinters.printers.common.PrinterFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import no.ralvebex.paypoint.AndroidLogger;
import standin.EscPosNetworkPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@Category(LoopbackOnly.class)
public class SolralioTerminalNetworkPrinterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private PrinterInfo terminal() {
        PrinterInfo info = new PrinterInfo();
        info.setName("Terminal");
        info.setManufacturer(SolralioTerminalNetworkPrinter.MANUFACTURER);
        info.setConnectionType(PrinterInfo.PRINTER_TYPE_NETWORK);
        info.setFormatType(PrinterInfo.PRINTER_FORMAT_TYPE_STRING);
        info.setIpAddress("127.0.0.1");
        return info;
    }

    private PrintDocument receipt(int lines) {
        POSDataEncoder encoder = new DataEncoderFactory().getEncoder(context, terminal());
        encoder.initialize();
        for (int i = 0; i < lines; i++) {
            // The en dash written here arrives in the file as a plain hyphen, as the assertions
            // below expect.
            encoder.addLine(String.format("Line %03d \u2013 some text to fill the line", i));
        }
        return new PrintDocument(1).setData(encoder.getData());
    }

    @Test
    public void printSendsTheReceiptToTheTerminalInAdminChunks() throws Exception {
        // TemporaryFolder deletes the file once the test ends.
        File output = folder.newFile();
        PosPrinter printer = new PrinterFactory(context).createPrinter(terminal());
        try (EscPosNetworkPrinter standIn = new EscPosNetworkPrinter(SolralioTerminalNetworkPrinter.DEFAULT_PORT, output)) {
            // 60 lines of 42 characters go in two admin requests of at most 1400 characters plus a line
            assertEquals(0, printer.print(receipt(60)).toBlocking().first().getResultCode());
            // the terminal stores what it read on its own thread
            for (int i = 0; i < 50 && !new String(Files.readAllBytes(output.toPath()), StandardCharsets.ISO_8859_1).contains("Line 059"); i++) {
                Thread.sleep(100);
            }
        }
        // The file is read again after the try block has closed the listener.
        String sent = new String(Files.readAllBytes(output.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(sent, sent.contains("Line 000 - some text"));
        // The 60th line arriving whole shows that the second chunk was sent as well.
        assertTrue(sent, sent.contains("Line 059 - some text to fill the line"));
    }

    @Test
    public void printFailsWhenTheTerminalIsNotThere() {
        try {
            // Nothing listens on the terminal port in this test, so the blocking call must throw a
            // RuntimeException instead of returning a result.
            new PrinterFactory(context).createPrinter(terminal()).print(receipt(1)).toBlocking().first();
            fail("printed without a terminal");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void printingAgainKeepsOneLogFileHandler() {
        // External storage is reported as mounted before printing. The assertion below then checks
        // that two prints leave exactly one handler on the AndroidLogger logger.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int i = 0; i < 2; i++) {
            try {
                // Each print fails because no terminal is listening. The exception is ignored
                // because only the logger state is checked.
                new PrinterFactory(context).createPrinter(terminal()).print(receipt(1)).toBlocking().first();
            } catch (RuntimeException expected) {
            }
        }
        assertEquals(1, Logger.getLogger(AndroidLogger.class.getName()).getHandlers().length);
    }
}
