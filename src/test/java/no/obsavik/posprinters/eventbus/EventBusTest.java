/*
 * Checks the EventBus singleton: one posted Event reaches handlers declared for its class, its
 * superclass and its interface, each on the thread its mode asks for. POST-mode handlers have
 * already run when post returns, the ASYNC handler runs on another thread, and the default-mode
 * handler waits until the main looper is idled. Registering twice must not double the deliveries,
 * and unregistering stops them.
 */
package no.obsavik.posprinters.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Both Base and Event implement Tagged, so the interface is found twice while walking Event's
     * types.
     */
    interface Tagged {}

    static class Base implements Tagged {}

    static class Event extends Base implements Tagged {}

    static class Listener {
        final List<String> got = new CopyOnWriteArrayList<>();
        final CountDownLatch async = new CountDownLatch(1);
        /**
         * Volatile because it is written on the async delivery thread and read by the test thread
         * after the latch opens.
         */
        volatile Thread asyncThread;

        @Subscriber
        private void onEvent(Event event) {
            got.add("main:" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Subscriber(mode = ThreadMode.POST)
        void onBase(Base event) {
            got.add("base");
        }

        @Subscriber(mode = ThreadMode.POST)
        void onInterface(Tagged event) {
            got.add("interface");
        }

        @Subscriber(mode = ThreadMode.ASYNC)
        void onAsync(Event event) {
            asyncThread = Thread.currentThread();
            async.countDown();
        }
    }

    @Test
    public void deliversByClassSuperclassAndInterfaceOnTheirThreadsOnceAndStopsAfterUnregister() throws Exception {
        Listener listener = new Listener();
        EventBus.getInstance().register(listener);
        // MessageService registers on every start command: the second register is ignored.
        EventBus.getInstance().register(listener);

        EventBus.getInstance().post(new Event());
        assertTrue(listener.async.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), listener.asyncThread);
        // Two entries, not three: the default-mode handler has not run yet, and the async handler
        // records nothing in this list.
        assertEquals(2, listener.got.size());
        assertTrue(listener.got.containsAll(List.of("base", "interface")));

        // Tagged is reached through Event and through Base: it is delivered once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("base", "interface", "main:true"), sorted(listener.got));

        EventBus.getInstance().unregister(listener);
        EventBus.getInstance().post(new Event());
        shadowOf(Looper.getMainLooper()).idle();
        // Still three after the second post and idle, so nothing was delivered once the listener
        // was unregistered.
        assertEquals(3, listener.got.size());
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
