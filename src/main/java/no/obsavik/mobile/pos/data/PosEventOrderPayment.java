/*
 * Serializable holder of one payment within an order event: a type, a custom type and an amount.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosEventOrderPayment implements Serializable {

    private String eventId;
    private String type;
    private int customType;
    private Double amount;
}
