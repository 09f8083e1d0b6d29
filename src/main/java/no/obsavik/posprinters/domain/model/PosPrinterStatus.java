/*
 * Immutable, serializable pair of printer and paper status codes. Both values are fixed at
 * construction and can only be read back.
 */
package no.obsavik.posprinters.domain.model;

import java.io.Serializable;

/**
 * printerStatus: 1 ready, 2 offline, 3 cover open, 4 error. paperStatus: 1 ok, 2 near end, 3 out.
 */
public class PosPrinterStatus implements Serializable {

    /**
     * Shared instance for a ready printer with paper ok.
     */
    public static final PosPrinterStatus READY = new PosPrinterStatus(1, 1);

    private final int printerStatus;
    private final int paperStatus;

    public PosPrinterStatus(int printerStatus, int paperStatus) {
        this.printerStatus = printerStatus;
        this.paperStatus = paperStatus;
    }

    public int getPrinterStatus() {
        return printerStatus;
    }

    public int getPaperStatus() {
        return paperStatus;
    }
}
