/*
 * Immutable event that carries whether a connection is available.
 */
package no.obsavik.posprinters.domain.eventbus.events;

public class ConnectivityChangeEvent {
    public final boolean hasConnection;

    public ConnectivityChangeEvent(boolean hasConnection) {
        this.hasConnection = hasConnection;
    }
}
