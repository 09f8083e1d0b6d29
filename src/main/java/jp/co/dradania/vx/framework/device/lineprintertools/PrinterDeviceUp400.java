/*
 * Drives a printer over either a serial port or a TCP socket, behind one API whose public methods
 * forward to the interface object chosen by the constructor. Both interfaces follow the same
 * sequence: open() connects and sends a reset plus an alignment command, and getStatus() sends DLE
 * EOT real-time status queries and turns the reply bits into negative codes. write() and
 * setImage() send data only while that status is 0. Failures come back as negative return codes or
 * IOExceptions, with the code usually stored in the shared mLastError field. open() must succeed
 * before the other calls, and close() releases the connection.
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

/**
 * UP-400プリンタ
 */
public class PrinterDeviceUp400 extends DeviceUp400 {

  // DLE EOTリアルタイムステータス出力
  private static final byte DLE = 0x10;
  private static final byte EOT = 0x04;

  // 制御コード
  private static final byte ESC = 0x1b;
  private static final byte GS = 0x1d;
  private static final byte FS = 0x1c;
  
  /**
   * Set once by a constructor and never replaced, so every public call goes to the same transport
   * for the life of the object.
   */
  private DeviceInterface deviceIf;

  /**
   * Contract shared by the serial and socket transports: int methods return 0 on success or a
   * negative code, and the void methods throw IOException after storing a code in mLastError.
   */
  private abstract class DeviceInterface {

    public abstract int open();

    public abstract int close();

    public abstract void init() throws IOException;
    
    public abstract int getStatus();

    public abstract int setImage(byte[] data);

    public abstract void write(byte[] data) throws IOException;
  }

  /**
   * Serial transport. Every status query and data chunk goes through mCom, and waits are bounded
   * by polling: 200 tries with a 5 ms sleep between them, about one second of sleeping per wait.
   */
  private class SerialInterface extends DeviceInterface {

    // ログタグ
    private final String LOG_TAG = "PrinterDeviceUp400.Serial";

    public int mPort;
    public int mBaudRate;
    public int mBitLen;
    public int mParityBit;
    public int mStopBit;
    public int mFlowCntl;
    /**
     * Non-null only between a successful open() and the next close(). Most methods treat null as
     * "not open" and return or throw with -2.
     */
    public SerialCom mCom;
    private static final int TIMEOUT_MAXCNT = 200;      // タイムアウト回数
    private static final int TIMEOUT_SLEEPTIME = 5;    //スリープ時間 (msec)

    public SerialInterface(int port, int baudRate, int bitLen,
        int parityBit, int stopBit, int flowCntl) {
      mPort = port;
      mBaudRate = baudRate;
      mBitLen = bitLen;
      mParityBit = parityBit;
      mStopBit = stopBit;
      mFlowCntl = flowCntl;
    }

    private SerialCom getDeviceInstance() {
      return new SerialCom();
    }

    @Override
    public int open() {
      // A fresh SerialCom is created on each attempt. mCom is assigned only after open and
      // connectCom both return 0, so a port that fails to connect is closed locally and never
      // becomes mCom.
      SerialCom com = getDeviceInstance();
      int res = com.open(mPort, 1, "localhost");
      if (res != 0) {
        Log.e(LOG_TAG, "open() error " + res);
      } else {
        res = com.connectCom(mBaudRate, mBitLen, mParityBit, mStopBit, mFlowCntl);
        if (res != 0) {
          com.close();
        }
      } if (res == 0) {
        // From here on mCom is set, so the failure path goes through close(). That resets control
        // lines, disconnects, closes, and sets mCom back to null. The code returned is the failing
        // step's, not close()'s.
        mCom = com;
        res = com.setControl(9);
        if (res != 0) {
          Log.e(LOG_TAG, "setControl() error " + res);
        } else {
          res = openInit();
          if (res == 0) {
            return res;
          }
        }
        close();
      }

      return res;
    }

