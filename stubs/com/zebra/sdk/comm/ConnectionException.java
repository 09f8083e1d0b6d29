// Stand-in for the Zebra link-OS SDK's connection exception (com.zebra.sdk.comm.ConnectionException).
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {
    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
