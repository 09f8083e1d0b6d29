// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): says whether a PayPoint session
// is running, between PayPoint.open and close; CoreSession fires results only while it is.
package no.ralvebex.paypoint;

public class EventListenerHolder {
    private CoreSession core;
    private volatile boolean started;

    void setCore(CoreSession core) {
        this.core = core;
    }

    void start() {
        started = true;
    }

    void stop() {
        started = false;
    }

    boolean isStarted() {
        return started;
    }
}
