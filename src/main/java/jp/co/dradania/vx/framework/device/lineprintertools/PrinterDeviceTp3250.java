/*
 * Drives a line printer over either a serial port or a TCP socket, sending byte commands and
 * reading one-byte status replies. Each constructor picks one DeviceInterface implementation and
 * stores it in deviceIf, and every public operation here only forwards to it, so callers open()
 * before init(), write(), setImage() or getStatus(), and close() afterwards. Status checks send
 * DLE EOT n queries, read the first reply byte and map its bits to negative codes. write and
 * setImage also leave failure codes in the inherited mLastError. getConverter picks a character
 * set for the same code types that initCmd sets up on the printer.
 */
package jp.co.dradania.vx.framework.device.lineprintertools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import jp.co.dradania.vx.framework.device.SerialCom;

public class PrinterDeviceTp3250 extends LinePrinterDeviceBase {

    // ===========================================================
    // Constants
    // ===========================================================
    private static final byte DLE = 16;
    /**
     * Control bytes for the printer commands: DLE EOT n asks for a status byte, while ESC, FS and
     * GS begin the setting commands built in initCmd; the nested classes redeclare the same
     * values.
     */
    private static final byte EOT = 4;
    private static final byte ESC = 27;
    private static final byte FS = 28;
    private static final byte GS = 29;
    // ===========================================================
    // Fields
    // ===========================================================
    DeviceInterface deviceIf;
    // ===========================================================
    // Nested Classes
    // ===========================================================
    private abstract class DeviceInterface {

        /**
         * Implementations return 0 on success and a negative code otherwise; -2 is used throughout
         * for a device that is not open, and -109 for poll timeouts and connection failures.
         */
        public abstract int open();

        /**
         * Builds, but does not send, the full setup sequence that init() passes to write(). It
         * reads the outer mCodeType, mLineChars and mWidth and overwrites the outer mLeftMargin as
         * a side effect, so those must be set before init() runs.
         */
        protected byte[] initCmd() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //初期化、コードページ設定
            //プリンタ初期化
            baos.write(ESC);
            baos.write('@');

            baos.write(GS);
            baos.write('P');
            baos.write(0);  // Horizontal motion units (0-255)
            baos.write(0);  // Vertical motion units (0-255)

            baos.write(GS);
            baos.write('a');
            baos.write(0);

            //キャラクタコードの指定
            if (mCodeType == CodeType.CODETYPE_CHINESE || mCodeType == CodeType.CODETYPE_TAIWANESE) {
                // Chinese and Taiwanese both pick table 19 plus FS C 0 and later get '&'; Japanese
                // uses table 1 and FS C 1; Thai and Arabic only set ESC t; any other code type
                // gets table 19 with no FS C at all.
                baos.write(ESC);
                baos.write('R');
                baos.write(0);  // USA
                baos.write(ESC);
                baos.write('t');
                baos.write(19);
                baos.write(FS);
                baos.write('C');
                baos.write(0);

            } else if (mCodeType == CodeType.CODETYPE_JAPANESE) {
                baos.write(ESC);
                baos.write('R');
                baos.write(8);  // Japan
                baos.write(ESC);
                baos.write('t');
                baos.write(1);
                baos.write(FS);
                baos.write('C');
                baos.write(1);

            } else if (mCodeType == CodeType.CODETYPE_THAI) {
                baos.write(ESC);
                baos.write('R');
                baos.write(0);  // USA
                baos.write(ESC);
                baos.write('t');
                baos.write(26); // Thai

            } else if (mCodeType == CodeType.CODETYPE_ARABIC) {
                baos.write(ESC);
                baos.write('R');
                baos.write(0);  // USA
                baos.write(ESC);
                baos.write('t');
                baos.write(255); // Arabic

            } else {
                baos.write(ESC);
                baos.write('R');
                baos.write(0);  // USA
                baos.write(ESC);
                baos.write('t');
                baos.write(19);
            }

            //中国語・台湾語は '&'、それ以外は '.'
            baos.write(FS);
            baos.write((mCodeType == CodeType.CODETYPE_CHINESE || mCodeType == CodeType.CODETYPE_TAIWANESE) ? '&' : '.');

