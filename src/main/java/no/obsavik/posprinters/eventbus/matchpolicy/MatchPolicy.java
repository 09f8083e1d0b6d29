package no.obsavik.posprinters.eventbus.matchpolicy;

import java.util.List;

import no.obsavik.posprinters.eventbus.EventType;

/**
 * A strategy to determine what event class to use to determine the match with a subscriber.
 */
public interface MatchPolicy {

    /**
     * Find the matching / relevant event types for a dispatched event.
     *
     * @param type, the event type at hand to be permutated into the relevant event types, i.e. super
     *              classes, interfaces, etc.
     * @return List of event types.
     */
    public List<EventType> findMatchEventTypes(EventType type, Object event);
}
