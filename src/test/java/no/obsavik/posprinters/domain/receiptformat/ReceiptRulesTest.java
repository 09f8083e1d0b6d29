package no.obsavik.posprinters.domain.receiptformat;

import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.escText;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.line;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.order;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.print;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.printer;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.receipt;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.PaymentTypeWrapper;
import no.obsavik.mobile.pos.data.PosEventMessage;
import no.obsavik.mobile.pos.data.Serving;
import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.obsavik.ObsavikReceiptFormatterFactory;
import no.obsavik.posprinters.printers.common.DataEncoderFactory;
import no.obsavik.posprinters.printers.telpo.TelpoDataEncoderLine;

/** The rules the receipts rest on: kitchen line filters, titles, VAT, barcodes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiptRulesTest {

    private static String kitchen(PrinterInfo printer, ReceiptInfo receipt) {
        return text(print(printer, receipt));
    }

    @Test
    public void kitchenLinesFollowServingLineServingFirst() {
        ReceiptInfo receipt = receipt(2).build();
        receipt.setServing("DRINK");
        String text = kitchen(printer(0, 2), receipt);
        assertTrue(text.contains("COLA"));
        assertFalse(text.contains("BURGER"));

        Serving main = new Serving();
        main.setId("MAIN");
        receipt.getOrder().getLines().get(1).setServing(main);
        assertNull(print(printer(0, 2), receipt));
        receipt.setServing("MAIN");
        text = kitchen(printer(0, 2), receipt);
        assertTrue(text.contains("BURGER") && text.contains("COLA"));
    }

    @Test
    public void kitchenLinesFollowPrinterLocation() {
        PrinterInfo bar = printer(0, 3);
        bar.setLocation("X, BAR");
        String text = kitchen(bar, receipt(3).build());
        assertTrue(text.contains("COLA"));
        assertFalse(text.contains("BURGER"));

        Order order = order();
        order.getLines().add(line("Water", 1, 10, null, " "));
        text = kitchen(bar, receipt(3).withOrder(order).build());
        assertTrue("a line without location prints everywhere", text.contains("WATER"));

        bar.setLocation("OVEN");
        text = kitchen(bar, receipt(3).withOrder(order).build());
        assertFalse(text.contains("COLA") || text.contains("BURGER"));
    }

    @Test
    public void kitchenLineWithSeveralLocationsPrintsAtEach() {
        Order order = order();
        order.getLines().get(1).getProduct().setProcessLocation("X, BAR");
        PrinterInfo bar = printer(0, 3);
        bar.setLocation("GRILL,BAR");
        String text = kitchen(bar, receipt(3).withOrder(order).build());
        assertTrue(text, text.contains("BURGER") && text.contains("COLA"));
    }

    @Test
    public void kitchenPrintsWhatIsLeftToProduceUnlessAllLines() {
        Order order = order();
        order.getLines().get(0).setProducedQty(Decimal.make(2.0));
        order.getLines().get(1).setQuantity(Decimal.make(3.0));
        order.getLines().get(1).setProducedQty(Decimal.make(1.0));
        PrinterInfo printer = printer(0, 2);
        String text = kitchen(printer, receipt(2).withOrder(order).build());
        assertFalse(text.contains("BURGER"));
        assertTrue(text.contains("2    COLA"));

        printer.setPrintAllLinesForKitchenBar(true);
        text = kitchen(printer, receipt(2).withOrder(order).build());
        assertTrue(text.contains("2    BURGER") && text.contains("3    COLA"));

        printer.setPrintAllLinesForKitchenBar(false);
        order.getLines().get(1).setProducedQty(Decimal.make(3.0));
        assertNull("nothing left: no ticket", print(printer, receipt(2).withOrder(order).build()));
    }

    @Test
    public void kitchenHighlightsInversePrintProductsAndNotes() {
        Order order = order();
        order.getLines().get(0).getProduct().setInversePrint(true);
        order.getLines().get(1).setNote("no ice");
        PrinterInfo printer = printer(0, 2);
        printer.setInverseColor(PrinterInfo.INVERSE_COLOR_ALTERNATIVE);
        String text = kitchen(printer, receipt(2).withOrder(order).build());
        assertTrue(text.contains("\u001Br\u00012    BURGER\n\u001Br\u0000"));
        assertTrue(text.contains("\u001Br\u0001     NO ICE\n\u001Br\u0000"));
    }

    @Test
    public void saleTitlesForCopyPrelimWorkshopAndLoan() {
        String copy = escText(receipt(1).setCopy(true).build());
        assertTrue(copy.contains("SALGSKVITTERING") && copy.contains("KOPI"));

        String prelim = escText(receipt(1).setPreliminary(true).withCashControl(true).build());
        assertFalse(prelim.contains("SALGSKVITTERING"));
        assertEquals("cash control repeats the mark", 3, prelim.split("KVITTERING").length);

        String copyControl = escText(receipt(1).setCopy(true).withCashControl(true).build());
        assertEquals(3, copyControl.split("KOPI").length);

        String workshop = escText(receipt(1).setWorkshopParkedOrder(true).build());
        assertTrue(workshop.contains("VERKSTEDKVITTERING") && workshop.contains("Depositum") && workshop.contains("-20.00"));

        Date returnBy = new Date();
        String loan = escText(receipt(1).setLoanDate(returnBy).setCopy(true).build());
        assertTrue(loan.contains("KOPI") && loan.contains("Returneres innen: " + new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(returnBy)));
        assertEquals("loan copy has the mark in its title only", 2, loan.split("KOPI").length);
    }

    @Test
    public void saleVatByRateAndTotals() {
        Order order = order();
        OrderLine food = order.getLines().get(0);
        food.setVatPercent(Decimal.make(15.0));
        food.setVatAmount(Decimal.make(13.04));
        OrderLine bundle = line("Menu", 1, 0, null, null);
        bundle.setComponents(List.of(line("Side", 1, 0, null, null)));
        order.getLines().add(bundle);
        order.getPayments().add(new Payment(new PaymentTypeWrapper(Payment.PaymentType.INVOICE), "", Decimal.make(10.0)));

        PrinterInfo printer = printer(0, 1);
        printer.setPrintBundleComponentsWithZeroPrice(false);
        String text = text(print(printer, receipt(1).withOrder(order).build()));
        assertTrue(text, text.contains("MVA-spesifikasjon"));
        assertTrue(text, text.contains("MVA 15%") && text.contains("86.96") && text.contains("13.04"));
        assertTrue(text, text.contains("MVA 25%") && text.contains("24.00") && text.contains("6.00"));
        assertTrue(text, text.contains("Herav MVA") && text.contains("19.04"));
        assertTrue(text, text.contains("Totalt betalt") && text.contains("160.00") && text.contains("Veksel"));
        assertTrue("invoice asks for a signature", text.contains("Deres ref:") && text.contains("Signatur"));
        assertFalse("zero-priced component left out", text.contains("Side"));

        printer.setSaleReceiptTemplate(1);
        printer.setPrintBundleComponentsWithZeroPrice(true);
        text = text(print(printer, receipt(1).withOrder(order).build()));
        assertFalse(text.contains("MVA-spesifikasjon"));
        assertTrue(text.contains("Herav MVA") && text.contains("  1.00 Side"));
    }

    @Test
    public void barcodeChoice() {
        PrinterInfo printer = printer(0, 1);
        ReceiptInfo receipt = receipt(1).build();
        POSReceiptFormatter formatter = new ObsavikReceiptFormatterFactory(RuntimeEnvironment.getApplication(), printer,
                new DataEncoderFactory().getEncoder(RuntimeEnvironment.getApplication(), printer)).getFormatter(receipt);
        assertEquals("printer default", POSReceiptFormatter.BARCODE_93, formatter.getBarcodeType(receipt));
        String text = escText(receipt);
        assertTrue("code 93 of 1O1 + shop + order, 80 dots", text.contains("\u001DhP") && text.contains("\u001DkH\u00061O1577"));

        ReceiptInfo qr = receipt(1).withBarcodeType(2).build();
        assertEquals(POSReceiptFormatter.BARCODE_QR, formatter.getBarcodeType(qr));
        text = escText(qr);
        assertTrue("QR, 100 dots", text.contains("\u001Dh\u0064") && text.contains("\u001D(k\u0009\u00001P01O1577"));

        assertTrue(escText(receipt(1).withOfflineMode(true).build()).contains("1A1ALT42"));
        receipt.getOrder().setParkedId("P8");
        assertTrue(escText(receipt(1).withOrder(receipt.getOrder()).setWorkshopParkedOrder(true).build()).contains("1T15P8"));

        PrinterInfo casio = printer(3, 1);
        ReceiptInfo longCode = receipt(1).withOfflineMode(true).build();
        longCode.getOrder().setAlternativeId("1234567890");
        assertEquals("Casio: long codes as QR", POSReceiptFormatter.BARCODE_QR, formatterFor(casio, longCode).getBarcodeType(longCode));
        PrinterInfo issy = printer(0, 1);
        issy.setConnectionType(PrinterInfo.PRINTER_TYPE_BLUETOOTH);
        issy.setName("Issyzone");
        assertEquals("Issyzone: only 12 characters stay code 93", POSReceiptFormatter.BARCODE_QR, formatterFor(issy, receipt).getBarcodeType(receipt));

        printer.setBarcodeType(POSReceiptFormatter.NO_BARCODE);
        assertFalse(text(print(printer, qr)).contains("1O1577"));
    }

    private static POSReceiptFormatter formatterFor(PrinterInfo printer, ReceiptInfo receipt) {
        return new ObsavikReceiptFormatterFactory(RuntimeEnvironment.getApplication(), printer,
                new DataEncoderFactory().getEncoder(RuntimeEnvironment.getApplication(), printer)).getFormatter(receipt);
    }

    @Test
    public void lineBreaksKeepTheirCountOnJsonEncoders() {
        PosEventMessage message = new PosEventMessage();
        message.setNote("Fire table 4");
        PrinterInfo printer = printer(8, 2);
        printer.setPrintKitchenMessageReceipt(true);
        List<TelpoDataEncoderLine> lines = Json.INSTANCE.gson().fromJson(
                new String(print(printer, receipt(19).withEventMessage(message).build()).getData()),
                new TypeToken<List<TelpoDataEncoderLine>>(){}.getType());
        assertEquals(4, lines.stream().filter(l -> "".equals(l.getLine())).limit(4).count());
        assertEquals("Fire table 4", lines.get(lines.size() - 3).getLine());
        assertEquals("", lines.get(lines.size() - 1).getLine());
        assertEquals("", lines.get(lines.size() - 2).getLine());
    }
}
