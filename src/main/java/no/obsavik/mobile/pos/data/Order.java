package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;
import no.obsavik.mobile.pos.json.Json;

@Data
public class Order implements Serializable {

    private long id;
    private String uuid;
    private String shopId;
    private String posNo;
    private String alternativeId;
    private String parkedId;
    private Date date;
    private Date pickupDate;
    private String salesPersonId;
    private String salesPersonName;
    private Customer customer;
    private String customerFirstName;
    private String customerLastName;
    private String customerMobile;
    private int table;
    private int area;
    private int queueNumber;
    private int cleaningNumber;
    private boolean useAlternative;
    private String note;
    private DeliveryInfo deliveryInfo;
    private List<OrderLine> lines = new ArrayList<>();
    private List<Payment> payments = new ArrayList<>();
    private List<EventTicket> eventTickets = new ArrayList<>();

    /**
     * Like OrderLine.copy, the copy is rebuilt from JSON text and shares nothing with the original.
     */
    public static Order copy(Order order) {
        return Json.fromJson(Json.toJson(order), Order.class);
    }

    public void addOrderLine(OrderLine orderLine) {
        lines.add(orderLine);
    }

    public boolean hasNote() {
        return note != null && !note.trim().isEmpty();
    }

    /**
     * Sum of the lines with their components: their totals, or price times quantity when
     * withDiscount is false.
     */
    public Decimal getAmount(boolean withDiscount) {
        Decimal sum = Decimal.ZERO;
        for (OrderLine line : lines) {
            if (withDiscount) {
                sum = sum.add(line.getTotalAmount());
            } else {
                sum = sum.add(line.getAmountWithoutDiscount());
                if (line.getComponents() != null) {
                    for (OrderLine component : line.getComponents()) {
                        sum = sum.add(component.getAmountWithoutDiscount());
                    }
                }
            }
        }
        return sum;
    }

    /**
     * What was paid beyond the order amount; zero or negative when nothing is to be given back.
     */
    public Decimal getChange() {
        Decimal paid = Decimal.ZERO;
        for (Payment payment : payments) {
            if (payment.getAmount() != null) {
                paid = paid.add(payment.getAmount());
            }
        }
        return paid.subtract(getAmount(true));
    }
}
