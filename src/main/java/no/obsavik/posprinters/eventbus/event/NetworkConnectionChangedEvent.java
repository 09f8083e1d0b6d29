/*
 * Carries one flag saying whether the network is connected; Lombok adds accessors.
 */
package no.obsavik.posprinters.eventbus.event;

import lombok.Data;

@Data
public class NetworkConnectionChangedEvent {
    boolean isConnected;

    public NetworkConnectionChangedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
