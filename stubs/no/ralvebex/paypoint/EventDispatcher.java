// Stand-in for a missing class of the paypoint library (no.ralvebex.paypoint): hands one event to the listener
// on a thread of its own, as a terminal answers after the request.
package no.ralvebex.paypoint;

public class EventDispatcher extends Thread {
    private final PayPointEvent event;
    private final PayPointListener listener;

    public EventDispatcher(PayPointEvent event, PayPointListener listener) {
        this.event = event;
        this.listener = listener;
        start();
    }

    @Override
    public void run() {
        listener.payPointEvent(event);
    }
}
