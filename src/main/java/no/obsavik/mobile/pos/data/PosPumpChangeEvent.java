/*
 * Groups pump snapshots and pump transactions into one serializable change message, with accessors
 * generated by Lombok.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class PosPumpChangeEvent implements Serializable {
    private List<PosPump> pumps;
    private List<PosPumpTransaction> transactions;
}
