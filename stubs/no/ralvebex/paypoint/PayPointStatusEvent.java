// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): a status event (type and data)
// fired by PayPoint.
package no.ralvebex.paypoint;

public class PayPointStatusEvent extends PayPointEvent {
    private final int statusType;
    private final String statusData;

    public PayPointStatusEvent(Object source, int statusType, String statusData) {
        super(source, STATUS_EVENT);
        this.statusType = statusType;
        this.statusData = statusData;
    }

    public int getStatusType() {
        return statusType;
    }

    public String getStatusData() {
        return statusData;
    }
}
