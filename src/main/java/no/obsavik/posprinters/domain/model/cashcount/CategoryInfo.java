/*
 * Read-only category totals with no setters or constructor arguments, so the private fields keep
 * null, 0 and 0.0 unless they are set reflectively.
 */
package no.obsavik.posprinters.domain.model.cashcount;

import java.io.Serializable;

/**
 * One product category's totals in a cash count.
 */
public class CategoryInfo implements Serializable {
    private String categoryName;
    private int qty;
    private double amount;

    public String getCategoryName() {
        return categoryName;
    }

    public int getQty() {
        return qty;
    }

    public double getAmount() {
        return amount;
    }
}
