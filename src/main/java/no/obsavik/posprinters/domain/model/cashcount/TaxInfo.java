/*
 * Read-only tax line of a cash count: an amount, a vat value and a vat amount, with no setters.
 */
package no.obsavik.posprinters.domain.model.cashcount;

import java.io.Serializable;

public class TaxInfo implements Serializable {
    private double amount;
    private double vat;
    private double vatamount;

    public double getAmount() {
        return amount;
    }

    public double getVat() {
        return vat;
    }

    public double getVatAmount() {
        return vatamount;
    }
}
