/*
 * Keeps one cached connected/disconnected flag for the app and posts a ConnectivityChangeEvent on
 * the event bus each time it flips. The constructor takes a first reading,
 * trackConnectivityChanges subscribes to system connectivity broadcasts, and every broadcast
 * re-reads the state through the static hasConnection check.
 */
package no.obsavik.posprinters.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import no.obsavik.posprinters.domain.eventbus.EventBus;
import no.obsavik.posprinters.domain.eventbus.events.ConnectivityChangeEvent;

@Singleton
public class ConnectivityTracker extends BroadcastReceiver {

    private final Context context;
    private final EventBus eventBus;

    private boolean isRegistered = false;
    /**
     * Starts false, so a first reading while offline posts no event and one while online posts
     * true.
     */
    private boolean isConnected;


    @Inject
    public ConnectivityTracker(Context context,
                               EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;

        checkConnectivity();
    }

    public void trackConnectivityChanges() {
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Passing this tracker as the receiver routes each broadcast to onReceive, and the
            // isRegistered guard keeps repeat calls from registering it twice.
            context.registerReceiver(ConnectivityTracker.this, filter);
            isRegistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkConnectivity();
    }

    private void checkConnectivity() {
        boolean isConnected = hasConnection(context);
        // Comparing against the cached flag means repeated broadcasts that report the same state
        // post nothing.
        if (isConnected != this.isConnected) {
            this.isConnected = isConnected;

            /// update for appEvent bus
            eventBus.post(new ConnectivityChangeEvent(isConnected));
        }
    }

    public boolean hasConnection() {
        return isConnected;
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) return false;

        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