    /**
     * 接続時 イニシャライズ
     */
    private int openInit() {
      // Five bytes, ESC '@' then GS 'a' 0, go out in one writeData call. A nonzero result is
      // logged and returned so that open() tears the port down.
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();

      // イニシャライズ ESC '@'
      dataBuf.write(ESC); dataBuf.write('@');

      // アライメントモード GS 'a' #aln
      dataBuf.write(GS); dataBuf.write('a'); dataBuf.write(0x00);

      byte[] data = dataBuf.toByteArray();
      int result = mCom.writeData(data, data.length);
      if (result != 0)
      {
        Log.e(LOG_TAG, "writeData() error " + result);
      }
      return result;
    }

    /**
     * Sends initCmd()'s bytes through write(), so it shares write's DSR wait, 200-byte chunking
     * and IOException behaviour.
     */
    @Override
    public void init() throws IOException {
      // 初期化コマンド送信
      write(initCmd());
    }

    @Override
    public int close() {
      // -2 means nothing is open. A setControl(0) error takes priority over a close() error.
      // disconnectCom's result is ignored, and mCom is cleared in every case so a later open()
      // starts fresh.
      if (mCom == null) {
        return -2;
      }
      int res = 0;
      int result = mCom.setControl(0);
      if (result != 0) {
        res = result;
        Log.e(LOG_TAG, "setControl() error " + result);
      }
      mCom.disconnectCom();
      result = mCom.close();
      if (result != 0 && res == 0) {
        res = result;
      }
      mCom = null;

      return res;
    }

    /**
     * 転送可否をステータス情報から判断する。
     * @return 0:転送可能 負値:エラー
     */
    @Override
    public int getStatus() {
      // Unlike the query helpers, which only log on null, this check returns before any query is
      // sent.
      if(mCom == null) {
        Log.e(LOG_TAG, "The device is not open.");
        return -2;
      }

      // 各種ステータス(一部)
      int printerStatus = getPrinterStatus();
      // Decision chain: a printer status of 0 means ready. Offline (-108) leads to the offline
      // query. From there -117 leads to the error query, whose code is returned, and -104 leads to
      // a paper query whose result is discarded. Any other non-zero code from the first query,
      // such as a write error or -109, is returned unchanged.
      if (printerStatus == 0) {
        return 0;
      } else if (printerStatus == -108) {
        int offlineStatus = getOfflineStatus();
        if (offlineStatus == -117 ) {
          // プリンタエラー ステータス取得
          return getErrorStatus();
        } else if (offlineStatus == -104 ) {
          // 用紙ステータス取得
          getPaperStatus();
          return -104;
        } else if (offlineStatus == -112 ) {
          return -112;
        } else {
          // Reached when the offline query finds none of its bits set (0), times out, or fails to
          // write or read; all of these are reported as plain offline.
          return -108;
        }
      } else {
        return printerStatus;
      }
    }

    /**
     * プリンタステータスを取得する。
     * @return 0:転送可能 負値:エラー
     */
    protected int getPrinterStatus() {

      if(mCom == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }

      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
      // In the ESC/POS DLE EOT n command, n selects which status byte the printer returns. This
      // class sends 1 for printer, 2 for offline, 3 for error and 4 for paper status.
      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x01);

      byte[] data = dataBuf.toByteArray();
      // ステータス読み出し転送中
      int _readData;
      int result = mCom.writeData(data, data.length);
      if (result != 0)
      {
        Log.e(LOG_TAG, "writeData() error " + result);
        return result;
      }

      // 応答を受信するまで最大TIMEOUT_MAXCNT回readをリトライする
      int callReadDataCnt = 0;

