/*
 * Invokes the subscription's method by reflection with the event on the caller's thread; the async
 * handler reuses it on its executor thread.
 */
package no.obsavik.posprinters.eventbus.handler;

import java.lang.reflect.InvocationTargetException;

import no.obsavik.posprinters.domain.L;
import no.obsavik.posprinters.eventbus.Subscription;

/**
 * Calls the subscriber method on the calling thread.
 */
public class DefaultEventHandler implements EventHandler {

    @Override
    public void handleEvent(Subscription subscription, Object event) {
        if (subscription == null || subscription.subscriber == null) {
            return;
        }
        try {
            subscription.targetMethod.invoke(subscription.subscriber, event);
        } catch (IllegalAccessException e) {
            L.e(e);
        } catch (InvocationTargetException e) {
            // The cause is the subscriber's own exception, and handing it to L.e without
            // rethrowing lets the bus go on to the remaining subscriptions.
            L.e(e.getCause());
        }
    }
}
