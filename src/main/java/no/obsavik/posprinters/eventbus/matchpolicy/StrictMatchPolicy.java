package no.obsavik.posprinters.eventbus.matchpolicy;

import java.util.LinkedList;
import java.util.List;

import no.obsavik.posprinters.eventbus.EventType;

/**
 * Only events that have the exact same event class as the event class of an event being dispatched
 * will be delivered to the subscribers.
 *
 * For example:
 *
 * <pre>
 * A subscriber registers to LogEvent using the following registerListener(listener, LogEvent.class).
 * When a LogEvent is dispatched, it will be received. However, if extending events are dispatched:
 * ExtendingLogEvent, the event will not be received.
 *
 * Matching event sub classes, or interfaces, is not possible.
 * </pre>
 */
public class StrictMatchPolicy implements MatchPolicy {

    /**
     * Ignores the event's runtime class and returns only the given type. A new list is made on
     * each call.
     */
    @Override
    public List<EventType> findMatchEventTypes(EventType type, Object event) {
        List<EventType> list = new LinkedList<EventType>();
        list.add(type);
        return list;
    }
}
