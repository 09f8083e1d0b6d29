package brisato.ccid;

import brisato.debug.AlDebug;
import brisato.debug.Debug;
import brisato.hw.HWType;
import brisato.hw.HardwareInterface;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Builds CCID message frames, sends them to the reader and parses the responses.
 *
 */
public class CcidProtocol {
	/**
	 * Shared by every instance and by every frame sent through a HardwareInterface. As a byte it
	 * wraps from 127 to -128, so header byte 6 still cycles through all 256 values.
	 */
	private static byte sequence = 0;
	private int statusCode;
	/**
	 * Largest frame accepted from the reader. payloadSize is always frameSize minus the 10-byte
	 * header, and setFrameSize sets both.
	 */
	private int frameSize;
	private int payloadSize;
	private AlDebug debug = AlDebug.getInstance();
	public byte state = 0;
    /**
     * Held for one whole command and its response, so the frames of two calls on the same instance
     * never interleave. A caller that finds it taken gets an error instead of waiting.
     */
    private Lock lock = new ReentrantLock();
    // Sequence number for messages sent through a UsbCcidTransport
    private byte altSequence = (byte)0;

	public CcidProtocol() {
		// The sequence counter is shared by all instances and restarts at zero for each new instance
		sequence = 0;
	}

    /**
     * Reads a response frame. While the status byte of the frame is 0x80 it waits and reads the next frame.
     * @param handle Pointer to the instance of Hardware Interface class
     * @param buf pointer to the buffer for response frame
     * @param buflen pointer to length of the input buffer IN, length of the response frame OUT
     * @return result of transmission
     */
	private int receiveResponse(HardwareInterface handle, byte[] buf, int[] buflen ) {
		do {
			int ret;
			try {
				ret = handle.Rx(buf, buflen);
			}
			catch (Exception e) {
				e.getMessage();
				return Debug.retCode((byte) 2, Debug._LINE_(), 1);
			}
			if (ret != 0) {
				return ret;
			}
			Debug.recErrString((byte) 2, Debug._LINE_(), buflen[0]);
			// A frame longer than frameSize is rejected before its header is examined.
			if (buflen[0] > frameSize) {
				return Debug.retCode((byte) 2, Debug._LINE_(), 1);
			}
			Debug.recErrString((byte) 2, Debug._LINE_(), buf[0]);
			// Byte 0 must be 0x80. Any other message type ends the read with error code 1.
			if ((buf[0] & 0xFF) != 0x80) {
				return Debug.retCode((byte) 2, Debug._LINE_(), 1);
			}
			Debug.recErrString((byte) 2, Debug._LINE_(), buf[7]);
			// Status 0x80 asks for more time. The loop keeps waiting 80 ms and reading again for
			// as long as the reader sends it.
			if ((buf[7] & 0xFF) == 0x80) {
				// Pause before reading next frame
				try {
					Thread.sleep(80L);
				}
				catch (InterruptedException ie)
				{
					ie.getMessage();
					Thread.currentThread().interrupt();
					return Debug.retCode((byte) 2, Debug._LINE_(), 1);
				}
				// Rx overwrote buflen[0] with the received length, so it must be reset before the
				// next read.
				buflen[0] = frameSize;
				continue;
			}
			return 0;
		} while (true);
	}
	/** Send a command header to the reader and receive and parse the response.
     * @param handle instance of hardware interface
     * @param command command to be sent
	 * @param slot slot number to be used
     * @param data data array
	 * @param paramd not used
	 * @param paramlen not used
     * @param receivedData incoming data array
	 * @param datarecv incoming data length
	 * @return 0 on success
	 */
	private int exchange(HardwareInterface handle, byte command, byte slot, byte[] data, byte[] paramd, int paramlen, byte[] receivedData, int[] datarecv) {
		// Header layout: byte 0 is the command, bytes 1 to 4 the payload length, byte 5 the slot,
		// byte 6 the sequence, and bytes 7 to 9 the parameters. data must hold at least 3 bytes.
		int data_offset = 10;
		byte[] out = new byte[data_offset];
        byte[] ingr = new byte[frameSize];
		int[] buflen = new int[1];;
		int ret = 0;
		String s = Integer.toHexString((int) command);
		// Fails at once with code 3 while another call on this instance holds the lock. Every
		// return after this point releases it.
		if (!lock.tryLock())
			return Debug.retCode((byte) 2, Debug._LINE_(), 3);
		statusCode = 0;
		try {
			out[0] = command;
			out[1] = 0;
			out[2] = 0;
			out[3] = 0;
			out[4] = 0;
			out[5] = slot;
			out[6] = sequence++;
			out[7] = data[0]; out[8] = data[1]; out[9]  = data[2];
			buflen[0] = frameSize;
			ret = handle.Tx(out,out.length);
			if (ret != 0) {lock.unlock(); return ret;}
			ret = receiveResponse(handle, ingr, buflen);
			if (ret != 0) {lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), ingr[7]);
			int status_code = (int) (ingr[7] & 0xFF);
			// The low two bits give the card state and bits 6 and 7 the command result. A card
			// state of 2 is checked first, so it wins over a command failure reported in the same
			// byte.
			int icc_status  = (int) (ingr[7] & 0x03);
			if (icc_status == 0x02) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 5);
				// The status byte goes in the high byte and the error byte in the low byte, so
				// status 0x40 with error 0xFE gives 0x40FE, read through getStatusCode.
				statusCode = (status_code << 8) + (ingr[8] & 0xFF);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
			} else 
			if (icc_status == 0x01) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 17);
				statusCode = (status_code << 8) + (ingr[8] & 0xFF);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
			} else
			if ((status_code & 0xC0) != 0) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 2);
				statusCode = (status_code << 8) + (ingr[8] & 0xFF);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
				s=Integer.toHexString(statusCode);
			} else {
				// The payload is the frame length minus the header, so a 25-byte frame carries 15
				// bytes. receivedData is only touched when this is positive, so it may be null for
				// responses without payload.
				datarecv[0] = (int) buflen[0] - 10;
				if (datarecv[0] > 0 && receivedData.length < datarecv[0]) {
					// Response does not fit into the caller's buffer
					ret = 8;
				} else {
					for (int i = 0; i < datarecv[0]; i++) {
						receivedData[i] = ingr[i + data_offset];
					}
					ret = 0;
				}
			}
		} catch (Exception e) {
			s=Integer.toHexString(command);
			e.getMessage();
			ret = Debug.retCode((byte) 2, Debug._LINE_(), 1);
		}
		lock.unlock();
		return ret;
	}
	/**
	 * Like exchange, but reads only a 10-byte header with no payload and no waiting on a
	 * time-extension status. It expects message type 0x81. RData[0] receives status byte 7, and
	 * RDataLen[0] receives byte 9 when the command did not fail.
	 */
	private int exchangeShort(HardwareInterface handle, byte command, byte slot, byte[] data, byte[] RData, byte[] RDataLen) {
		int data_offset = 10;
		byte[] out = new byte[data_offset];
        byte[] ingr = new byte[data_offset];
		int[] buflen = new int[1];;
		int ret = 0;
		String s = Integer.toHexString((int) command);
		if (!lock.tryLock())
			return Debug.retCode((byte) 2, Debug._LINE_(), 3);
		statusCode = 0;
		try {
			out[0] = command;
			out[1] = 0;
			out[2] = 0;
			out[3] = 0;
			out[4] = 0;
			out[5] = slot;
			out[6] = sequence++;
			out[7] = data[0]; out[8] = data[1]; out[9]  = data[2];
			buflen[0] = data_offset;
			ret = handle.Tx(out,out.length);
			if (ret != 0) {lock.unlock(); return ret;}
			ret = handle.Rx(ingr, buflen);
			if (ret != 0) {lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), ingr[0]);
			int response_code = (int) (ingr[0] & 0xFF);
			if (response_code != 0x81) {ret = Debug.retCode((byte) 2, Debug._LINE_(), 1); lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), ingr[7]);
			RData[0] = (byte) ingr[7];
			if ((RData[0] & 0xC0) != 0) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 2);
				statusCode = ((RData[0] & 0xFF) << 8) + (ingr[8] & 0xFF);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
				s=Integer.toHexString(statusCode);
			} else {
				RDataLen[0] =  ingr[9];
				ret = 0;
			}
		} catch (Exception e) {
			s=Integer.toHexString(command);
			e.getMessage();
			ret = Debug.retCode((byte) 2, Debug._LINE_(), 1);
		}
		lock.unlock();
		return ret;
	}
	/**
	 * Sends readerlen bytes of data after the header and reads one response of type 0x82 with a
	 * single Rx, without time-extension waiting. Only the low byte of readerlen is written to byte
	 * 1, so the payload must stay below 256 bytes. data may be null when readerlen is 0.
	 */
	private int exchangeWithPayload(HardwareInterface handle, byte command, byte slot, byte[] data, int readerlen, byte[] receivedData, int[] datarecv, byte[] RDataLen) {
		int data_offset = 10 + readerlen;
		byte[] out = new byte[data_offset];
        byte[] ingr = new byte[frameSize];
		int[] buflen = new int[1];;
		int ret = 0;
		String s = Integer.toHexString((int) command);
		if (!lock.tryLock())
			return Debug.retCode((byte) 2, Debug._LINE_(), 3);
		statusCode = 0;
		try {
			out[0] = command;
			out[1] = (byte) readerlen;
			out[2] = 0;
			out[3] = 0;
			out[4] = 0;
			out[5] = slot;
			out[6] = sequence++;
			// Byte 7 carries the caller's RDataLen[0]. On success it is replaced with byte 9 of
			// the response.
			out[7] = RDataLen[0]; out[8] = 0; out[9]  = 0;
			buflen[0] = frameSize;
			for (int i = 0; i < readerlen; i++) {
				out[i + 10] = data[i];
			}
			ret = handle.Tx(out,out.length);
			if (ret != 0) {lock.unlock(); return ret;}
			ret = handle.Rx(ingr, buflen);
			if (ret != 0) {lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), ingr[0]);
			int response_code = (int) (ingr[0] & 0xFF);
			if (response_code != 0x82) {ret = Debug.retCode((byte) 2, Debug._LINE_(), 1); lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), ingr[7]);
			int status_code = (int) (ingr[7] & 0xFF);
			int icc_status  = (int) (ingr[7] & 0x03);
			// Unlike exchange, a failed command is checked before the card state, so a status byte
			// reporting both returns code 2.
			if ((status_code & 0xC0) != 0) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 2);
				statusCode = (status_code << 8) + (ingr[8] & 0xFF);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
				s=Integer.toHexString(statusCode);
			} else 
			if (icc_status == 0x01) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 17);
				statusCode = (status_code << 8) + (ingr[8] & 0xFF);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
			} else
			if (icc_status == 0x02) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 5);
				statusCode = (status_code << 8) + (ingr[8] & 0xFF);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
			} else {
				datarecv[0] = (int) buflen[0] - 10;
				RDataLen[0] = ingr[9];
				if (datarecv[0] > 0 && receivedData.length < datarecv[0]) {
					// Response does not fit into the caller's buffer
					ret = 8;
				} else {
					for (int i = 0; i < datarecv[0]; i++) {
						receivedData[i] = ingr[i + 10];
					}
					ret = 0;
				}
			}
		} catch (Exception e) {
			s=Integer.toHexString(command);
			e.getMessage();
			ret = Debug.retCode((byte) 2, Debug._LINE_(), 1);
		}
		lock.unlock();
		return ret;
	}

    /**
     * Send command 0x62 and receive the response data.
     * @param handle Hardware interface instance
     * @param type Reader slot number
     * @param slot Value of the first parameter byte of the command header
     * @param RData Buffer for the received data
     * @param RDataLen Set on exit to the length of the received data
     * @return 0 on success
     */
	protected final int queryData(HardwareInterface handle, byte type, byte slot, byte[] RData, int[] RDataLen) {
		byte[] pbyte = { 0 ,0 ,0 };
		pbyte[0] = slot;
		return exchange(handle, (byte) 0x62, type, pbyte,null, 0, RData, RDataLen);
	}

	/**
	 * Send command 0x63 to the given slot.
	 * @param handle Hardware interface instance
	 * @param Lun Reader slot number
	 * @return 0 on success
	 */
	protected final int powerOff(HardwareInterface handle, byte Lun) {
		// The status and length bytes from the reader are discarded. Only the return code reaches
		// the caller.
		byte[] RData = {0};
		byte[] RDataLen = new byte[2];
		byte slot = Lun;
		byte[] pbyte = { 0, 0, 0 };
		return exchangeShort(handle, (byte) 0x63, slot, pbyte, RData, RDataLen);
	}
	
	/**
	 * Send command 0x65 to the given slot.
	 * @param handle Hardware interface instance
	 * @param slot Reader slot number
	 * @param RData Receives the status byte of the response
	 * @param RDataLen Receives the last header byte of the response
	 * @return 0 on success
	 */
	protected final int getParams(HardwareInterface handle, byte slot, byte[] RData, byte[] RDataLen) {
		byte[] pbyte = { 0, 0, 0 };
		return exchangeShort(handle, (byte) 0x65, slot, pbyte, RData, RDataLen);
	}
	
	/**
	 * Long method to transmit content in chained 0x6F frames.
     * @param handle Hardware interface instance
	 * @param type Reader slot number
	 * @param TxBuffer Buffer containing the byte string to be transmitted to the ICC
	 * @param TxLength Length of the buffer
	 * @param RxBuffer Buffer for reception
	 * @param RxLength Length of the data written to RxBuffer
	 * @param chainParameter not used
	 * @return 0 on success
	 */
	protected final int transferLong(HardwareInterface handle, byte type, byte[] TxBuffer, int TxLength,
		byte[] RxBuffer, int[] RxLength, int chainParameter) {
		// Stays true while parts of TxBuffer remain. After the last part only empty frames follow,
		// each fetching another response part.
		boolean complete = true;
		boolean first_block = true;
		byte[] ingr = new byte[payloadSize];
        byte[] out = new byte[frameSize];
		int[] buflen = new int[1];;
		int ret = 0;
		int txoffset = 0;
		int rxoffset = 0;
		RxLength[0] = 0;
		byte[] RDataLen = new byte[1];
		// Held across every frame of the chain. sendFrame takes no lock of its own.
		if (!lock.tryLock())
			return Debug.retCode((byte) 2, Debug._LINE_(), 3);
		do {
			Debug.recErrString((byte) 2, Debug._LINE_(), frameSize);
			int len = 0;
			byte chain = 0;
			if (complete) {
				Debug.recErrString((byte) 2, Debug._LINE_(), Boolean.toString(first_block), Integer.toString(TxLength));
				if (first_block) {
					chain = 0;
					// Chain values in header byte 8 are 0 for a single frame, 1 for the first of
					// several, 3 for a middle part, 2 for the last and 16 for an empty follow-up.
					// With payloadSize 262 and TxLength 600 the parts are 262 (1), 262 (3) and 76
					// (2).
					len = (TxLength <= payloadSize) ? TxLength : payloadSize;
					if (TxLength <= payloadSize) {
						chain = 0;
					} else {
						chain = 1;
					}
					first_block = false;
				} else {
					if (TxLength <= payloadSize) {chain = 2; len = TxLength;}
					else {chain = 3; len = payloadSize;}
				}
				TxLength -= len;
				// A TxLength of 0 still sends one empty frame with chain 0.
				if (TxLength == 0) complete = false;
				System.arraycopy(TxBuffer,txoffset, ingr, 0, len);
			} else {
				chain = 16;
				len = 0;
			}
			ret = sendFrame(handle, type, (byte)0x00, chain, (byte)0x00, ingr, len);
			if (ret != 0) {lock.unlock(); return ret;}
			txoffset += len;
			
			buflen[0] = frameSize;
			ret = receiveResponse(handle, out, buflen);
			if (ret == 0) {
				int chainsz = (int) buflen[0];
				Debug.recErrString((byte) 2, Debug._LINE_(), chainsz, out[7]);
				int status_code = (int) (out[7] & 0xFF);
				int icc_status  = (int) (out[7] & 0x03);
				if (icc_status == 0x02) {
					ret = Debug.retCode((byte) 2, Debug._LINE_(), 5);
					statusCode = (status_code << 8) + (out[8] & 0xFF);
					Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
				} else 
				if (icc_status == 0x01) {
					ret = Debug.retCode((byte) 2, Debug._LINE_(), 17);
					statusCode = (status_code << 8) + (out[8] & 0xFF);
					Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
				} else 
				if ((status_code & 0xC0) != 0) {
					ret = Debug.retCode((byte) 2, Debug._LINE_(), 2);
					statusCode = (status_code << 8) + (out[8] & 0xFF);
					Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
					String s=Integer.toHexString(statusCode);
				} else {
					// Byte 9 of the response decides whether the loop goes on. Values 0 and 2 end
					// it, and any other value requests another frame.
					RDataLen[0] = out[9];
				}
			}
			if (ret != 0) {lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), buflen[0]);
			// Each payload is appended after the previous ones, and RxLength[0] holds the total
			// copied so far. Code 8 ends the chain once RxBuffer has no room.
			int ib = buflen[0] - 10;
			if (ib < 0 || ib > RxBuffer.length - rxoffset) {
				// Response does not fit into the caller's buffer
				lock.unlock();
				return 8;
			}
			System.arraycopy(out, 10, RxBuffer, rxoffset, ib);
			rxoffset += ib;
			RxLength[0] = rxoffset;
		} while (RDataLen[0] != 0x00 && RDataLen[0] != 0x02);
			lock.unlock();
		return ret;
	}
	/**
	 * Builds a 0x6F frame with the length split low byte first over bytes 1 and 2, so 262 becomes
	 * 0x06, 0x01. It is only called while transferLong holds the lock.
	 */
	private int sendFrame(HardwareInterface handle, byte type, byte res1, byte pkg_fmt, byte res2, byte[] ingr, int ingr_len) {
		byte[] outbuf = new byte[ingr_len + 10];
		Debug.recErrString((byte) 2, Debug._LINE_(), pkg_fmt , res2);
		Debug.recErrString((byte) 2, Debug._LINE_(), ingr_len);
		statusCode = 0;
		outbuf[0] = (byte) 0x6F;
		outbuf[1] = (byte) (ingr_len % 0x100);
		outbuf[2] = (byte) (ingr_len / 0x100);
		outbuf[3] = 0;
		outbuf[4] = 0;
		outbuf[5] = type;
		outbuf[6] = sequence++;
		outbuf[7] = (byte) res1; outbuf[8] = (byte) pkg_fmt; outbuf[9] = (byte) res2;
		for (int i = 0; i < ingr_len; i++) {
			outbuf[i + 10] = ingr[i];
		}
		return handle.Tx(outbuf,outbuf.length);
	}
	/**
	 * Send command 0x6C without payload to reader.
     * @param handle Hardware interface instance
	 * @param type Reader slot
	 * @param RxBuffer Response buffer
	 * @param RxLength Response buffer length
	 * @param RDataLen Length of readed data
	 * @return 0 in case of success
	 */
	protected final int sendSecure(HardwareInterface handle, byte type, byte[] RxBuffer,
			int[] RxLength, byte[] RDataLen) {
		// Byte 7 of the request is sent as zero and no payload follows.
		RDataLen[0] = 0;
		return exchangeWithPayload(handle, (byte) 0x6C, type, null, 0,RxBuffer, RxLength, RDataLen);
	}
	/**
	 * Send command 0x61 with the given payload to reader.
     * @param handle Hardware interface instance
	 * @param type Reader slot
	 * @param pbyte Buffer
	 * @param bytes Length of data
	 * @param RxBuffer Response buffer
	 * @param RxLength Response buffer length
	 * @param RDataLen Length of readed data
	 * @return 0 in case of success
	 */
	protected final int sendTransfer(HardwareInterface handle, byte type, byte[] pbyte, int bytes,
			byte[] RxBuffer, int[] RxLength, byte[] RDataLen) {
		return exchangeWithPayload(handle, (byte) 0x61, type, pbyte, bytes, RxBuffer, RxLength, RDataLen);
	}
	/**
	 * Sends bytes of clssequence in a 0x6B frame and expects type 0x83. On entry RxLength[0] is
	 * the expected payload length, with 0 meaning up to a full frame, and on success it is the
	 * received length. RxBuffer may be null, and then only the length is returned.
	 */
	protected final int transmit(HardwareInterface handle, byte type, byte[] clssequence, int bytes, byte[] RxBuffer, int[] RxLength) {
		int data_offset = 10 + bytes;
		byte[] out = new byte[data_offset];
        byte[] ingr = new byte[frameSize];
		int[] buflen = new int[1];;
		// Stays 1 when an exception occurs before a result is set.
		int ret = 1;
		if (!lock.tryLock())
			return Debug.retCode((byte) 2, Debug._LINE_(), 3);
		statusCode = 0;
		try {
			out[0] = (byte) 0x6B;
			out[1] = (byte) (bytes % 0x100);
			out[2] = (byte) (bytes / 0x100);
			out[3] = 0;
			out[4] = 0;
			out[5] = type;
			out[6] = sequence++;
			out[7] = 0; out[8] = 0; out[9] = 0;
			for (int i = 0; i < bytes; i++) {
				out[i + 10] = clssequence[i];
			}
			// The read limit is the expected payload plus header, capped at frameSize, so RxLength
			// 5 reads up to 15 bytes.
			if (RxLength[0] == 0) buflen[0] = frameSize; else {buflen[0] = RxLength[0] + 10; if (frameSize < buflen[0]) buflen[0] = frameSize;}
			ret = handle.Tx(out,out.length);
			if (ret != 0) {lock.unlock(); return ret;}
			ret = handle.Rx(ingr, buflen);
			if (ret != 0) {lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), ingr[0]);
			int response_code = (int) (ingr[0] & 0xFF);
			if (response_code != 0x83) {ret = Debug.retCode((byte) 2, Debug._LINE_(), 1); lock.unlock(); return ret;}
			Debug.recErrString((byte) 2, Debug._LINE_(), ingr[7]);
			int status_code = (int) (ingr[7] & 0xFF);
			if ((status_code & 0xC0) != 0) {
				ret = Debug.retCode((byte) 2, Debug._LINE_(), 2);
				statusCode = (status_code << 8) + (ingr[8] & 0xFF);
				String s=Integer.toHexString(statusCode);
				Debug.recErrString((byte) 2, Debug._LINE_(), Integer.toHexString(statusCode));
			} else {
				ret = 0;
				if (RxBuffer != null) {
					if (RxBuffer.length < (buflen[0] - 10)) {
						// Response does not fit into the caller's buffer
						ret = 8;
					} else {
						for (int i = 0; i < buflen[0]- 10; i++) {
							RxBuffer[i] = ingr[i + 10];
						}
					}
				}
				RxLength[0] = buflen[0] - 10;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		lock.unlock();
		return ret;
	}
	/**
	 * Send a command header through the given transport and check the response.
	 * @param channel Transport used for sending and receiving
	 * @return 0 in case of success
	 */
	private int exchangeAlt(UsbCcidTransport channel, byte command, byte[] data, byte RData[], byte[] RDataLen) throws NullPointerException {
		int data_offset = 10;
		byte[] out = new byte[data_offset];
        byte[] ingr = new byte[data_offset];
		int[] buflen = new int[1];;
		int ret = 1;
		try {
			out[0] = command;
			out[1] = 0;
			out[2] = 0;
			out[3] = 0;
			out[4] = 0;
			out[5] = 0;
			out[6] = altSequence++;
			out[7] = data[0]; out[8] = data[1]; out[9]  = data[2];
			buflen[0] = data_offset;
			if (!channel.send(out,out.length)) return 1;
			if (!channel.receive(buflen)) return 1;
			int response_code = (int) (ingr[0] & 0xFF);
			if (response_code != 0x81) return 1;
			RData[0] = (byte) ingr[7];
			if ((RData[0] & 0xF0) != 0) {
				ret = 2;
			} else {
				RDataLen[0] = ingr[9];
				ret = 0;
			}
		} catch (Exception e) {
		}
		return ret;
	}
	/**
	 * Send command 0x63 through the given transport.
	 * @param channel Transport used for sending and receiving
	 * @return 0 on success
	 */
	protected final int powerOffChannel(UsbCcidTransport channel) {
		byte[] RData = {0};
		byte[] RDataLen = new byte[2];
		byte[] pbyte = { 0,0,0 };
		return exchangeAlt(channel, (byte) 0x63, pbyte, RData, RDataLen);
	}
	/**
	 * Send command 0x65 through the given transport.
	 * @param channel Transport used for sending and receiving
	 * @return 0 on success
	 */
	protected final int getParamsChannel(UsbCcidTransport channel, byte[] RData, byte[] RDataLen) {
		byte[] pbyte = { 0, 0, 0 };
		return exchangeAlt(channel, (byte) 0x65, pbyte, RData, RDataLen);
	}
	/**
	 * Only USB handles pass. The first 93 bytes must equal the table byte for byte, and then
	 * verifyInterface and verifyTable must both pass. The first mismatch is logged with its index
	 * and byte value.
	 */
	protected static boolean verifyDevice(HardwareInterface handle) {
		boolean ret = true;
		byte[] correctdesc = {9, 2, 93, 0, 1, 1, 0, -128, 25, 9, 4, 0, 0, 3, 11, 0, 0, 0, 54, 33, 0, 1, 0, 3, 3, 0, 0, 0, 116,
				14, 0, 0, 116, 14, 0, 0, 1, -38, 38, 0, 0, 72, -37, 4, 0, 53, -2, 0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0,
				-66, 4, 4, 0, 16, 1, 0, 0, -1, -1, 0, 0, 0, 1, 7, 5, -127, 3, 4, 0, 32, 7, 5, 2, 2, 16, 0, 0, 7,
				5, -125, 2, 16, 0, 0};
		byte[] rsp = new byte[255];
		// The requested length, matching the 93 bytes compared below.
		int[] datatype = {93};
        HWType hwt = handle.getHWType();
        switch (hwt) {
            case eUSB: 
                ret = handle.usbCtrl(rsp, 0x80, 6, 512, 0, datatype);
                if (!ret) {
                    break;
                }
                for (int i = 0; i < 93; i++) {
                    if (rsp[i] != correctdesc[i]) {
                        Debug.recErrString((byte) 19, Debug._LINE_(), 
                            Integer.toString(i), Integer.toHexString((int) rsp[i] & 0xFF)); 
                        return false;
                    }
                }
                if (!verifyInterface(handle)) return false;
                if (!verifyTable(handle)) return false;
                return true;
            default:
                Debug.recErrString((byte) 19, Debug._LINE_(), hwt.toString());
                break;
        }
		return false;
	}
	/**
	 * Compares 4 bytes from this class request with the table. Non-USB handles and a failed
	 * request give false.
	 */
	private static boolean verifyInterface(HardwareInterface handle) {
		byte[] correctdesc = {116, 14, 0, 0};
		byte[] rsp = new byte[255];
		int[] datatype = {4};
        HWType hwt = handle.getHWType();
        switch (hwt) {
            case eUSB: 
                if (!handle.usbCtrl(rsp, 0xA1, 2, 0x00, 0, datatype)) {
                    break;
                }
                int records = 4;
                for (int i = 0; i < records; i++) {
                    if (rsp[i] != correctdesc[i]) {
                        Debug.recErrString((byte) 19, Debug._LINE_(), 
                            Integer.toString(i), Integer.toHexString((int) rsp[i] & 0xFF)); 
                        return false;
                    }
                }
                return true;
            default:
                Debug.recErrString((byte) 19, Debug._LINE_(), hwt.toString());
                break;
        }
		return false;
	}
	/**
	 * The same check over 212 bytes, which fit in the 255-byte rsp.
	 */
	private static boolean verifyTable(HardwareInterface handle) {
		byte[] correctdesc = {15, 7, 0, 0, -59, 7, 0, 0, 105, 9, 0, 0, -73, 9, 0, 0, -13, 12, 0, 0, 29, 14, 0, 0, -118, 15, 0, 0, -46, 18, 0, 0,
				109,  19, 0, 0, -25, 25, 0, 0, 59, 28, 0, 0, 21, 31, 0, 0, -93, 37, 0, 0, -38, 38, 0, 0, -50, 51, 0, 0, 117, 56, 0, 0, 42, 62, 0, 0, 71, 75, 0, 0,
				-76, 77, 0, 0, -80, 84, 0, 0, 63, 93, 0, 0, -101, 103, 0, 0, -22, 112, 0, 0, -113, 116, 0, 0, 84, 124, 0, 0, 37, -115, 0, 0,
				-114, -106, 0, 0, 105, -101, 0, 0, 95, -87, 0, 0, 49, -68, 0, 0, 67, -62, 0, 0, 55, -49, 0, 0, -43,
				-31, 0, 0, 29, -23, 0, 0, -88, -8, 0, 0, 4, 3, 1, 0, 74, 26, 1, 0, 27, 45, 1, 0, -46, 54, 1, 0, -65, 82, 1, 0,  98, 120, 1, 0,
				-122, -124, 1, 0, 109, -98, 1, 0, -87, -61, 1, 0, 59, -46, 1, 0, 8, 6, 2, 0, -109, 52, 2, 0, 55, 90, 2, 0, -92, 109, 2, 0,
				13, 9, 3, 0, -38, 60, 3, 0, 82, -121, 3, 0, 72, -37, 4, 0};
		byte[] rsp = new byte[255];
		int[] datatype = {212};
        HWType hwt = handle.getHWType();
        switch (hwt) {
            case eUSB: 
                if (!handle.usbCtrl(rsp, 0xA1, 3, 0x00, 0, datatype)) {
                    break;
                }
                int dt = 212;
                for (int i = 0; i < dt; i++) {
                    if (rsp[i] != correctdesc[i]) {
                        Debug.recErrString((byte) 19, Debug._LINE_(), 
                            Integer.toString(i), Integer.toHexString((int) rsp[i] & 0xFF)); 
                        return false;
                    }
                }
                return true;
            default:
                Debug.recErrString((byte) 19, Debug._LINE_(), hwt.toString());
                break;
        }
		return false;
	}
	/**
	 * Status byte and error byte of the last failed command, or 0 after a success. Each call
	 * through a HardwareInterface resets it.
	 */
	public final int getStatusCode() {
		return statusCode;
	}
	protected final void setFrameSize(int frame) {
		// 0 selects the default 272-byte frame, which leaves 262 bytes of payload after the
		// header.
		if (frame == 0) frame = 272;
		this.frameSize = frame;
		this.payloadSize = this.frameSize - 0x0A;
	}
}
