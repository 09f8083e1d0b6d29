// Stand-in for InternetManager of the network-checker library (com.vladan.networkchecker), which no
// registry serves: watches the device's connectivity and posts each change to NetworkLiveData.
package com.vladan.networkchecker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public class InternetManager {

    private final ConnectivityManager connectivityManager;
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            NetworkLiveData.get().postValue(new NetworkState(true));
        }

        @Override
        public void onLost(Network network) {
            NetworkLiveData.get().postValue(new NetworkState(false));
        }
    };

    private InternetManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static InternetManager getInternetManager(Context context) {
        NetworkLiveData.restart();
        return new InternetManager(context);
    }

    public void registerInternetMonitor() {
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, callback);
    }
}
