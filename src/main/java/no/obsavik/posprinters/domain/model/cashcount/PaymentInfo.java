/*
 * One payment line of a cash count, holding a counted amount, a calculated amount, their
 * difference and a quantity, keyed by the integer type and customType.
 * CashCountInfo.calculatePayments builds totals through the four setters; the remaining fields
 * have getters only.
 */
package no.obsavik.posprinters.domain.model.cashcount;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    private double amount;
    private double calc;
    private String category;
    private String currency;
    private int customType;
    /**
     * Set by calculatePayments to calc minus amount, so a positive value means calc is larger than
     * amount.
     */
    private double diff;
    private String name;
    private int qty;
    /**
     * Compared against Payment.PaymentType's integer value when payments are filtered.
     */
    private int type;

    public double getAmount() {
        return amount;
    }

    public double getCalc() {
        return calc;
    }

    public String getCategory() {
        return category;
    }

    public String getCurrency() {
        return currency;
    }

    public int getCustomType() {
        return customType;
    }

    public double getDiff() {
        return diff;
    }

    public String getName() {
        return name;
    }

    public int getQty() {
        return qty;
    }

    public int getType() {
        return type;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCalc(double calc) {
        this.calc = calc;
    }

    public void setDiff(double diff) {
        this.diff = diff;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

}
