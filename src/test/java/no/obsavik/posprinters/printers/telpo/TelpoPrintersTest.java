/*
 * Checks the two Telpo printer paths and the MoneyBox drawer by reading static fields on
 * UsbThermalPrinter, ThermalPrinter and MoneyBox after each call. Each printer comes from
 * PrinterFactory for a PredefinedPrinters entry and prints a receipt encoded for that same entry,
 * so both receive the same text, line break and barcode. setUp clears the printed text, command
 * lists, paper and power flags and drawer counters, because these statics outlive a single test.
 */
package no.obsavik.posprinters.printers.telpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.common.apiutil.moneybox.MoneyBox;
import com.common.apiutil.printer.ThermalPrinter;
import com.common.apiutil.printer.UsbThermalPrinter;

import no.obsavik.posprinters.domain.PredefinedPrinters;
import no.obsavik.posprinters.domain.model.PosCashdrawer;
import no.obsavik.posprinters.domain.model.PosPrinter;
import no.obsavik.posprinters.domain.model.PosPrinterStatus;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrintResult;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.receiptformat.POSDataEncoder;
import no.obsavik.posprinters.printers.common.CashdrawerFactory;
import no.obsavik.posprinters.printers.common.DataEncoderFactory;
import no.obsavik.posprinters.printers.common.PrinterFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelpoPrintersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        UsbThermalPrinter.paperOut = false;
        UsbThermalPrinter.printed.setLength(0);
        UsbThermalPrinter.commands.clear();
        ThermalPrinter.paperOut = false;
        ThermalPrinter.printed.setLength(0);
        ThermalPrinter.commands.clear();
        MoneyBox.lowPower = false;
        MoneyBox.drawerOpen = false;
        MoneyBox.kicks = 0;
        MoneyBox.releases = 0;
    }

    private PrintDocument receipt(PrinterInfo info) {
        POSDataEncoder encoder = new DataEncoderFactory().getEncoder(context, info);
        encoder.initialize();
        encoder.addLine("Coffee      35,00");
        // The empty line break shows up in the printed text as a single space followed by a
        // newline.
        encoder.addLineBreak();
        // Both printers also print the barcode value as its own text line, 1O15123, between the
        // line break and Thank you.
        encoder.addBarcode(1, "1O15123");
        encoder.addLine("Thank you");
        return new PrintDocument(1).setData(encoder.getData());
    }

    @Test
    public void usbPrinterPrintsTextAndBarcodeImageAndOpensTheMoneyBox() {
        PrinterInfo info = PredefinedPrinters.TELPO_PRINTER;
        PosPrinter printer = new PrinterFactory(context).createPrinter(info);

        PrintResult result = printer.print(receipt(info)).toBlocking().first();
        assertEquals(0, result.getResultCode());
        assertEquals("Coffee      35,00\n \n1O15123\nThank you\n", UsbThermalPrinter.printed.toString());
        // barcode type 2: a CODE 93 image between the text, then a feed (no cut except on the M10)
        assertTrue(UsbThermalPrinter.commands.toString(), UsbThermalPrinter.commands.contains("logo 320x90"));
        // The USB path ends with a 20-step paper walk, with no cut command after it.
        assertEquals("walkPaper 20", UsbThermalPrinter.commands.get(UsbThermalPrinter.commands.size() - 1));
        assertEquals(PosPrinterStatus.READY, printer.getStatus().toBlocking().first());

        // The same printer object is reused and only the static paper flag changes. The next print
        // must therefore fail with result code 1 and paper status 3.
        UsbThermalPrinter.paperOut = true;
        result = printer.print(receipt(info)).toBlocking().first();
        assertEquals(1, result.getResultCode());
        assertEquals(3, result.getPrinterStatus().getPaperStatus());

        // A separate PrinterInfo with only the connection type and drawer type set is enough for
        // CashdrawerFactory to pick the MoneyBox drawer.
        PrinterInfo withDrawer = new PrinterInfo();
        withDrawer.setConnectionType(PrinterInfo.PRINTER_TYPE_TELPO_BUILT_IN);
        withDrawer.setCashDrawerType(PrinterInfo.CASH_DRAWER_TELPO);
        PosCashdrawer drawer = new CashdrawerFactory(context).createCashdrawer(withDrawer);
        assertTrue(drawer.openDrawer().toBlocking().first());
        // One openDrawer call must count exactly one kick and one release on MoneyBox.
        assertEquals(1, MoneyBox.kicks);
        assertEquals(1, MoneyBox.releases);
        assertEquals(PrinterInfo.CASH_DRAWER_OPEN, (int) drawer.getCashDrawerStatus().toBlocking().first());
        // The status is read from MoneyBox on every call, so clearing the flag turns the next
        // answer to closed.
        MoneyBox.drawerOpen = false;
        assertEquals(PrinterInfo.CASH_DRAWER_CLOSED, (int) drawer.getCashDrawerStatus().toBlocking().first());
    }

    @Test
    public void moneyBoxOnLowPowerFails() {
        // Only the drawer type is set here; the connection type stays at the PrinterInfo default.
        PrinterInfo info = new PrinterInfo();
        info.setCashDrawerType(PrinterInfo.CASH_DRAWER_TELPO);
        MoneyBox.lowPower = true;
        try {
            new CashdrawerFactory(context).createCashdrawer(info).openDrawer().toBlocking().first();
            fail("drawer opened on low power");
        } catch (RuntimeException e) {
            assertEquals(0, MoneyBox.kicks);
        }
    }

    @Test
    public void servicePrinterPrintsTextOnlyThenFeedsAndCuts() {
        PrinterInfo info = PredefinedPrinters.TELPO_SERVICE_USB_PRINTER;
        PosPrinter printer = new PrinterFactory(context).createPrinter(info);

        assertEquals(0, printer.print(receipt(info)).toBlocking().first().getResultCode());
        assertEquals("Coffee      35,00\n \n1O15123\nThank you\n", ThermalPrinter.printed.toString());
        // Unlike the USB path, the service path ends with paperCut, with the 20-step walk
        // somewhere before it.
        assertEquals("paperCut", ThermalPrinter.commands.get(ThermalPrinter.commands.size() - 1));
        assertTrue(ThermalPrinter.commands.contains("walkPaper 20"));
        assertEquals(PosPrinterStatus.READY, printer.getStatus().toBlocking().first());

        ThermalPrinter.paperOut = true;
        PrintResult result = printer.print(receipt(info)).toBlocking().first();
        assertEquals(1, result.getResultCode());
        assertEquals(3, result.getPrinterStatus().getPaperStatus());
        // When the paper runs out, the failed print leaves stop as the last command sent.
        assertEquals("stop", ThermalPrinter.commands.get(ThermalPrinter.commands.size() - 1));
    }
}
