/*
 * Serializable holder of one indexed order line: product, quantity, price, discount fields, total,
 * serving and note.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;

@Data
public class PosEventOrderLine implements Serializable {

    private String eventId;
    private Integer idx;
    private String productId;
    private String productName;
    private Double qty;
    private Double price;
    /**
     * Unlike the boxed numeric fields, this is primitive, so it defaults to 0.
     */
    private int discountType;
    private Double discountAmount;
    private Double discountPercent;
    private Double totalAmount;
    private String serving;
    private String note;
}
