/*
 * Drives a USB smart-card reader through Android's host API. claimDevice opens the device, picks a
 * smart-card class interface by endpoint number, claims it, records its bulk and interrupt
 * endpoints and then sets opened. Tx splits a buffer into packet-sized bulk writes and Rx does one
 * bulk read; both are guarded by a non-blocking lock, return codes built by Debug.retCode, and
 * clear the endpoint halt natively on failure. Close and clearFields undo the open state, and
 * usbResetDevice resets natively, closes and initialises again.
 */
package brisato.hw;

import brisato.debug.AlDebug;
import brisato.debug.Debug;
import brisato.debug.DebugRegistry;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * USB transport to the reader: finds the smart-card interface and its bulk
 * endpoints and moves data over them.
 */

public class HardwareInterface {
	private Lock lock;
	private HWType hwType;
	private Object usbDevice;
	private UsbEndpoint outEndpoint,inEndpoint, interruptEndpoint;
	private UsbInterface usbInterface;
	private UsbManager usbManager;
	private UsbDeviceConnection connection;
	/**
	 * Set only at the end of a fully successful claimDevice and cleared by clearFields, so
	 * IsDevSet is true only in between.
	 */
	private boolean opened;
	/** Application Context or service context*/
	private Context appContext;
	
	/** Reference to the debug interface */
	private AlDebug debugLogger;
	
	/** Receiver bound to this interface and the application context */
	private DeviceReceiver receiver;
	
	/**
	 * Both take the connection's file descriptor; ClearHalt takes a full endpoint address
	 * including the direction bit, e.g. 0x82.
	 */
	private static native int ClearHalt(int fd, int ep);
	private static native int Reset(int fd);
	
	static {
		System.loadLibrary("AlUSB");
	}

	/**
	 * Creates a new instance of HardwareInterface.
	 */
	public HardwareInterface(HWType hwType, Context ctx) {
		clearFields();
		this.setAppContext(ctx);
		// With a null context no receiver is registered and debugLogger stays null.
		if ( this.appContext != null ) {
			this.receiver = new DeviceReceiver(this, this.appContext);
			DebugRegistry.getInstance().register(this.receiver);
			this.debugLogger = AlDebug.getInstance();  //Init logging system			
		}

		// Only these three types are accepted, and the lock is created here, so Tx and Rx rely on
		// construction having passed this switch; a null hwType throws NullPointerException at the
		// switch.
		switch (hwType) {
		case eEMPTY:
		case eUSB:
		case eRS232:
			this.hwType = hwType;
			this.lock = new ReentrantLock();
			break;

		default: throw new IllegalArgumentException("Hardware Interface HWType is invalid");
		}

	}


	/**
	 * Finds the smart-card class interface that has an endpoint with number 4
	 * (NFC) or 2 (otherwise). Falls back to the last interface seen.
	 */
	private static UsbInterface findInterface(UsbDevice device,
			boolean nfcdevice) {
		UsbEndpoint ep = null;
		UsbInterface usbInt = null;
		int cmp = 2;

		if (nfcdevice)
			cmp = 4;

		int countif = device.getInterfaceCount();
		Debug.recErrString((byte) 0, Debug._LINE_(), countif);
		for (int a = 0; a < countif; a++) {
			usbInt = device.getInterface(a);
			if ((usbInt.getInterfaceClass() == UsbConstants.USB_CLASS_CSCID)
					&& (usbInt.getInterfaceSubclass() == 0)) {
				for (int i = 0; i < usbInt.getEndpointCount(); i++) {
					ep = usbInt.getEndpoint(i);
					String hexEpCnt = Integer.toHexString(ep.getAddress());
					// The low four bits of the address are the endpoint number, so 0x82 and 0x02
					// both match 2. If nothing matches, the last interface examined is returned
					// whatever its class; null comes back only when the device has no interfaces.
					if ((ep.getAddress() & 0x0f) == cmp)
						return (usbInt);
				}
			}
		}
		return (usbInt);
	}

