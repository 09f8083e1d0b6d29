/*
 * Groups a PosEvent with order, line, payment, offline and message objects, with @Data giving the
 * package-private fields public accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosEventDTO implements Serializable {

    PosEvent event;
    PosEventOrder order;
    PosEventOrderLine line;
    PosEventOrderPayment payment;
    PosEventOffline offline;
    PosEventMessage message;

}
