// Stand-in for NetworkLiveData of the network-checker library (com.vladan.networkchecker): the one
// LiveData that InternetManager posts connectivity changes to.
package com.vladan.networkchecker;

import androidx.lifecycle.MutableLiveData;

public class NetworkLiveData extends MutableLiveData<NetworkState> {

    private static final NetworkLiveData INSTANCE = new NetworkLiveData();

    public static NetworkLiveData get() {
        return INSTANCE;
    }
}
