/*
 * Serializable record of one pump fill: time, fill sequence, pump and product ids, and volume,
 * amount and price as BigDecimal, plus lock fields.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class PosPumpTransaction implements Serializable {
    private java.util.Date date;
    private Integer fillSeq;
    private Integer pumpId;
    private BigDecimal volume;
    private BigDecimal amount;
    private Integer productId;
    private BigDecimal price;
    private Boolean locked;
    private String lockedBy;
    private String ctrlNumber;
}
