/*
 * Formats one receipt of each format type, 1 to 23, and checks that key texts appear in the
 * output. Most cases start from ReceiptFixture's order and shop and add what their type reads: a
 * gift card, ticket, delivery info, customer note, or a JSON report payload through report.
 * assertPrints formats through the ESC/POS printer via escText. The label, kitchen message and
 * salesperson cases build their printer or builder themselves.
 */
package no.obsavik.posprinters.domain.receiptformat;

import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.escText;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.line;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.order;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.print;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.printer;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.receipt;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.shop;
import static no.obsavik.posprinters.domain.receiptformat.ReceiptFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import no.obsavik.mobile.pos.data.CustomerNote;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.DeliveryInfo;
import no.obsavik.mobile.pos.data.EventTicket;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.PaymentTypeWrapper;
import no.obsavik.mobile.pos.data.PosEventMessage;
import no.obsavik.mobile.pos.data.Prepaid;
import no.obsavik.mobile.pos.data.Product;
import no.obsavik.mobile.pos.data.SalespersonReport;
import no.obsavik.mobile.pos.data.Ticket;
import no.obsavik.mobile.pos.json.Json;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.model.SupplyReportData;

/** One receipt of each format type (1-23), formatted for an ESC/POS printer as PrintJob does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiptKindsTest {

    /**
     * A missing string fails with the whole receipt text in the message, so the layout can be read
     * straight from the failure.
     */
    private static void assertPrints(ReceiptInfo receipt, String... expected) {
        String text = escText(receipt);
        for (String e : expected) {
            assertTrue("missing '" + e + "' in\n" + text, text.contains(e));
        }
    }

    /**
     * Report types carry their data as a named JSON string; seller S9 matches the fixture's
     * salesperson id.
     */
    private static ReceiptInfo report(int type, String name, String json) {
        return new ReceiptInfo.Builder(type, 1).withShop(shop()).withReportData(name, json).withSellerId("S9").build();
    }

    /** Lines priced by OrderLine.recalculate as the POS prices them; every amount prints with 2 decimals. */
    @Test public void sale1() {
        Order order = order();
        // A third line of 2 × 149 = 298. VAT is set at 15 % before it is recalculated, so its
        // amounts take the rate into account.
        OrderLine soup = line("Fiskesuppe", 2, 149, null, null);
        soup.setVatPercent(Decimal.make(15.0));
        soup.recalculate();
        order.getLines().add(soup);
        // Card 300 adds to the fixture's 150 cash: 450 paid against 100 + 30 + 298 = 428, which
        // leaves 22.00 change (Veksel).
        order.getPayments().add(new Payment(new PaymentTypeWrapper(Payment.PaymentType.CARD), "", Decimal.make(300.0)));
        String text = escText(new ReceiptInfo.Builder(1, 1).withOrder(order).withShop(shop()).build());
        // Amounts sit right-aligned in fixed columns, so the padding is part of each expected
        // string. On the MVA line, 298 includes 15 %, giving 298 / 1.15 = 259.13 net and 38.87
        // VAT.
        for (String expected : new String[]{"SALGSKVITTERING", " 298.00\n", "  2.00 x 149.00\n", "TOTAL         428.00\n",
                "Veksel                               22.00\n", "MVA 15%           259.13             38.87\n"}) {
            assertTrue("missing '" + expected + "' in\n" + text, text.contains(expected));
        }
        // No number with three decimals may appear, so any quantity or price printed without
        // rounding to two places fails.
        assertFalse(text, Pattern.compile("\\d\\.\\d{3}").matcher(text).find());
    }

    @Test public void kitchen2() {
        // Kitchen receipts upper-case the product names and the POS line.
        assertPrints(receipt(2).build(), "BURGER", "COLA", "Kasse: P1".toUpperCase());
    }

    @Test public void bar3() {
        // Cola's process location is BAR, so it must reach the bar receipt.
        assertPrints(receipt(3).build(), "COLA");
    }

    @Test public void label4() {
        // Label data goes through printer format 1 with role 4 and must come out byte for byte
        // unchanged.
        ReceiptInfo receipt = new ReceiptInfo.Builder(4, 1).withReportData("label", "N\nA5,0,0,2,1,1,N,\"X\"\nP1\n").build();
        assertEquals("N\nA5,0,0,2,1,1,N,\"X\"\nP1\n", text(print(printer(1, 4), receipt)));
    }

    @Test public void cashCount5() {
        // The sales figure 1234.5 must print with two decimals.
        assertPrints(report(5, "Z-RAPPORT", "{\"sales\": 1234.5, \"posId\": \"P1\"}"), "Z-RAPPORT", "Totalt salg", "1234.50");
    }

    @Test public void rawText6() {
        // Only the trimmed text is checked, not the surrounding spaces or newline.
        assertPrints(new ReceiptInfo.Builder(6, 1).withText(" Hello raw \n").build(), "Hello raw");
    }

    @Test public void giftCard7() {
        // Prepaid is read from JSON with the app's Json helper; the amount and the card number
        // must print.
        Prepaid card = Json.fromJson("{\"type\":\"C\",\"number\":\"GC1\",\"amount\":\"250\",\"issuedDate\":\"20261217000000000\"}", Prepaid.class);
        assertPrints(receipt(7).withGiftCard(card).build(), "TILGODELAPP", "250", "GC1");
    }

    @Test public void return8() {
        Order order = order();
        // A return line of -1 × 40, refunded by card at -40, must print as a negative total with
        // two decimals and the card payment name.
        order.getLines().add(line("Fries", -1, 40, null, null));
        order.getPayments().add(new Payment(new PaymentTypeWrapper(Payment.PaymentType.CARD), "", Decimal.make(-40.0)));
        assertPrints(receipt(8).withOrder(order).build(), "RETUR", "Fries", "Total retur", "-40.00", "Kort");
    }

    @Test public void supplyReport9() {
        Product product = new Product();
        product.setName("Flour");
        product.setCategoryId1("C1");
        product.setCategoryName1("Baking");
        product.setStockQty(Decimal.make(12.0));
        // Stock 12 prints as 12.00 under its category name.
        SupplyReportData data = new SupplyReportData(List.of(product), new Date(), new Date());
        assertPrints(new ReceiptInfo.Builder(9, 1).withSupplyReportData(data).build(), "VARETELLING", "Baking", "Flour", "12.00");
    }

    @Test public void exchange10() {
        // The expected code ends with the order's alternative id ALT42.
        assertPrints(receipt(10).build(), "Byttelapp", "Burger", "1A1ALT42");
    }

    @Test public void salespersonReport11() {
        SalespersonReport report = new SalespersonReport();
        report.setShop(shop());
        report.setSalesPersonId("S9");
        report.setFrom(new Date());
        report.setTo(new Date());
        report.setTotalSalesAmount(Decimal.make(990.0));
        report.setTotalDeletedLinesAmount(Decimal.ZERO);
        report.setTotalDeletedOrdersAmount(Decimal.ZERO);
        report.setTotalPaymentsReceived(List.of());
        // The second builder argument is 0 here; zero deleted amounts and an empty payment list
        // leave only the totals to print.
        assertPrints(new ReceiptInfo.Builder(11, 0).setSalespersonReport(report).build(), "SELGERRAPPORT", "Selger: S9", "990.00");
    }

    @Test public void packingSlip12() {
        Order order = order();
        DeliveryInfo delivery = new DeliveryInfo();
        delivery.setDeliveryDate(new Date());
        delivery.setDeliveryAddress("Storgata 1");
        order.setDeliveryInfo(delivery);
        // The delivery address and the fixture's order id 77 must both print.
        assertPrints(receipt(12).withOrder(order).build(), "PAKKSEDDEL", "Adresse: Storgata 1", "Ordre: 77", "Burger");
    }

    @Test public void paymentVoucher13() {
        // The yyyyMMdd date must print reordered as day/month/year, with the voucher number after
        // Nr:.
        assertPrints(report(13, "UTBETALING", "{\"account\":\"1920\",\"text\":\"Bank\",\"amount\":\"250\",\"date\":\"20261217\",\"time\":\"101500\",\"number\":\"V1\"}"),
                "UTBETALING", "1920", "Bank", "250", "Dato: 17/12/2026", "Nr: V1");
    }

    @Test public void customerNote14() {
        CustomerNote note = new CustomerNote();
        note.setTitle("Allergy");
        note.setText("No nuts please");
        assertPrints(receipt(14).setCustomerNote(note).build(), "Allergy", "No nuts please");
    }

    @Test public void punchClock15() {
        // The fromDate timestamp must print as the date followed by hours:minutes.
        assertPrints(report(15, "STEMPLING", "{\"date\":\"17/12/2026\",\"salesPersons\":[{\"id\":\"1\",\"name\":\"Ola\",\"idnp\":\"X1\",\"fromDate\":\"20261217080000000\"}]}"),
                "STEMPLING", "Ola", "IDNP: X1", "17/12/2026 08:00");
    }

    @Test public void cleaning16() {
        Order order = order();
        order.setCleaningNumber(314);
        // Cleaning number 314 must print alongside the upper-cased product names.
        assertPrints(receipt(16).withOrder(order).build(), "BURGER", "314");
    }

    @Test public void quickLabel17() {
        // One entry in products gives the count of 1 articles.
        assertPrints(report(17, "L", "{\"shop\":{\"name\":\"Fjord\"},\"vendor\":{\"id\":\"V1\"},\"category\":{\"id\":\"C1\"},\"products\":[{\"id\":\"P1\"}]}"),
                "Fjord", "Varegruppe: C1", "1 Artikler", "P1");
    }

    @Test public void ticket18() {
        Ticket ticket = new Ticket();
        ticket.setName("Day pass");
        ticket.setCode("T-55");
        ticket.setUseLimit(3);
        // useLimit 3 must print after Grense:.
        assertPrints(receipt(18).withTicket(ticket).build(), "Day pass", "Grense: 3");
    }

    @Test public void kitchenMessage19() {
        PosEventMessage message = new PosEventMessage();
        message.setNote("Table 4 waits");
        message.setTableId(4);
        // A printer with role 2 and kitchen-message printing turned on; the note and the
        // upper-cased table label with id 4 must appear.
        PrinterInfo printer = printer(0, 2);
        printer.setPrintKitchenMessageReceipt(true);
        String text = text(print(printer, receipt(19).withEventMessage(message).build()));
        assertTrue(text, text.contains("Table 4 waits") && text.contains("BORD: 4"));
    }

    @Test public void ruter20() {
        // The card_number field must print after Kort nummer:.
        assertPrints(report(20, "RUTER", "{\"card_number\":\"1234567\"}"), "RUTER", "Kort nummer: 1234567");
    }

    @Test public void eventTicket21() {
        EventTicket ticket = new EventTicket();
        ticket.setEventName("Jazz night");
        ticket.setEventStartDate("20261217180000000");
        ticket.setEventEndDate("20261217200000000");
        // The start and end timestamps must print as hours:minutes only.
        assertPrints(receipt(21).withEventTicket(ticket).build(), "Jazz night", "Tid: 18:00", "Slutt: 20:00");
    }

    @Test public void cashInOut22() {
        // The amount string and the date in day/month/year form must appear under the INN/UT KASSE
        // heading.
        assertPrints(report(22, "INN", "{\"amount\":\"500.00\",\"date\":\"20261217101500000\"}"), "INN/UT KASSE", "500.00", "Dato: 17/12/2026");
    }

    @Test public void wastage23() {
        // Burger's quantity of 2 must print as 2.00.
        assertPrints(receipt(23).build(), "Wastage", "Burger", "2.00");
    }
}
