/*
 * Holds one card entry of a cash count: a name plus manual and terminal amounts, all read-only and
 * defaulting to empty or zero.
 */
package no.obsavik.posprinters.domain.model.cashcount;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private String name = "";
    private double manual_amount = 0;
    private double terminal_amount = 0;

    public double getManualAmount() {
        return manual_amount;
    }

    public String getName() {
        return name;
    }

    public double getTerminalAmount() {
        return terminal_amount;
    }
}
