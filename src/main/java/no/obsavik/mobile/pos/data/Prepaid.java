/*
 * Serializable prepaid record: a type letter, number, code, Decimal amount and issue date.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class Prepaid implements Serializable {
    /**
     * "G" gift card, "C" credit voucher.
     */
    private String type;
    private String number;
    private String code;
    private Decimal amount;
    private Date issuedDate;
}
