package brisato.ccid;

import brisato.debug.AlDebug;
import brisato.debug.Debug;
import brisato.hw.HardwareInterface;

/**
 * Each command is an 11-byte frame passed to escape: eight header bytes (request type, request,
 * value, index and a data length of 3), then P1, P2 and a data byte. Addresses are 10 bits wide.
 * Bits 8 and 9 move into the top two bits of P1 and the low byte goes in P2.
 */
public class Reader4428 extends Reader {

	private AlDebug depurador = AlDebug.getInstance();

	public Reader4428(HardwareInterface hw) throws ReaderException {
		super(hw);
	}

	@Override
	public int open() {
		super.open();
		// Switches the card to mode 3 after the base open, and the switchMode result is what the
		// caller gets back.
		return switchMode((byte) 3);
	}

	/**
	 * Writes one byte at a 10-bit address. A failed transfer returns the escape error. Otherwise
	 * it succeeds only when exactly one status byte comes back with an unsigned value of at least
	 * 0x5A; every other outcome returns retCode 8.
	 */
	public int SLE4428Cmd_WriteEraseWithPB(int address, byte data) {
		int[] ret = new int[1];
		byte[] abySend = new byte[11];
		byte[] abyRecv = new byte[1];

		// A nonzero usbDevice sets bit 3 of bRequest, so 0x82 becomes 0x8A.
		int chSlotOffset = (usbDevice == 0) ? 0 : 8;

		ret[0] = 0;

		abySend[0] = (byte) 0x40; /* bmRequestType */
		abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
		abySend[2] = (byte) 0x01; /* wValue Lo */
		abySend[3] = (byte) 0x00; /* wValue Hi */
		abySend[4] = (byte) 0x00; /* wIndex Lo */
		abySend[5] = (byte) 0x01; /* wIndex Hi */

		abySend[6] = (byte) 0x03; /* Data Length Lo */
		abySend[7] = (byte) 0x00; /* Data Length Hi */

		// For example, address 0x1A5 gives 0x100 >> 2 = 0x40, so P1 = 0x71 and P2 = 0xA5. Only
		// bits 8 and 9 of the address reach P1; higher bits are dropped.
		abySend[8] = (byte) (0x31 + ((address & 0x300) >> 2)); /* P1 */
		abySend[9] = (byte) address; /* P2 */
		abySend[10] = data; /* data */

		int retError = escape(abySend, 11, abyRecv, ret);
		if (retError != 0)
			return retError;

		Debug.recErrString((byte) 5, Debug._LINE_(), ret[0]);
		if (ret[0] == 1) {
			Debug.recErrString((byte) 5, Debug._LINE_(), (abyRecv[0] & 0xFF));
			if ((abyRecv[0] & 0xFF) >= 0x5A)
				return retError;
		}
		retError = Debug.retCode((byte) 5, Debug._LINE_(), 8);
		return retError;
	}

	/**
	 * Uses the same frame and status rule as SLE4428Cmd_WriteEraseWithPB; only the P1 base differs
	 * (0x33 instead of 0x31).
	 */
	public int SLE4428Cmd_WriteEraseWithoutPB(int address, byte data) {
		byte[] abySend = new byte[11];
		byte[] abyRecv = new byte[1];
		int[] ret = { 0 };

		int chSlotOffset = (usbDevice == 0) ? 0 : 8;

		abySend[0] = (byte) 0x40; /* bmRequestType */
		abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
		abySend[2] = 0x01; /* wValue Lo */
		abySend[3] = 0x00; /* wValue Hi */
		abySend[4] = 0x00; /* wIndex Lo */
		abySend[5] = 0x01; /* wIndex Hi */

		abySend[6] = 0x03; /* Data Length Lo */
		abySend[7] = 0x00; /* Data Length Hi */

		abySend[8] = (byte) (0x33 + ((address & 0x300) >> 2)); /* P1 */
		abySend[9] = (byte) address; /* P2 */
		abySend[10] = data; /* data */

		int retError = escape(abySend, 11, abyRecv, ret);
		if (retError != 0)
			return retError;

		Debug.recErrString((byte) 5, Debug._LINE_(), ret[0]);
		if (ret[0] == 1) {
			Debug.recErrString((byte) 5, Debug._LINE_(), (abyRecv[0] & 0xFF));
			if ((abyRecv[0] & 0xFF) >= 0x5A)
				return retError;
		}
		retError = Debug.retCode((byte) 5, Debug._LINE_(), 8);
		return retError;
	}

