/*
 * One payment: a type wrapper, a display type name, an amount, and an optional amount in another
 * currency with its currency id. Lombok supplies accessors and a no-argument constructor. getType
 * turns the wrapper into a PaymentType and falls back to UNKNOWN.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Payment implements Serializable {

    /**
     * The codes no caller shows are numbered in the order declared, from 1; 0 and any other
     * unknown code give UNKNOWN, which the receipt switches print as an unknown payment type.
     */
    public enum PaymentType {
        /**
         * Each constant carries an int code. The code of UNKNOWN is 0 and the rest run from 1 to
         * 23.
         */
        UNKNOWN(0),
        CASH(1),
        CARD(2),
        GIFT_CARD(3),
        SK_GIFTCARD(4),
        SK_COUPON(5),
        MANUAL_CARD(6),
        TIP(7),
        INVOICE(8),
        EXTERNAL_GIFTCARD(9),
        BONUS(10),
        CHEQUE(11),
        CASHBACK(12),
        CURRENCY(13),
        VIPPS(14),
        HOTEL(15),
        KLARNA(16),
        SWISH(17),
        SUMUP(18),
        SUMUP_ONLINE(19),
        SOLRALIO_ONLINE(20),
        NETS_EASY(21),
        FRONT_GO(22),
        CUSTOM(23);

        private final int value;

        PaymentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches values() linearly and returns the first constant whose code matches. Example:
         * 14 gives VIPPS and 99 gives UNKNOWN.
         */
        public static PaymentType getType(int value) {
            for (PaymentType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private PaymentTypeWrapper paymentType;
    private String typeName;
    private Decimal amount;
    /**
     * This field and currencyId are left null by the three-argument constructor.
     */
    private Decimal amountInCurrency;
    private String currencyId;

    public Payment(PaymentTypeWrapper paymentType, String typeName, Decimal amount) {
        this.paymentType = paymentType;
        this.typeName = typeName;
        this.amount = amount;
    }

    public PaymentType getType() {
        // A null wrapper gives UNKNOWN instead of throwing.
        return paymentType != null ? paymentType.getType() : PaymentType.UNKNOWN;
    }
}