            baos.write(GS);
            baos.write('!');
            baos.write(0); // Normal
            //ボールドモード
            baos.write(ESC);
            baos.write('E');
            baos.write(0); // Off
            //下線モード
            baos.write(ESC);
            baos.write('-');
            baos.write(0); // Off
            //白黒反転モード
            baos.write(GS);
            baos.write('B');
            baos.write(0); // Off
            // The margin stays zero unless mLineChars[0] is larger than a non-zero mWidth. With
            // mLineChars[0] = 48 from initMember and mWidth = 40, (48 - 40) / 2 = 4, times 13
            // gives 52. Integer division means mWidth = 47 gives (1) / 2 = 0 and no margin.
            mLeftMargin = 0;
            if ((mLineChars[0] != 0) && (mWidth != 0) && (mLineChars[0] > mWidth)) {
                mLeftMargin = (mLineChars[0] - mWidth) / 2;
                mLeftMargin = mLeftMargin * 13;
            }
            //左マージン
            baos.write(GS);
            baos.write('L');
            // The margin goes out low byte first, then high byte: 300 becomes 44 and 1. Values at
            // or above 0xffff are pinned to 0xff 0xff, so neither byte can exceed 255.
            if (mLeftMargin <= 0) {
                baos.write(0);
                baos.write(0);
            } else if (0xffff <= mLeftMargin) {
                baos.write(0xff);
                baos.write(0xff);
            } else {
                baos.write(mLeftMargin % 256);
                baos.write(mLeftMargin / 256);
            }
            baos.write(ESC);
            baos.write('M');
            baos.write(0);
            return baos.toByteArray();
        }

        public abstract int close();

        public abstract int getStatus();

        public abstract int setImage(byte[] data);

        public abstract void init() throws IOException;

