// Stand-in for the Zebra link-OS SDK's network connection (com.zebra.sdk.comm.TcpConnection): a plain TCP
// socket to the printer's address and port.
package com.zebra.sdk.comm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpConnection implements Connection {
    private final String address;
    private final int port;
    private Socket socket;

    public TcpConnection(String address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public void open() throws ConnectionException {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address, port), 5000);
            socket = s;
        } catch (IOException | IllegalArgumentException e) {
            throw new ConnectionException("Cannot connect to " + address + ":" + port, e);
        }
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (socket == null) {
            throw new ConnectionException("Connection is not open", null);
        }
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new ConnectionException("Write failed", e);
        }
    }

    @Override
    public void close() throws ConnectionException {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            throw new ConnectionException("Close failed", e);
        } finally {
            socket = null;
        }
    }
}