	/**
	 * Uses the same frame and status rule as the other writes, with a P1 base of 0x30.
	 */
	public int SLE4428Cmd_WritePBWithDataComparison(int address, byte data) {
		byte[] abySend = new byte[11];
		byte[] abyRecv = new byte[1];
		int[] ret = { 0 };

		int chSlotOffset = (usbDevice == 0) ? 0 : 8;

		abySend[0] = (byte) 0x40; /* bmRequestType */
		abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
		abySend[2] = 0x01; /* wValue Lo */
		abySend[3] = 0x00; /* wValue Hi */
		abySend[4] = 0x00; /* wIndex Lo */
		abySend[5] = 0x01; /* wIndex Hi */

		abySend[6] = 0x03; /* Data Length Lo */
		abySend[7] = 0x00; /* Data Length Hi */

		abySend[8] = (byte) (0x30 + ((address & 0x300) >> 2)); /* P1 */
		abySend[9] = (byte) address; /* P2 */
		abySend[10] = data; /* data */

		int retError = escape(abySend, 11, abyRecv, ret);
		if (retError != 0)
			return retError;

		Debug.recErrString((byte) 5, Debug._LINE_(), ret[0]);
		if (ret[0] == 1) {
			Debug.recErrString((byte) 5, Debug._LINE_(), (abyRecv[0]));
			if ((abyRecv[0] & 0xFF) >= 0x5A)
				return retError;
		}
		retError = Debug.retCode((byte) 5, Debug._LINE_(), 8);
		return retError;
	}

	/**
	 * This function reads 9 bit data from the card: the lower 8 bits go to
	 * <code>data0</code> and the corresponding 9th bit to <code>data1</code>.
	 * 
	 * @param address
	 *            - 10 bit address of the location in the card.
	 * @param length
	 *            - length of the data to be read
	 * @param data0
	 *            - buffer to contain the data read
	 * @param data1
	 * @param read
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4428Cmd_Read9Bits(int address, int length, byte[] data0,
			byte[] data1, int[] read) {
		// Reads in chunks of at most 123 locations, so length 300 gives 123, 123 and 54. Each
		// location arrives as two bytes, the low 8 bits and then the 9th bit. They go into data0
		// and data1 at the same offset from the starting address.
		int i, offset, error;
		int[] ret = { 0 };
		byte[] abyRecv;
		byte[] abySend = new byte[11];

		read[0] = 0;

		if (data1 == null || read == null || data0 == null)
			return Debug.retCode((byte) 5, Debug._LINE_(), 8);

		int start = address;
		while (length > 0) {
			if (length > 123)
				i = 123;
			else
				i = length;

			offset = address - start;

			int chSlotOffset = (usbDevice == 0) ? 0 : 8;

			abySend[0] = (byte) 0x40; /* bmRequestType */
			abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
			// The requested byte count is twice the chunk size, at most 246, so the high byte is
			// always zero.
			abySend[2] = (byte) (i * 2); /* wValue Lo */
			abySend[3] = (byte) ((i * 2) >> 8); /* wValue Hi */
			abySend[4] = 0x01; /* wIndex Lo */
			abySend[5] = 0x00; /* wIndex Hi */
			abySend[6] = 0x03; /* Data Length Lo */
			abySend[7] = 0x00; /* Data Length Hi */
			abySend[8] = (byte) (0x0C + ((address & 0x300) >> 2)); /* P1 */
			abySend[9] = (byte) address; /* Address LSB */
			abySend[10] = (byte) 0x00; /* P3 */

			abyRecv = new byte[2 * i];
			error = escape(abySend, 11, abyRecv, ret);
			if (error != 0)
				return error;

			Debug.recErrString((byte) 5, Debug._LINE_(), ret[0], i);

			// A chunk counts only if exactly i * 2 bytes arrived. Any other count ends the whole
			// read with retCode 2, and read keeps the total from earlier chunks.
			if (error == 0 && ret[0] == i * 2)
			{
				for (int y = 0; y < i; y++) {
					data0[offset + y] = abyRecv[2 * y];
					data1[offset + y] = abyRecv[(2 * y) + 1];
					ret[0] = i;
				}
			} else {
				error = Debug.retCode((byte) 5, Debug._LINE_(), 2);
			}

