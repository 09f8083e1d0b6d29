package brisato.ccid;

import brisato.debug.AlDebug;
import brisato.debug.Debug;
import brisato.hw.HardwareInterface;

/**
 * Uses the same 11-byte escape frame as Reader4428, but bRequest starts from 0x80 and addresses
 * are a single byte, so P2 holds the whole address. Write commands set wIndex Hi to 1 and send the
 * byte last, while reads put the requested length in wValue Lo.
 */
public class Reader4442 extends Reader {

	public Reader4442(HardwareInterface hw) throws ReaderException {
		super(hw);
	}

	private AlDebug depurador = AlDebug.getInstance();

	@Override
	public int open(int waitTime) {
		return super.open(waitTime);
	}

	@Override
	public int open() {
		// Switches the card to mode 4 after the base open, and the switchMode result is what the
		// caller gets back.
		super.open();
		return switchMode((byte) 4);

	}

	/**
	 * This function reads from the main memory field of 4442 card starting from
	 * the address <code>ucAddress</code> for a maximum length of
	 * <code>ucDataLength</code>.
	 * 
	 * @param ucAddress
	 *            - address of the location in the card.
	 * @param ucDataLength
	 *            - length of the data to be read
	 * @param destino
	 *            - buffer to contain the data read
	 * @param puiBytesRead
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4442Cmd_ReadMainMemory(byte ucAddress, byte ucDataLength,
			byte[] destino, int[] puiBytesRead) {

		// A read must stay inside 256 bytes: length may be at most 256 minus the unsigned address,
		// so address 0xF0 allows up to 16 bytes. destino must also hold at least that many bytes.
		// Both checks return retCode 8 before any transfer.
		int iRet;
		int linea = Debug._LINE_();
		int numero = (ucDataLength & 0xFF);
		int max = (256 - (ucAddress & 0xFF));

		Debug.recErrString((byte) 6, linea, numero, max);
		if (((ucDataLength & 0xFF) > (256 - (ucAddress & 0xFF)))
				|| (puiBytesRead == null) || (destino == null)) {
			iRet = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			return iRet;
		}

		byte[] abySend = new byte[11];

		if (destino.length < numero) {
			return Debug.retCode((byte) 6, Debug._LINE_(), 8);
		} else {
			int[] puiBytesReceived = new int[1];

			int chSlotOffset = (usbDevice == 0) ? 0 : 8;

			abySend[0] = (byte) 0x40; /* bmRequestType */
			abySend[1] = (byte) (0x80 | chSlotOffset); /* bRequest */
			// The length is a single byte, so it fits in wValue Lo and wValue Hi stays 0.
			abySend[2] = (byte) ucDataLength; /* wValue Lo */
			abySend[3] = 0x00; /* wValue Hi */
			abySend[4] = 0x00; /* wIndex Lo */
			abySend[5] = 0x00; /* wIndex Hi */
			abySend[6] = 0x03; /* Data Length Lo */
			abySend[7] = 0x00; /* Data Length Hi */

			abySend[8] = 0x30; /* P1 */
			abySend[9] = (byte) ((byte) ucAddress & 0xFF); /* P2 */
			abySend[10] = 0x00; /* P3 */

			iRet = escape(abySend, 11, destino, puiBytesReceived);
			if (iRet != 0) {
				return iRet;
			}
			// Set only after a successful transfer, it holds the count escape reports, which can
			// differ from the requested length.
			puiBytesRead[0] = puiBytesReceived[0];
			Debug.recErrString((byte) 6, Debug._LINE_(), puiBytesRead[0]);

