/*
 * Server-side payment types, each with a string value equal to its constant name; OrderMapper maps
 * them to POS payment types.
 */
package no.obsavik.posprinters.data.domain.order.payment;

public enum PaymentType {

    TERMINAL("TERMINAL"),
    INVOICE("INVOICE"),
    VIPPS("VIPPS"),
    BONUS("BONUS"),
    KLARNA("KLARNA"),
    SWISH("SWISH"),
    GIFT_CARD("GIFT_CARD"),
    SUMUP("SUMUP"),
    SUMUP_ONLINE("SUMUP_ONLINE"),
    SOLRALIO_ONLINE("SOLRALIO_ONLINE"),
    NETS_EASY("NETS_EASY"),
    FRONT_GO("FRONT_GO");

    private String value;

    PaymentType(String value) {
        this.value = value;
    }

    /**
     * Scans every constant for an exact, case-sensitive match; no match, including null, throws
     * IllegalArgumentException.
     */
    public static PaymentType getType(String value) {
        for (PaymentType v : values()) {
            if (v.value.equals(value)) return v;
        }
        throw new IllegalArgumentException("Type not found.");
    }

    public String getValue() {
        return value;
    }
}