			if (error != 0) {
				return error;
			}
			length -= i;
			address += i;
			read[0] = read[0] + ret[0];
		}
		return 0;
	}

	/**
	 * This function reads <code>length</code> bytes of 8 bit data from the
	 * card starting from the address <code>address</code>.
	 * 
	 * @param address
	 *            - 10 bit address of the location in the card
	 * @param length
	 *            - Number of bytes of data to read
	 * @param data
	 *            - 8 bit data read from the card
	 * @param read
	 *            - Number of bytes really read
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4428Cmd_Read8Bits(int address, int length, byte[] data,
			int[] read) {
		int i, error;
		int start = address;
		int[] ret = { 0 };
		byte[] abySend = new byte[11];
		read[0] = 0;

		if (read == null || data == null)
			return Debug.retCode((byte) 5, Debug._LINE_(), 8);

		while (length > 0) {
			if (length > 123)
				i = 123;
			else
				i = length;

			int chSlotOffset = (usbDevice == 0) ? 0 : 8;

			abySend[0] = (byte) 0x40; /* bmRequestType */
			abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
			abySend[2] = (byte) i; /* wValue Lo */
			abySend[3] = (byte) (i >> 8); /* wValue Hi */
			abySend[4] = 0x00; /* wIndex Lo */
			abySend[5] = 0x00; /* wIndex Hi */
			abySend[6] = 0x03; /* Data Length Lo */
			abySend[7] = 0x00; /* Data Length Hi */
			abySend[8] = (byte) (0x0E + ((address & 0x300) >> 2)); /* P1 */
			abySend[9] = (byte) address; /* Address LSB */
			abySend[10] = (byte) 0x00; /* P3 */

			// Reset before every transfer so that read adds only the count escape reports for this
			// chunk.
			ret[0] = 0;
			byte[] abyRecv = new byte[i];
			error = escape(abySend, 11, abyRecv, ret);
			if (error != 0)
				return error;
			System.arraycopy(abyRecv, 0, data, address - start, ret[0]);

			length -= i;
			address += i;
			read[0] = read[0] + ret[0];
		}
		return 0;
	}

	/*
	 * This function clears one bit of the error counter, verifies both PSC
	 * bytes and then erases the error counter.
	 */

	public int SLE4428Cmd_VerifyPSCAndEraseErrorCounter(byte ucPSC0,
			byte ucPSC1, int[] puiErrorFlag) {
		// One error-counter bit is spent before either PSC byte is sent, so the attempt is
		// recorded on the card even when verification fails. On success, location 0x3FD is
		// rewritten as 0xFF. puiErrorFlag is 0 on success and 2 after any failure past the null
		// check.
		byte[] abyResponseData = new byte[1];
		byte[] abyResponseData1 = new byte[1];
		int[] puiBytesRead = new int[1];
		byte ucTmpErrorCount;
		int i, iRet;

		if (puiErrorFlag == null)
			return Debug.retCode((byte) 5, Debug._LINE_(), 8);

		puiErrorFlag[0] = 0;

		iRet = SLE4428Cmd_Read9Bits(0x3FD, 1, abyResponseData,
				abyResponseData1, puiBytesRead);
		if (iRet != 0) {
			puiErrorFlag[0] = 2;
			return iRet;
		}
		ucTmpErrorCount = abyResponseData[0];

		// Finds the lowest set bit. For example, 0xF8 gives i = 3, and the counter written back
		// becomes 0xF0.
		for (i = 0; i < 8; i++)
			if ((ucTmpErrorCount & (1 << i)) != 0)
				break;

		// A counter with no set bits fails with retCode 8 before any PSC byte is sent.
		if (i == 8) {
			puiErrorFlag[0] = 2;
			return Debug.retCode((byte) 5, Debug._LINE_(), 8);
		}

		ucTmpErrorCount = (byte) (ucTmpErrorCount & (~(1 << i)));
		iRet = SLE4428Cmd_WriteErrorCounter(ucTmpErrorCount);
		if (iRet != 0) {
			puiErrorFlag[0] = 2;
			return iRet;
		}

		iRet = SLE4428Cmd_Verify1stPSC(ucPSC0);
		if (iRet != 0) {
			puiErrorFlag[0] = 2;
			return iRet;
		}

		iRet = SLE4428Cmd_Verify2ndPSC(ucPSC1);
		if (iRet != 0) {
			puiErrorFlag[0] = 2;
			return iRet;
		}

		// Reached only after both PSC bytes pass.
		iRet = SLE4428Cmd_WriteEraseWithoutPB(0x3FD, (byte) 0xFF);
		if (iRet != 0)
			puiErrorFlag[0] = 2;

		return iRet;
	}

	/**
	 * P2 0xFD and the top bits 0xC0 of P1 0xF2 match the packing of address 0x3FD, the location
	 * SLE4428Cmd_VerifyPSCAndEraseErrorCounter reads the counter from.
	 */
	public int SLE4428Cmd_WriteErrorCounter(byte data) {
		byte[] abySend = new byte[11];
		byte[] abyRecv = new byte[1];
		int[] ret = { 0 };

		int chSlotOffset = (usbDevice == 0) ? 0 : 8;

		abySend[0] = (byte) 0x40; /* bmRequestType */
		abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
		abySend[2] = 0x01; /* wValue Lo */
		abySend[3] = 0x00; /* wValue Hi */
		abySend[4] = 0x00; /* wIndex Lo */
		abySend[5] = 0x01; /* wIndex Hi */

		abySend[6] = 0x03; /* Data Length Lo */
		abySend[7] = 0x00; /* Data Length Hi */

		abySend[8] = (byte) 0xF2; /* P1 */
		abySend[9] = (byte) 0xFD; /* P2 */
		abySend[10] = data; /* data */

		int retError = escape(abySend, 11, abyRecv, ret);
		if (retError != 0)
			return retError;

		Debug.recErrString((byte) 5, Debug._LINE_(), ret[0]);

		// Succeeds only with exactly one status byte whose unsigned value is at least 0x04;
		// anything else returns retCode 8.
		if (retError == 0 && ret[0] == 1) {
			Debug.recErrString((byte) 5, Debug._LINE_(), (abyRecv[0] & 0xFF));
			if ((abyRecv[0] & 0xFF) >= 0x04)
				return retError;
		}
		retError = Debug.retCode((byte) 5, Debug._LINE_(), 8);
		return retError;
	}

	/**
	 * P1 0xCD carries 0xC0 in its top bits and P2 is 0xFE, matching the packing of address 0x3FE.
	 * Succeeds only when exactly one status byte equal to 2 comes back.
	 */
	public int SLE4428Cmd_Verify1stPSC(byte data) {
		int[] ret = new int[1];
		byte[] abyRecv = new byte[1];
		byte[] abySend = new byte[11];
		int retError;

		int chSlotOffset = (usbDevice == 0) ? 0 : 8;

		ret[0] = 0;

		abySend[0] = (byte) 0x40; /* bmRequestType */
		abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
		abySend[2] = 0x01; /* wValue Lo */
		abySend[3] = 0x00; /* wValue Hi */
		abySend[4] = 0x00; /* wIndex Lo */
		abySend[5] = 0x01; /* wIndex Hi */

		abySend[6] = 0x03; /* Data Length Lo */
		abySend[7] = 0x00; /* Data Length Hi */

		abySend[8] = (byte) 0xCD; /* P1 */
		abySend[9] = (byte) 0xFE; /* P2 */
		abySend[10] = data; /* data */

		retError = escape(abySend, 11, abyRecv, ret);
		if (retError != 0)
			return retError;

		Debug.recErrString((byte) 5, Debug._LINE_(), (ret[0]));

		if (retError == 0 && ret[0] == 1) {
			Debug.recErrString((byte) 5, Debug._LINE_(), (abyRecv[0]));
			if (abyRecv[0] == 2)
				return retError;
		}
		retError = Debug.retCode((byte) 5, Debug._LINE_(), 8);
		return retError;
	}

	/**
	 * Follows the same rule as SLE4428Cmd_Verify1stPSC, with P2 0xFF (address 0x3FF in the same
	 * packing).
	 */
	public int SLE4428Cmd_Verify2ndPSC(byte data) {
		int[] ret = new int[1];
		int retError;
		byte[] abyRecv = new byte[1];
		byte[] abySend = new byte[11];

		int chSlotOffset = (usbDevice == 0) ? 0 : 8;

		ret[0] = 0;

		abySend[0] = (byte) 0x40; /* bmRequestType */
		abySend[1] = (byte) (0x82 | chSlotOffset); /* bRequest */
		abySend[2] = 0x01; /* wValue Lo */
		abySend[3] = 0x00; /* wValue Hi */
		abySend[4] = 0x00; /* wIndex Lo */
		abySend[5] = 0x01; /* wIndex Hi */

		abySend[6] = 0x03; /* Data Length Lo */
		abySend[7] = 0x00; /* Data Length Hi */

		abySend[8] = (byte) 0xCD; /* P1 */
		abySend[9] = (byte) 0xFF; /* P2 */
		abySend[10] = data; /* data */

		retError = escape(abySend, 11, abyRecv, ret);
		if (retError != 0)
			return retError;

		Debug.recErrString((byte) 5, Debug._LINE_(), (ret[0]));
		if (retError == 0 && ret[0] == 1) {
			Debug.recErrString((byte) 5, Debug._LINE_(), (abyRecv[0]));
			if (abyRecv[0] == 2)
				return retError;
		}
		retError = Debug.retCode((byte) 5, Debug._LINE_(), 8);
		return retError;
	}

}
