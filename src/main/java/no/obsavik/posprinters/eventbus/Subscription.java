/*
 * Holds what a handler needs to call one subscriber method: the object, the method, its thread
 * mode and its map key. The bus matches subscriber by identity.
 */
package no.obsavik.posprinters.eventbus;

import java.lang.reflect.Method;

/**
 * One subscriber method of one registered object.
 */
public class Subscription {

    public final Object subscriber;

    public final Method targetMethod;

    public final ThreadMode threadMode;

    public final EventType eventType;

    public Subscription(Object subscriber, Method targetMethod, ThreadMode threadMode, EventType eventType) {
        this.subscriber = subscriber;
        this.targetMethod = targetMethod;
        this.threadMode = threadMode;
        this.eventType = eventType;
    }
}
