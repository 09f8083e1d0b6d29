/*
 * Serializable cash line holding a name, a currency, a quantity and calculated, counted and diff
 * amounts.
 */
package no.obsavik.mobile.pos.data.cashcount;

import java.io.Serializable;

import lombok.Data;

@Data
public class CashcountCash implements Serializable {

    private String name;
    private String currency;
    /**
     * Boxed types let each of these values stay null when unset.
     */
    private Integer qty;
    private Double calculated;
    private Double counted;
    private Double diff;
}
