/*
 * Maps a pump's reserve mode to a fixed integer code and back again.
 */
package no.obsavik.mobile.pos.data;

import java.io.Serializable;

public enum PosPumpReserveState implements Serializable {
    NONE(0),
    OUTDOOR(1),
    INDOOR(2),
    MIXED(3);

    int val;

    PosPumpReserveState(int val) { this.val = val; }
    public int getVal() { return val; }

    /**
     * Scans every constant for a matching code, so fromValue(2) returns INDOOR and 4 throws
     * IllegalArgumentException; null fails with NullPointerException when unboxed.
     */
    public static PosPumpReserveState fromValue(Integer val) {
        for (PosPumpReserveState ts : PosPumpReserveState.values())
            if (ts.getVal() == val)
                return ts;

        throw new IllegalArgumentException("Unexpected value '" + val + "'");
    }
}
