/*
 * Unit tests of the POS data model. They cover Decimal arithmetic, equality and JSON form, and
 * order-line price, discount and VAT calculation. They also check that Order.copy makes a deep
 * copy and that payment-type lookup never gives null. Lines come from the newLine and productLine
 * helpers and only hold calculated values after recalculate.
 */
package no.obsavik.mobile.pos.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.obsavik.mobile.pos.json.Json;

@RunWith(RobolectricTestRunner.class)
public class PosDataModelTest {

    private static Decimal d(String value) {
        return Decimal.make(value);
    }

    @Test
    public void decimalRoundsDivisionAndComparesByValue() {
        // 10 / 3 comes out as 3.33 and 2 / 3 as 0.67, while 12.5 / 100 still equals 0.125 by
        // value.
        assertEquals("3.33", d("10").divide(d("3")).toString());
        assertEquals("0.67", d("2").divide(d("3")).toString());
        assertTrue(d("125").divide(d("1.25")).isEqual(d("100")));
        assertTrue(d("12.5").divide(Decimal.HUNDRED).isEqual(d("0.125")));

        Decimal a = Decimal.make(0.61);
        // One value is built from a double and one from a BigDecimal with 3 as the second
        // argument, yet equals and hashCode agree. So equality and hashing go by value, as ZERO
        // being equal to 0.00 also shows.
        Decimal b = Decimal.make(BigDecimal.valueOf(0.61), 3);
        assertTrue(a.isEqual(b));
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(Decimal.ZERO, d("0.00"));
        assertFalse(a.isGreater(b));
        assertTrue(d("-5").abs().isGreater(d("4.99")));
        assertTrue(d("-0.01").isNegative() && d("0.01").isPositive() && d("0.000").isZero());

        // A JSON round trip keeps the two decimal places of 12.50.
        Decimal back = Json.fromJson(Json.toJson(d("12.50")), Decimal.class);
        assertEquals("12.50", back.toString());
    }

    @Test
    public void orderLineCarriesTheEnteredDiscountExactly() {
        OrderLine line = new OrderLine();
        line.setPrice(d("125"));
        line.setQuantity(d("3"));
        Discount discount = new Discount();
        discount.setType(Discount.TYPE_AMOUNT);
        discount.setAmount(d("10"));
        line.setDiscount(discount);
        line.recalculate();

        assertTrue(line.getNetPrice().isEqual(d("100")));
        // 365 is 3 × 125 minus the 10 amount discount, taken once for the line rather than per
        // unit (which would give 345).
        assertTrue(line.getLineTotal().isEqual(d("365")));
        assertTrue(discount.getPercent().isPositive());

        // Splitting 10 into 3 gives parts that add up to exactly 10, with the leftover cent on the
        // first part: 3.34 + 3.33 + 3.33.
        assertEquals(Arrays.asList(d("3.34"), d("3.33"), d("3.33")),
                Arrays.asList(OrderLine.splitIntoParts(d("10"), 3)));
    }

    @Test
    public void reassignedDiscountAddsUpToTheTotal() {
        OrderLine parent = newLine("10");
        parent.setComponents(new ArrayList<>(Arrays.asList(newLine("10"), newLine("10"))));
        Discount total = new Discount();
        total.setPercent(d("33.33"));
        // Both a percent and an amount are given, and the summary discount must come out at the
        // amount, 10, exactly.
        total.setAmount(d("10"));

        parent.reassignDiscountAmount(total);

        assertTrue(parent.getTotalAmount().isEqual(d("20")));
        assertTrue(parent.getSummaryDiscount().getAmount().isEqual(d("10")));
    }

    @Test
    public void linesOfOneProductKeepTheirOwnDiscount() {
        Product product = new Product();
        product.setPrice(d("100"));
        product.setVat(25.0);
        Discount discount = new Discount();
        discount.setPercent(d("10"));
        product.setDiscount(discount);
        OrderLine one = productLine(product, "1");
        OrderLine three = productLine(product, "3");
        one.recalculate();
        three.recalculate();

        assertTrue(one.getDiscount().getAmount().isEqual(d("10")));
        assertTrue(three.getDiscount().getAmount().isEqual(d("30")));
        // The product's own discount keeps a null amount, so each line works out the amount on a
        // discount of its own: 10 for one unit, 30 for three.
        assertNull(product.getDiscount().getAmount());
    }

