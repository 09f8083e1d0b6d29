/*
 * Drives a receipt line printer over either a serial port or a TCP socket, with the transport
 * hidden behind one private DeviceInterface. The constructor picks SerialInterface or
 * LanInterface, and open, close, getStatus, init, write and setImage all forward to it, so open
 * must succeed before the others can reach the device. Both transports send the same short control
 * sequences and poll the printer for status bytes with bounded retries. They fold the replies into
 * one negative code, which write and setImage also record in the inherited mLastError. mCodeType
 * chooses the character converter and also steers the code table that init sends.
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

public class PrinterDeviceTmU220 extends LinePrinterDeviceBase 
{
	/**
	 * Control bytes for building printer commands. Each transport class declares its own ESC, GS,
	 * DLE and EOT with the same values, which hide these inside it. initCmd in DeviceInterface
	 * uses these outer ones.
	 */
	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;
	private static final byte FS = 0x1C;
	private static final byte DLE = 0x10;
	private static final byte EOT = 0x04;
	
	// プリンタデバイス
	DeviceInterface deviceIf;
	
	/**
	 * Serial variant: only stores the line settings; no port is touched until open().
	 */
	public PrinterDeviceTmU220(int port, int baudrate, int bitLen, int parityBit, int stopBit, int flowCntl)
	{
		deviceIf = new SerialInterface(port, baudrate, bitLen, parityBit, stopBit, flowCntl);
		initMember();
	}

	/**
	 * LAN variant: keeps the address and port; the socket is created later by open().
	 */
	public PrinterDeviceTmU220(InetAddress ip, int port)
	{
		deviceIf = new LanInterface(ip, port);
		initMember();
	}
	
	// メンバ変数初期化
	private void initMember()
	{
		// 行間隔フィードデフォルト値(規定値:どこかで変更される場合有り)
		mFeedLines = 7;
		
		// 最大文字数(規定値:どこかで変更される場合有り)
		mLineChars = new int[2];
		// Two per-line character limits are kept. getLineChars hands out this same array, so a
		// caller that changes an entry changes it here too.
		mLineChars[0] = 40;
		mLineChars[1] = 35;
	}
	
	/**
	 * Like the other overrides below, this only forwards to the transport chosen in the
	 * constructor.
	 */
	@Override
	public int close()
	{
		return deviceIf.close();
	}
	
	// コードタイプに応じた文字コードで変換クラスを生成
	@Override
	public LinePrinterConvertBase getConverter()
	{
		// A converter already held in mLinePrinterConvert is returned as is. Otherwise a new
		// ConvertTmU220 is built on every call, for the charset picked from mCodeType.
		LinePrinterConvertBase converter = mLinePrinterConvert;
		if (converter == null) {
			String charsetName;
			switch (mCodeType) {
			case CODETYPE_CHINESE:
				charsetName = "GB2312";
				break;
			case CODETYPE_TAIWANESE:
				charsetName = "BIG5";
				break;
			case CODETYPE_JAPANESE:
				charsetName = "MS932";
				break;
			case CODETYPE_THAI:
				charsetName = "TIS620";
				break;
			case CODETYPE_ARABIC:
				charsetName = "CP864";
				break;
			// Any code type not listed falls back to ISO-8859-1, a single-byte charset that maps
			// every byte value.
			default:
				charsetName = "ISO-8859-1";
				break;
			}
			converter = new ConvertTmU220(charsetName);
		}
		return converter;
	}
	
	@Override
	public int[] getLineChars()
	{
		return mLineChars;
	}
	
	@Override
	public int getStatus()
	{
		return deviceIf.getStatus();
	}
	
	@Override
	public void init() throws IOException
	{
		deviceIf.init();
	}
	
	@Override
	public int open()
	{
		return deviceIf.open();
	}
	
	@Override
	public int setImage(byte[] data)
	{
		return deviceIf.setImage(data);
	}
	
	@Override
	public void write(byte[] data) throws IOException
	{
		deviceIf.write(data);
	}
	
	
	/**
	 * Contract each transport fulfils. It is an inner, non-static class, so subclasses read
	 * mCodeType and write mLastError of the enclosing printer.
	 */
	private abstract class DeviceInterface
	{
		public abstract int		open();
		public abstract int		close();
		public abstract int		getStatus();
		public abstract void	init() throws IOException;
		public abstract void	write(byte[] data) throws IOException;
		public abstract int		setImage(byte[] data);
		
		/**
		 * Builds the reset-and-setup sequence but doesn't send it. Each transport's init() passes
		 * the bytes to its own write(), so they go through the same readiness checks as print
		 * data.
		 */
		protected byte[] initCmd()
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// プリンタを初期化
			baos.write(ESC);	baos.write(0x40);
			
			// Only the code table byte differs by code type. Thai and Arabic get their own table
			// values; every other type takes the value in the last branch.
			if (mCodeType == CodeType.CODETYPE_THAI) {
				// コードテーブル指定(TIS-620)
				baos.write(ESC);	baos.write(0x52);	baos.write(0);
				baos.write(ESC);	baos.write(0x74);	baos.write(0x15);
			}
			else if (mCodeType == CodeType.CODETYPE_ARABIC) {
				// コードテーブル指定(CP864)
				baos.write(ESC);	baos.write(0x52);	baos.write(0);
				baos.write(ESC);	baos.write(0x74);	baos.write(0xFF);
			}
			else{
				// コードテーブル指定(CP850)
				baos.write(ESC);	baos.write(0x52);	baos.write(0);
				baos.write(ESC);	baos.write(0x74);	baos.write(0x13);
			}
			
			// 強調を解除
			baos.write(ESC);	baos.write(0x45);	baos.write(0x00);
			// 二重印字解除
			baos.write(ESC);	baos.write(0x2D);	baos.write(0x00);
			// フォント（スモール選択）
			baos.write(ESC);	baos.write(0x4D);	baos.write(0x01);
			
			return baos.toByteArray();
		}
	}
	
	
	/**
	 * mCom is held only between a successful open() and close(). The status helpers, write and
	 * setImage all reach the printer through it.
	 */
	private class SerialInterface extends DeviceInterface
	{
		private final String LOG_TAG = "PrinterDeviceTmU220.Serial";
		
		private static final byte ESC = 0x1B;
		private static final byte GS = 0x1D;
		private static final byte DLE = 0x10;
		private static final byte EOT = 0x04;
		
		/**
		 * 各種ステータス待ちタイムアウト確認値(変更可)
		 * 
		 * タイムアウトは「TIMEOUT_SLEEPTIME * TIMEOUT_MAXCNT」ミリ秒で発生
		 */
		private static final int TIMEOUT_SLEEPTIME = 10;	// タイムアウト確認の間隔(ミリ秒)
		/**
		 * With 10 ms sleeps, 200 tries give the status reads and the DSR wait in write() about 2 s
		 * before they give up with -109.
		 */
		private static final int TIMEOUT_MAXCNT = 200;	// タイムアウト確認回数
		private static final int TIMEOUT_SETBMP_SLEEPTIME = 10;	// 画像データ送信時のタイムアウト確認の間隔(ミリ秒)
		/**
		 * setImage waits longer for DSR: 500 tries of 10 ms each, about 5 s.
		 */
		private static final int TIMEOUT_SETBMP_MAXCNT = 500;	// 画像データ送信時のタイムアウト確認回数
		
		/**
		 * Line settings copied from the constructor and passed unchanged to connectCom on each
		 * open().
		 */
		public int mPort;
		public int mBaudRate;
		public int mBitLen;
		public int mParityBit;
		public int mStopBit;
		public int mFlowCntl;
		
		/**
		 * Set only once open() has connected; close() sets it back to null, and the other methods
		 * test null as "not open".
		 */
		public SerialCom mCom;

		public SerialInterface(int port, int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl)
		{
			mPort = port;
			mBaudRate = baudRate;
			mBitLen = bitLen;
			mParityBit = parityBit;
			mStopBit = stopBit;
			mFlowCntl = flowCntl;
		}
		
		// シリアル通信クラスのインスタンス取得
		private SerialCom getDeviceInstance()
		{
        	// Returns a new SerialCom each time; open() keeps it in mCom only after it connects.
        	return new SerialCom();
		}
		

		@Override
		public int open()
		{
			SerialCom serialCom = null;
	        int cmRet = 0;
	        
			// デバイスオープン
			serialCom = getDeviceInstance();
	        // Any nonzero result from SerialCom counts as failure and is passed back to the caller
	        // unchanged.
	        cmRet = serialCom.open(mPort, 1, "localhost");
			
			if (cmRet != 0) {
				Log.e(LOG_TAG, "open() error " + cmRet);
			} else {
				// デバイス接続
				cmRet = serialCom.connectCom(mBaudRate, mBitLen, mParityBit, mStopBit, mFlowCntl);
				// A port that opened but didn't connect is closed right here, because it was never
				// stored in mCom and close() couldn't reach it.
				if (cmRet != 0) {
					serialCom.close();
				}
			}
			
			// 接続が成功したら初期化実行
			if (cmRet == 0) {
		    	// mCom must be set before setControl and openInit, which use it. If either fails,
		    	// close() below clears it again.
		    	mCom = serialCom;
		    	
		        // 制御線を設定
				cmRet = mCom.setControl(9);
				if (cmRet != 0) {
					Log.e(LOG_TAG, "setControl() error " + cmRet);
				} else {
					// 初期化実行
					cmRet = openInit();
					if (cmRet == 0)
						return cmRet;
				}
					
				// close() resets the control lines and clears mCom. Its own result is dropped, so
				// the caller gets the setControl or openInit error.
				close();
			}

			return cmRet;
		}
		
		private int openInit()
		{
			// Sends a short reset sequence straight through mCom.writeData, without write()'s DSR
			// wait or chunking. A nonzero result is logged and returned, which makes open() close
			// the port.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			// プリンタを初期化
			baos.write(ESC);	baos.write(0x40);
			baos.write(GS);		baos.write(0x61);		baos.write(0);

			byte []command = baos.toByteArray();
			int result = mCom.writeData(command, command.length);
			if (result != 0) {
				Log.e(LOG_TAG, "writeData() error " + result);
				return result;
			}
			return 0;
		}
		

		@Override
		public int close()
		{
			SerialCom serialCom = null;
			int apiRet1 = 0;
			int apiRet2 = 0;
			// -2 means "not open", the same code that getStatus and write use.
			if (mCom == null) {
				apiRet1 = -2;
				return apiRet1;
			}
			serialCom = mCom;
			// 先に制御線を無効にしておく
			apiRet1 = serialCom.setControl(0);
			
			// API呼び出しのエラーを受け取る
			if (apiRet1 != 0) {
				Log.e(LOG_TAG, "setControl() error " + apiRet1);
			}

			// 切断してクローズ
			serialCom.disconnectCom();
			// The disconnectCom result is not kept; only setControl and close decide the return
			// value.
			apiRet2 = serialCom.close();

			// A failure of serialCom.close() replaces the result, also when setControl(0) failed.
			// mCom is cleared on every path past the null check.
			if(apiRet2 != 0) {
				// 切断エラー
				apiRet1 = apiRet2;
			}
			mCom = null;
			return apiRet1;
		}
		
		
		/**
		 * エラーステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getErrorStatus()
		{
			// Each status helper sends one three-byte request that differs only in its last byte,
			// then polls readData. A positive count means a reply arrived, and only status[0] is
			// decoded. A negative count is returned as is. Zero means wait 10 ms and retry, up to
			// 200 times, then -109.
			int ret = 0;
			if (mCom == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// エラーステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(3);
			byte []command = baos.toByteArray();
			
			// A send failure returns the raw writeData code without polling for a reply.
			int result = mCom.writeData(command, command.length);
			if (result != 0) {
				Log.e(LOG_TAG, "writeData() error " + result);
				return result;
			}

			// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
			byte []status;
			int retryCnt = 0;
			while (true) {
				status = new byte[10];
				result = mCom.readData(status);
				if (result > 0) {
					// テープカッターカバーオープン?
					if ((status[0] & 0x8) != 0) {
						// Bits are tested in order and the first one set decides. For example,
						// status[0] = 0x28 has both 0x08 and 0x20 set and yields -103. A byte with
						// none of 0x08, 0x20 or 0x40 set yields 0.
						ret = -103;
					// サーマルヘッド過熱?
					}else if ((status[0] & 0x20) != 0) {
						ret = -116;
					// テープカッター不正?
					}else if ((status[0] & 0x40) != 0) {
						ret = -106;
					}
					break;
				} else if (result != 0) {
					// 読み込みエラー
					ret = result;
					break;
				} else {
					// 次の読み込みまで待つ
					retryCnt++;
	                if (retryCnt >= TIMEOUT_MAXCNT) {
	                    //timeout
	                    ret = -109;
	                    break;
	                }
                	else {
	                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
	                }
				}
			}
			
			return ret;
		}
		
		
		/**
		 * オフラインステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getOfflineStatus()
		{
			int ret = 0;
			if (mCom == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// オフラインステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(2);
			byte []command = baos.toByteArray();
			
			int result = mCom.writeData(command, command.length);
			if (result != 0) {
				Log.e(LOG_TAG, "writeData() error " + result);
				return result;
			}

			// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
			byte []status;
			int retryCnt = 0;
			while (true) {
				status = new byte[10];
				result = mCom.readData(status);
				if (result > 0) {
					// カバーオープン中?
					if ((status[0] & 0x4) != 0) {
						// Tested in the order 0x04, 0x08, 0x20, 0x40. A reply of 0x24 gives -112,
						// not -104.
						ret = -112;
					// 印字停止中（用紙を送る時等の一時的な停止）?
					}else if ((status[0] & 0x8) != 0) {
						ret = -108;
					// 用紙切れ?
					}else if ((status[0] & 0x20) != 0) {
						ret = -104;
					// エラー発生?
					}else if ((status[0] & 0x40) != 0) {
						ret = -117;
					}
					break;
				} else if (result != 0) {
					// 読み込みエラー
					ret = result;
					break;
				} 
				else {
					// 次の読み込みまで待つ
					retryCnt++;
	                if (retryCnt >= TIMEOUT_MAXCNT) {
	                    //timeout
	                    ret = -109;
	                    break;
	                }
                	else {
	                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
	                }
				}
			}
			
			return ret;
		}
		
		
		/**
		 * ペーパーステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getPaperStatus()
		{
			int ret = 0;
			if (mCom == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// ペーパーステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(4);
			byte []command = baos.toByteArray();
			
			int result = mCom.writeData(command, command.length);
			if (result != 0) {
				Log.e(LOG_TAG, "writeData() error " + result);
				return result;
			}

			// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
			byte []status;
			int retryCnt = 0;
			while (true) {
				status = new byte[10];
				result = mCom.readData(status);
				if (result > 0) {
					// サーマルヘッド過熱または過電流?
					if ((status[0] & 0x60) != 0) {
						// The 0x60 mask catches bit 0x20 or bit 0x40 and is tested before 0x0C. A
						// reply of 0x4C gives -103; a reply of 0x04 alone gives -106.
						ret = -103;
					// 用紙切れ（ロールペーパーエンド）?
					}else if ((status[0] & 0xC) != 0) {
						ret = -106;
					}
					break;
				} else if (result != 0) {
					// 読み込みエラー
					ret = result;
					break;
				} else {
					// 次の読み込みまで待つ
					retryCnt++;
	                if (retryCnt >= TIMEOUT_MAXCNT) {
	                    //timeout
	                    ret = -109;
	                    break;
	                }
                	else {
	                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
	                }
				}
			}
			
			return ret;
		}
		
		
		/**
		 * プリンタステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getPrinterStatus()
		{
			int ret = 0;
			if (mCom == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// プリンタステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(1);
			byte []command = baos.toByteArray();
			
			int result = mCom.writeData(command, command.length);
			if (result != 0) {
				Log.e(LOG_TAG, "writeData() error " + result);
				return result;
			}

			// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
			byte []status;
			int retryCnt = 0;
			while (true) {
				status = new byte[10];
				result = mCom.readData(status);
				if (result > 0) {
					// オフライン?
					if ((status[0] & 0x8) != 0) {
						// Only bit 0x08 is looked at. Any other reply byte gives 0, which lets
						// getStatus stop after this first query.
						ret = -108;
					}
					break;
				} else if (result != 0) {
					// 読み込みエラー
					ret = result;
					break;
				} else {
					// 次の読み込みまで待つ
					retryCnt++;
	                if (retryCnt >= TIMEOUT_MAXCNT) {
	                    //timeout
	                    ret = -109;
	                    break;
	                }
                	else {
	                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
	                }
				}
			}
			
			return ret;
		}
		
		
		/**
		 * ステータスを取得する
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		@Override
		public int getStatus()
		{
			// Escalates: the printer status comes first, and only a -108 there leads to the
			// offline query and, depending on its answer, the error or paper query. Any other
			// nonzero printer-status result, such as -109 or a read error, is returned unchanged.
			int ret = 0;
			if (mCom == null) {
				Log.e(LOG_TAG, "The device is not open.");
				return -2;
			}
			ret = getPrinterStatus();
			if (ret == 0)
				return ret;
			// プリンタがオフラインの場合は、オフラインステータスを取得してみる
			if (ret == -108) {
				int ret2 = getOfflineStatus();
				// The error query's result replaces ret, including 0 when no error bit is set.
				if (ret2 == -117) {
					// さらにエラーステータスを取得してみる
					ret = getErrorStatus();
				}
				else if (ret2 == -104) {
					// さらにペーパーステータスを取得してみる
					getPaperStatus();
					// The paper query is sent, but its result is not used; -104 is returned either
					// way.
					ret = -104;
				} else if (ret2 == -112) {
					ret = -112;
				} else {
					// Any other offline reply, whether 0 or -108, keeps the offline code.
					ret = -108;
				}
			}

			return ret;
		}
		
		
		/**
		 * 初期化
		 */
		@Override
		public void init() throws IOException
		{
			// Sends initCmd through write(), so it is chunked and DSR-gated like print data and
			// throws IOException if the port isn't open.
			write(initCmd());
		}

		
		/**
		 * プリントデータを送信する
		 * 
		 *@param data 送信データ
		 */
		@Override
		public void write(byte[] data) throws IOException
		{
			// mLastError gets the reason before every throw, so callers can read it after catching
			// the IOException.
			if (mCom == null) {
				mLastError = -2;
				throw new IOException("The device is not open.");
			}
			// An empty array returns at once, without touching the port or querying status.
			if (data.length == 0) return;
			
			int status;
			// Data goes out in chunks of at most 200 bytes. For example, 450 bytes become 200, 200
			// and 50, each chunk preceded by its own DSR wait and followed by getEndStatus.
			final int SEND_DATA_MAX = 200; // 一度に送るデータ数
			int count = 0;		// 残り個数
			int timoutCnt;  	// タイムアウト処理
			int copyIndex = 0;	// コピー用添え字
			int copyLength;		// コピーレングス用
			int result;			// 書き込み結果
			int endStatus;		// 処理終了状態

	        // DSR信号待ちループ
			count = data.length;
			while (count > 0) {

		        // プリンタへデータを送信する
	
		        // DSR信号（送信状態）を確認、データ送信可かをチェック
		    	timoutCnt = 0;
		        while (true) {
		            // DSR信号が受信されたかどうか確認
		        	int [] dsrSignal = new int[1];
		        	// getControl fills dsrSignal[0]; only bit 0x02 is kept, and a nonzero result
		        	// ends the wait.
		        	mCom.getControl(dsrSignal);
		        	dsrSignal[0] &= 2;
		            if (dsrSignal[0] != 0)
		            	break;
		            // 送信不可の間はステータスを確認
		            status = getStatus();
		            if (status != 0) {
		            	mLastError = status;
		            	throw new IOException("Device status error.");
		            }
                    timoutCnt++;
                    if (timoutCnt >= TIMEOUT_MAXCNT) {
                        //timeout
    					mLastError = -109;
    					throw new IOException("Device DSR off.");
                    }
                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
		        }

	            //１回の送信容量を超える場合はコピーする
	            copyLength = count;
	            if (copyLength > SEND_DATA_MAX) {
	                copyLength = SEND_DATA_MAX;
	            }
	            byte[] copySrc = new byte[copyLength];
	            // The slice starting at copyIndex is copied because writeData takes an array and a
	            // length, not an offset.
	            System.arraycopy(data, copyIndex, copySrc, 0, copyLength);
				//ここで一定バイトごとに送信
				result = mCom.writeData(copySrc, copyLength);
		    	if (result != 0) {
					Log.e(LOG_TAG, "writeData() error " + result);
					mLastError = result;
					
					// -8以外のエラーはステータスを確認
					if (mLastError != -8) {
						// For any writeData error other than -8, a status query may replace
						// mLastError with a more specific printer code. A -8 is kept as is.
						status = getStatus();
						if (status != 0)
							mLastError = status;
					}
					throw new IOException();
		        }
	            //終了処理(受信可になるまでまつ)
	            endStatus = mCom.getEndStatus();
		    	if (endStatus != 0) {
					Log.e(LOG_TAG, "getEndStatus() error " + endStatus);
					mLastError = endStatus;

		            if (mLastError != -8) {
		            	status = getStatus();
		            	if (status != 0)
		            		mLastError = status;
		            }
					throw new IOException();
		        }

	            //残りデータを調整
	            count -= copyLength;
	            // copyIndex and count move together, so the loop ends once every byte has been
	            // sent exactly once.
	            copyIndex += copyLength;
			}
		}
		
		
		/*
		 * ビットイメージデータを送信する
		 * 
		 * @param data ビットイメージデータ
		 */
		@Override
		public int setImage(byte[] data)
		{
			// Returns an error code instead of throwing. It checks printer status once up front,
			// then uses the serial line status for each chunk's DSR wait.
			int result = 0;
			if (data.length == 0) {
				return result;
			}
			int status = getStatus();
			if (status != 0) {
				mLastError = status;
				return mLastError;
			}
			final int SEND_DATA_MAX = 200; // 一度に送るデータ数

			int count = 0;		// 残り個数
			int dsrCnt;			// DSR信号が受信可になるまで待つカウンタ
			int copyIndex = 0;	// コピー用添え字
			int copyLength;		// コピーレングス用
			
	        // DSR信号待ちループ
			count = data.length;
	        while (count > 0) {
	            
	            // DSR信号（送信状態）を確認、データ送信可かをチェック
	            dsrCnt = 0;
	            while(true) {
	            	
	                // Status is an inner class of SerialCom, so it is created through the mCom
	                // instance; getStatus fills the single array slot.
	                SerialCom.Status[] serialStatus = {mCom.new Status()}; 
					result = mCom.getStatus(serialStatus);
					if (result != 0) {
						// A failed line-status read prefers a printer status code and falls back
						// to the raw SerialCom result when the printer reports 0.
						mLastError = getStatus();
						if (mLastError == 0) mLastError = result;
						return mLastError;
					}
					// DSR信号が受信されたかどうか確認
					if (serialStatus[0].DSR == true) {
						break;
					}

					// 500回まで待つ
					dsrCnt++;
					if (dsrCnt >= TIMEOUT_SETBMP_MAXCNT) {
						//timeout
						mLastError = -109;
						return mLastError;
	                }
	                
	                try { Thread.sleep(TIMEOUT_SETBMP_SLEEPTIME); } catch (InterruptedException e) { }
	            }

	            // プリンタへ制御コードを送信する
	            // １回の送信容量を超える場合はコピーする
	            copyLength = count;
	            if (copyLength > SEND_DATA_MAX) {
	                copyLength = SEND_DATA_MAX;
	            }
	            
	            byte[] copySrc = new byte[copyLength];
	            System.arraycopy(data, copyIndex, copySrc, 0, copyLength);

				//ここで一定バイトごとに送信
				result = mCom.writeData(copySrc, copyLength);
				// Same 200-byte chunking as write(). Unlike write(), no status lookup follows a
				// writeData or getEndStatus error; the raw code is stored and returned.
				if (result != 0) {
					Log.e(LOG_TAG, "writeData() error " + result);
					mLastError = result;
					return mLastError;
				}
	            //終了処理
	            result = mCom.getEndStatus();
	            if (result != 0) {
	            	Log.e(LOG_TAG, "getEndStatus() error " + result);
	            	mLastError = result;
	            	return mLastError;
	            }
	            
	            //残りデータを調整
	            count -= copyLength;
	            copyIndex += copyLength;
			}
	        
			return 0;
		}
	}

	
	/**
	 * Talks to the printer over a TCP socket. Each socket operation in open, close, getStatus and
	 * write runs on a new thread that the caller joins. The call stays synchronous, while the
	 * network I/O stays off the caller's thread, which Android requires when that caller is the
	 * main thread.
	 */
	private class LanInterface extends DeviceInterface
	{
		private final String LOG_TAG = "PrinterDeviceTmU220.Lan";
		/**
		 * Target of the socket created in open(); the same address and port are used on every
		 * reopen.
		 */
		InetAddress mIp;
		int			mPort;
		public LanInterface(InetAddress ip, int port)
		{
			mIp = ip;
			mPort = port;
		}
		
		
		private static final byte ESC = 0x1B;
		private static final byte GS = 0x1D;
		private static final byte DLE = 0x10;
		private static final byte EOT = 0x04;

		/**
		 * 各種ステータス待ちタイムアウト確認値(変更可)
		 * 
		 * タイムアウトは「TIMEOUT_SLEEPTIME * TIMEOUT_MAXCNT」ミリ秒で発生
		 */
		private static final int TIMEOUT_SLEEPTIME = 5;		// タイムアウト確認の間隔(ミリ秒)
		/**
		 * 5 ms sleeps times 200 tries give about 1 s of retries when read returns no bytes.
		 */
		private static final int TIMEOUT_MAXCNT = 200;		// タイムアウト確認回数
		
		/**
		 * Read timeout set on the socket. A status read that blocks longer than 1 s throws
		 * SocketTimeoutException, an IOException, which the status helpers turn into -117.
		 */
		private static final int TIMEOUT = 1000; // Socketの読み込みタイムアウト(ミリ秒)

		private Socket mSocket;
		
		private BufferedOutputStream mOut;
		private BufferedInputStream mIn;
		/**
		 * Results of the worker threads. join() makes each write visible to the caller, which then
		 * returns the field; locals couldn't be assigned from the anonymous thread.
		 */
		private int openRes;
		private int closeRes;
		private int getStatusRes;
		private int writeRes;

		// メンバ変数
		{
			mSocket = null;
			mOut = null;
			mIn = null;
			openRes = 0;
			closeRes = 0;
			getStatusRes = 0;
			writeRes = 0;
		}

		@Override
		public int open()
		{
			Thread thread = new Thread(){
				public void run(){
					try {
						// new Socket(ip, port) either connects or throws, so the else branch below
						// runs only if isConnected still reads false. Any IOException closes what
						// was opened, clears the streams and yields -109.
						openRes = 0;

						// ソケットを初期化
						mSocket = new Socket(mIp, mPort);
						
						// 初期化成功(実際の接続状況は後ほど確認)
						if (mSocket.isConnected()) {
							// Stream作成
							mOut = new BufferedOutputStream(mSocket.getOutputStream());
							mIn = new BufferedInputStream(mSocket.getInputStream());
							// 読み込みタイムアウト設定
							mSocket.setSoTimeout(TIMEOUT);
							// データ送信バッファリング無視設定
							mSocket.setTcpNoDelay(true);
						} else {
							// 初期化失敗ならソケット破棄
						    mSocket = null;
						    openRes = -109;
						    return;
						}
						// If openInit fails, close() is called. It resolves to LanInterface.close,
						// since Thread has no such method, and starts a second worker that tears
						// down the socket and streams.
						openRes = openInit();
						if (openRes != 0) {
							close();
							return;
						}
						return;
					} catch (IOException ex) {
						if (mSocket != null) {
							try {
								mSocket.close();
							} catch (IOException e) {
								Log.e(LOG_TAG, "Socket close error.");
							}
							mSocket = null;
						}
						mOut = null;
						mIn = null;
						openRes = -109;
						return;
					}
				}
			};
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException ex) {
			}
			return openRes;
		}
		
		protected int openInit()
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			baos.write(ESC);	baos.write(0x40);
			baos.write(GS);		baos.write(0x61);		baos.write(0);

			byte []command = baos.toByteArray();
			try {
				// Sends the same reset sequence as the serial openInit directly on mOut. An
				// unconnected socket or any write failure yields -109.
				if (mSocket.isConnected()) {
					mOut.write(command);
					mOut.flush();
					return 0;
				}
			} catch (IOException e) {
			}
			return -109;
		}

		@Override
		public int close()
		{
			closeRes = 0;
			Thread thread = new Thread() {
				public void run() {

					// Returns -2 when the device was never opened or is already closed. Otherwise
					// the output is flushed and closed, then the input and the socket. Each step
					// logs its own failure and carries on, so every field ends null and closeRes
					// stays 0.
					if (mSocket == null) {
						Log.e(LOG_TAG, "The device is not open.");
						closeRes = -2;
						return;
					}
			
				    // 出力バッファをフラッシュ
					if (mOut != null) {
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
			
					// Stream クローズ
					if (mIn != null) {
						try {
							mIn.close();
						} catch (IOException e) {
							Log.e(LOG_TAG, "Stream close error.");
						}
						mIn = null;
					}
			
					// Socketクローズ
					try {
						mSocket.close();
					} catch (IOException e) {
						Log.e(LOG_TAG, "Socket close error.");
					}
			
					mSocket = null;
				};
			};
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException ex) {
			}
			return closeRes;
			
		}

		/**
		 * エラーステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getErrorStatus()
		{
			int ret = 0;
			if (mOut == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// エラーステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(3);
			byte []command = baos.toByteArray();
			
			// Unlike the serial helpers, these read through mIn. A read returning 0 or -1 retries
			// (5 ms, 200 times, then -109), a read timeout or other IOException gives -117, and an
			// unconnected socket gives -109 without sending anything.
			try {
				// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
				if (mSocket.isConnected()) {
					mOut.write(command);
					mOut.flush();
					byte []status;
					int retryCnt = 0;
					while (true) {
						status = new byte[10];
						if (mIn.read(status) > 0) {
							// テープカッターカバーオープン?
							if ((status[0] & 0x8) != 0) {
								// Same bit order as the serial error query: the first of 0x08,
								// 0x20, 0x40 that is set wins.
								ret = -103;
							// サーマルヘッド過熱?
							}else if ((status[0] & 0x20) != 0) {
								ret = -116;
							// テープカッター不正?
							}else if ((status[0] & 0x40) != 0) {
								ret = -106;
							}
							break;
						}
						else {
							// 次の読み込みまで待つ
							retryCnt++;
			                if (retryCnt >= TIMEOUT_MAXCNT) {
			                    //timeout
			                    ret = -109;
			                    break;
			                }
		                	else {
			                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
			                }
						}
					}
				}
				else {
					ret = -109;
				}
			} catch (IOException e) {
				ret = -117;
			}
			
			return ret;
		}
		
		
		/**
		 * オフラインステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getOfflineStatus()
		{
			int ret = 0;
			if (mOut == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// オフラインステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(2);
			byte []command = baos.toByteArray();
			
			try {
				// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
				if (mSocket.isConnected()) {
					mOut.write(command);
					mOut.flush();
					byte []status;
					int retryCnt = 0;
					while (true) {
						status = new byte[10];
						if (mIn.read(status) > 0) {
							// カバーオープン中?
							if ((status[0] & 0x4) != 0) {
								// Same decoding as the serial offline query: 0x04, then 0x08,
								// 0x20, 0x40.
								ret = -112;
							// 印字停止中（用紙を送る時等の一時的な停止）?
							}else if ((status[0] & 0x8) != 0) {
								ret = -108;
							// 用紙切れ?
							}else if ((status[0] & 0x20) != 0) {
								ret = -104;
							// エラー発生?
							}else if ((status[0] & 0x40) != 0) {
								ret = -117;
							}
							break;
						}
						else {
							// 次の読み込みまで待つ
							retryCnt++;
			                if (retryCnt >= TIMEOUT_MAXCNT) {
			                    //timeout
			                    ret = -109;
			                    break;
			                }
		                	else {
			                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
			                }
						}
					}
				}
				else {
					ret = -109;
				}
			} catch (IOException e) {
				ret = -117;
			}
			
			return ret;
		}
		
		
		/**
		 * ペーパーステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getPaperStatus()
		{
			int ret = 0;
			if (mOut == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// ペーパーステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(4);
			byte []command = baos.toByteArray();
			
			try {
				// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
				if (mSocket.isConnected()) {
					mOut.write(command);
					mOut.flush();
					byte []status;
					int retryCnt = 0;
					while (true) {
						status = new byte[10];
						if (mIn.read(status) > 0) {
							// サーマルヘッド過熱または過電流?
							if ((status[0] & 0x60) != 0) {
								// 0x60 is tested before 0x0C, as in the serial paper query.
								ret = -103;
							// 用紙切れ（ロールペーパーエンド）?
							}else if ((status[0] & 0xC) != 0) {
								ret = -106;
							}
							break;
						}
						else {
							// 次の読み込みまで待つ
							retryCnt++;
			                if (retryCnt >= TIMEOUT_MAXCNT) {
			                    //timeout
			                    ret = -109;
			                    break;
			                }
		                	else {
			                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
			                }
						}
					}
				}
				else {
					ret = -109;
				}
			} catch (IOException e) {
				ret = -117;
			}
			
			return ret;
		}
		
		
		/**
		 * プリンタステータスを取得する（個別コマンド使用）
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		protected int getPrinterStatus()
		{
			int ret = 0;
			if (mOut == null) {
				mLastError = -2;
				Log.e(LOG_TAG, "The device is not open.");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// プリンタステータスを要求
			baos.write(DLE);	baos.write(EOT);	baos.write(1);
			byte []command = baos.toByteArray();
			
			try {
				// ステータス値読み込み待ち(場合により読めないことがあるのでタイムアウト処理を入れる)
				if (mSocket.isConnected()) {
					mOut.write(command);
					mOut.flush();
					byte []status;
					int retryCnt = 0;
					while (true) {
						status = new byte[10];
						if (mIn.read(status) > 0) {
							// オフライン?
							if ((status[0] & 0x8) != 0) {
								// Any reply without bit 0x08 yields 0, and getStatus stops there.
								ret = -108;
							}
							break;
						}
						else {
							// 次の読み込みまで待つ
							retryCnt++;
			                if (retryCnt >= TIMEOUT_MAXCNT) {
			                    //timeout
			                    ret = -109;
			                    break;
			                }
		                	else {
			                    try { Thread.sleep(TIMEOUT_SLEEPTIME); } catch (InterruptedException e) { }
			                }
						}
					}
				}
				else {
					ret = -109;
				}
			} catch (IOException e) {
				ret = -117;
			}
			
			return ret;
		}
		
		
		/**
		 * ステータスを取得する
		 * @return ステータス値(0は成功、0以外はエラー)
		 */
		@Override
		public int getStatus()
		{
			// Reset before each run so a result left from an earlier call is never returned.
			getStatusRes = 0;
			Thread thread = new Thread() {
				public void run() {
					if (mOut == null) {
						Log.e(LOG_TAG, "The device is not open.");
						getStatusRes = -2;
						return;
					}
					
					int ret = 0;
					
					// Same escalation order as the serial getStatus, but the results map
					// differently. An error query that fails with -117 is reported as -108. Any
					// printer-status result other than 0 or -108, such as a -109 timeout, is also
					// reported as -108.
					ret = getPrinterStatus();
					if (ret == 0) {
						// エラー無し
						getStatusRes = 0;
						return;
					}
					else if (ret == -108) { // プリンタがオフラインの場合は、オフラインステータスを取得してみる
						int ret2 = getOfflineStatus();
						if (ret2 == -117) {
							// さらにエラーステータスを取得してみる
							ret = getErrorStatus();
							if (ret == -117) {
								getStatusRes = -108;
								return;
							}
							else {
								getStatusRes = ret;
								return;
							}
						} else if (ret2 == -104) {
							// さらにペーパーステータスを取得してみる
							getPaperStatus();
							// The paper reply is not used; -104 is returned either way.
							getStatusRes = -104;
							return;
						} else if (ret2 == -112) {
							// カバーオープンエラー
							getStatusRes = -112;
							return;
						} else {
							getStatusRes = -108;
							return;
						}
					}
					else {
						getStatusRes = -108;
						return;
					}
				}
			};
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException ex) {
			}
			return getStatusRes;
		}
		
		
		/**
		 * 初期化
		 */
		@Override
		public void init() throws IOException
		{
			// Same as the serial init: initCmd goes through this transport's write().
			write(initCmd());
		}

		
		/**
		 * プリントデータを送信する
		 * 
		 * @param data 送信データ
		 */
		@Override
		public void write(byte[] data) throws IOException
		{
			if (mOut == null) {
				mLastError = -2;
				throw new IOException("The device is not open.");
			}
			// Empty data returns before the status query, so nothing goes on the wire.
			if (data.length == 0) return;
			
			// ビジーでない事を確認してから実行
			int status = getStatus();
			// Every LAN write first runs a full status query on its own worker thread and refuses
			// to send on any nonzero result.
			if (status != 0) {
				mLastError = status;
				throw new IOException("Device status error.");
			}

			// Unlike the serial path, the whole array is written and flushed in one go, with no
			// chunking or DSR wait.
			writeRes = 0;
			// 別スレッドで送信
			Thread thread = new Thread() {
				public void run() {
					if (mSocket.isConnected()) {
						try {
							mOut.write(data);
							mOut.flush();
						} catch (IOException e) {
							// Only an IOException sets -109, which then becomes mLastError and an
							// IOException for the caller.
							writeRes = -109;
							e.printStackTrace();
						}
					}
				};
			};
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException ex) {
			}
			if (writeRes != 0) {
				mLastError = writeRes;
				throw new IOException("Device connect error.");
			}
		}
		
		
		/**
		 * ビットイメージデータを送信する
		 * 
		 * @param data ビットイメージデータ
		 */
		@Override
		public int setImage(byte[] data)
		{
			int ret = 0;
			
			if (data.length == 0) {
				return ret;
			}
			
			// 内部で書き込み処理を行う
			try {
				// Image bytes go through write(), so they get the same status check and single
				// send. A thrown IOException is turned into the value of getLastError() instead of
				// being rethrown.
				write(data);
			} catch (IOException ex) {
				ret = getLastError();
			}
			return ret;
		}
	}
}