	/**
	 * Initialize the USB reader using the interface with endpoint number 2
	 */
	public boolean Init(final UsbManager manager, UsbDevice device) throws ReaderHwException {
		if (claimDevice(manager, device, false)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Basic initialization of the USB reader
	 * @return true if the USB device can be claimed
	 * @throws ReaderHwException when permission is missing or the interface cannot be found or claimed
	 */
	private boolean claimDevice(final UsbManager manager, final UsbDevice device, boolean deviceType) throws ReaderHwException {
		if ((device == null) || (manager == null)) {
			throw new IllegalArgumentException("UsbDevice or Manager is null");
		}
		
		usbManager = manager;
		usbDevice  = device;
		// Permission is checked before openDevice, so a denied device leaves connection untouched,
		// although manager and device are already stored.
		if (!usbManager.hasPermission(device)) {
			throw new ReaderHwException("USB Device Permission denied");
		}
		connection = usbManager.openDevice(device);
		usbInterface = findInterface(device, deviceType);
		
		// The interface is looked up before connection is checked, so when no interface is found,
		// any connection that was opened is closed before the throw, which carries the endpoint
		// listing.
		if(usbInterface == null) {
		    String info = describeInterfaces(device);
			if (connection != null) {
				connection.close();
			}
			throw new ReaderHwException("Fail to find correct USB interface\n"+info);
		}
		
		if (null == connection) {
			Debug.recErrString((byte) 0, Debug._LINE_(),"null");
			throw new IllegalArgumentException("UsbDeviceConnection is null");
		}
		
		// A failed forced claim is only logged; the non-forced claim that follows is the one whose
		// failure closes the connection and throws.
		if (connection.claimInterface(usbInterface, true) == false) {
			Debug.recErrString((byte) 0, Debug._LINE_(),"false");
		}
		if (connection.claimInterface(usbInterface, false) == false) {
			Debug.recErrString((byte) 0, Debug._LINE_(),"false");
			connection.close();
			throw new ReaderHwException("Fail to claim interface("+usbInterface.getId()+"/"+device.getInterfaceCount()+")");
		}
		
		try {
			findEndpoints(this.usbInterface);
		} catch (ReaderHwException e) {
			// Undoes the claim and the open before rethrowing, so opened stays false.
			connection.releaseInterface(usbInterface);
			connection.close();
			throw e;
		}

		this.opened = true;		

		return true;
	}


	private void findEndpoints(UsbInterface usbMagicNumber) throws ReaderHwException {
		UsbEndpoint usbEndpoint = null;
		String interfaces = new String();
		
		// Keeps the last bulk OUT, the last bulk IN and the last interrupt IN endpoint. The
		// address list built here goes into the log and the exception when a bulk endpoint is
		// missing; the interrupt endpoint is optional.
		for (int index = 0; index < usbMagicNumber.getEndpointCount(); index++) {
			usbEndpoint = usbMagicNumber.getEndpoint(index);
			interfaces += "ep-0x"+Integer.toHexString(usbEndpoint.getAddress()& 0xff)+"\n";
			
			if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					this.outEndpoint = usbEndpoint;
					usbEndpoint.toString();
				} else {
					this.inEndpoint = usbEndpoint;
					usbEndpoint.toString();
				}
			} else if (usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN ) {
			    this.interruptEndpoint = usbEndpoint;
			    usbEndpoint.toString();
			}
		}

		if (this.outEndpoint == null || this.inEndpoint == null) {
			Debug.recErrString((byte) 0, Debug._LINE_()," not all endpoints found\n" + interfaces);
			throw new ReaderHwException(" not all endpoints found" + interfaces);
		}
	}


	/**
	 * Initialize an NFC USB reader; with several interfaces, the one with
	 * endpoint number 4 is used.
	 */
	public boolean initNFC(UsbManager manager, UsbDevice device) throws ReaderHwException {
		if (device.getInterfaceCount() == 1) {
			return claimDevice(manager, device, false);
		} else {
			return claimDevice(manager, device, true);
		}
	}


	/**
	 * Close the USB device and free the interfaces
	 */
	public boolean Close() {
		if (opened == false)
			return true;

		// Stays false when connection or usbInterface is null; at API level 21 or below it is
		// whatever releaseInterface returned, and usbInterface is kept.
		boolean retval = false;
		
		if (connection != null) {
			if (usbInterface != null) {
				retval = connection.releaseInterface(usbInterface);
				/* Above API level 21 the release is reported as successful */
				if(Build.VERSION.SDK_INT > 21) {
					retval = retval ? retval : true;
					usbInterface = null;
				}
			}
			connection.close();
		}
		// Resets opened, so a second Close returns true at once.
		clearFields();
		
		return retval;
	}


