/*
 * Serializable id-and-name pair; its fields are package-private, so other packages reach them
 * through Lombok-generated accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProcessLocation implements Serializable {
    String id;
    String name;
}
