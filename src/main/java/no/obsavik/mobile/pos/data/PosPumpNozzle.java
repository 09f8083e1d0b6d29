/*
 * One nozzle of a pump, tying a product id to that nozzle's total volume and amount.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosPumpNozzle implements Serializable {
    private Integer nozzleId;
    private Integer productId;
    private Decimal totalVolume;
    private Decimal totalAmount;
}
