/*
 * Serializable Lombok data holder for a chain record, with generated accessors and field-based
 * equals and hashCode.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Chain implements Serializable {
    private int id;
    private long tenantId;
    private String dbp;
    private String name;
    private boolean active;
}
