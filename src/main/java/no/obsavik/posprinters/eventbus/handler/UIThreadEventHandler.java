package no.obsavik.posprinters.eventbus.handler;

import android.os.Handler;
import android.os.Looper;

import no.obsavik.posprinters.eventbus.Subscription;

/**
 * Makes sure if you are in Android environment the receiver will run on the UI thread.
 */
public class UIThreadEventHandler implements EventHandler {
    private Handler mUIHandler;
    DefaultEventHandler mEventHandler;

    /**
     * Binds to the main looper, so this can be constructed on any thread.
     */
    public UIThreadEventHandler() {
        mUIHandler = new Handler(Looper.getMainLooper());
        mEventHandler = new DefaultEventHandler();
    }

    @Override
    public void handleEvent(final Subscription subscription, final Object event) {
        // Returns at once and the subscriber runs later on the main thread, even when called from
        // the main thread itself.
        mUIHandler.post(() -> mEventHandler.handleEvent(subscription, event));
    }
}
