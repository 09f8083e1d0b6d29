/*
 * Serializable table template holding shape, size, rotation and party range; Lombok generates
 * accessors, equals, hashCode and toString.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class TableType implements Serializable {
    int type;
    String name;
    int shape;
    int width;
    int height;
    int rotation;
    int minParty;
    int maxParty;
}
