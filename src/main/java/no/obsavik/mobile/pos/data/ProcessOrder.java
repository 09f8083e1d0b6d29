/*
 * Serializable order record that holds shop, customer, table, pickup and delivery details together
 * with its order lines; Lombok @Data generates accessors, equals and hashCode.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ProcessOrder implements Serializable {

    private long id;
    private String uuid;
    private String shopId;
    private long orderId;
    private long parkedOrderId;
    private int type;
    private String orderDate;
    private String salesPersonName;
    private String customerId;
    private String customerFirstName;
    private String customerLastName;
    private String customerEmail;
    private String customerMobile;
    private long areaId;
    private long tableId;
    private int useAlternative;
    private int source;
    private String pickupDate;
    private String note;
    private int queueNumber;
    private int cleaningNumber;
    private DeliveryInfo deliveryInfo;
    /**
     * Generated equals and hashCode include this list, so two orders compare equal only when their
     * lines also compare equal.
     */
    private List<ProcessOrderLine> lines;
}
