/*
 * Serializable per-card record in which manual and terminal figures are each split into calculated
 * and counted amounts, and tips are kept in three fields.
 */
package no.obsavik.mobile.pos.data.cashcount;

import java.io.Serializable;

import lombok.Data;

@Data
public class CashcountCard implements Serializable {
    /**
     * Primitive fields default to zero, so an unset amount cannot be told apart from a real zero.
     */
    private int id;
    private String name;
    private double manualCalculated;
    private double manualCounted;
    private double terminalCalculated;
    private double terminalCounted;
    private double tips;
    private double tipsTerminal;
    private double tipsManual;
}
