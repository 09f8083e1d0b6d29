/*
 * Mutable serializable record of one table, combining layout data (area, shape, size, party
 * limits), current service state (orders, amount, customer, opening time) and lock holder; Lombok
 * @Data generates accessors, equals and hashCode.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Table implements Serializable {
    String shopId;
    int areaId;
    int number;
    int shape;
    int width;
    int height;
    int minParty;
    int maxParty;
    int capacity;
    boolean bookable;
    boolean hidden;
    String note;
    int orders;
    double amount;
    String salespersonId;
    String customerName;
    String servedBy;
    Date openedDate;
    String lockedSalespersonId;
    String lockedSalespersonName;
    String lockedDeviceId;
    String lockedDate;

}