    @Test
    public void miscellaneousLineGetsItsVatBackWhenAlternativeIsOff() {
        Product product = new Product();
        product.setMiscellaneous(true);
        product.setUseAlternative(true);
        product.setVat(25.0);
        product.setAlternativeVat(15.0);
        OrderLine line = productLine(product, "1");
        line.setPrice(d("115"));
        line.setUseAlternative(true);
        line.recalculate();
        // With the alternative on, the line takes the product's alternative VAT of 15.
        assertTrue(line.getVatPercent().isEqual(d("15")));

        line.setUseAlternative(false);
        line.recalculate();
        assertTrue(line.getVatPercent().isEqual(d("25")));
        // Back on the normal 25 % rate, the VAT included in 115 is 115 × 25 / 125 = 23.
        assertTrue(line.getVatAmount().isEqual(d("23")));
    }

    /**
     * Leaves recalculate to the caller, which sets the price or other fields first.
     */
    private static OrderLine productLine(Product product, String quantity) {
        OrderLine line = new OrderLine();
        line.setProduct(product);
        line.setQuantity(d(quantity));
        line.setUseAlternative(false);
        return line;
    }

    private static OrderLine newLine(String price) {
        OrderLine line = new OrderLine();
        line.setPrice(d(price));
        line.setQuantity(Decimal.ONE);
        line.recalculate();
        return line;
    }

    @Test
    public void orderCopySharesNothing() throws Exception {
        // Fills every nested part of an order (customer, product with serving, payment, delivery
        // with shipping method, ticket seats) so that serialization and copy run over all of them.
        // writeObject would throw NotSerializableException for any part that isn't Serializable.
        Order order = new Order();
        order.setUuid("u-1");
        Customer customer = new Customer();
        customer.setFirstName("Kari");
        order.setCustomer(customer);
        order.addOrderLine(newLine("50"));
        order.getLines().get(0).setProduct(new Product());
        order.getLines().get(0).getProduct().setServing(new Serving());
        order.getPayments().add(new Payment(new PaymentTypeWrapper(Payment.PaymentType.CASH), "", d("60")));
        order.setDeliveryInfo(new DeliveryInfo());
        order.getDeliveryInfo().setShippingMethod(new ShippingMethod());
        EventTicket ticket = new EventTicket();
        ticket.setSeats(new ArrayList<>(Arrays.asList(new EventTicketSeat())));
        order.getEventTickets().add(ticket);
        // The job queue persists print jobs, orders included, with Java serialization.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(order);

        Order copy = Order.copy(order);
        assertEquals(order, copy);
        // Change is paid minus total: 60 − 50 = 10.
        assertTrue(copy.getChange().isEqual(d("10")));

        copy.getLines().get(0).setQuantity(d("2"));
        copy.getPayments().clear();
        copy.getCustomer().setLastName("Nordmann");

        // Changing the copy's line, payments and customer leaves the original untouched, so the
        // copy shares none of these objects.
        assertNotEquals(order, copy);
        assertTrue(order.getLines().get(0).getQuantity().isEqual(Decimal.ONE));
        assertEquals(1, order.getPayments().size());
        assertEquals("Kari", order.getCustomer().getName());
    }

    @Test
    public void paymentTypeLookupNeverGivesNull() {
        for (Payment.PaymentType type : Payment.PaymentType.values()) {
            assertSame(type, Payment.PaymentType.getType(type.getValue()));
        }
        // An unknown value such as 999 maps to UNKNOWN, as does a Payment built without a type, so
        // getType never returns null.
        assertSame(Payment.PaymentType.UNKNOWN, Payment.PaymentType.getType(999));
        assertSame(Payment.PaymentType.UNKNOWN, new Payment().getType());
        Payment card = new Payment(new PaymentTypeWrapper(Payment.PaymentType.CARD), "", d("1"));
        assertSame(Payment.PaymentType.CARD, card.getType());
    }
}
