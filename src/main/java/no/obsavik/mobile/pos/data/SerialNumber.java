/*
 * Serializable serial number string linked by id to a shop, an order and an order line.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class SerialNumber implements Serializable {

    private long id;

    private String shopId;

    private long orderId;

    private long lineId;

    private String number;

}
