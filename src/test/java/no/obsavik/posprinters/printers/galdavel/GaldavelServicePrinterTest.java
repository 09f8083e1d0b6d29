/*
 * Prints through the factory-built printer for PredefinedPrinters.GALDAVEL_PRINTER and reads back
 * what reached RedOakInternalPrinter's static fields. receipt uses the encoder chosen for the same
 * PrinterInfo, so the document and the printer agree on the data format. setUp resets the static
 * status, the line list and the counters before each test, because they are shared across the
 * whole process.
 */
package no.obsavik.posprinters.printers.galdavel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;

import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.printers.common.DataEncoderFactory;
import no.obsavik.posprinters.printers.common.PrinterFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import se.galdavel.posapplib.RedOakInternalPrinter;
import se.galdavel.posapplib.RedOakPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GaldavelServicePrinterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PrinterInfo info = PredefinedPrinters.GALDAVEL_PRINTER;

    @Before
    public void setUp() {
        RedOakInternalPrinter.status = RedOakPrinter.PrintResult.OK;
        RedOakInternalPrinter.lines.clear();
        RedOakInternalPrinter.images = 0;
        RedOakInternalPrinter.feeds = 0;
    }

    private PrintDocument receipt() {
        POSDataEncoder encoder = new DataEncoderFactory().getEncoder(context, info);
        encoder.initialize();
        encoder.setTextCentered();
        encoder.addLine("Shop");
        encoder.setTextAlignLeft();
        encoder.addLine("Tea    20,00");
        // In the first test, barcode type 2 is expected to come out as one image rather than as a
        // text line.
        encoder.addBarcode(2, "1O15123");
        return new PrintDocument(1).setData(encoder.getData());
    }

    @Test
    public void printsLinesAndQrCodeThroughATerminalPrintJob() {
        PosPrinter printer = new PrinterFactory(context).createPrinter(info);

        PrintResult result = printer.print(receipt()).toBlocking().first();
        assertEquals(0, result.getResultCode());
        assertEquals(PosPrinterStatus.READY, result.getPrinterStatus());
        // Only the two text lines arrive. The alignment calls leave no entries of their own in the
        // line list.
        assertEquals(Arrays.asList("Shop", "Tea    20,00"), RedOakInternalPrinter.lines);
        assertEquals(1, RedOakInternalPrinter.images);
        // There is one feed for the whole job, in addition to the lines and the image.
        assertEquals(1, RedOakInternalPrinter.feeds);
        assertEquals(PosPrinterStatus.READY, printer.getStatus().toBlocking().first());
    }

    @Test
    public void paperOutAtTheEndOfTheJobGivesPaperStatus() {
        // A paper-out status set for the end of the job still reaches the PrintResult, as printer
        // status 4 with paper status 3.
        RedOakInternalPrinter.status = RedOakPrinter.PrintResult.PAPER_OUT;
        PrintResult result = new PrinterFactory(context).createPrinter(info).print(receipt()).toBlocking().first();
        assertEquals(4, result.getPrinterStatus().getPrinterStatus());
        assertEquals(3, result.getPrinterStatus().getPaperStatus());
    }

    @Test
    public void dataThatIsNotTheEncodersFailsThePrint() {
        // Raw bytes that the encoder did not produce make the print end with result code 1 and
        // paper status 1. The failure is delivered as a result, not as an error.
        PrintResult result = new PrinterFactory(context).createPrinter(info)
                .print(new PrintDocument(1).setData("not json".getBytes())).toBlocking().first();
        assertEquals(1, result.getResultCode());
        assertEquals(1, result.getPrinterStatus().getPaperStatus());
    }
}
