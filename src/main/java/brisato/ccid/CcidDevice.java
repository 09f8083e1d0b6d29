/*
 * Parses a byte descriptor into a few public one-byte fields plus a hex dump, and checks over USB
 * control transfers whether a device returns fixed expected byte tables for its product id. load
 * copies the input and walks it with one shared cursor through extractFields, where the set high
 * bits of each selector byte decide which of the following bytes are read; it then marks the
 * object parsed so getData and getDump return results until reset. The static path starts at
 * checkDevice, which picks a check by product id. Each check reads a 93-byte block, then a 4-byte
 * block and a 212-byte block, compares every byte to a local table and fails on the first
 * mismatch, a failed transfer or a non-USB interface.
 */
package brisato.ccid;

import brisato.debug.Debug;
import brisato.hw.HWType;
import brisato.hw.HardwareInterface;

// This class handles all parsing and checking of device specific descriptors.
public class CcidDevice {
	/**
	 * Private copy of the bytes given to load, so later changes to the caller's buffer don't
	 * affect parsing; null before the first non-empty load and after reset.
	 */
	private byte [] data;
	private int dataLength;
	/**
	 * Built at the end of every non-empty load: each byte becomes two uppercase hex digits
	 * followed by a space, so {0x0A, 0xFF} gives "0A FF ".
	 */
	private String dump;
	
	/**
	 * The three selector bytes in parse order; the first is always data[1], and each later one is
	 * the byte chosen by bit 7 of the selector before it, or 0 if that bit is clear.
	 */
	private byte firstByte;
	private byte secondByte;
	private byte thirdByte;
	
	// values parsed from the descriptor
	public byte paramB;
	/**
	 * paramB comes from bit 6 of the first selector, paramC from bit 6 of the second, paramD from
	 * bit 4 of the third and paramE from bit 5 of the third; a field whose bit is clear is 0 after
	 * load. reset does not clear these fields.
	 */
	public byte paramC;
	public byte paramD;
	public byte paramE;
	/**
	 * The lowest bit of secondByte, a bit that extractFields never tests, so it can carry this
	 * flag alongside the selector bits 4 to 7.
	 */
	public byte flag;
	public byte reserved;  // default 0
	
	/**
	 * True only once load has passed through the parse; getData and getDump return null while it
	 * is false.
	 */
	private boolean parsed = false;
	
	/**
	 * Preconditions: buf must hold at least len bytes or arraycopy throws; len must be at least 2
	 * because data[1] is read; and a byte must follow for every set selector bit, or extractFields
	 * throws ArrayIndexOutOfBoundsException. A len of 0 returns at once and keeps all earlier
	 * state.
	 */
	public final void load(byte [] buf, int len) {
		if(len == 0)
			return;
		
		data = new byte[len];
		dataLength = len;
		System.arraycopy(buf, 0, data, 0, len);
		
		// One-element arrays act as out-parameters for extractFields; the same four are reused for
		// all three calls, which works because extractFields zeros all four before filling any.
		byte b4fill_0 [] = new byte[1];
		byte b4fill_1 [] = new byte[1];
		byte b4fill_2 [] = new byte[1];
		byte b4fill_3 [] = new byte[1];
		
		int [] index;
		
		if(data != null && dataLength != 0) {
			// second byte
			firstByte = data[1];
			// The cursor is a one-element array so extractFields can advance it and each call
			// continues after the bytes the previous call consumed; data[0] is skipped and data[1]
			// is the first selector.
			index = new int[] {2};	// init fields index, shared by all extractions
			// Grab first four fields of descriptor
			extractFields(firstByte, b4fill_0, b4fill_1, b4fill_2, b4fill_3, index);
			paramB = b4fill_2[0];
			secondByte = b4fill_3[0];
			flag = (byte)(secondByte & 0x1);
			
			// third byte
			extractFields(secondByte, b4fill_0, b4fill_1, b4fill_2, b4fill_3, index);
			paramC = b4fill_2[0];
			// fourth byte
			thirdByte = b4fill_3[0];
			// For the third selector, bits 6 and 7 still consume bytes from the cursor, but those
			// values are not stored in any field.
			extractFields(thirdByte, b4fill_0, b4fill_1, b4fill_2, b4fill_3, index);
			paramD = b4fill_0[0];
			paramE = b4fill_1[0];
			
			reserved = 0;
			
			parsed = true;
		}
		
		String temp = "";
		String str2 = "";
		String hex = "";
		
		// Runs over all len bytes, including any left after the last selected field.
		for(int i=0; i<len; i++) {
			hex = Integer.toHexString((int)(data[i] & 0xFF));
			if(hex.length() == 1)
				hex = "0" + hex;
			// append the collected group every 16 bytes
			if(i % 16 == 0 && temp != "") {
				str2 = str2 + temp;
				temp = "";
			}
  			temp = temp + hex.toUpperCase() + " ";
		}
		
		if(temp != "")
			str2 = str2 + temp;
		
		dump = str2;
	}
	
