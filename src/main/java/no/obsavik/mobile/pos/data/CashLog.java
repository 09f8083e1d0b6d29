/*
 * Lombok data holder pairing an amount with a user id and a date string; unlike the other holders
 * here, it is not Serializable.
 */
package no.obsavik.mobile.pos.data;

import lombok.Data;

@Data
public class CashLog {
    String date;
    String userId;
    Decimal amount;
}