      // readData > 0 means a reply arrived, and only its first byte is examined. A negative value
      // is a SerialCom error returned as is. Zero means nothing yet: sleep 5 ms and retry,
      // returning -109 after 200 empty reads.
      for (;;) {
        byte[] readBuffer = new byte[10];
        _readData = mCom.readData(readBuffer);

        if (_readData > 0) {
          // エラー判定
          result = readBuffer[0];

          // Only bit 0x08 matters here. For example, reply 0x1E has it set and gives -108, while
          // 0x16 does not and gives 0.
          if ((result & 0x08) != 0)
          {
            // オフラインステータス
            return -108;
          }

          return 0;
        }
        else if(_readData != 0) {
          return _readData;
        }
        else {
          // 完了判定
          if(++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          }
          else {
            try {
              // 一定時間スリープを入れる
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }

    /**
     * オフラインステータスを取得する。
     * @return 0:転送可能 負値:エラー
     */

    protected int getOfflineStatus() {

      if (mCom == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }

      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x02);
      byte[] data = dataBuf.toByteArray();
      int result = mCom.writeData(data, data.length);
      if (result != 0)
      {
        Log.e(LOG_TAG, "writeData() error " + result);
        return result;
      }

      // 応答を受信するまで最大TIMEOUT_MAXCNT回readをリトライする
      int callReadDataCnt = 0;
      // Same write-then-poll loop as getPrinterStatus, including the -109 timeout and the
      // pass-through of negative read codes.
      for (;;) {
        byte[] readBuffer = new byte[10];
        int _readData = mCom.readData(readBuffer);

        if (_readData > 0) {
          // エラー判定
          result = readBuffer[0];

          // Checks run in a fixed order and the first match wins. Reply 0x2C has bits 0x08, 0x04
          // and 0x20 set and yields -112; 0x24 skips the first check and yields -108.
          if ((result & 0x08) != 0) {
            return -112;
          }
          if ((result & 0x04) != 0) {
            return -108;
          }
          if ((result & 0x20) != 0) {
            return -104;
          }

          if ((result & 0x40) != 0)
          {
            return -117;
          }

          return 0;
        }
        else if (_readData != 0) {
          return _readData;
        }else
        {
          // 完了判定
          if (++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          } else {
           try {
              // 一定時間スリープを入れる
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }

    /**
     * 用紙ステータスを取得する。
     * @return 0:転送可能 負値:エラー
     */
    protected int getPaperStatus() {
      if (mCom == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }
      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();

      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x04);

      byte[] data = dataBuf.toByteArray();
      int result = mCom.writeData(data, data.length);
      if (result != 0)
      {
        Log.e(LOG_TAG, "writeData() error " + result);
        return result;
      }

      // 応答を受信するまで最大TIMEOUT_MAXCNT回readをリトライする
      int callReadDataCnt = 0;
      for (;;) {
        byte[] readBuffer = new byte[10];
        int _readData = mCom.readData(readBuffer);

        if (_readData > 0) {
          // エラー判定
          result = readBuffer[0];
          // 0x60 covers bits 0x20 and 0x40, and 0xC covers 0x04 and 0x08. Reply 0x0C gives -106,
          // but 0x6C gives -103 because the first mask is tested first.
          if ((result & 0x60) != 0) {
            return -103;
          } else if ((result & 0xc) != 0) {
            return -106;
          }

          return 0;
        }
        else if(_readData != 0) {
          return _readData;
        }
        else {
          // 完了判定
          if(++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          }
          else {
            try {
              // 一定時間スリープを入れる
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }

    /**
     * エラーステータスを取得する。
     * @return 0:転送可能 負値:エラー
     */
    protected int getErrorStatus() {
      if (mCom == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }
      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();

      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x03);

      byte[] data = dataBuf.toByteArray();
      int result = mCom.writeData(data, data.length);
      if (result != 0)
      {
        Log.e(LOG_TAG, "writeData() error " + result);
        return result;
      }

      // 応答を受信するまで最大TIMEOUT_MAXCNT回readをリトライする
      int callReadDataCnt = 0;
      for (;;) {
        byte[] readBuffer = new byte[10];
        int _readData = mCom.readData(readBuffer);

        if (_readData > 0) {
          // エラー判定
          result = readBuffer[0];
          // First match wins. Reply 0x48 has 0x08 and 0x40 set and returns -103, not -106. Bit
          // 0x20 alone returns -116.
          if ((result & 0x08) != 0) {
            return -103;
          } else if ((result & 0x20) != 0) {
            return -116;
          } else if ((result & 0x40) != 0) {
            return -106;
          }

          return 0;
        }
        else if(_readData != 0) {
          return _readData;
        }
        else {
          // 完了判定
          if(++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          }
          else {
            try {
              // 一定時間スリープを入れる
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }


    /**
     * @param data 印刷用のビットマップイメージ、画像データ
     */
    @Override
    public int setImage(byte[] data) {
      // An empty image returns 0 at once, without checking that the port is open or querying
      // status.
      if(data.length == 0)
      {
        return 0;
      }

      // The printer must report 0 before any byte is sent. Otherwise that status code is stored in
      // mLastError and returned without writing anything.
      int result = getStatus();

      if (result == 0) {
        int sendByte = 200;
        int cnt = 0;
        int outflg = 0;
        for (int n = 0; n < data.length; ) {

          while( cnt < TIMEOUT_MAXCNT )
          {

            // Status is an inner class of SerialCom, so it is built through mCom. It is passed in
            // a one-element array, and its DSR flag is read back from checkStatus[0] after the
            // call.
            SerialCom.Status status = mCom.new Status();
            SerialCom.Status[] checkStatus = new SerialCom.Status[1];
            checkStatus[0] = status;
            result = mCom.getStatus(checkStatus);
            if (result == 0) {
              if (checkStatus[0].DSR) {
                // Chunks are at most 200 bytes. A 450-byte image goes out as 200, 200 and then 50
                // bytes, where 50 is 450 - 400.
                int datalen = sendByte;
                if (n + sendByte > data.length) {
                  datalen = data.length - n;
                }

                byte[] tmpdata = new byte[datalen];
                System.arraycopy(data, n, tmpdata, 0, datalen);
                result = mCom.writeData(tmpdata, tmpdata.length);
                if (result != 0) {
                  Log.e(LOG_TAG, "writeData() error " + result);
                  mLastError = result;
                  return mLastError;
                } else {
                  // Every chunk is followed by getEndStatus. Only a 0 result advances n and resets
                  // cnt, so the 200-poll DSR limit applies per chunk, not to the whole image.
                  result = mCom.getEndStatus();
                  if (result == 0) {
                    n += datalen;
                    cnt = 0;
                    break;
                  } else {
                    Log.e(LOG_TAG, "getEndStatus() error " + result);
                    mLastError = result;
                    return mLastError;
                  }
                }
              }
              else
              {
                // DSR low counts one poll and sleeps 5 ms. After 200 polls in a row without DSR,
                // the transfer stops with -109 and some chunks may already have been sent.
                cnt++;
                if (cnt >= TIMEOUT_MAXCNT)
                {
                  // タイムアウト
                  mLastError = -109;
                  return mLastError;
                }
                else
                {
                  try {
                    // 一定時間スリープを入れる
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                  } catch (InterruptedException e) {
                  }
                }

              }
            }
            else
            {
              // A failed SerialCom.getStatus stops the transfer. The result of a fresh getStatus()
              // is returned instead, or SerialCom's code when that is 0.
              cnt = 0;
              outflg++;
              break;
            }
          }
          if(outflg > 0)
          {
            mLastError = getStatus();
            if (mLastError == 0) {
              mLastError = result;
            }
            return mLastError;
          }
        }
        return 0;
      } else {
          mLastError = result;
      }
      return mLastError;
    }

    @Override
    public void write(byte[] data) throws IOException {
      // Unlike setImage, this path checks that the port is open and throws. It runs no status
      // query before the first chunk.
      if(mCom == null) {
        mLastError = -2;
        throw new IOException("The device is not open.");
      }

      if(data.length == 0)
      {
        return;
      }

      int cnt = 0;
      int outflg = 0;
      for (int n = 0; n < data.length; ) {

        while( cnt < TIMEOUT_MAXCNT )
        {
          // Only bit 0x02 of the value getControl fills in decides whether a chunk is sent, since
          // the existing comment marks it as DSR on. The call's return code is not looked at.
          int[] checkStatus = {0};
          mCom.getControl(checkStatus);
          // DSRオン判定
          if ((checkStatus[0] & 0x02) != 0)
          {
            int sendByte = 200;

            int datalen = sendByte;
            if (n + sendByte > data.length) {
              datalen = data.length - n;
            }

            byte[] tmpdata = new byte[datalen];
            System.arraycopy(data, n, tmpdata, 0, datalen);

            // Same 200-byte chunking as setImage; n advances only after both writeData and
            // getEndStatus return 0.
            int result = mCom.writeData(tmpdata, tmpdata.length);
            if (result != 0)
            {
              Log.e(LOG_TAG,"writeData() error " + result);
              mLastError = result;
              // For any error other than -8, the printer is queried, and a nonzero status replaces
              // the port error in mLastError. For example, if writeData fails with -5 and
              // getStatus gives -104, the caller sees -104. With -8 the port code is kept and no
              // query is sent.
              if ( result != -8)
              {
                result = getStatus();
                if ( result != 0 ) {
                  mLastError = result;
                }
              }
              throw new IOException();
            }
            else
            {
              result = mCom.getEndStatus();
              if (result != 0)
              {
                Log.e(LOG_TAG,"getEndStatus() error " + result);
                mLastError = result;
                if (result != -8)
                {
                  result = getStatus();
                  if (result != 0) {
                    mLastError = result;
                  }
                }
                throw new IOException();
              }
              else
              {
                n += datalen;
                cnt = 0;
                break;
              }
            }
          }
          else {
            // While DSR is off, the printer is queried on every 5 ms poll. Any nonzero status
            // aborts at once, and 200 quiet polls without DSR give -109.
            int result = getStatus();
            if (result != 0)
            {
              mLastError = result;
              throw new IOException("Device status error.");
            }
            cnt++;
            if (cnt >= TIMEOUT_MAXCNT)
            {
              mLastError = -109;
              throw new IOException("Device DSR off.");
            }
            else
            {
              try {
                // 一定時間スリープを入れる
                Thread.sleep(TIMEOUT_SLEEPTIME);
              } catch (InterruptedException e) {
              }
            }
          }
        }
      }
    }
  }

  /**
   * Socket transport. open, close, getStatus and write each run their socket work on a new thread
   * and join it, passing the result back through a field. This keeps network I/O off the calling
   * thread, which Android refuses on the main thread.
   */
  private class LanInterface extends DeviceInterface {

    // ログタグ
    private final String LOG_TAG = "PrinterDeviceUp400.Lan";

    InetAddress mIp;
    int mPort;
    private Socket mSocket = null;
    private BufferedOutputStream mOut = null;
    private BufferedInputStream mIn = null;
    /**
     * Used with setSoTimeout, so a read that gets no reply for one second throws, and the query
     * helpers report -117.
     */
    private static final int TIMEOUT = 1000;            // ソケットタイムアウト (msec)
    private static final int TIMEOUT_MAXCNT = 200;      // タイムアウト回数
    private static final int TIMEOUT_SLEEPTIME = 5;     //スリープ時間 (msec)
    /**
     * Result slots written by the worker threads and read after join(); join makes the thread's
     * writes visible to the caller.
     */
    private int openRes = 0;
    private int closeRes = 0;
    private int getStatusRes = 0;
    private int writeRes = 0;

    public LanInterface(InetAddress ip, int port) {
      mIp = ip;
      mPort = port;
    }

    @Override
    public int open() {

      Thread openThread = new Thread() {

        @Override
        public void run() {
          try {
          openRes = 0;
          // The Socket constructor connects or throws. An IOException lands in the catch below,
          // which closes any half-built socket, drops both streams and reports -109.
          mSocket = new Socket(mIp, mPort);
          if (mSocket.isConnected()) {
            mOut = new BufferedOutputStream(mSocket.getOutputStream());
            mIn = new BufferedInputStream(mSocket.getInputStream());
            mSocket.setSoTimeout(TIMEOUT);
            // If the init bytes cannot be sent, close() tears the connection down on its own
            // thread. openRes keeps openInit's -109, not close()'s result.
            openRes = openInit();
            if (openRes != 0) {
              close();
            }
          } else {
            mSocket = null;
            openRes = -109;
          }
          } catch(IOException e) {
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
        ;
      };

      openThread.start();
      try {
      // スレッドが完了するのを待つ
        openThread.join();
      } catch( InterruptedException e ){
      }

      return openRes;
    }

    /**
     * 接続時 イニシャライズ
     */
    protected int openInit() {
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();

      // イニシャライズ ESC '@'
      dataBuf.write(ESC); dataBuf.write('@');

      // アライメントモード GS 'a' #aln
      dataBuf.write(GS); dataBuf.write('a'); dataBuf.write(0x00);

      try {
        // Sends the same five bytes as the serial openInit and flushes them. A disconnected socket
        // or an IOException returns -109.
        if (mSocket.isConnected()) {
          mOut.write(dataBuf.toByteArray());
          mOut.flush();
          return 0;
        }
      } catch(IOException e) {
      }
      return -109;
    }



    @Override
    public void init() throws IOException {
      // 初期化コマンド送信
      write(initCmd());
    }

    @Override
    public int close() {

      // Reset before the thread starts. It stays 0 unless the socket was never opened (-2),
      // because flush and close errors are only logged.
      closeRes = 0;

      Thread closeThread = new Thread() {

        @Override
        public void run() {
          if (mSocket == null) {
            Log.e(LOG_TAG, "The device is not open.");
            closeRes = -2;
            return;
          }
          // Streams close before the socket, and each step is tried even if an earlier one failed,
          // so the fields always end up null.
          if (mOut != null) {
            try {
              mOut.flush();
            } catch (IOException ex) {
              Log.e(LOG_TAG, "Stream flush error.");
            }
            try {
              mOut.close();
            } catch (IOException ex) {
              Log.e(LOG_TAG, "Stream close error.");
            }
            mOut = null;
          }
          if (mIn != null) {
            try {
              mIn.close();
            } catch (IOException ex) {
              Log.e(LOG_TAG, "Stream close error.");
            }
            mIn = null;
          }
          try {
            mSocket.close();
          } catch (IOException ex) {
            Log.e(LOG_TAG, "Socket close error.");
          }
          mSocket = null;
        }
        ;
      };

      closeThread.start();
      try {
      // スレッドが完了するのを待つ
        closeThread.join();
      } catch( InterruptedException e ){
      }

      return closeRes;
    }

    /**
     * 転送可否をステータス情報から判断する。
     *
     * @return
     *         0:転送可能 負値:エラー
     */
    @Override
    public int getStatus() {

      getStatusRes = 0;
      Thread getStatusThread = new Thread() {

        @Override
        public void run() {

         // The query helpers only log when mOut is null, so this check is what keeps them from
         // running on a closed connection.
         if (mOut == null) {
           Log.e(LOG_TAG, "The device is not open.");
           getStatusRes = -2;
           return;
         }

          // 各種ステータス(一部)
          int printerStatus = getPrinterStatus();
          if (printerStatus == 0) {
            getStatusRes  = 0;
          } else if (printerStatus == -108) {
            int offlineStatus = getOfflineStatus();
            if (offlineStatus == -117 ) {
              // プリンタエラー ステータス取得
              int errorStatus = getErrorStatus();
              // Unlike the serial transport, -117 from the error query (a socket read or write
              // failure) is reported as -108.
              if (errorStatus == -117) {
                getStatusRes = -108;
              } else {
                getStatusRes = errorStatus;
              }
            } else if (offlineStatus == -104) {
              // 用紙ステータス取得
              getPaperStatus();
              getStatusRes = -104;
            } else if (offlineStatus == -112) {
              getStatusRes = -112;
            } else {
              getStatusRes = -108;
            }
          } else {
            // Any failure of the first query other than -108, such as -109 or -117, is also
            // collapsed into -108 here, whereas the serial transport returns it unchanged.
            getStatusRes = -108;
          }
        }
      };

      getStatusThread.start();

      try {
      // スレッドが完了するのを待つ
        getStatusThread.join();
      } catch( InterruptedException e ){
      }

      return getStatusRes ;
    }


    /**
     * プリンタステータスを取得する。
     * @return 0:転送可能 負値:エラー
     */
    protected int getPrinterStatus() {

      if (mOut == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }


      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x01);

      // ステータス読み出し転送中
      int callReadDataCnt = 0;
      int _readData = 0;
      byte[] readBuffer = new byte[10];

      try {
        // A disconnected socket gives -109 and a failed write gives -117, both before any reply is
        // awaited.
        if (mSocket.isConnected()) {

          mOut.write(dataBuf.toByteArray());
          mOut.flush();
        } else {
          return -109;
        }
      } catch (IOException ex) {
        return -117;
      }

      for (;;) {
        try {
          // read returns -1 at end of stream, which counts as an empty poll. After 200 of those
          // the result is -109. A read that waits past the one-second socket timeout throws,
          // giving -117. Bytes after the first are ignored.
          _readData = mIn.read(readBuffer);
        } catch (IOException e) {
          return -117;
        }

        if (_readData > 0) {
          // エラー判定
          int result = readBuffer[0];
          if ((result & 0x08) != 0) {
            // オフラインステータス
            return -108;
          } else {
            return 0;
          }
        } else {
          // 完了判定
          if (++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          } else {
            // 一定時間スリープを入れる
            try {
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }

    protected int getOfflineStatus() {

      if (mOut == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }

      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x02);

      int callReadDataCnt = 0;
      int _readData = 0;
      byte[] readBuffer = new byte[10];
      try {
        if (mSocket.isConnected()) {

          mOut.write(dataBuf.toByteArray());
          mOut.flush();
        } else {
          return -109;
        }
      } catch (IOException ex) {

        return -117;
      }

      for (;;) {
        try {
          _readData = mIn.read(readBuffer);
        } catch (IOException e) {
          return -117;
        }

        if (_readData > 0) {
          // エラー判定
          int result = readBuffer[0];
          if ((result & 0x08) != 0) {
            return -112;
          }
          if ((result & 0x04) != 0) {
            return -108;
          }
          if ((result & 0x20) != 0) {
            return -104;
          }

          // Last check in first-match order. Bit 0x40 gives -117 only when 0x08, 0x04 and 0x20 are
          // all clear.
          result = result & 0x40;
          if(result != 0)
          {
            return -117;
          }
          else
          {
            return 0;
          }

        } else {
          // 完了判定
          if (++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          } else {
            // 一定時間スリープを入れる
            try {
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }

    /**
     * 用紙ステータスを取得する。
     * @return 0:転送可能 負値:エラー
     */
    protected int getPaperStatus() {

      if (mOut == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }
      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x04);

      int callReadDataCnt = 0;
      int _readData = 0;
      byte[] readBuffer = new byte[10];
      try {
        if (mSocket.isConnected()) {

          mOut.write(dataBuf.toByteArray());
          mOut.flush();
        } else {
          return -109;
        }
      } catch (IOException ex) {
        return -117;
      }

      for (;;) {
        try {
          _readData = mIn.read(readBuffer);
        } catch (IOException e) {
          return -117;
        }

        if (_readData > 0) {
          // エラー判定
          int result = readBuffer[0];
          // Same bit masks and precedence as the serial paper query: reply 0x6C gives -103 and
          // 0x0C gives -106.
          if ((result & 0x60) != 0) {
            return -103;
          } else if ((result & 0xc) != 0) {
            return -106;
          } else {
            return 0;
          }
        } else {
          // 完了判定
          if (++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          } else {
            // 一定時間スリープを入れる
            try {
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }


    /**
     * エラーステータスを取得する。
     * @return 0:転送可能 負値:エラー
     */
    protected int getErrorStatus() {
      if (mOut == null) {
        mLastError = -2;
        Log.e(LOG_TAG, "The device is not open.");
      }
      // ポーリングコマンド送信
      ByteArrayOutputStream dataBuf = new ByteArrayOutputStream();
      dataBuf.write(DLE); dataBuf.write(EOT); dataBuf.write(0x03);

      int callReadDataCnt = 0;
      int _readData = 0;
      byte[] readBuffer = new byte[10];

      try {
        if (mSocket.isConnected()) {

          mOut.write(dataBuf.toByteArray());
          mOut.flush();
        } else {
          return -109;
        }
      } catch (IOException ex) {
        return -117;
      }

      for (;;) {
        try {
          _readData = mIn.read(readBuffer);
        } catch (IOException e) {
          return -117;
        }

        if (_readData > 0) {
          // エラー判定
          int result = readBuffer[0];
          // Same order as the serial error query: 0x48 gives -103, 0x20 alone gives -116 and 0x40
          // alone gives -106.
          if ((result & 0x08) != 0) {
            return -103;
          } else if ((result & 0x20) != 0) {
            return -116;
          } else if ((result & 0x40) != 0) {
            return -106;
          } else {
            return 0;
          }
        } else {
          // 完了判定
          if (++callReadDataCnt >= TIMEOUT_MAXCNT) {
            // タイムアウト
            return -109;
          } else {
            // 一定時間スリープを入れる
            try {
              Thread.sleep(TIMEOUT_SLEEPTIME);
            } catch (InterruptedException e) {
            }
          }
        }
      }
    }

    /**
     * @param data 印刷用のビットマップイメージ、画像データ
     */
    @Override
    public int setImage(byte[] data) {

      // Forwards to write(), which runs the status check and the send. On an IOException the code
      // write stored is returned through getLastError().
      if(data.length == 0)
      {
        return 0;
      }
      try {
        write(data);
      } catch (IOException e) {
        return getLastError();
      }

      return 0;
    }

    @Override
    public void write(byte[] data) throws IOException {
      // Checks mOut rather than mSocket, matching getStatus, since close() and failed opens null
      // both.
      if (mOut == null) {
        mLastError = -2;
        throw new IOException("The device is not open.");
      }

      if(data.length == 0)
      {
        return;
      }


      // Status must be 0 before sending. The check runs getStatus's own worker thread before the
      // write thread starts.
      int result = getStatus();
      if (result != 0) {
        mLastError = result;
        throw new IOException("Device status error.");
      }
      else {

        // The whole buffer goes out in one write, with no chunking and no DSR check. An
        // IOException inside this thread is printed. The caller gets an exception afterwards
        // when this write did not complete.
        writeRes = -109;
        Thread writeThread = new Thread() {
          @Override
          public void run() {
            if(mSocket.isConnected()) {
              try {
                mOut.write(data);
                mOut.flush();
                writeRes = 0;
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          };
        };
        writeThread.start();
          try {
          // スレッドが完了するのを待つ
          writeThread.join();
        } catch( InterruptedException e ){
        }
      }
      // Any writeRes other than 0, which can only be the preset -109, becomes mLastError and is
      // thrown as a connection error.
      if (writeRes != 0)
      {
        mLastError = writeRes;
        throw new IOException("Device connect error.");
      }

    }
  }

  /**
   * 各種インターフェースクラスのインスタンスを生成する。
   */
  public PrinterDeviceUp400(int port, int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl){
    // Stores the serial settings only. Nothing touches the port until open().
    deviceIf = new SerialInterface(port, baudRate, bitLen, parityBit, stopBit, flowCntl);
  }

  public PrinterDeviceUp400(InetAddress ip, int port){
    // Stores the address and port only. The socket is created in open().
    deviceIf = new LanInterface(ip, port);
  }


  @Override
  public int open() {
    // Every public method forwards straight to deviceIf, so return codes and exceptions are the
    // transport's own.
    return deviceIf.open();
  }

  @Override
  public int close() {
    return deviceIf.close();
  }

  @Override
  public void init() throws IOException {
    deviceIf.init();
  }

  /**
   * 転送可否をステータス情報から判断する。
   *
   * @return
   *         0:転送可能 負値:エラー
   */
  @Override
  public int getStatus() {
    return deviceIf.getStatus();
  }

  @Override
  public int setImage(byte[] data) {
    return deviceIf.setImage(data);
  }

  @Override
  public void write(byte[] data) throws IOException {
    deviceIf.write(data);
  }
}