	// Extract up to four one-byte field values, selected by the high bits of 'data'
	private void extractFields(byte data, byte [] b0, byte [] b1, byte [] b2, byte [] b3, int [] index) {
		b0[0] = 0;
		b1[0] = 0;
		b2[0] = 0;
		b3[0] = 0;
				
		if((data & (byte) (0x1 << 4)) != 0) {
			b0[0] = this.data[index[0]];
			index[0] ++;
		}
		
		if((data & (byte) (0x1 << 5)) != 0) {
			b1[0] = this.data[index[0]];
			index[0] ++;
		}
		
		if((data & (byte) (0x1 << 6)) != 0) {
			b2[0] = this.data[index[0]];
			index[0] ++;
		}
		
		if((data & (byte) (0x1 << 7)) != 0) {
			b3[0] = this.data[index[0]];
			index[0]++;
		}
	}
	
	// Verify device header descriptor
	private static boolean verifyHeader(HardwareInterface hw) {
		// Standard values
		byte [] header = {116, 14, 0, 0	};
		// The buffer is larger than the requested reply; only its first 4 bytes are compared.
		byte [] buf = new byte [255];
		int [] length = {4};
		// Check header
		boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		// Only the eUSB interface type can pass; any other type is recorded with its name and code
		// 18 and fails.
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x02, (int)0x0, (int)0x0, length);
			// A failed transfer returns false without a Debug record, unlike a byte mismatch.
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<4; i++) {
				if(buf[i] != header[i]) {
					// Records the position and the received byte as unsigned hex, so a received
					// -128 is logged as "80".
					Debug.recErrString((byte) 18, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 18, Debug._LINE_(), hwType.toString());
			return false;
		}
		
		// Passed verify
		return true;
	}
	
	// Verify device descriptor table
    private static boolean verifyTable(HardwareInterface hw) {
    	// Standard values
    	byte [] table = {15, 7, 0, 0, -59, 7, 0, 0, 105, 9, 0, 0, -73, 9, 0, 0, -13, 12, 0, 0, 29, 14, 0, 0, -118, 15, 0, 0, -46, 18, 0, 0, 109, 19, 0, 0, -25, 25, 0, 0, 59, 28, 0, 0, 21, 31, 0, 0, -93, 37, 0, 0, -38, 38, 0, 0, -50, 51, 0, 0, 117, 56, 0, 0, 42, 62, 0, 0, 71, 75, 0, 0, -76, 77, 0, 0, -80, 84, 0, 0, 63, 93, 0, 0, -101, 103, 0, 0, -22, 112, 0, 0, -113, 116, 0, 0, 84, 124, 0, 0, 37, -115, 0, 0, -114, -106, 0, 0, 105, -101, 0, 0, 95, -87, 0, 0, 49, -68, 0, 0, 67, -62, 0, 0, 55, -49, 0, 0, -43, -31, 0, 0, 29, -23, 0, 0, -88, -8, 0, 0, 4, 3, 1, 0, 74, 26, 1, 0, 27, 45, 1, 0, -46, 54, 1, 0, -65, 82, 1, 0, 98, 120, 1, 0, -122, -124, 1, 0, 109, -98, 1, 0, -87, -61, 1, 0, 59, -46, 1, 0, 8, 6, 2, 0, -109, 52, 2, 0, 55, 90, 2, 0, -92, 109, 2, 0, 13, 9, 3, 0, -38, 60, 3, 0, 82, -121, 3, 0, 72, -37, 4, 0};
    	byte [] buf = new byte [255];
    	// 212 bytes is 53 four-byte entries, matching the loop bound 4*53; the buffer of 255
    	// leaves room for the full reply.
    	int [] length = {212};
    	// Check table
    	boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x03, (int)0x0, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<(4*53); i++) {
				if(buf[i] != table[i]) {
					Debug.recErrString((byte) 18, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 18, Debug._LINE_(), hwType.toString());
			return false;
		}
    	
    	return true;
    }
    
	/**
	 * Order matters: the 93-byte block is compared first, then the header, then the table, and the
	 * || short-circuits, so once a step fails the later transfers are not made. Every error is
	 * recorded with code 20.
	 */
	protected static boolean checkConfigA(HardwareInterface hw) {
		byte [] buf = new byte [255];
		int [] length = {93};
		
		// Standard raw data
		byte [] table1 = {9, 2, 93, 0, 1, 1, 0, -128, 25, 9, 4, 0, 0, 3, 11, 0, 0, 0, 54, 33, 0, 1, 1, 3, 3, 0, 0, 0, 116, 14, 0, 0, 116, 14, 0, 0, 1, -38, 38, 0, 0, 72, -37, 4, 0, 53, -2, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, -66, 4, 2, 0, 15, 1, 0, 0, -1, -1, 0, 0, 0, 1, 7, 5, -127, 3, 4, 0, 32, 7, 5, 2, 2, 16, 0, 0, 7, 5, -125, 2, 16, 0, 0};
		
		boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// Reads 93 bytes; each byte is compared to table1 in order and the first difference
			// ends the check.
			retCtl = hw.usbCtrl(buf, (int)0x80, (int)0x06, (int)0x0200, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			for(int i=0; i<93; i++) {
				if(buf[i] != table1[i]) {
					Debug.recErrString((byte) 20, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			// verify device header & table
			if(!verifyHeaderA(hw) || !verifyTableA(hw))
				return false;
			
			break;
		default:
			Debug.recErrString((byte) 20, Debug._LINE_(), hwType.toString());
			return false;
		}
		
		return true;
	}
	
	// Verify device header descriptor
	private static boolean verifyHeaderA(HardwareInterface hw) {
		// Standard values
		byte [] header = {116, 14, 0, 0	};
		// Same steps as verifyHeader, but errors are recorded with code 20 so they can be told
		// apart from the 0x9520 path.
		byte [] buf = new byte [255];
		int [] length = {4};
		// Check header
		boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x02, (int)0x0, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<4; i++) {
				if(buf[i] != header[i]) {
					Debug.recErrString((byte) 20, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 20, Debug._LINE_(), hwType.toString());
			return false;
		}
		
		// Passed verify
		return true;
	}
	
	// Verify device descriptor table
    private static boolean verifyTableA(HardwareInterface hw) {
    	// Standard values
    	byte [] table = {15, 7, 0, 0, -59, 7, 0, 0, 105, 9, 0, 0, -73, 9, 0, 0, -13, 12, 0, 0, 29, 14, 0, 0, -118, 15, 0, 0, -46, 18, 0, 0, 109, 19, 0, 0, -25, 25, 0, 0, 59, 28, 0, 0, 21, 31, 0, 0, -93, 37, 0, 0, -38, 38, 0, 0, -50, 51, 0, 0, 117, 56, 0, 0, 42, 62, 0, 0, 71, 75, 0, 0, -76, 77, 0, 0, -80, 84, 0, 0, 63, 93, 0, 0, -101, 103, 0, 0, -22, 112, 0, 0, -113, 116, 0, 0, 84, 124, 0, 0, 37, -115, 0, 0, -114, -106, 0, 0, 105, -101, 0, 0, 95, -87, 0, 0, 49, -68, 0, 0, 67, -62, 0, 0, 55, -49, 0, 0, -43, -31, 0, 0, 29, -23, 0, 0, -88, -8, 0, 0, 4, 3, 1, 0, 74, 26, 1, 0, 27, 45, 1, 0, -46, 54, 1, 0, -65, 82, 1, 0, 98, 120, 1, 0, -122, -124, 1, 0, 109, -98, 1, 0, -87, -61, 1, 0, 59, -46, 1, 0, 8, 6, 2, 0, -109, 52, 2, 0, 55, 90, 2, 0, -92, 109, 2, 0, 13, 9, 3, 0, -38, 60, 3, 0, 82, -121, 3, 0, 72, -37, 4, 0};
    	byte [] buf = new byte [255];
    	// Same steps as verifyTable, recording errors with code 20.
    	int [] length = {212};
    	// Check table
    	boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x03, (int)0x0, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<(4*53); i++) {
				if(buf[i] != table[i]) {
					Debug.recErrString((byte) 20, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 20, Debug._LINE_(), hwType.toString());
			return false;
		}
    	
    	return true;
    }
    
	/**
	 * Same flow as checkConfigA with its own expected 93-byte table; every error, including those
	 * from verifyHeaderB and verifyTableB, is recorded with code 21.
	 */
	protected static boolean checkConfigB(HardwareInterface hw) {
		byte [] buf = new byte [255];
		int [] length = {93};
		
		// Standard raw data
		byte [] table1 = {9, 2, 93, 0, 1, 1, 0, -128, 25, 9, 4, 0, 0, 3, 11, 0, 0, 0, 54, 33, 0, 1, 0, 3, 3, 0, 0, 0, 116, 14, 0, 0, 116, 14, 0, 0, 1, -38, 38, 0, 0, 72, -37, 4, 0, 53, -2, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, -66, 4, 4, 0, 16, 1, 0, 0, -1, -1, 0, 0, 0, 1, 7, 5, -127, 3, 4, 0, 32, 7, 5, 2, 2, 16, 0, 0, 7, 5, -125, 2, 16, 0, 0};
		
		boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			retCtl = hw.usbCtrl(buf, (int)0x80, (int)0x06, (int)0x0200, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			for(int i=0; i<93; i++) {
				if(buf[i] != table1[i]) {
					Debug.recErrString((byte) 21, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			// verify device header & table
			if(!verifyHeaderB(hw) || !verifyTableB(hw))
				return false;
			
			break;
		default:
			Debug.recErrString((byte) 21, Debug._LINE_(), hwType.toString());
			return false;
		}
		
		return true;
	}
	
	// Verify device header descriptor
	private static boolean verifyHeaderB(HardwareInterface hw) {
		// Standard values
		byte [] header = {116, 14, 0, 0	};
		// Same steps as verifyHeader, recording errors with code 21.
		byte [] buf = new byte [255];
		int [] length = {4};
		// Check header
		boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x02, (int)0x0, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<4; i++) {
				if(buf[i] != header[i]) {
					Debug.recErrString((byte) 21, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 21, Debug._LINE_(), hwType.toString());
			return false;
		}
		
		// Passed verify
		return true;
	}
	
	// Verify device descriptor table
    private static boolean verifyTableB(HardwareInterface hw) {
    	// Standard values
    	byte [] table = {15, 7, 0, 0, -59, 7, 0, 0, 105, 9, 0, 0, -73, 9, 0, 0, -13, 12, 0, 0, 29, 14, 0, 0, -118, 15, 0, 0, -46, 18, 0, 0, 109, 19, 0, 0, -25, 25, 0, 0, 59, 28, 0, 0, 21, 31, 0, 0, -93, 37, 0, 0, -38, 38, 0, 0, -50, 51, 0, 0, 117, 56, 0, 0, 42, 62, 0, 0, 71, 75, 0, 0, -76, 77, 0, 0, -80, 84, 0, 0, 63, 93, 0, 0, -101, 103, 0, 0, -22, 112, 0, 0, -113, 116, 0, 0, 84, 124, 0, 0, 37, -115, 0, 0, -114, -106, 0, 0, 105, -101, 0, 0, 95, -87, 0, 0, 49, -68, 0, 0, 67, -62, 0, 0, 55, -49, 0, 0, -43, -31, 0, 0, 29, -23, 0, 0, -88, -8, 0, 0, 4, 3, 1, 0, 74, 26, 1, 0, 27, 45, 1, 0, -46, 54, 1, 0, -65, 82, 1, 0, 98, 120, 1, 0, -122, -124, 1, 0, 109, -98, 1, 0, -87, -61, 1, 0, 59, -46, 1, 0, 8, 6, 2, 0, -109, 52, 2, 0, 55, 90, 2, 0, -92, 109, 2, 0, 13, 9, 3, 0, -38, 60, 3, 0, 82, -121, 3, 0, 72, -37, 4, 0};
    	// Same steps as verifyTable, recording errors with code 21.
    	byte [] buf = new byte [255];
    	int [] length = {212};
    	// Check table
    	boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x03, (int)0x0, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<(4*53); i++) {
				if(buf[i] != table[i]) {
					Debug.recErrString((byte) 21, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 21, Debug._LINE_(), hwType.toString());
			return false;
		}
    	
    	return true;
    }
    
    /**
     * Same flow as checkConfigA with its own expected 93-byte table; every error along this path
     * is recorded with code 22.
     */
    protected static boolean checkConfigC(HardwareInterface hw) {
    	byte [] buf = new byte [255];
    	int [] length = {93};
    	
		// Standard raw data
		byte [] table1 = {9, 2, 93, 0, 1, 1, 0, -128, 25, 9, 4, 0, 0, 3, 11, 0, 0, 0, 54, 33, 0, 1, 1, 3, 3, 0, 0, 0, 116, 14, 0, 0, 116, 14, 0, 0, 1, -38, 38, 0, 0, 72, -37, 4, 0, 53, -2, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, -66, 4, 4, 0, 16, 1, 0, 0, -1, -1, 0, 0, 0, 1, 7, 5, -127, 3, 4, 0, 32, 7, 5, 2, 2, 16, 0, 0, 7, 5, -125, 2, 16, 0, 0};
    	
		boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			retCtl = hw.usbCtrl(buf, (int)0x80, (int)0x06, (int)0x0200, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			for(int i=0; i<93; i++) {
				if(buf[i] != table1[i]) {
					Debug.recErrString((byte) 22, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			// verify device header & table
			if(!verifyHeaderC(hw) || !verifyTableC(hw))
				return false;
			
			break;
		default:
			Debug.recErrString((byte) 22, Debug._LINE_(), hwType.toString());
			return false;
		}
    	
    	return true;
    }
    
	// Verify device header descriptor
	private static boolean verifyHeaderC(HardwareInterface hw) {
		// Standard values
		byte [] header = {116, 14, 0, 0	};
		// Same steps as verifyHeader, recording errors with code 22.
		byte [] buf = new byte [255];
		int [] length = {4};
		// Check header
		boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x02, (int)0x0, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<4; i++) {
				if(buf[i] != header[i]) {
					Debug.recErrString((byte) 22, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 22, Debug._LINE_(), hwType.toString());
			return false;
		}
		
		// Passed verify
		return true;
	}
	
	// Verify device descriptor table
    private static boolean verifyTableC(HardwareInterface hw) {
    	// Standard values
    	byte [] table = {15, 7, 0, 0, -59, 7, 0, 0, 105, 9, 0, 0, -73, 9, 0, 0, -13, 12, 0, 0, 29, 14, 0, 0, -118, 15, 0, 0, -46, 18, 0, 0, 109, 19, 0, 0, -25, 25, 0, 0, 59, 28, 0, 0, 21, 31, 0, 0, -93, 37, 0, 0, -38, 38, 0, 0, -50, 51, 0, 0, 117, 56, 0, 0, 42, 62, 0, 0, 71, 75, 0, 0, -76, 77, 0, 0, -80, 84, 0, 0, 63, 93, 0, 0, -101, 103, 0, 0, -22, 112, 0, 0, -113, 116, 0, 0, 84, 124, 0, 0, 37, -115, 0, 0, -114, -106, 0, 0, 105, -101, 0, 0, 95, -87, 0, 0, 49, -68, 0, 0, 67, -62, 0, 0, 55, -49, 0, 0, -43, -31, 0, 0, 29, -23, 0, 0, -88, -8, 0, 0, 4, 3, 1, 0, 74, 26, 1, 0, 27, 45, 1, 0, -46, 54, 1, 0, -65, 82, 1, 0, 98, 120, 1, 0, -122, -124, 1, 0, 109, -98, 1, 0, -87, -61, 1, 0, 59, -46, 1, 0, 8, 6, 2, 0, -109, 52, 2, 0, 55, 90, 2, 0, -92, 109, 2, 0, 13, 9, 3, 0, -38, 60, 3, 0, 82, -121, 3, 0, 72, -37, 4, 0};
    	// Same steps as verifyTable, recording errors with code 22.
    	byte [] buf = new byte [255];
    	int [] length = {212};
    	// Check table
    	boolean retCtl;
		// Compare to standard values
		HWType hwType = hw.getHWType();
		switch (hwType) {
		case eUSB:
			// LIBUSB_REQUEST_TYPE_CLASS | LIBUSB_RECIPIENT_INTERFACE | LIBUSB_ENDPOINT_IN
			retCtl = hw.usbCtrl(buf, (int)0xa1, (int)0x03, (int)0x0, (int)0x0, length);
			if(!retCtl) {
				return false;
			}
			// Verify
			for(int i=0; i<(4*53); i++) {
				if(buf[i] != table[i]) {
					Debug.recErrString((byte) 22, Debug._LINE_(),
							Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
					return false;
				}
			}
			break;
		default:
			Debug.recErrString((byte) 22, Debug._LINE_(), hwType.toString());
			return false;
		}
    	
    	return true;
    }
    
	// Check the device descriptors for the given product id
	protected static boolean checkDevice(HardwareInterface hw, int idProduct) {
		// Stays false for any product id without a case, so unknown devices fail without any
		// transfer to hw.
		boolean verified = false;

		switch (idProduct) {
		case 38176: // (hex) 0x9520
			// For 0x9520 the check in CcidProtocol is tried first; only if it fails are the
			// descriptors read and compared here, with errors recorded under code 18.
			verified = CcidProtocol.verifyDevice(hw);
			if(verified)
				return true;
			
			// Otherwise compare against the standard descriptors directly.
			// Standard raw data
			byte [] table1 = {9, 2, 93, 0, 1, 1, 0, -128, 25, 9, 4, 0, 0, 3, 11, 0, 0, 0, 54, 33, 0, 1, 0, 3, 3, 0, 0, 0, 116, 14, 0, 0, 116, 14, 0, 0, 1, -38, 38, 0, 0, 72, -37, 4, 0, 53, -2, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, -66, 4, 2, 0, 15, 1, 0, 0, -1, -1, 0, 0, 0, 1, 7, 5, -127, 3, 4, 0, 32, 7, 5, 2, 2, 16, 0, 0, 7, 5, -125, 2, 16, 0, 0};
			
			byte [] buf = new byte [255];
			int [] length = {93};
			boolean retCtl;
			// Compare to standard values
			HWType hwType = hw.getHWType();
			switch (hwType) {
			case eUSB:
				retCtl = hw.usbCtrl(buf, (int)0x80, (int)0x06, (int)0x0200, (int)0x0, length);
				if(!retCtl) {
					return false;
				}
				for(int i=0; i<93; i++) {
					if(buf[i] != table1[i]) {
						Debug.recErrString((byte) 18, Debug._LINE_(),
								Integer.toString(i), Integer.toHexString(buf[i]&0xFF));
						return false;
					}
				}
				
				// verify device header & table
				if(!verifyHeader(hw) || !verifyTable(hw))
					return false;
				
				// Marks success and breaks out of both switches, so the method returns through the
				// final return rather than inside the case.
				verified = true;
				break;
			default:
				Debug.recErrString((byte) 18, Debug._LINE_(), hwType.toString());
				return false;
			}
			
			break;
		case 38178:// 0x9522
			// Each of the remaining ids delegates wholly to its own check and returns that result
			// unchanged.
			verified = checkConfigA(hw);
			if (verified)
				return true;
			else
				return false;
		case 38181:// 0x9525
			verified = checkConfigB(hw);
			if (verified)
				return true;
			else
				return false;
		case 38182:// 0x9526
			verified = checkConfigC(hw);
			if (verified)
				return true;
			else
				return false;
		// Any other product id is rejected.
		default:
			return false;
		}
		
		// Reached only from the 0x9520 case, after every comparison there has passed.
		return verified;
	}

    /**
     * Returns the stored array itself, not a copy, so a caller writing into it changes what later
     * calls see.
     */
    public final byte[] getData() {
    	if(!parsed) {
    		return null;
    	}
		return this.data;
	}

    /**
     * Returns null until a load has parsed, even though load would have built the dump.
     */
    public final String getDump() {
    	if(!parsed) {
    		return null;
    	}
		return this.dump;
	}

	/**
	 * Clears parsed, data and dump only; dataLength and the public fields keep their last values
	 * until the next non-empty load.
	 */
	public final void reset() {
		parsed = false;
		this.data = null;
		this.dump = null;
	}
}
