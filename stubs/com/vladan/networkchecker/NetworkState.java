// Stand-in for NetworkState of the network-checker library (com.vladan.networkchecker).
package com.vladan.networkchecker;

public class NetworkState {

    private final boolean connected;

    public NetworkState(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
