// Stand-in for the Zebra link-OS SDK's printer connection (com.zebra.sdk.comm.Connection).
package com.zebra.sdk.comm;

public interface Connection {
    void open() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    void close() throws ConnectionException;
}
