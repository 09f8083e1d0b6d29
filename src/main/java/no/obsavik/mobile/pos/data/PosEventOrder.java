/*
 * Serializable holder of an order event, with Lombok @Data generating its accessors, equals,
 * hashCode and toString.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosEventOrder implements Serializable {

    private String eventId;
    private String alternativeId;
    private String customerId;
    private Integer areaId;
    private Integer tableId;
    /**
     * Boxed Double, so the amount can be null.
     */
    private Double amount;
    private String note;
}
