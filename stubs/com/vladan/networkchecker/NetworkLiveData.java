// Stand-in for NetworkLiveData of the network-checker library (com.vladan.networkchecker): the one
// LiveData that InternetManager posts connectivity changes to.
package com.vladan.networkchecker;

import androidx.lifecycle.MutableLiveData;

public class NetworkLiveData extends MutableLiveData<NetworkState> {

    private static NetworkLiveData instance = new NetworkLiveData();

    public static NetworkLiveData get() {
        return instance;
    }

    /** A new process (Application) starts with a new LiveData and no observers. */
    static void restart() {
        instance = new NetworkLiveData();
    }
}
