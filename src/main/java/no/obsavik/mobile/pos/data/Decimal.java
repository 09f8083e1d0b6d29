/*
 * An immutable decimal type built on BigDecimal. Each operation returns a new instance and leaves
 * the operands unchanged. Instances come only from the make factories. add, subtract and multiply
 * keep BigDecimal's scale rules. divide and toString enforce a minimum of two decimals. equals,
 * hashCode and compareTo all ignore scale, so the same number with different scales acts as one
 * key in sets and maps.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Decimal implements Serializable, Comparable<Decimal> {

    private static final int MIN_SCALE = 2;

    public static final Decimal ZERO = new Decimal(BigDecimal.ZERO);
    public static final Decimal ONE = new Decimal(BigDecimal.ONE);
    public static final Decimal HUNDRED = new Decimal(BigDecimal.valueOf(100));

    private final BigDecimal value;

    private Decimal(BigDecimal value) {
        this.value = value;
    }

    /**
     * Keeps the double's shortest decimal form (binary noise included), with at least 2 decimals.
     */
    public static Decimal make(double value) {
        // BigDecimal.valueOf goes through Double.toString, so 5 becomes 5.0, whose scale is 1, and
        // that is raised to 5.00. 0.1 becomes 0.10.
        BigDecimal d = BigDecimal.valueOf(value);
        return new Decimal(d.scale() < MIN_SCALE ? d.setScale(MIN_SCALE) : d);
    }

    public static Decimal make(String value) {
        return new Decimal(new BigDecimal(value));
    }

    public static Decimal make(BigDecimal value) {
        return new Decimal(value);
    }

    public static Decimal make(BigDecimal value, int scale) {
        // Rounds to the given scale, so 2.345 with scale 2 gives 2.35.
        return new Decimal(value.setScale(scale, RoundingMode.HALF_UP));
    }

    public Decimal add(Decimal other) {
        // The result scale is the larger of the two, so 1.5 + 2.25 = 3.75.
        return new Decimal(value.add(other.value));
    }

    public Decimal subtract(Decimal other) {
        return new Decimal(value.subtract(other.value));
    }

    public Decimal multiply(Decimal other) {
        // Scales add up, so 0.10 * 0.10 = 0.0100.
        return new Decimal(value.multiply(other.value));
    }

    /**
     * Exact when the quotient ends (125 / 1.25 = 100.00, 12.5 / 100 = 0.125), otherwise rounded
     * HALF_UP to the larger scale of the two, at least 2 decimals (10 / 3 = 3.33).
     */
    public Decimal divide(Decimal other) {
        BigDecimal result;
        try {
            // Throws ArithmeticException for a quotient that never ends. Division by zero also
            // throws here, and throws again below, where the error reaches the caller.
            result = value.divide(other.value);
        } catch (ArithmeticException e) {
            // Example: 1.000 / 3 uses scale 3 and gives 0.333.
            int scale = Math.max(MIN_SCALE, Math.max(value.scale(), other.value.scale()));
            result = value.divide(other.value, scale, RoundingMode.HALF_UP);
        }
        return new Decimal(result.scale() < MIN_SCALE ? result.setScale(MIN_SCALE) : result);
    }

    public Decimal abs() {
        return new Decimal(value.abs());
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    public boolean isPositive() {
        return value.signum() > 0;
    }

    public boolean isNegative() {
        return value.signum() < 0;
    }

    public boolean isGreater(Decimal other) {
        return compareTo(other) > 0;
    }

    /**
     * Compares the values only: 0.61 equals 0.610.
     */
    public boolean isEqual(Decimal other) {
        // A null argument gives false, while compareTo(null) throws NullPointerException.
        return other != null && compareTo(other) == 0;
    }

    public double toDouble() {
        return value.doubleValue();
    }

    public int toInteger() {
        // Drops the fraction, so 2.99 gives 2 and -2.99 gives -2.
        return value.intValue();
    }

    public BigDecimal toBigDecimal() {
        return value;
    }

    @Override
    public int compareTo(Decimal other) {
        return value.compareTo(other.value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Decimal)) return false;
        return isEqual((Decimal) o);
    }

    @Override
    public int hashCode() {
        // Trailing zeros are stripped so that 0.61 and 0.610 hash the same, as equals requires.
        return value.stripTrailingZeros().hashCode();
    }

    /**
     * A money amount: plain text with 2 decimals, rounded HALF_UP (76.566 gives 76.57), read back by
     * new BigDecimal(String).
     */
    @Override
    public String toString() {
        return value.setScale(MIN_SCALE, RoundingMode.HALF_UP).toPlainString();
    }
}
