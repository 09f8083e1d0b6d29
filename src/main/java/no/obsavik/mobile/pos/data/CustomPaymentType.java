/*
 * Serializable Lombok data holder for a named payment type.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class CustomPaymentType implements Serializable {
    private int id;
    private String name;
    /**
     * New instances start active because the field defaults to true.
     */
    private boolean active = true;
}
