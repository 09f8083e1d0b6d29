/*
 * Pump status codes 0 to 6, where each constant keeps its integer for conversion in both
 * directions.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

public enum PosPumpStatus implements Serializable {
    NONE(0),
    IDLE(1),
    BUSY(2),
    NOZZLE_LIFTED(3),
    AUTHORIZED(4),
    AUTHORIZED_BUSY(5),
    OFFLINE(6);

    int val;

    PosPumpStatus(int val) { this.val = val; }
    public int getVal() { return val; }

    /**
     * Linear search over values(), so fromValue(3) gives NOZZLE_LIFTED and 7 throws
     * IllegalArgumentException; null unboxes into NullPointerException.
     */
    public static PosPumpStatus fromValue(Integer val) {
        for (PosPumpStatus ts : PosPumpStatus.values())
            if (ts.getVal() == val)
                return ts;

        throw new IllegalArgumentException("Unexpected value '" + val + "'");
    }
}
