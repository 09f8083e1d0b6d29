/*
 * A marker event with no fields, whose type alone signals that a token was obtained.
 */
package no.obsavik.posprinters.eventbus.event;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class TokenAcquiredEvent {}
