/*
 * Turnover totals for one card, pairing calculated and counted amounts for manual and terminal
 * payment, plus tips; Lombok generates accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class TurnoverCard implements Serializable {

    private int id;
    private String name;
    private double manualCalculated;
    private double manualCounted;
    private double terminalCalculated;
    private double terminalCounted;
    private double tips;
}
