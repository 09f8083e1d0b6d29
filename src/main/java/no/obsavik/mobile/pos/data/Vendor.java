/*
 * Serializable pair of an id and a name, with Lombok generating accessors, equals and hashCode.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Vendor implements Serializable {
    private String id;
    private String name;
}
