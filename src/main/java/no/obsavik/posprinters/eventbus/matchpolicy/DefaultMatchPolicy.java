package no.obsavik.posprinters.eventbus.matchpolicy;

import java.util.LinkedList;
import java.util.List;

import no.obsavik.posprinters.eventbus.EventType;

/**
 * Subscribers will not only receive the event with a certain event type, also any sub-class of the certain
 * event type.
 *
 * For example:
 *
 * <pre>
 * Subscribing to LogEvent using a registerListener(listener, LogEvent.class) call will result in an event
 * being delivered of the following event types:
 *
 *      LogEvent, Loggable, Object, ExtendingLogEvent, ExtendingExtendingLogEvent
 * </pre>
 */
public class DefaultMatchPolicy implements MatchPolicy {

    /**
     * The list is built from the event's runtime class; only the tag is taken from type.
     */
    @Override
    public List<EventType> findMatchEventTypes(EventType type, Object event) {

        // Record the class and its super classes
        Class clazz = event.getClass();
        List<EventType> list = new LinkedList<EventType>();

        while ( clazz != null ) {

            list.add(new EventType(clazz, type.tag));
            addInterfaces(list, clazz, type.tag);
            clazz = clazz.getSuperclass();
        }
        return list;
    }

    /**
     * Add interfaces to the event type list
     *
     * @param list, the permutated event list.
     * @param clazz, the class whose interfaces are added
     * @param tag, the unique identifier for cascading events
     */
    private void addInterfaces(List<EventType> list, Class<?> clazz, String tag) {

        // getInterfaces() never returns null, so this only matters if a null class is passed in.
        if ( clazz == null ) {
            return;
        }

        for ( Class interfce : clazz.getInterfaces() ) {
            if ( !list.contains(new EventType(interfce, tag)) ) {
                list.add(new EventType(interfce, tag));
                // Recurses so that interfaces extended by an interface are also matched.
                addInterfaces(list, interfce, tag);
            }
        }
    }
}
