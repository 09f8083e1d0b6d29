/*
 * Wraps one TCP endpoint in RxJava observables for connecting, sending bytes and reading replies.
 * Each subscription to openSocket makes a fresh connection and stores it in the shared socket and
 * socketOut fields. The write, listen and close methods then use those fields, so a connection
 * must be opened first. Nothing runs until an observable is subscribed.
 */
package no.obsavik.posprinters.printers.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

import no.obsavik.posprinters.domain.L;

import rx.Observable;

public class RxSocket {

    /**
     * Milliseconds used as the connect timeout, the read timeout and the overall polling window in
     * listen.
     */
    private static final int TIMEOUT = 3000;

    private final String ip_address;
    private final int port;
    private Socket socket;
    private OutputStream socketOut;

    public RxSocket(String ip, int port) {
        this.ip_address = ip;
        this.port = port;
    }
    
    /**
     * Probes reachability with a 100 ms connect timeout. A successful connection is closed
     * straight away and reported as true, and any error, including a timeout, becomes false
     * instead of an error.
     */
    public Observable<Boolean> hasConnection() {
        return openSocket(100)
                .doOnNext(socket -> this.close())
                .map(socket -> {
                    closeSocket(socket);
                    return true;
                })
                .onErrorReturn(throwable -> false);
    }

    /**
     * Connects, writes the whole array and closes the socket within one subscription, so nothing
     * can be read back afterwards. A write failure closes the socket and is passed on as an error.
     */
    Observable<Boolean> writeData(byte[] data) {
        return openSocket()
                .flatMap(socket -> {
                    try {
                        socketOut = socket.getOutputStream();
                        socketOut.write(data);
                        socket.close();
                        return Observable.just(true);
                    } catch (IOException e) {
                        L.e("Failed to write data to socket: " + ip_address, e);
                        closeSocket(socket);
                        return Observable.error(e);
                    }
                });
    }

    /**
     * Writes on the stream of the most recent openSocket connection without reconnecting, so that
     * socket must still be open.
     */
    Observable<Boolean> write(byte[] data) {
        return Observable.create(subscriber -> {
            try {
                socketOut.write(data);
                subscriber.onNext(true);
                subscriber.onCompleted();
            } catch (Throwable throwable) {
                L.e("Failed to write data to socket: " + ip_address, throwable);
                subscriber.onError(throwable);
            }
        });
    }

    public void close() {
        closeSocket(this.socket);
    }

    Observable<Socket> openSocket() {
        return openSocket(TIMEOUT);
    }

    /**
     * The read timeout is set to the same value as the connect timeout.
     */
    private Observable<Socket> openSocket(int timeoutMsecond) {
        return Observable.<Socket>create(subscriber -> {
            try {
                SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(ip_address), port);
                socket = new Socket();
                socket.connect(socketAddress, timeoutMsecond);
                socket.setSoTimeout(timeoutMsecond);
                socketOut = socket.getOutputStream();
                subscriber.onNext(socket);
                subscriber.onCompleted();

            } catch (Throwable e) {
                // Closes the partly set-up socket before reporting the failure; closeSocket skips
                // a null socket.
                closeSocket(socket);
                subscriber.onError(e);
            }
        });
    }

    Observable<byte[]> listen() {
        return listen(socket)
        ;
    }

    /**
     * Busy-polls available() and emits each chunk read, up to 1024 bytes, as its own copy. Polling
     * stops when the subscriber unsubscribes, the socket closes, or three seconds pass, and the
     * observable then completes rather than erroring.
     */
    private Observable<byte[]> listen(Socket socket) {
        return Observable.create(subscriber -> {
            try {

                final int maxLength = 1024;
                byte[] readingBuffer = new byte[maxLength];
                InputStream stream = socket.getInputStream();
                long startTime = System.currentTimeMillis();

                while (!subscriber.isUnsubscribed()
                        && !socket.isClosed()
                        && !isTimedOut(startTime)) {

                    if (stream.available() > 0) {
                        int readResult = stream.read(readingBuffer);
                        subscriber.onNext(Arrays.copyOf(readingBuffer, readResult));
                    }
                }

                subscriber.onCompleted();

            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    private boolean isTimedOut(long startTime) {
        long curTime = System.currentTimeMillis();
        return curTime - startTime >= TIMEOUT;
    }

    /**
     * Null and already-closed sockets are skipped and close errors are ignored, so repeated calls
     * are harmless.
     */
    private void closeSocket(Socket openSocket) {
        if (openSocket != null && !openSocket.isClosed()) {
            try {
                openSocket.close();
            } catch (IOException e) {
                // silent close
            }
        }
    }
}