			return iRet;
		}
	}

	/**
	 * This function writes a byte <code>data</code> into main memory field of
	 * 4442 card at the address <code>ucAddress</code>.
	 * 
	 * @param ucAddress
	 *            - address of the location in the card.
	 * @param data
	 *            - data to write into card
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4442Cmd_UpdateMainMemory(byte ucAddress, byte data) {
		byte[] abySend = new byte[11];
		byte[] abyRecv = new byte[1];
		// Starts at 1 so the same value fills wValue Lo; escape then overwrites it with the number
		// of status bytes received.
		int[] ret = { 1 };
		int retError;

		int chSlotOffset = (usbDevice == 0) ? 0 : 8;

		abySend[0] = (byte) 0x40; /* bmRequestType */
		abySend[1] = (byte) (0x80 | chSlotOffset); /* bRequest */
		abySend[2] = (byte) ret[0]; /* wValue Lo */
		abySend[3] = 0x00; /* wValue Hi */
		abySend[4] = 0x00; /* wIndex Lo */
		abySend[5] = 0x01; /* wIndex Hi */
		abySend[6] = 0x03; /* Data Length Lo */
		abySend[7] = 0x00; /* Data Length Hi */

		abySend[8] = 0x38; /* P1 */
		abySend[9] = ucAddress; /* P2 */
		abySend[10] = data; /* data */

		retError = escape(abySend, 11, abyRecv, ret);
		if (retError != 0)
			return retError;

		Debug.recErrString((byte) 6, Debug._LINE_(), ret[0]);
		// Here a single status byte equal to 2 is the failure case (retCode 8), and any other
		// single byte succeeds with 0. A reply that is not exactly one byte returns retCode 2.
		if (ret[0] == 1) {
			Debug.recErrString((byte) 6, Debug._LINE_(), abyRecv[0]);
			if (abyRecv[0] == 2) {
				retError = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			}
		} else {
			retError = Debug.retCode((byte) 6, Debug._LINE_(), 2);
		}

		return retError;
	}

	/**
	 * This function reads from the protection memory field of 4442 card for a
	 * length <code>ucDataLength</code>.
	 * 
	 * @param ucDataLength
	 *            - Number of bytes of data to read, max being 4.
	 * @param destino
	 *            - data read from the card
	 * @param puiBytesRead
	 *            - Number of bytes really read
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */
	public int SLE4442Cmd_ReadProtectionMemory(byte ucDataLength,
			byte[] destino, int[] puiBytesRead) {

		int iRet;
		int numero = (ucDataLength & 0xFF);

		// The length is read unsigned and must be 1 to 4, so (byte) 0x80 counts as 128 and is
		// rejected. Null outputs also get retCode 8.
		if (((ucDataLength & 0xFF) <= 4) && (ucDataLength != 0x00)
				&& (puiBytesRead != null) && (destino != null)) {

			int chSlotOffset = (usbDevice == 0) ? 0 : 8;
			byte[] abySend = new byte[11];

			if (destino.length < numero) {
				iRet = Debug.retCode((byte) 6, Debug._LINE_(), 8);
				return iRet;
			} else {

				int puiBytesReceived[] = new int[1];

				abySend[0] = (byte) 0x40; /* bmRequestType */
				abySend[1] = (byte) (0x80 | chSlotOffset); /* bRequest */
				abySend[2] = (byte) ucDataLength; /* wValue Lo */
				abySend[3] = 0x00; /* wValue Hi */
				abySend[4] = 0x00; /* wIndex Lo */
				abySend[5] = 0x00; /* wIndex Hi */
				abySend[6] = 0x03; /* Data Length Lo */
				abySend[7] = 0x00; /* Data Length Hi */

				abySend[8] = 0x34; /* P1 */
				abySend[9] = 0x00; /* P2 */
				abySend[10] = 0x00; /* P3 */

				iRet = escape(abySend, 11, destino, puiBytesReceived);
				if (iRet != 0)
					return iRet;
				puiBytesRead[0] = puiBytesReceived[0];
				return iRet;
			}
		} else {

			iRet = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			return iRet;
		}
	}

	/**
	 * This function writes byte <code>data</code> into protection memory
	 * field of 4442 card at address <code>ucAddress</code>.
	 * 
	 * @param ucAddress
	 *            - address of the location in the card, max being 31
	 * @param data
	 *            - data to write into card
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4442Cmd_WriteProtectionMemory(byte ucAddress, byte data) {
		int linea = Debug._LINE_();
		int numero = (ucAddress & 0xFF);

		Debug.recErrString((byte) 6, linea, numero);
		// The address is read unsigned, so a negative byte such as (byte) 0xFF counts as 255 and
		// is rejected before any transfer.
		if ((ucAddress & 0xFF) > 31) {
			linea = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			return linea;
		} else {
			byte[] abySend = new byte[11];
			byte abyRecv[] = new byte[1];
			int[] ret = { 1 };
			int retError;

			int chSlotOffset = (usbDevice == 0) ? 0 : 8;

			abySend[0] = (byte) 0x40; /* bmRequestType */
			abySend[1] = (byte) (0x80 | chSlotOffset); /* bRequest */
			abySend[2] = (byte) ret[0]; /* wValue Lo */
			abySend[3] = 0x00; /* wValue Hi */
			abySend[4] = 0x00; /* wIndex Lo */
			abySend[5] = 0x01; /* wIndex Hi */
			abySend[6] = 0x03; /* Data Length Lo */
			abySend[7] = 0x00; /* Data Length Hi */

			abySend[8] = 0x3C; /* P1 */
			abySend[9] = ucAddress; /* P2 */
			abySend[10] = data; /* data */

			retError = escape(abySend, 11, abyRecv, ret);
			if (retError != 0)
				return (retError);
			else {
				Debug.recErrString((byte) 6, Debug._LINE_(), ret[0]);
				// Follows the status rule of SLE4442Cmd_UpdateMainMemory: one byte equal to 2
				// fails with retCode 8, any other single byte succeeds, and a wrong reply length
				// gives retCode 2.
				if (ret[0] == 1) {
					Debug.recErrString((byte) 6, Debug._LINE_(), abyRecv[0]);
					if (abyRecv[0] == 2)
						retError = Debug.retCode((byte) 6, Debug._LINE_(), 8);
				} else {
					retError = Debug.retCode((byte) 6, Debug._LINE_(), 2);
				}

				return retError;
			}
		}
	}

	/**
	 * This function reads <code>ucDataLength</code> bytes of data from security
	 * memory field of 4442 card.
	 * 
	 * @param ucDataLength
	 *            - number of bytes of data to be read
	 * @param destino
	 *            - buffer to hold data read
	 * @param puiBytesRead
	 *            - number of bytes actually read
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4442Cmd_ReadSecurityMemory(byte ucDataLength, byte[] destino,
			int[] puiBytesRead) {

		int iRet;
		int linea;
		int numero = (ucDataLength & 0xFF);

		// Follows the same 1 to 4 length rule as the protection memory read; only P1 differs (0x31
		// instead of 0x34).
		if (((ucDataLength & 0xFF) <= 4) && (ucDataLength != 0x00)
				&& (puiBytesRead != null) && (destino != null)) {
			int chSlotOffset = (usbDevice == 0) ? 0 : 8;
			byte[] abySend = new byte[11];

			if (destino.length < numero) {
				iRet = Debug.retCode((byte) 6, Debug._LINE_(), 8);
				return iRet;
			} else {

				int[] puiBytesReceived = new int[1];

				abySend[0] = (byte) 0x40; /* bmRequestType */
				abySend[1] = (byte) (0x80 | chSlotOffset); /* bRequest */
				abySend[2] = (byte) ucDataLength; /* wValue Lo */
				abySend[3] = 0x00; /* wValue Hi */
				abySend[4] = 0x00; /* wIndex Lo */
				abySend[5] = 0x00; /* wIndex Hi */
				abySend[6] = 0x03; /* Data Length Lo */
				abySend[7] = 0x00; /* Data Length Hi */

				abySend[8] = 0x31; /* P1 */
				abySend[9] = 0x00; /* P2 */
				abySend[10] = 0x00; /* P3 */

				iRet = escape(abySend, 11, destino, puiBytesReceived);

				if (iRet != 0)
					return (iRet);
				else
					puiBytesRead[0] = puiBytesReceived[0];
				return iRet;
			}

		} else {
			linea = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			return (linea);
		}
	}

	/**
	 * This function writes byte <code>data</code> into security memory field
	 * of 4442 card at address location <code>ucAddress</code>.
	 * 
	 * @param ucAddress
	 *            - address of the location in the card, max being 3
	 * @param data
	 *            - data to write in the card
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4442Cmd_UpdateSecurityMemory(byte ucAddress, byte data) {
		int linea = Debug._LINE_();
		int numero = (ucAddress & 0xFF);

		Debug.recErrString((byte) 6, linea, numero);
		// Only addresses 0 to 3 are accepted, read unsigned.
		if ((ucAddress & 0xFF) > 3) {
			linea = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			return linea;
		} else {

			int chSlotOffset = (usbDevice == 0) ? 0 : 8;

			byte[] abySend = new byte[11];
			byte[] abyRecv = new byte[1];
			int[] ret = { 1 };
			int retError;

			abySend[0] = (byte) 0x40; /* bmRequestType */
			abySend[1] = (byte) (0x80 | chSlotOffset); /* bRequest */
			abySend[2] = (byte) ret[0]; /* wValue Lo */
			abySend[3] = 0x00; /* wValue Hi */
			abySend[4] = 0x00; /* wIndex Lo */
			abySend[5] = 0x01; /* wIndex Hi */
			abySend[6] = 0x03; /* Data Length Lo */
			abySend[7] = 0x00; /* Data Length Hi */

			abySend[8] = 0x39; /* P1 */
			abySend[9] = ucAddress; /* P2 */
			abySend[10] = data; /* data */

			retError = escape(abySend, 11, abyRecv, ret);
			if (retError != 0)
				return (retError);
			else {
				Debug.recErrString((byte) 6, Debug._LINE_(), ret[0]);
				// The status byte rule matches SLE4442Cmd_UpdateMainMemory, except that a wrong
				// reply length returns 2 with no retCode call.
				if (ret[0] == 1) {
					Debug.recErrString((byte) 6, Debug._LINE_(), abyRecv[0]);
					if (abyRecv[0] == 2)
						retError = Debug.retCode((byte) 6, Debug._LINE_(), 8);
					return retError;
				}

				// unexpected response length
				return 2;
			}
		}
	}

	/**
	 * This function compares the 4442 card's verification data against
	 * <code>data</code> at address <code>ucAddress</code>
	 * 
	 * @param ucAddress
	 *            - address of the location in the card, max being 3
	 * @param data
	 *            - data to compare with card's data
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4442Cmd_CompareVerificationData(byte ucAddress, byte data) {
		int linea = Debug._LINE_();
		int numero = (ucAddress & 0xFF);

		Debug.recErrString((byte) 6, linea, numero);

		if ((ucAddress & 0xFF) > 3) {
			linea = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			return linea;
		} else {

			int chSlotOffset = (usbDevice == 0) ? 0 : 8;

			byte[] abySend = new byte[11];
			byte[] abyRecv = new byte[1];
			int retError;
			int[] ret = { 1 };

			abySend[0] = (byte) 0x40; /* bmRequestType */
			abySend[1] = (byte) (0x80 | chSlotOffset); /* bRequest */
			abySend[2] = (byte) ret[0]; /* wValue Lo */
			abySend[3] = 0x00; /* wValue Hi */
			abySend[4] = 0x00; /* wIndex Lo */
			abySend[5] = 0x01; /* wIndex Hi */
			abySend[6] = 0x03; /* Data Length Lo */
			abySend[7] = 0x00; /* Data Length Hi */

			abySend[8] = 0x33; /* P1 */
			abySend[9] = ucAddress; /* P2 */
			abySend[10] = data; /* data */

			retError = escape(abySend, 11, abyRecv, ret);
			if (retError != 0)
				return (retError);
			else {
				Debug.recErrString((byte) 6, Debug._LINE_(), ret[0]);
				// This rule is the reverse of the write commands: success needs a single status
				// byte equal to 2. Any other byte falls through to retCode 8, and a wrong reply
				// length returns retCode 2.
				if (ret[0] == 1) {
					Debug.recErrString((byte) 6, Debug._LINE_(), abyRecv[0]);
					if (abyRecv[0] == 2)
						return retError;
				} else {
					retError = Debug.retCode((byte) 6, Debug._LINE_(), 2);
					return retError;
				}
			}
			retError = Debug.retCode((byte) 6, Debug._LINE_(), 8);
			return retError;
		}
	}

	/**
	 * This function verifies the first three bytes of <code>data</code> with
	 * the card's verification data after reading and updating the security
	 * memory.
	 * 
	 * @param ucDataLength
	 *            - number of bytes of data copied from <code>data</code>
	 * @param data
	 *            - data to compare with card's data
	 * @return 0 - On success <br>
	 *         Greater than zero - Error code returned by the card
	 */

	public int SLE4442Cmd_Verify(int ucDataLength, byte[] data) {
		// Order matters here. One counter bit is cleared on the card before the three compares,
		// and the counter goes back to 0xFF only after all three pass, so a failed compare leaves
		// the attempt counted. Only abyData[0] to abyData[2] are compared, at addresses 1, 2 and
		// 3, and bytes beyond ucDataLength stay zero.
		byte[] abyData = new byte[300];
		byte[] abyResponseData = new byte[300];
		int[] puiBytesRead = new int[1];

		byte ucVerifyOnes, ucPriorVerCount;
		int iRet;

		System.arraycopy(data, 0, abyData, 0, ucDataLength);
		// Always reads 4 bytes, the most SLE4442Cmd_ReadSecurityMemory accepts, and only byte 0 is
		// used.
		iRet = SLE4442Cmd_ReadSecurityMemory((byte) 4, abyResponseData,
				puiBytesRead);

		if (iRet != 0)
			return iRet;

		Debug.recErrString((byte) 6, Debug._LINE_(), abyResponseData[0]);

		ucVerifyOnes = abyResponseData[0];
		// The low three bits of security byte 0 form the counter. When none are set, retCode 18 is
		// returned before anything is written.
		ucPriorVerCount = (byte) (abyResponseData[0] & 0x07);

		if (ucPriorVerCount == 0)
			return Debug.retCode((byte) 6, Debug._LINE_(), 18);

		// clear the lowest set bit of the error counter
		if ((ucVerifyOnes & 0x01) == 0x01)
			ucVerifyOnes = (byte) (ucVerifyOnes & 0x01FE);
		else if ((ucVerifyOnes & 0x02) == 0x02)
			ucVerifyOnes = (byte) (ucVerifyOnes & 0x01FD);
		else if ((ucVerifyOnes & 0x04) == 0x04)
			ucVerifyOnes = (byte) (ucVerifyOnes & 0x01FB);
		else
			ucVerifyOnes = 0x00;

		// Across successive failed attempts, byte 0 goes from 0x07 to 0x06, 0x04 and then 0x00.
		// The 0x01FE-style masks leave bits 3 to 7 unchanged after the byte cast, so 0xF7 becomes
		// 0xF6.
		iRet = SLE4442Cmd_UpdateSecurityMemory((byte) 0x00,
				(byte) ucVerifyOnes);
		if (iRet != 0)
			return iRet;

		iRet = SLE4442Cmd_CompareVerificationData((byte) 0x01, abyData[0]);
		if (iRet != 0)
			return iRet;

		iRet = SLE4442Cmd_CompareVerificationData((byte) 0x02, abyData[1]);
		if (iRet != 0)
			return iRet;

		iRet = SLE4442Cmd_CompareVerificationData((byte) 0x03, abyData[2]);
		if (iRet != 0)
			return iRet;

		// Reached only after all three compares succeed, and restores the counter byte to 0xFF.
		iRet = SLE4442Cmd_UpdateSecurityMemory((byte) 0x00, (byte) (0xFF));
		return iRet;

	}

}
