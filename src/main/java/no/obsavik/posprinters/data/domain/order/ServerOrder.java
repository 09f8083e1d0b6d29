/*
 * Carries one order as a single object with its customer, lines, delivery and payment details;
 * @Data supplies accessors, equality and toString.
 */
package no.obsavik.posprinters.data.domain.order;

import java.util.List;

import lombok.Data;
import no.obsavik.posprinters.data.domain.order.payment.ServerPayment;

@Data
public class ServerOrder {

    /**
     * Static, so Lombok gives it no accessor and leaves it out of equals and toString.
     */
    public static final String POS_NO = "eCom1";

    private ServerCustomer customer;
    private List<ServerOrderLine> lines;
    private String customerNote;
    private Long orderDate;
    private ServerAddress deliveryAddress;
    private String uuid;
    private String salesperson;
    private String customerName;
    private String customerMobile;
    private Long deliveryDate;
    private String pickupDate;
    private boolean takeaway;
    /**
     * Boxed Integer fields can be null, while the primitive booleans default to false.
     */
    private Integer area;
    private Integer table;
    private Integer queueNumber;
    private String shippingName;
    private Float shippingAmount;
    private String wayOfDelivery;
    private String note;
    private String areaName;
    private ShopInfo shopInfo;
    private List<ServerPayment> payments;
    /**
     * Lombok names its accessors isDistanceShipping() and setDistanceShipping().
     */
    private boolean isDistanceShipping;
    private Long taskId;
}
