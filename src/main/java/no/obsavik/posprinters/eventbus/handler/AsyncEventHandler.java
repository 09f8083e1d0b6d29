package no.obsavik.posprinters.eventbus.handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.obsavik.posprinters.eventbus.Subscription;

/**
 * Calls the subscriber method on a background thread, one event after the other.
 */
public class AsyncEventHandler implements EventHandler {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final DefaultEventHandler mEventHandler = new DefaultEventHandler();

    @Override
    public void handleEvent(final Subscription subscription, final Object event) {
        mExecutor.execute(() -> mEventHandler.handleEvent(subscription, event));
    }
}
