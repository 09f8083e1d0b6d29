/*
 * Reads the device descriptor once, at construction, through a USB control request and keeps a
 * 32-bit version taken from it, which getVersion returns; other hardware types are only logged.
 */
package brisato.ccid;

import brisato.debug.Debug;
import brisato.hw.HWType;
import brisato.hw.HardwareInterface;

public final class DeviceDescriptor {
	//Raw descriptor read from the device
	private byte[] descriptor = new byte[255];
    private int[] lsize = new int[1];
	private int version;
	//Offset of the 32-bit little-endian value stored as version
	private static int offset = 62;
	protected final int getVersion() {return this.version;}
	public DeviceDescriptor(HardwareInterface handle) {
        // Requests 93 bytes; the check below reads lsize[0] after the call.
        this.lsize[0] = 93;
        HWType hwt = handle.getHWType();
        switch (hwt) {
            case eUSB: 
                handle.usbCtrl(this.descriptor, 0x80, 6, 512, 0, this.lsize);
                break;
            default:
                Debug.recErrString((byte) 24, Debug._LINE_(), hwt.toString());
        }
		// Needs more than 66 bytes (offset 62 plus four); otherwise version stays 0.
		if (this.lsize[0] <= offset + 4) {
		    Debug.recErrString((byte) 24,  Debug._LINE_(), this.lsize[0]);
		} else {
            byte[] data = descriptor;
            // Little-endian: bytes 01 02 00 00 at offsets 62 to 65 give 0x0201 = 513.
            this.version = ((int) data[offset] & 0xFF) | (((int) data[offset + 1] & 0xFF) << 8) 
            | (((int) data[offset + 2] & 0xFF) << 16) | (((int) data[offset + 3] & 0xFF) << 24);
		}
	}
}
