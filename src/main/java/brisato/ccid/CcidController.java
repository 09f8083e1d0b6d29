/*
 * Wraps a CcidWorker built from the USB manager, device and read/write mode, and forwards state
 * and reset calls to it; readStatus picks between the two slots of the array it hands to the
 * worker.
 */
package brisato.ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

final public class CcidController {
    private CcidWorker worker;
    private byte[] header;

    public CcidController(UsbManager usbManager, UsbDevice device, byte readWriteMode) {
        this.worker = new CcidWorker(usbManager, device, readWriteMode);
        this.header = new byte[4];
        this.header[0] = 0;
        this.header[1] = 0;
        this.header[2] = 0;
        this.header[3] = 3;
    }

    /** Reads the status word; values above 5 are replaced by the second slot of the result array. */
    public final int readStatus() {
        // E.g. slots {7, 2} yield 2, while slots {3, 2} yield 3.
        int[] array = new int[2];
        this.worker.readStatus(array);
        return (array[0] > 5) ? array[1] : array[0];
    }

    public final int getState() {
        return this.worker.getState();
    }

    public final void reset() {
        this.worker.reset();
    }
}
