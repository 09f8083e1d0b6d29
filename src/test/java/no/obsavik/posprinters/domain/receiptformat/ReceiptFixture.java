/*
 * Builds the shared inputs of the receipt format tests and formats a receipt the way the print job
 * does. The printer's format type picks the encoder through DataEncoderFactory, and the receipt
 * then picks its formatter through ObsavikReceiptFormatterFactory. The order has id 77, shop 5,
 * POS P1, a Burger line of 2 × 50 and a Cola line of 1 × 30, and is paid with 150 in cash. text
 * decodes bytes as ISO-8859-1, so each byte maps to exactly one char, and escText formats through
 * printer format 0 with role 1.
 */
package no.obsavik.posprinters.domain.receiptformat;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.PaymentTypeWrapper;
import no.obsavik.mobile.pos.data.Product;
import no.obsavik.mobile.pos.data.Serving;
import no.obsavik.mobile.pos.data.Shop;
import no.obsavik.posprinters.domain.model.PrintDocument;
import no.obsavik.posprinters.domain.model.PrinterInfo;
import no.obsavik.posprinters.domain.model.ReceiptInfo;
import no.obsavik.posprinters.domain.receiptformat.obsavik.ObsavikReceiptFormatterFactory;
import no.obsavik.posprinters.printers.common.DataEncoderFactory;

/** Shared test data: a 42-column printer, a two-line order and a shop; prints as PrintJob does. */
public final class ReceiptFixture {

    public static PrinterInfo printer(int formatType, Integer role) {
        PrinterInfo printer = new PrinterInfo();
        printer.setFormatType(formatType);
        // List.of rejects null, so role must not be null; the printer gets exactly that one role.
        printer.setPrinterType(new HashSet<>(List.of(role)));
        return printer;
    }

    /**
     * The name serves as the product id and as the line text. A null serving leaves the product
     * without one, and recalculate derives the line amounts from quantity and price, for example 2
     * × 50 = 100 for Burger.
     */
    public static OrderLine line(String name, double qty, double price, String serving, String location) {
        Product product = new Product();
        product.setId(name);
        product.setName(name);
        product.setProcessLocation(location);
        if (serving != null) {
            Serving s = new Serving();
            s.setId(serving);
            product.setServing(s);
        }
        OrderLine line = new OrderLine();
        line.setProduct(product);
        line.setText(name);
        line.setQuantity(Decimal.make(qty));
        line.setPrice(Decimal.make(price));
        line.recalculate();
        return line;
    }

    public static Order order() {
        Order order = new Order();
        order.setId(77);
        order.setShopId("5");
        order.setPosNo("P1");
        order.setSalesPersonId("S9");
        order.setSalesPersonName("Kari");
        order.setAlternativeId("ALT42");
        // Uses the current time, so printed dates change from run to run and the tests do not
        // assert them.
        order.setDate(new Date());
        order.getLines().add(line("Burger", 2, 50, "MAIN", "GRILL"));
        order.getLines().add(line("Cola", 1, 30, "DRINK", "BAR"));
        // Cash 150 against lines summing to 130; ReceiptKindsTest adds to both sides.
        order.getPayments().add(new Payment(new PaymentTypeWrapper(Payment.PaymentType.CASH), "", Decimal.make(150.0)));
        return order;
    }

    public static Shop shop() {
        Shop shop = new Shop("5", "Fjord Cafe");
        shop.setPhone("12345678");
        shop.setOrgNo("999888777");
        return shop;
    }

    public static ReceiptInfo.Builder receipt(int formatType) {
        // Only the format type varies between receipts; the second builder argument is always 1
        // here.
        return new ReceiptInfo.Builder(formatType, 1).withOrder(order()).withShop(shop());
    }

    /** Formats as PrintJob.doPrint does: encoder by printer format, formatter by receipt format. */
    public static PrintDocument print(PrinterInfo printer, ReceiptInfo receipt) {
        // Both factories need a Context, so they take the Robolectric application.
        POSDataEncoder encoder = new DataEncoderFactory().getEncoder(RuntimeEnvironment.getApplication(), printer);
        return new ObsavikReceiptFormatterFactory(RuntimeEnvironment.getApplication(), printer, encoder)
                .getFormatter(receipt).format(receipt);
    }

    public static String text(PrintDocument document) {
        // ISO-8859-1 maps each byte to one char, so control bytes survive and string searches line
        // up with byte positions.
        return new String(document.getData(), StandardCharsets.ISO_8859_1);
    }

    public static String escText(ReceiptInfo receipt) {
        return text(print(printer(0, 1), receipt));
    }
}
