/*
 * Serializable holder of one POS event message, with Lombok @Data generating its accessors,
 * equals, hashCode and toString.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosEventMessage implements Serializable {

    private String eventId;
    /**
     * Primitive, so it is never null and defaults to 0.
     */
    private int type;
    private String orderUuid;
    private String customerId;
    private Integer areaId;
    private Integer tableId;
    private String note;
}
