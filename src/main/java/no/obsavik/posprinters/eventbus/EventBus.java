/*
 * Keeps a map from EventType to its subscriptions, which register fills by reflection and
 * unregister empties. post asks the match policy which event types an event and tag reach. It then
 * passes every subscription listed under those types to the handler its thread mode selects.
 * register and unregister lock the bus, but post does not; the concurrent map and copy-on-write
 * lists let post iterate while registrations change, seeing each list as a snapshot.
 */
package no.obsavik.posprinters.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import no.obsavik.posprinters.eventbus.handler.AsyncEventHandler;
import no.obsavik.posprinters.eventbus.handler.DefaultEventHandler;
import no.obsavik.posprinters.eventbus.handler.EventHandler;
import no.obsavik.posprinters.eventbus.handler.UIThreadEventHandler;
import no.obsavik.posprinters.eventbus.matchpolicy.DefaultMatchPolicy;
import no.obsavik.posprinters.eventbus.matchpolicy.MatchPolicy;

/**
 * Process-wide event bus. register finds the object's @Subscriber methods (one parameter, private
 * ones too, up the class hierarchy); post hands an event to every subscription whose event type
 * matches under the match policy, on the thread its ThreadMode names.
 */
public final class EventBus {

    private static EventBus sInstance;

    /**
     * Keys compare by class identity and tag, so a different tag gives a separate key. Lists
     * emptied by unregister stay in the map.
     */
    private final Map<EventType, CopyOnWriteArrayList<Subscription>> mSubscriberMap = new ConcurrentHashMap<>();

    private final MatchPolicy mMatchPolicy = new DefaultMatchPolicy();

    private EventHandler mUIThreadEventHandler;
    private final EventHandler mPostThreadHandler = new DefaultEventHandler();
    private final EventHandler mAsyncEventHandler = new AsyncEventHandler();

    public static synchronized EventBus getInstance() {
        if (sInstance == null) {
            sInstance = new EventBus();
        }
        return sInstance;
    }

    private EventBus() {
    }

    /**
     * A second register of an object already registered is ignored.
     */
    public synchronized void register(Object subscriber) {
        // An object counts as registered only while one of its subscriptions is in the map, so an
        // object with no annotated methods passes this check every time.
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        Class<?> clazz = subscriber.getClass();
        Set<String> seenSignatures = new HashSet<>();
        // The walk goes from the runtime class upward and stops at the first class whose name
        // starts with java. or android., so platform superclasses are never searched.
        while (clazz != null && !clazz.getName().startsWith("java.") && !clazz.getName().startsWith("android.")) {
            for (Method method : clazz.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                Class<?>[] params = method.getParameterTypes();
                if (annotation == null || params.length != 1 || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                // Subclass methods are seen first, and a non-private method whose name and
                // parameter type already appeared is skipped, so an overridden subscriber gets one
                // subscription. Private methods cannot be overridden, so each one is kept. Only
                // annotated methods enter the set.
                if (!seenSignatures.add(method.getName() + "(" + params[0].getName() + ")")
                        && !Modifier.isPrivate(method.getModifiers())) {
                    continue;
                }
                // This lets the handlers invoke private and package-private subscriber methods.
                method.setAccessible(true);
                EventType eventType = new EventType(params[0], annotation.tag());
                CopyOnWriteArrayList<Subscription> subscriptions = mSubscriberMap.get(eventType);
                if (subscriptions == null) {
                    subscriptions = new CopyOnWriteArrayList<>();
                    mSubscriberMap.put(eventType, subscriptions);
                }
                // Each annotated method adds its own subscription, so one object may sit under
                // several keys.
                subscriptions.add(new Subscription(subscriber, method, annotation.mode(), eventType));
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * No sticky events are posted, so this is register.
     */
    public void registerSticky(Object subscriber) {
        register(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        // Removing from a copy-on-write list during the loop is allowed, because the loop runs
        // over the snapshot taken when it began.
        for (CopyOnWriteArrayList<Subscription> subscriptions : mSubscriberMap.values()) {
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    subscriptions.remove(subscription);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, EventType.DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        // The tag must be equal, so post(event) uses DEFAULT_TAG and reaches only subscribers that
        // kept the default tag.
        List<EventType> eventTypes = mMatchPolicy.findMatchEventTypes(new EventType(event.getClass(), tag), event);
        for (EventType eventType : eventTypes) {
            List<Subscription> subscriptions = mSubscriberMap.get(eventType);
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                // Subscriptions are handed off in registration order, and POST ones run to the end
                // before the loop moves on.
                getEventHandler(subscription.threadMode).handleEvent(subscription, event);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (CopyOnWriteArrayList<Subscription> subscriptions : mSubscriberMap.values()) {
            for (Subscription subscription : subscriptions) {
                if (subscription.subscriber == subscriber) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any mode other than ASYNC or POST, which leaves MAIN, gets the UI handler. The lock makes
     * the lazy creation below produce a single handler.
     */
    private synchronized EventHandler getEventHandler(ThreadMode mode) {
        if (mode == ThreadMode.ASYNC) {
            return mAsyncEventHandler;
        }
        if (mode == ThreadMode.POST) {
            return mPostThreadHandler;
        }
        // Made on first use: it binds the main looper, which a test runner may set up late.
        if (mUIThreadEventHandler == null) {
            mUIThreadEventHandler = new UIThreadEventHandler();
        }
        return mUIThreadEventHandler;
    }
}