	/**
	 * Transmits the buffer over USB
	 * @return error code
	 */
	public int Tx(byte[] pBuffToSend, int dwNumBytesToSend) {
		int nWrittenBytes = 0, currentNumberOfBytesToSend = 0;

		if (!IsDevSet()) { // Check handle
			Debug.recErrString((byte) 0, Debug._LINE_(),"false");
			return Debug.retCode((byte) 0, Debug._LINE_(), 9);
		}
		byte[] bulkOutBuffer = new byte[outEndpoint.getMaxPacketSize()];
		// tryLock does not wait: a concurrent Tx or Rx gets error 3 instead of blocking.
		if (!lock.tryLock()) { // Check lock
			Debug.recErrString((byte) 0, Debug._LINE_(),"locked");
			return Debug.retCode((byte) 0, Debug._LINE_(), 3);
		}

		while (true) {

			// E.g. 100 bytes with a 64-byte packet: pass one sends 64 (0 + 64 < 100), pass two
			// sends 36 (64 + 64 >= 100), then nWrittenBytes is 128 and the call returns 0. A
			// zero-byte request sends one empty transfer.
			if (nWrittenBytes + bulkOutBuffer.length >= dwNumBytesToSend) {
				currentNumberOfBytesToSend = dwNumBytesToSend - nWrittenBytes; // Last (or only) piece
			} else {
				currentNumberOfBytesToSend = bulkOutBuffer.length; // Sending data in several pieces
			}
			for (int index = 0; index < bulkOutBuffer.length; index++) {
				bulkOutBuffer[index] = 0;
			}

			System.arraycopy(pBuffToSend, nWrittenBytes, bulkOutBuffer, 0, currentNumberOfBytesToSend);
			byte[] buffer = bulkOutBuffer; 
			int length = currentNumberOfBytesToSend;
			
			
			for (int index = 0; index < length; index++) {
			    final StringBuilder sb_1 = new StringBuilder();
			    sb_1.append("pBuffToSend[");
			    sb_1.append(index);
			    sb_1.append("]=");
			    sb_1.append(Integer.toHexString(buffer[index] & 0xff));
				debugLogger.log(sb_1.toString());
			}
			// Uses a 5000 ms timeout; a negative result is failure and any other value counts as
			// success.
			final int dwRet = connection.bulkTransfer(outEndpoint, buffer, length, 5000);
			Debug.recErrString((byte) 0, Debug._LINE_(), dwRet);
			if (dwRet < 0) {
				// The lock is released first on this path; then the failed chunk is logged and the
				// OUT endpoint's halt is cleared.
				lock.unlock();
				Debug.recErrString((byte) 0, Debug._LINE_(), outEndpoint.getAddress(), currentNumberOfBytesToSend);
				Debug.recErrString((byte) 0, Debug._LINE_(), bulkOutBuffer, currentNumberOfBytesToSend);
				this.clearEndpointHalt(connection.getFileDescriptor(), this.outEndpoint);
				return Debug.retCode((byte) 0, Debug._LINE_(), 1);

			} else {

			    Integer.toString(dwRet);
			}

			// Advances by a full packet rather than by dwRet, so the final short chunk pushes the
			// count past dwNumBytesToSend and ends the loop.
			nWrittenBytes += bulkOutBuffer.length;

			if (nWrittenBytes >= dwNumBytesToSend) {
				lock.unlock();
				return 0;
			}
		}
	}


