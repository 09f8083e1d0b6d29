/*
 * Serializable serving with id, name and sortOrder; @Data adds public accessors for these
 * package-private fields.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Serving implements Serializable {
    String id;
    String name;
    int sortOrder;
}
