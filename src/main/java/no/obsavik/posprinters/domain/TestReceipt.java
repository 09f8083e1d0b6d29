/*
 * Builds fixed sample data for printing: an order with a customer, seven lines and a card and a
 * cash payment, a shop, and a raw label string. getTestOrder builds its lines through the two
 * newLine overloads and its payments through newPayment. Every call creates a new order whose id
 * comes from a counter shared by all calls.
 */
package no.obsavik.posprinters.domain;

import java.security.SecureRandom;
import java.util.Date;

import no.obsavik.mobile.pos.data.Customer;
import no.obsavik.mobile.pos.data.Decimal;
import no.obsavik.mobile.pos.data.Discount;
import no.obsavik.mobile.pos.data.Order;
import no.obsavik.mobile.pos.data.OrderLine;
import no.obsavik.mobile.pos.data.Payment;
import no.obsavik.mobile.pos.data.PaymentTypeWrapper;
import no.obsavik.mobile.pos.data.Product;
import no.obsavik.mobile.pos.data.Shop;

public class TestReceipt {
    /**
     * Starts at 1 and grows by one per getTestOrder call for the life of the process, so repeated
     * test orders get distinct ids.
     */
    private static int orderId = 1;

    public static Order getTestOrder() {
        Order order = new Order();

        order.setId(orderId++);
        order.setAlternativeId("1234567898765432123456789");
        order.setDate(new Date());
        order.setSalesPersonName("Test Seller");
        order.setShopId("TEST_SHOP_ID");
        order.setSalesPersonId("SALE_PERSON_ID");

        Customer c = new Customer();
        c.setId("TestCustomerId");
        c.setFirstName("Test");
        c.setLastName("Customer");
        order.setCustomer(c);

        order.addOrderLine(newLine(1d, "Test Product 1", 9.9d, 0));
        // The last argument is a discount percent: this line gets 10 percent and the line with 5
        // further down gets 5 percent.
        order.addOrderLine(newLine(3d, "Test Product 2", 99.99d, 10));
        order.addOrderLine(newLine(2d, "Test Product 3", 999.99d, 0));
        order.addOrderLine(newLine(1d, "Test Product 4", 9999.99d, 0));
        order.addOrderLine(newLine(10d, "Test Product with very long name to test wrapping", 999.99d, 0));
        order.addOrderLine(newLine(2d, "Test product with discount", 100d, 5));
        order.addOrderLine(newLine(3d, "Test Product 5", .25d, 0));

        order.getPayments().add(newPayment(Payment.PaymentType.CARD, 9000d));
        order.getPayments().add(newPayment(Payment.PaymentType.CASH, 1125.49d));

        return order;
    }

    /**
     * A discount of zero or less gives a null Discount, so lines without a discount carry no
     * Discount object.
     */
    private static OrderLine newLine(double quantity, String name, double price, double disc) {
        Discount discount = null;
        if (disc > 0) {
            discount = new Discount();
            discount.setPercent(Decimal.make(disc));
        }

        return newLine(Decimal.make(quantity), name, Decimal.make(price), discount);
    }

    private static OrderLine newLine(Decimal quantity, String name, Decimal price, Discount discount) {
        Product product = new Product();
        // Random five-digit id padded with zeros, for example 42 becomes "00042". It is not unique
        // across lines.
        product.setId(String.format("%05d", new SecureRandom().nextInt(100000)));
        product.setName(name);

        OrderLine line = new OrderLine();
        line.setQuantity(quantity);
        line.setProduct(product);
        line.setPrice(price);
        line.setDiscount(discount);
        line.setText(name);
        // Called after quantity, price and discount are set, so the line's values are computed
        // from all three.
        line.recalculate();
        return line;
    }

    private static Payment newPayment(Payment.PaymentType type, double amount) {
        // The middle argument is passed as an empty string for every test payment.
        return new Payment(new PaymentTypeWrapper(type), "", Decimal.make(amount));
    }

    public static Shop getTestShop() {
        Shop shop = new Shop("1", "TEST SHOP NAME");
        shop.setPhone("+1 234 567");
        shop.setOrgNo("123456789");
        return shop;
    }

    /**
     * Returns a fixed raw label command string, one command per line, that printLabel can send
     * unchanged.
     */
    public static String getTestLabel() {
        return "N\n" +
                "D13\n" +
                "R220,20\n" +
                "I8,A,047\n" +
                "A5,0,0,2,1,1,N,\"ZEBRA TEST PRODUCT\"\n" +
                "A5,16,0,2,1,1,N,\"20486\"\n" +
                "A5,32,0,2,1,1,N,\"Price: 34.00\"\n" +
                "B5,48,0,9,2,4,80,N,\"4047761306213\"\n" +
                "A5,133,0,2,1,1,N,\"4047761306213\"\n" +
                "P1\n";
    }
}