	/**
	 * Reads the buffer over USB
	 * 
	 * @return error code
	 */
	public int Rx(byte[] pBuffToRead, int[] pAmountToRead) {

		if (!IsDevSet()) { // Check handle
			return Debug.retCode((byte) 0, Debug._LINE_(), 9);
		}
		if (!lock.tryLock()) { // Check lock
			return Debug.retCode((byte) 0, Debug._LINE_(), 3);
		}

		// One bulk read of up to pAmountToRead[0] bytes into pBuffToRead, which must be at least
		// that long.
		final int dwRet = connection.bulkTransfer(inEndpoint, pBuffToRead, pAmountToRead[0], 5000);
		Debug.recErrString((byte) 0, Debug._LINE_(), dwRet);
		
		if (dwRet < 0) {
			inEndpoint.toString();
			Debug.recErrString((byte) 0, Debug._LINE_(), inEndpoint.getAddress(), pAmountToRead[0]);
			if ( pAmountToRead[0] > 0 ) 
				Debug.recErrString((byte) 0, Debug._LINE_(), pBuffToRead, pAmountToRead[0]);
			
			// The IN endpoint's halt is cleared before unlocking, and pAmountToRead[0] is left
			// unchanged on failure.
			this.clearEndpointHalt(connection.getFileDescriptor(), this.inEndpoint);
			lock.unlock();
			return Debug.retCode((byte) 0, Debug._LINE_(), 1);

		} else {
		    Integer.toString(dwRet);

		}

		for (int i = 0; i < dwRet; i++) {
		    final StringBuilder sb_1 = new StringBuilder();
		    sb_1.append("pBuffToRead[");
		    sb_1.append(i);
		    sb_1.append("]=");
		    sb_1.append(Integer.toHexString(pBuffToRead[i] & 0xff));
			debugLogger.log(sb_1.toString(), new Object[0]);

		}

		// On success the requested count is replaced with the number of bytes actually read.
		pAmountToRead[0] = dwRet;
		lock.unlock();
		return 0;
	}


	public boolean usbCtrl(byte[] getDesc, int requestType, int request, int value, int index, int[] length) {
		// Descriptor data lands in this 512-byte scratch buffer first; length[0] is the requested
		// size going in and the returned size coming out.
		byte[] buffer = new byte[512];

		if (getDesc == null)
			throw new IllegalArgumentException("getDesc parameter is invalid");

		if (controlTransfer(requestType, request, value, index, buffer, length, 1000) == false)	{
			return false;
		}

		try {
			// An exception from the copy, e.g. when getDesc is shorter than length[0], is caught
			// and the method still returns true.
			System.arraycopy(buffer, 0, getDesc, 0, length[0]);
		} catch (Exception e) {
		    e.getMessage();
		}
		return true;
	}


