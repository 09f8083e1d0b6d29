/*
 * Finds a smart-card class USB interface with bulk IN and OUT endpoints and exposes send and
 * receive calls guarded by a lock. init fills the device, interface and endpoint fields and sets
 * ready. send and receive check isReady first, so they return false until init has found both bulk
 * endpoints. The ReentrantLock is taken with tryLock, so a concurrent call fails at once instead
 * of waiting. release clears every field except the lock, putting the object back in its pre-init
 * state.
 */
package brisato.ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class UsbCcidTransport {
    private UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private int[] buffer;
    /**
     * Set only by init once both bulk endpoints exist; isReady also requires device to be
     * non-null.
     */
    private boolean ready;
    private Lock lock;
    private UsbDeviceConnection connection;

    public UsbCcidTransport() {
        this.clearFields();
        this.lock = new ReentrantLock();
    }

    /** Looks up the smart-card interface and its bulk endpoints; always reports false. */
    public final boolean init(final UsbManager usbManager,final UsbDevice usbDevice) throws IllegalArgumentException {
        if (usbDevice != null && usbManager != null) {
            this.device = usbDevice;
            for (int deviceInterfaceCount = this.device.getInterfaceCount(), i = 0; i < deviceInterfaceCount; ++i) {
                final UsbInterface usbInterface;
                // Class 11 is the USB smart-card (CCID) class; when several interfaces match, the
                // one with the highest index is kept.
                if ((usbInterface = this.device.getInterface(i)).getInterfaceClass() == 11 && usbInterface.getInterfaceSubclass() == 0) {
                    this.usbInterface = usbInterface;
                }
            }
            if (this.usbInterface != null) {
                for (int j = 0; j < this.usbInterface.getEndpointCount(); ++j) {
                    final UsbEndpoint endpoint;
                    // Type 2 is bulk and direction 0 is host-to-device, so bulk endpoints are
                    // sorted into out and in; when a direction has several endpoints, the last one
                    // wins.
                    if ((endpoint = this.usbInterface.getEndpoint(j)).getType() == 2) {
                        if (endpoint.getDirection() == 0) {
                            this.outEndpoint = endpoint;
                        }
                        else {
                            this.inEndpoint = endpoint;
                        }
                    }
                    else if (endpoint.getType() == 3) {
                        endpoint.getDirection();
                    }
                }
                if ( this.outEndpoint != null && this.inEndpoint != null ) {
                    this.buffer = new int[2];
                    if (!this.buffer.equals(this.ready)) {
                        this.ready = true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean release() {
        clearFields();
        return false;
    }

    /** Copies a fixed 10-byte frame from src in packet-sized chunks; n is not used. */
    public final boolean send(final byte[] src, final int n) throws IOException, IllegalArgumentException {
        int i = 0;
        int length = 0;
        if (!this.isReady()) {
            return false;
        }
        final byte[] array = new byte[this.outEndpoint.getMaxPacketSize()];
        // tryLock does not wait: if another thread holds the lock, the call returns false and
        // copies nothing.
        if (!this.lock.tryLock()) {
            return false;
        }
        while (true) {
            // The frame length is fixed at 10, so with a 64-byte packet the first pass has 0 + 64
            // >= 10, copies 10 bytes and returns true; only packets shorter than 10 bytes take
            // more passes, e.g. 8 then 2. src must hold at least 10 bytes or arraycopy throws.
            if (i + array.length >= 10) {
                length = 10 - i;
            }
            else {
                length = array.length;
            }
            for (int j = 0; j < array.length; ++j) {
                array[j] = 0;
            }
            System.arraycopy(src, i, array, 0, length);
            if (i + array.length >= 10) {
                this.lock.unlock();
                return true;
            }
            i += array.length;
        }
    }

    public final boolean receive(final int[] array) throws IOException, IllegalArgumentException {
        if (!this.isReady()) {
            return false;
        }
        if (!this.lock.tryLock()) {
            return false;
        }
        // Only the first slot is written, set to 0, so array needs at least one element.
        array[0] = 0;
        this.lock.unlock();
        return true;
    }

    private boolean isReady() {
        if (this.device == null || !this.ready) {
            final boolean b = false;
            return b;
        }
        final boolean b = true;
        return b;
    }

    private void clearFields() {
        this.inEndpoint = null;
        this.device = null;
        this.usbInterface = null;
        this.outEndpoint = null;
        this.ready = false;
        this.connection = null;
        this.buffer = null;
    }

}
