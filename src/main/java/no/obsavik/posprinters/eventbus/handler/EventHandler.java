package no.obsavik.posprinters.eventbus.handler;

import no.obsavik.posprinters.eventbus.Subscription;

/**
 * Event handler interface used to delegate event handling behavior to event handlers.
 */
public interface EventHandler {

    /**
     * Handles an event.
     * @param subscription Subscribers
     * @param event Event to be dispatched.
     */
    public void handleEvent(Subscription subscription, Object event);
}
