/*
 * Serializable Lombok data holder for one shop area; tables starts as an empty list, not null,
 * until a setter replaces it.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Area implements Serializable {
    String shopId;
    int id;
    String name;
    boolean hidden;
    List<Table> tables = new ArrayList<>();
}