        public abstract void write(byte[] data) throws IOException;

    }

    /**
     * Talks to the printer through SerialCom, whose calls are treated as succeeding only when they
     * return 0. mCom is non-null only between a successful open() and the next close().
     */
    private class SerialInterface extends DeviceInterface {
        // ===========================================================
        // Constants
        // ===========================================================
		private final String LOG_TAG = "PrinterDeviceTp3250.Serial";
        /**
         * Every polling loop in this class sleeps TIMEOUT_SLEEPTIME ms between at most
         * TIMEOUT_MAXCNT tries, roughly one second of waiting before it gives up with -109.
         */
        private static final int		TIMEOUT_SLEEPTIME	= 5;
        private static final int		TIMEOUT_MAXCNT		= 200;
        private static final byte ESC = 27;
        private static final byte GS = 29;
        private static final byte DLE = 16;
        private static final byte EOT = 4;

        public int mPort;
        public int mBaudRate;
        public int mBitLen;
        public int mParityBit;
        public int mStopBit;
        public int mFlowCntl;
        public SerialCom mCom;

        /**
         * Settings are only stored here; nothing touches the port until open().
         */
        public SerialInterface(int port, int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl) {
            super();
            mPort = port;
            mBaudRate = baudRate;
            mBitLen = bitLen;
            mParityBit = parityBit;
            mStopBit = stopBit;
            mFlowCntl = flowCntl;
        }

		/**
		 * A fresh SerialCom is made on each open(), so a failed attempt never leaves a
		 * half-configured object in mCom.
		 */
		private SerialCom getDeviceInstance() {
			return new SerialCom();
		}

		@Override
        public int open() {
			// The port is opened, configured, given control value 9 and sent the short reset
			// sequence. A failure before mCom is assigned closes the raw object directly, while
			// later failures go through close() so the control lines are reset and mCom is
			// cleared. The first non-zero code is returned and close()'s own result is dropped.
			SerialCom obj = getDeviceInstance();

            int res = obj.open(mPort, 1, "localhost");
            if(res != 0){
            	Log.e(LOG_TAG, "open() error " + res);
            }else{
        		res = obj.connectCom( mBaudRate, mBitLen, mParityBit, mStopBit, mFlowCntl );
        		if (res != 0) {
        			obj.close();
        		}
            }
            if (res == 0) {
                // mCom is assigned before setControl and openInit because openInit and close()
                // both work through the field.
                mCom = obj;
                res = obj.setControl(9);
                if (res != 0) {
                	Log.e(LOG_TAG, "setControl() error " + res);
                } else {
                    res = openInit();
                    if(res == 0) {
                    	return res;
                    }
                }
                close();
            }
            return res;
        }

        /**
         * Sends only ESC @ and GS a 0, a shorter sequence than initCmd; the code page and margin
         * setup waits for init().
         */
        private int openInit() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //プリンタ初期化
            baos.write(ESC);
            baos.write('@');

            baos.write(GS);
            baos.write('a');
            baos.write(0);

            byte[] wData = baos.toByteArray();
            final int dwSizeToWrite = wData.length;
            int res = mCom.writeData(wData, dwSizeToWrite);
            if (res != 0) {
            	Log.e(LOG_TAG, "writeData() error " + res);
            }
            return res;
        }

		@Override
        public void init() throws IOException {
            // Goes through write(), so the setup bytes wait for DSR and are split into 200-byte
            // chunks like any other data, and an unopened device throws IOException.
            write(initCmd());
        }

		@Override
        public int close() {
            // Teardown continues past failing steps: a setControl(0) error is kept first,
            // disconnectCom's result is ignored, close()'s error only counts when nothing failed
            // earlier, and mCom is always cleared so a second close() returns -2.
            final SerialCom obj = mCom;
            if(obj == null) {
            	return -2;
            }
            int res = 0;
            int errCode = obj.setControl(0);
            if(errCode != 0) {
            	Log.e(LOG_TAG, "setControl() error " + errCode);
            	res = errCode;
            }
            obj.disconnectCom();
            errCode = obj.close();
            if(errCode != 0 && res == 0) {
            	res = errCode;
            }
            mCom = null;
            return res;
        }


        /**
         * Sends DLE EOT 1 and reads the reply; only bit 0x08 of the first byte matters and gives
         * -108, any other reply gives 0. A negative read result is returned as it is, a
         * zero-length read is retried every 5 ms, and 200 empty reads end with -109.
         */
        protected int getPrinterStatus() {
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(1);
            byte[] wData = baos.toByteArray();
            final int dwSizeToWrite = wData.length;
            int dwStatusRead = 0;
            int res = mCom.writeData(wData, dwSizeToWrite);
	        if (res != 0) {
	        	Log.e(LOG_TAG, "writeData() error " + res);
	            return res;
	        }

			int cnt = 0;
			for (;;) {
				// A new 10-byte buffer is made on each try, but only its first byte is ever
				// examined.
				byte[] readDatum = new byte[10];
	            dwStatusRead = mCom.readData(readDatum);
				if (dwStatusRead > 0) {
                    if ((readDatum[0] & 0x08) != 0) {
                        return -108;
                    }
					return 0;
				}
			if(dwStatusRead != 0) {
				return dwStatusRead;
			}
			cnt++;
			if(cnt >= TIMEOUT_MAXCNT) {
				break;
			}
			try {
				Thread.sleep(TIMEOUT_SLEEPTIME);
			} catch (InterruptedException e) {
            }
			}

            return -109;
        }

        /**
         * Same exchange with DLE EOT 2. Bits are tested in a fixed order, 0x08 (-112), 0x04
         * (-108), 0x20 (-104), 0x40 (-117), so a byte with several set reports the first one: 0x28
         * gives -112 and 0x60 gives -104.
         */
        protected int getOfflineStatus() {
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(2);
            byte[] wData = baos.toByteArray();
            final int dwSizeToWrite = wData.length;
            int dwStatusRead = 0;
            int res = mCom.writeData(wData, dwSizeToWrite);
            if (res != 0) {
            	Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

			int cnt = 0;
			for (;;) {
				byte[] readDatum1 = new byte[10];
	            dwStatusRead = mCom.readData(readDatum1);
				if (dwStatusRead > 0) {
                    if ((readDatum1[0] & 0x08) != 0) {
                        return -112;
                    } else if ((readDatum1[0] & 0x04) != 0) {
                        return -108;
                    } else if ((readDatum1[0] & 0x20) != 0) {
                        return -104;
                    } else if ((readDatum1[0] & 0x40) != 0) {
                        return -117;
                    }
					return 0;
				}
				if(dwStatusRead != 0) {
					return dwStatusRead;
				}
				cnt++;
				if(cnt >= TIMEOUT_MAXCNT) {
					break;
				}

				try {
					Thread.sleep(TIMEOUT_SLEEPTIME);
				} catch (InterruptedException e) {
                }
			}

            return -109;
        }

        /**
         * Same exchange with DLE EOT 3; 0x08 maps to -103, then 0x20 to -116, then 0x40 to -106. A
         * byte with none of these gives 0, which getStatus passes on as success.
         */
        protected int getErrorStatus() {
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(3);
            byte[] wData = baos.toByteArray();
            final int dwSizeToWrite = wData.length;
            int dwStatusRead = 0;

            int res = mCom.writeData(wData, dwSizeToWrite);
            if(res != 0) {
            	Log.e(LOG_TAG, "writeData() error " + res);
            	return res;
            }

			int cnt = 0;
			for (;;) {
				byte[] readDatum1 = new byte[10];
	            dwStatusRead = mCom.readData(readDatum1);
				if(dwStatusRead > 0) {
                    if ((readDatum1[0] & 0x08) != 0) {
                        return -103;
                    } else if ((readDatum1[0] & 0x20) != 0) {
                        return -116;
                    } else if ((readDatum1[0] & 0x40) != 0) {
                        return -106;
                    }
					return 0;
				}
				if(dwStatusRead != 0) {
					return dwStatusRead;
				}
				cnt++;
				if(cnt >= TIMEOUT_MAXCNT) {
					break;
				}

				try {
					Thread.sleep(TIMEOUT_SLEEPTIME);
				} catch (InterruptedException e) {
                }
			}

            return -109;
        }

        /**
         * Same exchange with DLE EOT 4, testing bit groups: either bit of 0x60 gives -103, either
         * bit of 0x0c gives -106, and the 0x60 group wins when both are set. getStatus discards
         * this method's result.
         */
        protected int getPaperStatus() {
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(4);
            byte[] wData = baos.toByteArray();
            final int dwSizeToWrite = wData.length;
            int dwStatusRead = 0;

            int res = mCom.writeData(wData, dwSizeToWrite);

            if (res != 0) {
            	Log.e(LOG_TAG, "writeData() error " + res);
            	return res;
            }

			int cnt = 0;
			for (;;) {
				byte[] readDatum1 = new byte[10];
	            dwStatusRead = mCom.readData(readDatum1);

				if (dwStatusRead > 0) {
                	if((readDatum1[0] & 0x60) != 0) {
                        return -103;
                    }else if((readDatum1[0] & 0x0c) != 0) {
                        return -106;
                    }
					return 0;
				}
				if(dwStatusRead != 0) {
					return dwStatusRead;
				}
				cnt++;
				if(cnt >= TIMEOUT_MAXCNT) {
					break;
				}

				try {
					Thread.sleep(TIMEOUT_SLEEPTIME);
				} catch (InterruptedException e) {
                }
			}

            return -109;
        }

		/**
		 * Runs the queries as a chain. A printer status of 0 ends at once, only -108 leads on to
		 * the offline query, and any other printer code, such as a -109 timeout, is returned
		 * unchanged. From the offline query, -117 is replaced by the error-status result, -104
		 * also triggers the paper query but still returns -104, -112 stays, and everything else, 0
		 * included, becomes -108. Example: offline byte 0x40 gives -117, then error byte 0x20
		 * gives -116.
		 */
		@Override
        public int getStatus() {
            if (mCom == null) {
                Log.e(LOG_TAG, "The device is not open.");
                return -2;
            }

            int res = getPrinterStatus();
            if (res == 0) {
                return res;
            } else if (res == -108) {
                res = getOfflineStatus();
                if (res == -117) {
                    res = getErrorStatus();
                } else if (res == -104) {
                    getPaperStatus();
                    res = -104;
                } else if (res == -112) {
                    res = -112;
                } else {
                    res = -108;
                }
            }
            return res;
        }

		/**
		 * Empty data returns 0 without any port traffic. Otherwise the whole status chain must
		 * report 0 first, and a non-zero code from it is stored in mLastError and returned. The
		 * data then goes out in chunks of at most 200 bytes, 450 bytes as 200, 200 and 50, each
		 * preceded by the DSR wait and followed by getEndStatus; the first failing call's code
		 * ends the loop.
		 */
		@Override
        public int setImage(byte[] data) {
            int dataCount = data.length;
            if (dataCount == 0) {
        	    return 0;
        	}
            int res = getStatus();
            if (res == 0) {
                int offset = 0;
                int amount = 0;
                // amount is set inside the body, so the step expression adds the size of the chunk
                // that was just sent.
                for (offset = 0; offset < dataCount; offset += amount) {
					int cnt = 0;
					// Waits for DSR before every chunk, up to 200 polls at 5 ms, then gives -109.
					// If the port status read fails, the printer status is queried instead, and the
					// port error is kept when the printer reports none.
					for (;;) {
						// SerialCom.Status is an inner class of SerialCom, which is why it is
						// created through mCom.new; getStatus fills the single array slot.
						SerialCom.Status [] lpStat = {mCom.new Status()};
		                res = mCom.getStatus(lpStat);
						if(res != 0) {
							mLastError = getStatus();
							if (mLastError == 0) {
								mLastError = res;
							}
							return mLastError;
						}
						if (lpStat[0].DSR) {
							break;
						}
						cnt++;
						if(cnt >= TIMEOUT_MAXCNT) {
							res = -109;
			            	mLastError = res;
			            	return mLastError;
						}

						try {
							Thread.sleep(TIMEOUT_SLEEPTIME);
						} catch (InterruptedException e) {
			            }
					}

                    if ((dataCount - offset) > 200) {
                        amount = 200;
                    } else {
                        amount = dataCount - offset;
                    }
                    byte[] array = new byte[amount];
                    System.arraycopy(data, offset, array, 0, amount);
                    res = mCom.writeData(array, amount);

                    if (res != 0) {
		            	Log.e(LOG_TAG, "writeData() error " + res);
                        mLastError = res;
                        return mLastError;
                    }

                    res = mCom.getEndStatus();

                    if (res != 0) {
		            	Log.e(LOG_TAG, "getEndStatus() error " + res);
                        mLastError = res;
                        return mLastError;
                    }
                }
                res = 0;
                return res;
            }

            mLastError = res;
            return mLastError;
        }

		/**
		 * Sends data in chunks of at most 200 bytes, reading the modem status bits before each
		 * one. When the 0x02 bit is clear, the device status is polled every 5 ms until the bit
		 * returns. Unlike setImage, no status query runs while that bit is already set. Every
		 * failure stores a code in mLastError and throws IOException.
		 */
		@Override
        public void write(byte[] data) throws IOException{
            if (mCom == null) {
                mLastError = -2;
                throw new IOException("The device is not open.");
            }
			if (data.length == 0) {
				return;
			}
			final int dwSizeToWrite = data.length;
			int res = 0;
			int offset = 0;
			while (dwSizeToWrite > offset) {
				final int[] dwMSRStat = new int[1];
                mCom.getControl(dwMSRStat);
				// DSRがオフの間はステータスを確認しながら待つ
				if (0 == (dwMSRStat[0] & 2)) {
					int cnt = 0;
					// getStatus runs before each sleep, so a non-zero printer code such as -104
					// ends the wait at once; 200 rounds with a clean status and the bit still
					// clear end with -109.
					for (;;) {
						int status = getStatus();
						if (0 != status) {
							mLastError = status;
							throw new IOException("Device status error.");
						}
						cnt++;
						if(cnt >= TIMEOUT_MAXCNT) {
							mLastError = -109;
							throw new IOException("Device DSR off.");
						}

						try {
							Thread.sleep(TIMEOUT_SLEEPTIME);
						} catch (InterruptedException e) {
			            }
						mCom.getControl(dwMSRStat);
						if (0 != (dwMSRStat[0] & 2)) {
							break;
						}
					}
				}

				// Remaining bytes, capped at 200: 450 bytes go out as 200, 200, then 50, and
				// offset only advances after writeData and getEndStatus have both returned 0.
				int dsize = dwSizeToWrite - offset;
				final int DIVISION_SIZE = 200;
				if (dsize > DIVISION_SIZE) {
					dsize = DIVISION_SIZE;
				}
				byte[] sData = new byte[dsize];
				System.arraycopy(data, offset, sData, 0, dsize);
				res = mCom.writeData(sData, dsize);

				if (0 != res) {
					Log.e(LOG_TAG, "writeData() error " + res);
					mLastError = res;
					// For every failure code except -8 the device status is queried and, when
					// non-zero, replaces the port code in mLastError; -8 is kept as it is.
					if (-8 != res) {
						int status = getStatus();
						if (0 != status) {
							mLastError = status;
						}
					}
					throw new IOException();
				}
				res = mCom.getEndStatus();
				if (0 != res) {
					Log.e(LOG_TAG, "getEndStatus() error " + res);
					mLastError = res;
					if (-8 != res) {
						int status = getStatus();
						if (0 != status) {
							mLastError = status;
						}
					}
					throw new IOException();
				}
				offset += dsize;
			}
        }

    }

    /**
     * Talks to the printer over a TCP socket with buffered streams; mSocket, mOut and mIn are set
     * together by open() and cleared by close(). open, close, getStatus and write run their socket
     * work on a short-lived thread that the caller joins, since Android rejects network I/O on the
     * main thread.
     */
    private class LanInterface extends DeviceInterface {
        // ===========================================================
        // Constants
        // ===========================================================
		private final String LOG_TAG = "PrinterDeviceTp3250.Lan";
        /**
         * Read timeout in ms: each status read can block this long, and an expired read raises an
         * IOException that the status methods turn into -117, not the -109 used after 200 empty
         * reads.
         */
        private static final int		TIMEOUT			    = 1000;
        private static final int		TIMEOUT_SLEEPTIME	= 5;
        private static final int		TIMEOUT_MAXCNT		= 200;
        private static final byte ESC = 27;
        private static final byte GS = 29;
        private static final byte DLE = 16;
        private static final byte EOT = 4;

        private Socket mSocket;
        InetAddress mIp;
        int mPort;
        private BufferedOutputStream mOut;
        private BufferedInputStream mIn;

        /**
         * Only the address and port are stored; the connection is made by open().
         */
        public LanInterface(InetAddress ipadrs, int port) {
            super();
            mSocket = null;
            mOut = null;
            mIn = null;
            mIp = ipadrs;
            mPort = port;
        }

        /**
         * openRes, like closeRes and getStatusRes, carries the worker thread's result back to the
         * caller because an anonymous thread cannot assign the caller's locals; join() makes the
         * worker's writes visible once it returns.
         */
        private int openRes = 0;
		@Override
        public int open() {
            Thread	t = new Thread() {
				@Override
				public void run() {
		            try {
			            openRes = 0;
                		// A socket made by this constructor is already connected or the
                		// constructor throws; any IOException during connecting or stream setup
                		// maps to -109 with the socket closed and both streams cleared.
                		mSocket = new Socket(mIp, mPort);
						if (mSocket.isConnected()) {
		                    mOut = new BufferedOutputStream(mSocket.getOutputStream());
		                    mIn = new BufferedInputStream(mSocket.getInputStream());
		                    // The read timeout is in place before openInit runs, and TCP_NODELAY
		                    // keeps the short command packets from being held back by Nagle's
		                    // algorithm.
		                    mSocket.setSoTimeout(TIMEOUT);
		                    mSocket.setTcpNoDelay(true);
		                    openRes = openInit();
		                    if(openRes != 0) {
		                    	// close() starts and joins its own worker thread from inside this
		                    	// one and clears mSocket, mOut and mIn; openRes keeps the openInit
		                    	// code.
		                    	close();
		                    }
						} else {
							mSocket = null;
							openRes = -109;
						}
		            } catch (IOException e) {
		                if (mSocket != null) {
		                    try {
		                        mSocket.close();
		                    } catch (IOException e2) {
		                        Log.e(LOG_TAG, "Socket close error.");
		                    }
		                    mSocket = null;
		                }
		                mOut = null;
		                mIn = null;
		                openRes = -109;
		            }
				}
			};
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
            }
			return openRes;
        }

        /**
         * Same two commands as the serial openInit; returns 0 once they are flushed, or -109 if
         * the socket reports not connected or the write throws.
         */
        protected int openInit() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //プリンタ初期化
            baos.write(ESC);
            baos.write('@');

            baos.write(GS);
            baos.write('a');
            baos.write(0);

            try {
				if (mSocket.isConnected()) {
		            mOut.write(baos.toByteArray());
		            mOut.flush();
		            return 0;
				}
            } catch (IOException e) {
            }
            return -109;
        }

		@Override
        public void init() throws IOException {
            // Routed through write(), which first runs the status chain, so init() throws
            // IOException when the printer reports a non-zero status.
            write(initCmd());
        }

		private int closeRes = 0;
		@Override
        public int close() {
			closeRes = 0;
			Thread	t = new Thread() {
				@Override
				public void run() {
		            if (mSocket == null) {
		            	Log.e(LOG_TAG, "The device is not open.");
		            	closeRes = -2;
		                return;
		            }
		    		if(mOut != null) {
		    			try {
			    			mOut.flush();
		    			} catch (IOException e) {
		    				Log.e(LOG_TAG, "Stream flush error.");
		    			}
		    			try {
			    			mOut.close();
		    			} catch (IOException e) {
		    				Log.e(LOG_TAG, "Stream close error.");
		    			}
		    			mOut = null;
		    		}
		    		if(mIn != null) {
		    			try {
			    			mIn.close();
		    			} catch (IOException e) {
		    				Log.e(LOG_TAG, "Stream close error.");
		    			}
		    			mIn = null;
		    		}
		    		try {
		    			mSocket.close();
		    		} catch (IOException e) {
		    			Log.e(LOG_TAG, "Socket close error.");
		    		}
		    		mSocket = null;
		        }
			};
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
            }
			return closeRes;
        }


        /**
         * Same DLE EOT 1 exchange as the serial version, but over the streams: a failed write or
         * read, including a read that hits the one-second timeout, returns -117. A read of -1 at
         * end of stream counts as an empty try, so a peer that has closed the connection ends
         * after 200 tries with -109.
         */
        protected int getPrinterStatus() {
        	if (mOut == null) {
        		mLastError = -2;
        		Log.e(LOG_TAG, "The device is not open.");
        	}

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(1);
            final byte[] buf = baos.toByteArray();
            try {
				if (!mSocket.isConnected()) {
	            	return -109;
				}
				mOut.write(buf);
	            mOut.flush();
	        } catch(IOException e) {
	            return -117;
	        }

			int cnt = 0;
			     for (;;) {
				int numBytes = 0;
				byte[] readDatum = new byte[10];
				try {
					numBytes = mIn.read(readDatum);
				} catch (IOException e) {
					return -117;
				}
				if(numBytes > 0) {
                    if ((readDatum[0] & 0x08) != 0) {
                        return -108;
                    }
					return 0;
				}
				cnt++;
				if(cnt >= TIMEOUT_MAXCNT) {
					break;
				}
				try {
					Thread.sleep(TIMEOUT_SLEEPTIME);
				} catch (InterruptedException e) {
	            }
			     }
            return -109;

        }

        /**
         * Bit order as in the serial version: 0x08 gives -112, 0x04 -108, 0x20 -104, 0x40 -117. An
         * I/O failure also returns -117, so both cases lead getStatus on to the error query.
         */
        protected int getOfflineStatus() {
            if (mOut == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(2);
            final byte[] buf = baos.toByteArray();
            try {
				if (!mSocket.isConnected()) {
	            	return -109;
				}
                mOut.write(buf);
                mOut.flush();
            } catch (IOException e) {
                return -117;
            }

			int cnt = 0;
			for (;;) {
				int numBytes = 0;
				byte[] readDatum = new byte[10];
				try {
					numBytes = mIn.read(readDatum);
				} catch (IOException e) {
					return -117;
				}
				if(numBytes > 0) {
                    if ((readDatum[0] & 0x08) != 0) {
                        return -112;
                    } else if ((readDatum[0] & 0x04) != 0) {
                        return -108;
                    } else if ((readDatum[0] & 0x20) != 0) {
                        return -104;
                    } else if ((readDatum[0] & 0x40) != 0) {
                        return -117;
                    }
					return 0;
				}
				cnt++;
				if(cnt >= TIMEOUT_MAXCNT) {
					break;
				}
				try {
					Thread.sleep(TIMEOUT_SLEEPTIME);
				} catch (InterruptedException e) {
	            }
			}

            return -109;
        }

        /**
         * 0x08 gives -103, 0x20 -116, 0x40 -106, and a byte with none of them gives 0; getStatus
         * turns an I/O failure here (-117) into -108.
         */
        protected int getErrorStatus() {
            if (mOut == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(3);
            final byte[] buf = baos.toByteArray();
            try {
                if (!mSocket.isConnected()) {
                    return -109;
                }
                mOut.write(buf);
                mOut.flush();
            } catch (IOException e) {
                return -117;
            }

			int cnt = 0;
			for (;;) {
				int numBytes = 0;
				byte[] readDatum = new byte[10];
				try {
					numBytes = mIn.read(readDatum);
				} catch (IOException e) {
					return -117;
				}
				if(numBytes > 0) {
                    if ((readDatum[0] & 0x08) != 0) {
                        return -103;
                    } else if ((readDatum[0] & 0x20) != 0) {
                        return -116;
                    } else if ((readDatum[0] & 0x40) != 0) {
                        return -106;
                    }
					return 0;
				}
				cnt++;
				if(cnt >= TIMEOUT_MAXCNT) {
					break;
				}
				try {
					Thread.sleep(TIMEOUT_SLEEPTIME);
				} catch (InterruptedException e) {
                }
			}
            return -109;
        }

        /**
         * Bits in 0x60 give -103 ahead of bits in 0x0c giving -106; getStatus ignores this result
         * and reports -104.
         */
        protected int getPaperStatus() {
            if (mOut == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(DLE);
            baos.write(EOT);
            baos.write(4);
            final byte[] buf = baos.toByteArray();
            try {
				if (!mSocket.isConnected()) {
	            	return -109;
				}
                mOut.write(buf);
                mOut.flush();
            } catch (IOException e) {
                return -117;
            }

			int cnt = 0;
			for (;;) {
				int numBytes = 0;
				byte[] readDatum = new byte[10];
				try {
					numBytes = mIn.read(readDatum);
				} catch (IOException e) {
					return -117;
				}
				if(numBytes > 0) {
                    if ((readDatum[0] & 0x60) != 0) {
                        return -103;
                    } else if ((readDatum[0] & 0x0c) != 0) {
                        return -106;
                    }
					return 0;
				}
				cnt++;
				if(cnt >= TIMEOUT_MAXCNT) {
					break;
				}
				try {
					Thread.sleep(TIMEOUT_SLEEPTIME);
				} catch (InterruptedException e) {
                }
			}
            return -109;
        }

		/**
		 * Same query chain as the serial getStatus, run on a worker thread, but every printer code
		 * other than 0 becomes -108, and an error-status -117 also becomes -108; other
		 * error-status results, 0 included, are passed through. Example: printer byte 0x08 gives
		 * -108, offline byte 0x04 gives -108, so the result is -108.
		 */
		private int getStatusRes = 0;
		@Override
        public int getStatus() {
			getStatusRes = 0;
			Thread	t = new Thread() {
				@Override
				public void run() {
		            if (mOut == null) {
		            	Log.e(LOG_TAG, "The device is not open.");
		            	getStatusRes = -2;
		                return;
		            }
		            int res = getPrinterStatus();
		            if (res == 0) {
		            	getStatusRes = 0;
		                return;
		            } else if (res == -108) {
		                res = getOfflineStatus();
		                if (res == -117) {
		                    res = getErrorStatus();
		                    getStatusRes = res;
		                    if (res == -117) {
		                    	getStatusRes = -108;
		                    }
		                } else if (res == -104) {
		                    getPaperStatus();
		                    getStatusRes = -104;
		                } else if (res == -112) {
		                	getStatusRes = -112;
		                } else {
		                	getStatusRes = -108;
		                }
		            } else {
		            	getStatusRes = -108;
		            }
		        }
			};
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
            }
			return getStatusRes;
        }


		/**
		 * Unlike the serial setImage, the data is neither chunked nor paced; it goes through
		 * write() in one piece, and a failure is returned as the code from getLastError() instead
		 * of an exception. Empty data returns 0 with no status query.
		 */
		@Override
        public int setImage(byte[] data) {
            int dataCount = data.length;
            if (dataCount == 0) {
        	    return 0;
            }
            int status = 0;
            
            try {
				write(data);
			} catch (IOException e) {
				status = getLastError();
			}

            return status;
        }

		@Override
        public void write(byte[] data) throws IOException{
            // The open check and the empty check come before the status chain, so empty data never
            // touches the network. The status chain must report 0, then the whole array is written
            // and flushed on a worker thread.
            if (mOut == null) {
                mLastError = -2;
                throw new IOException("The device is not open.");
            }
            if (data.length == 0) {
        	    return;
            }
            int status = getStatus();
            if (status != 0) {
                mLastError = status;
    			throw new IOException("Device status error.");
            }
	    	Thread	t = new Thread() {
	            @Override
	    		public void run() {
					try {
		                if (mSocket.isConnected()) {
							// The anonymous thread captures data, which the language allows
							// because the parameter is never reassigned.
							mOut.write(data);
		                    mOut.flush();
		                }
					} catch (IOException e) {
						mLastError = -109;
						e.printStackTrace();
					}
	    		}
	    	};
	    	// mLastError is zeroed before the worker starts, so a -109 seen after join() can only
	    	// come from this write.
	    	mLastError = 0;
	    	t.start();
            try {
				t.join();
			} catch (InterruptedException e) {
            }
			if(mLastError == -109) {
    			throw new IOException("Device connect error.");
			}
        }

    }

    // ===========================================================
    // Constructors
    // ===========================================================
    public PrinterDeviceTp3250(int port, int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl) {
        // Each constructor fixes the transport for the instance's lifetime; initMember then sets
        // the defaults that initCmd and getLineChars read.
        deviceIf = new SerialInterface(port, baudRate, bitLen, parityBit, stopBit, flowCntl);
        initMember();
    }

    public PrinterDeviceTp3250(InetAddress ipadrs, int port) {
        deviceIf = new LanInterface(ipadrs, port);
        initMember();
    }

    /**
     * 各フィールドの初期化
     */
    private void initMember() {
    	// mLineChars holds 0x30 and 0x40, that is 48 and 64; initCmd only reads the first value to
    	// work out the left margin.
    	mFeedLines = 5;
        mLineChars = new int[]{0x30, 0x40};
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    public int open() {
        // These overrides only forward to deviceIf, so their return codes and exceptions are those
        // of the transport chosen in the constructor.
        return deviceIf.open();
    }

    @Override
    public void init() throws IOException {
        deviceIf.init();
    }

    @Override
    public void write(byte[] cmdDatum) throws IOException{
        deviceIf.write(cmdDatum);
    }

    @Override
    public int getStatus() {
        return deviceIf.getStatus();
    }

    @Override
    public int[] getLineChars() {
    	// Returns the field itself, not a copy, so a caller that changes the array also changes
    	// the margin initCmd computes.
    	return mLineChars;
    }

    @Override
    public int close() {
    	return deviceIf.close();
    }


	@Override
    public int setImage(byte[] data) {
		return deviceIf.setImage(data);
    }

	@Override
	public LinePrinterConvertBase getConverter() {
		// Prefers a converter already stored in mLinePrinterConvert; otherwise a new ConvertTp3250
		// is built and returned without being stored, so each such call makes another one.
		LinePrinterConvertBase convert = mLinePrinterConvert;
		if(convert == null) {
			// Charset names follow the same mCodeType cases as initCmd's code page selection; any
			// other code type, or null, falls back to ISO-8859-1.
			String name = "ISO-8859-1";
			if (mCodeType == CodeType.CODETYPE_CHINESE) {
				name = "GB2312";
			} else if (mCodeType == CodeType.CODETYPE_TAIWANESE) {
				name = "BIG5";
			} else if (mCodeType == CodeType.CODETYPE_JAPANESE) {
				name = "MS932";
			} else if (mCodeType == CodeType.CODETYPE_THAI) {
				name = "TIS620";
			} else if (mCodeType == CodeType.CODETYPE_ARABIC) {
				name = "CP864";
			}
			convert = new ConvertTp3250(name);
		}
		return convert;	}

}
