/*
 * Wraps one received STOMP message so it can travel as an event; Lombok generates its accessors.
 */
package no.obsavik.posprinters.eventbus.event;

import lombok.Data;
import no.obsavik.posprinters.data.repository.stomp.dto.StompMessage;

@Data
public class SocketMessageReceivedEvent {
    StompMessage message;

    public SocketMessageReceivedEvent(StompMessage message) {
        this.message = message;
    }
}
