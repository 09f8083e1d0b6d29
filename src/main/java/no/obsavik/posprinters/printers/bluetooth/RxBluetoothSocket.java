/*
 * Wraps an Android Bluetooth RFCOMM connection to one remote device in RxJava observables.
 * openSocket connects and stores the socket and its output stream in shared fields, and write and
 * listen use those fields, so they depend on an earlier successful open. writeData does open,
 * write and close as one step. close and closeSocket release both the stream and the socket. Each
 * new open replaces the stored socket, so an instance holds one connection at a time.
 */
package no.obsavik.posprinters.printers.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import no.obsavik.posprinters.domain.L;

import rx.Observable;

public class RxBluetoothSocket {

  private static final UUID DUMMY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  private final BluetoothDevice device;
  private OutputStream socketOut;
  private BluetoothSocket socket;

  public RxBluetoothSocket(String address) {
    final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    // Only looks up the device; no connection is made until openSocket is subscribed.
    device = bluetoothAdapter.getRemoteDevice(address);
  }

  Observable<Boolean> writeData(byte[] data) {
    return openSocket().flatMap(s -> {
          try {
            L.d("Writing data...");
            socketOut = s.getOutputStream();
            socketOut.write(data);
            socketOut.flush();

            //sleep 3 secs before closing the socket
            Thread.sleep(3000);

            L.d("Writing data DONE");

            // Closing here means every writeData call uses a fresh connection. On failure the
            // catch also closes before passing the error on.
            close();

            L.d("Socket closed");

            return Observable.just(true);
          } catch (Exception e) {
            close();
            return Observable.error(e);
          }
        }
    );
  }

  public Observable<Boolean> write(byte[] data) {
    return Observable.create(subscriber -> {
          try {
            L.d("Writing data...");

            // socketOut is set only by openSocket or writeData. If it is still null, the resulting
            // exception is caught and delivered through onError.
            socketOut.write(data);
            socketOut.flush();

            L.d("Writing data DONE");

            subscriber.onNext(true);
            subscriber.onCompleted();
          } catch (Throwable e) {
            subscriber.onError(e);
          }
        }
    );
  }

  public void close() {
    closeSocket(socket);
  }

  public Observable<BluetoothSocket> openSocket() {
    L.d("Opening...");

    return Observable.create(subscriber -> {
      try {
        // Uses the first service UUID the device reports, and falls back to the fixed UUID when
        // that list is null or empty.
        if (device.getUuids() != null && device.getUuids().length > 0) {
          socket = device.createRfcommSocketToServiceRecord(device.getUuids()[0].getUuid());
        } else {
          socket = device.createRfcommSocketToServiceRecord(DUMMY_UUID);
        }

        // Discovery is cancelled before connecting, because an ongoing scan slows down connection
        // attempts.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

        L.d("Connecting socket...");
        try {
          socket.connect();
          L.d("Connected");
        } catch (IOException connectException) {
          L.e(connectException);
          try {
            L.d("trying fallback...");
            closeSocket(socket);
            // Retries by calling createRfcommSocket through reflection with argument 1, after
            // closing the failed socket. If this also fails, the error is rethrown to the outer
            // catch, which closes the socket and reports the error.
            socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(device, 1);
            socket.connect();
            L.d("Connected");
          } catch (Exception e2) {
            L.e("Couldn't establish Bluetooth connection!", e2);
            throw e2;
          }
        }

        L.d("Socket connected!");
        socketOut = socket.getOutputStream();
        subscriber.onNext(socket);
        subscriber.onCompleted();
      } catch (Throwable e) {
        closeSocket(socket);
        subscriber.onError(e);
      }
    });
  }

  Observable<byte[]> listen() {
    return listen(socket);
  }

  private Observable<byte[]> listen(BluetoothSocket socket) {
    return Observable.<byte[]>create(subscriber -> {
          try {
            InputStream socketIn = socket.getInputStream();
            int available = socketIn.available();

            L.d("Waiting for data...");

            //read data until listener is unsubscribed or the socket is no longer connected
            while (!subscriber.isUnsubscribed() && socket.isConnected()) {
              available = socketIn.available();
              if (available > 0) {
                byte[] responseBuffer = new byte[available];
                subscriber.onNext(Arrays.copyOf(responseBuffer, socketIn.read(responseBuffer)));
                L.d("Got data: " + Arrays.toString(responseBuffer));
              }
            }

            subscriber.onCompleted();
          } catch (Throwable e) {
            subscriber.onError(e);
          }
        }
    );
  }

  /**
   * A null socket is skipped; close errors are ignored so cleanup never throws.
   */
  private void closeSocket(BluetoothSocket socket) {
    if (socket != null) {
      L.d("Closing socket...");
      try {
        if (socketOut != null) {
          socketOut.close();
        }
        socket.close();
      } catch (IOException ignored) {
      }
    }
  }
}