	/**
	 * Standard USB request; on failure both default endpoints are cleared.
	 */
	private boolean controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int[] length,
			int timeout) {
		if ( this.connection == null ) return false;
		
		try {
			final int tmp = this.connection.controlTransfer(requestType, request, value, index, buffer,  length[0], 1000);
			
			if (tmp < 0) {
				Debug.recErrString((byte) 0, Debug._LINE_(),tmp);
				// Addresses 0x80 and 0x00 are the default control endpoint in each direction; both
				// halts are cleared after a negative result.
				ClearHalt(connection.getFileDescriptor(), 0x80);
				ClearHalt(connection.getFileDescriptor(), 0x00);
				return false;
			}
			else if (tmp < length[0]) {
				Debug.recErrString((byte) 0, Debug._LINE_(),tmp,length[0]);
				length[0] = tmp;
			}
			else
				length[0] = tmp;

		} catch (Exception e) {
		    e.getMessage();
		}
		return true;
	}


	/**
	 * Reset the Halted Endpoint
	 */
	private void clearEndpointHalt(int fd, UsbEndpoint ep) {
		final int addr = ep.getAddress();
		final String hexaddr = Integer.toHexString(addr);
		ClearHalt(fd, addr);
	}


	public boolean getSerialNumber(byte[] SerNumRead, byte[] SerNumRcv) {
		byte[] tmpbuffer = new byte[2];
		// bufdes receives the 18-byte device descriptor through GET_DESCRIPTOR (requestType 0x80,
		// request 6, value 0x0100).
		byte[] bufdes = new byte[18];

		// device descriptor; byte 16 is the serial number string index
		if (false == usbCtrl(bufdes, 0x80, 6, 256, 0, new int[] { 18 })) return false;
		byte serialIndex = bufdes[16];
		// An index of 0 means the device has no serial string, which is reported as success with a
		// zero length.
		if (0 == serialIndex) {
			Debug.recErrString((byte) 0, Debug._LINE_(), bufdes[16]);
			SerNumRcv[0] = 0;
			return true;
		}
		byte[] serbuffer = new byte[64];
		byte[] buffer = new byte[255];
		// string descriptor 0 holds the language ids
		boolean langRead = getStringDescriptor(buffer, (byte) 0, 0);
		Debug.recErrString((byte) 0, Debug._LINE_(), Boolean.toString(langRead) + "/" + Byte.toString(buffer[0]));
		// Bytes 2-3 of string descriptor 0 are the first language id, little-endian. They are
		// copied when the read succeeded or the length byte is not 4, but a failed read still
		// returns false just below.
		if (langRead || (4 != buffer[0])) {
			tmpbuffer[0] = buffer[2];
			tmpbuffer[1] = buffer[3];
			Debug.recErrString((byte) 0, Debug._LINE_(), tmpbuffer[0], tmpbuffer[1]);
		}
		if (!langRead)
			return false;
		// The language id is rebuilt little-endian, e.g. bytes 0x09, 0x04 give 0x0409.
		if (false == getStringDescriptor(serbuffer, serialIndex, (tmpbuffer[1] & 0xff) << 8
				| (tmpbuffer[0] & 0xff)))
			return false;
		// Byte 0 of a string descriptor is its total length and the text starts at byte 2, so a
		// length of 26 copies 24 bytes. That count, cast to byte, is written to SerNumRcv[0], and
		// SerNumRead must have room for it.
		System.arraycopy(serbuffer, 2, SerNumRead, 0, SerNumRcv[0] = (byte) ((serbuffer[0] & 0xff) - 2));

		return true;
	}


	private boolean getStringDescriptor(byte[] buffer, byte s_n_desc,
			int language_id) {
		// Value 0x0300 plus the index selects a string descriptor, wIndex carries the language id,
		// and 64 bytes are requested; the read counts as a success only when byte 1, the
		// descriptor type, is 3.
		if (false == usbCtrl(buffer, 0x80, 6, 0x0300 | (s_n_desc & 0x0ff),
				language_id & 0x0ffff, new int[] { 64 }))
			return false;
		Debug.recErrString((byte) 0, Debug._LINE_(), buffer[0], buffer[1]);

		return (buffer[1] == 3) ? true : false;
	}


	private static String describeInterfaces(UsbDevice device) {

		int nbif = device.getInterfaceCount();
		String interfaces = new String();
		if (nbif == 0)
			interfaces = "Usb getInterfaceCount() returns 0";

		for (int i = 0; i < nbif; i++) {
			UsbInterface itf = device.getInterface(i);
			interfaces += "-----interface:" + i + "------";
			for (int index = 0; index < itf.getEndpointCount(); index++) {
				UsbEndpoint ep = itf.getEndpoint(index);
				interfaces += "ep-0x" + Integer.toHexString(ep.getAddress()
						& 0xff) + "\n";
			}
		}

		return interfaces;
	}


	public boolean usbResetDevice() throws ReaderHwException {
		// Requires an open connection. After the native reset and a 300 ms pause, the device is
		// captured before Close because clearFields nulls usbDevice; usbManager survives Close, so
		// Init can reopen using endpoint number 2.
		Reset(connection.getFileDescriptor());
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		UsbDevice device = (UsbDevice) usbDevice;
		Close();
		return Init(usbManager, device);
	}


	// Clear housekeeping variables and connections
	private void clearFields() {
		// usbInterface, interruptEndpoint, usbManager and the lock are not reset here.
		this.usbDevice     = null;
		this.connection    = null;
		this.outEndpoint   = null;
		this.inEndpoint    = null;
		this.opened        = false;
	}


	/**
	 * Returns TRUE when device is set for operation.
	 */
	public boolean IsDevSet() {
		if (usbDevice == null || this.opened == false)	return false;
		return true;
	}


	public int getMaxTxPkLength() {
		// Valid only after a successful init, because Close leaves the endpoint fields null.
		return outEndpoint.getMaxPacketSize();
	}


	public int getMaxRxPkLength() {
		return inEndpoint.getMaxPacketSize();
	}


	public HWType getHWType() {
		return this.hwType;
	}


	public Object getmDevObj() {
		return this.usbDevice;
	}


	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

}
