// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): receives the events that PayPoint
// fires.
package no.ralvebex.paypoint;

public interface PayPointListener {
    void payPointEvent(PayPointEvent event);
}
