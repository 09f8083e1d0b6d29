/*
 * Serializable Lombok data holder pairing a currency id with its rate.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Currency implements Serializable {
    private String id;
    private Decimal rate;
}
