/*
 * A marker event with no fields, whose type alone signals a socket connection.
 */
package no.obsavik.posprinters.eventbus.event;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class SocketConnectedEvent {}
