/*
 * Serializable category line with an id, a name, a number, and a fractional quantity and amount.
 */
package no.obsavik.mobile.pos.data.cashcount;

import java.io.Serializable;

import lombok.Data;

@Data
public class CashcountCategory implements Serializable {
    private String id;
    private String name;
    private int    number;
    private double qty;
    private double amount;
}
