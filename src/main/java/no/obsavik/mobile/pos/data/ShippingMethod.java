/*
 * Serializable shipping option: name, Decimal price and free-shipping amount, double VAT, active
 * flag.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShippingMethod implements Serializable {
    private String name;
    private Decimal price;
    private double vat;
    private Decimal freeShippingAmount;
    private boolean active;
}
