/*
 * Carries one cash voucher's identifiers, date, amount and note, with Lombok @Data supplying all
 * accessors.
 */
package no.obsavik.mobile.pos.data.cashcount;

import java.util.Date;

import lombok.Data;

@Data
public class CashVoucher {
    private String number;
    private Date date;
    private String shopId;
    private String posId;
    private String salespersonId;
    private double amount;
    private String note;
}
