/*
 * Reports whether the system ConnectivityManager has an active network that is connected.
 */
package no.obsavik.posprinters.utils.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import no.obsavik.posprinters.App;

public class ConnectionSniffer {

    /**
     * True when the device has a connected network.
     */
    public static boolean sniff() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
