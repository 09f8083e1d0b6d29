/*
 * Payment providers, each with a string value equal to its constant name.
 */
package no.obsavik.posprinters.data.domain.order.payment;

public enum PaymentProvider {

    UNDEFINED("UNDEFINED"),
    SOLRALIO("SOLRALIO"),
    SUMUP("SUMUP"),
    VIPPS("VIPPS");

    private String value;

    PaymentProvider(String value) {
        this.value = value;
    }

    /**
     * Matches by exact, case-sensitive value; an unknown or null value throws
     * IllegalArgumentException.
     */
    public static PaymentProvider getType(String value) {
        for (PaymentProvider v : values()) {
            if (v.value.equals(value)) return v;
        }
        throw new IllegalArgumentException("Type not found.");
    }

    public String getValue() {
        return value;
    }
}
