/*
 * Serializable product record. Price, VAT and discount are each stored twice, as regular and
 * alternative values, next to a useAlternative flag. Prices and stock quantity are Decimal, while
 * both VAT rates are plain double. Lombok supplies the accessors.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class Product implements Serializable {
    private String id;
    private String name;
    private String barcode;
    private String abcCode;
    private String type;
    private String processLocation;
    private String categoryId1;
    private String categoryName1;
    private Decimal price;
    private Decimal stockQty;
    private Decimal alternativePrice;
    private double vat;
    private double alternativeVat;
    private Discount discount;
    private Discount alternativeDiscount;
    private Serving serving;
    private boolean useAlternative;
    private boolean miscellaneous;
    private boolean splitPrint;
    private boolean inversePrint;
}
