/*
 * Drives a line printer over either a serial port or a TCP socket, behind the open, close,
 * getStatus, init, setImage and write operations of the line-printer base class. The constructor
 * picks one transport, SerialInterface or LanInterface, and stores it in deviceIf; every public
 * method just delegates to it. Both transports share initCmd, which builds the setup byte sequence
 * from the base class's mCodeType, mLineChars and mWidth. Status is read by sending up to four DLE
 * EOT queries in a fixed chain. The call order is open first, then init and write or setImage, and
 * close last; write checks printer status before sending and leaves a failure code in mLastError.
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
 *
 * TM-T82プリンタのインターフェイスドライバ
 *
 */
public class PrinterDeviceTmT82 extends LinePrinterDeviceBase
{
    /**
     * Declares what every transport must supply, and builds in initCmd the one setup sequence that
     * both transports send from init(). The ESC, GS and FS bytes it writes resolve to the outer
     * class's constants, which hold the same values as the transports' own copies.
     */
    private abstract class DeviceInterface
    {
        public abstract int open();
        public abstract int close();
        public abstract int getStatus();
        public abstract void write(byte[] data) throws IOException;
        public abstract int setImage(byte[] data);
        public abstract void init() throws IOException;

        /**
         * Builds the full setup sequence in memory and returns it; nothing is sent here, so the
         * caller's write() decides the transport, the status check and the error handling. The
         * order is a printer reset first, then remote control, character set, kanji mode, print
         * styles, left margin and character style, so the reset cannot undo any of the later
         * settings.
         */
        protected byte[] initCmd()
        {
            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // プリンタの初期化[1B('@')]
            sendData.write(ESC);
            sendData.write('@');
            // リモート制御を許可する[1D('P'), 1D('a')]
            sendData.write(GS);
            sendData.write('P');
            sendData.write(0);
            sendData.write(0);
            sendData.write(GS);
            sendData.write(0x61);
            sendData.write(0);
            // 漢字モードの指定に使うコマンド文字
            int kanjiMode = '.';
            // 文字コード指定
            if( ((mCodeType == CodeType.CODETYPE_CHINESE)) || ((mCodeType == CodeType.CODETYPE_TAIWANESE)) )
            {
                kanjiMode = '&';
                // 文字コード指定
                sendData.write(ESC);
                sendData.write('R');
                sendData.write(0);
                // コードページの設定
                sendData.write(ESC);
                sendData.write('t');
                sendData.write(0x13);
                // 漢字コード体系の選択[1C('C')]
                sendData.write(FS);
                sendData.write('C');
                sendData.write(0);
            }else if( mCodeType == CodeType.CODETYPE_JAPANESE )
            {
                // 文字コード指定
                sendData.write(ESC);
                sendData.write('R');
                sendData.write(8);
                // コードページの設定
                sendData.write(ESC);
                sendData.write('t');
                sendData.write(0x1);
                // 漢字コード体系の選択[1C('C')]
                sendData.write(FS);
                sendData.write('C');
                sendData.write(1);
            }else if( mCodeType == CodeType.CODETYPE_THAI )
            {
                // 文字コード指定
                sendData.write(ESC);
                sendData.write('R');
                sendData.write(0);
                // コードページの設定
                sendData.write(ESC);
                sendData.write('t');
                sendData.write(0x1a);
            }else if( mCodeType == CodeType.CODETYPE_ARABIC )
            {
                // ラテン文字に設定
                sendData.write(ESC);
                sendData.write('R');
                sendData.write(0x00);
                // コードページの設定
                sendData.write(ESC);
                sendData.write('t');
                sendData.write(0xff);
            }else
            {
                // ラテン文字に設定
                sendData.write(ESC);
                sendData.write('R');
                sendData.write(0x00);
                // コードページの設定
                sendData.write(ESC);
                sendData.write('t');
                sendData.write(0x13);
            }

            // 漢字モードの指定[1C('&')、1C('.')]
            sendData.write(FS);
            sendData.write(kanjiMode);
            // GS !
            sendData.write(GS);
            sendData.write('!');
            sendData.write(0);
            // ESC E
            sendData.write(ESC);
            sendData.write('E');
            sendData.write(0);
            // ESC -
            sendData.write(ESC);
            sendData.write('-');
            sendData.write(0);
            // 白黒反転
            sendData.write(GS);
            sendData.write('B');
            sendData.write(0);

            // 左マージン
            mLeftMargin = 0;
            if (mLineChars[0] != 0 && mWidth != 0 && mLineChars[0] > mWidth)
            {
                mLeftMargin = (mLineChars[0] - mWidth) / 2;
                mLeftMargin *= 13;
            }
            sendData.write(GS);
            sendData.write('L');
            // GS L takes the margin as two bytes, low byte then high byte, so the value is clamped
            // to 0..65535. For example, 39 is sent as 39, 0 and 300 as 44, 1; zero or a negative
            // value becomes 0, 0, and anything from 65535 up becomes 0xff, 0xff.
            if(mLeftMargin <= 0)
            {
                sendData.write(0);
                sendData.write(0);
            }
            else if(65535 <= mLeftMargin)
            {
                sendData.write(0xff);
                sendData.write(0xff);
            }
            else
            {
                sendData.write(mLeftMargin % 256);
                sendData.write(mLeftMargin / 256);
            }

            // 文字スタイル選択 ESC M
            sendData.write(ESC);
            sendData.write('M');
            sendData.write(0x00);

            return sendData.toByteArray();
        }
    };

    /**
     * Sends to the printer over one TCP socket, held in mSocket, with buffered streams mOut and
     * mIn. open, close, getStatus and the data send inside write each run on a new thread and
     * block in join() until that thread ends, handing the result back through an int field; join
     * makes the worker's writes visible to the caller. Keeping socket I/O off the calling thread
     * matters on Android, which refuses network access from the main thread.
     */
    private class LanInterface extends DeviceInterface
    {

        //タイムアウト
        private static final int TIMEOUT = 1000;
        /**
         * Each status query retries an empty read up to 200 times, sleeping 5 ms between tries,
         * which is about one second of sleeping before it gives -109. Separately, the 1000 ms
         * socket read timeout makes a single blocked read throw, and the queries return that as
         * -117.
         */
        private static final int TIMEOUT_MAXCNT = 200;
        private static final int TIMEOUT_SLEEPTIME = 5;

        private static final byte ESC = (byte)0x1b;
        private static final byte GS = (byte)0x1d;
        private static final byte DLE = (byte)0x10;
        private static final byte EOT = (byte)0x04;

        private final String LOG_TAG = "PrinterDeviceTmT82.Lan";

        /**
         * These are non-null only between a successful open and close. write and the status
         * queries test mOut to decide whether the device is open, and close tests mSocket.
         */
        private Socket mSocket = null;
        private BufferedOutputStream mOut = null;
        private BufferedInputStream mIn = null;

        InetAddress mIp;
        int mPort;

        /**
         * The worker threads set these and the caller reads them after join(). Each one starts the
         * operation at 0, so a path that never assigns it reports success.
         */
        private int openRes = 0;
        private int closeRes = 0;
        private int getStatusRes = 0;
        private int writeRes = 0;

        public LanInterface(InetAddress ip, int port)
        {
            mIp = ip;
            mPort = port;
        }


        @Override
        public int open()
        {
            // The Socket constructor connects to mIp:mPort and blocks until it succeeds or throws.
            // If the short setup in openInit fails, close() releases the socket again while
            // openRes keeps the setup's error code.
            final Thread execOpen = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        openRes = 0;
                        mSocket = new Socket(mIp, mPort);
                        if(mSocket.isConnected() == true)
                        {
                            mOut = new BufferedOutputStream(mSocket.getOutputStream());
                            mIn = new BufferedInputStream(mSocket.getInputStream());
                            //設定を適用する
                            mSocket.setSoTimeout(TIMEOUT);
                            mSocket.setTcpNoDelay(true);
                            //プリンタ初期化
                            openRes = openInit();
                            if(openRes != 0) {close();}
                        }
                        else
                        {
                            mSocket = null;
                            openRes = -109;
                        }
                    }catch(IOException e)
                    {
                        // Any IOException during the connect or the stream setup tears down
                        // whatever was already built, so all three fields return to the closed
                        // state, and open reports -109.
                        if(mSocket != null)
                        {
                            try
                            {
                                mSocket.close();
                            } catch (IOException e2)
                            {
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
            execOpen.start();
            try {
                execOpen.join();
            } catch (InterruptedException e) {
            }
            return openRes;
        }

        /**
         * Sends only a reset (ESC @) and GS a 0, not the full initCmd sequence; the code-page and
         * margin setup waits until init(). Returns 0 on success, and -109 when the socket is not
         * connected or the write throws.
         */
        protected int openInit()
        {
            ByteArrayOutputStream mSendData = new ByteArrayOutputStream();
            // プリンタの初期化
            mSendData.write(ESC);
            mSendData.write('@');
            // リモート制御を許可する
            mSendData.write(GS);
            mSendData.write('a');
            mSendData.write(0);

            try{
                if(mSocket.isConnected() == true)
                {
                    mOut.write(mSendData.toByteArray());
                    mOut.flush();
                }else{return -109;}
            } catch(IOException e) {
                return -109;
            }
            return 0;
        }

        @Override
        public int close()
        {
            // Flushes and closes the output stream, closes the input stream, then closes the
            // socket. Each failure is logged but the steps carry on, so every resource gets a
            // close call and every field ends up null. The result is 0 in all cases except a call
            // made without an open socket, which gives -2.
            closeRes = 0;
            Thread execClose  = new Thread()
            {
                @Override
                public void run()
                {
                    if(mSocket == null)
                    {
                        Log.e(LOG_TAG, "The device is not open.");
                        closeRes = -2;
                        return;
                    }
                    if(mOut != null)
                    {
                        try
                        {
                            mOut.flush();
                        }
                        catch (IOException e)
                        {
                            Log.e(LOG_TAG, "Stream flush error.");
                        }
                        try
                        {
                            mOut.close();
                        }
                        catch (IOException e)
                        {
                            Log.e(LOG_TAG, "Stream close error.");
                        }
                        mOut = null;
                    }
                    if(mIn != null)
                    {
                        try
                        {
                            mIn.close();
                        }
                        catch (IOException e)
                        {
                            Log.e(LOG_TAG, "Stream close error.");
                        }
                        mIn = null;
                    }
                    try
                    {
                        mSocket.close();
                    } catch (IOException e)
                    {
                        Log.e(LOG_TAG, "Socket close error.");
                    }
                    mSocket = null;
                }
            };
            execClose.start();
            try
            {
                execClose.join();
            } catch (InterruptedException e)
            {
            }
            return closeRes;
        }

        @Override
        public int getStatus()
        {
            // Chains the DLE EOT queries. If the first query gives 0, the result is 0. If it gives
            // -108, the offline query decides: -117 leads to the error query, whose code,
            // including 0, is returned unless it is also -117, which becomes -108; -104 triggers a
            // paper query whose result is not used, and -104 is returned; -112 is returned as is;
            // anything else becomes -108. A first-query result other than 0 or -108, such as -109
            // or -117, also becomes -108.
            getStatusRes = 0;
            Thread execGetStatus = new Thread()
            {
                @Override
                public void run()
                {
                    if(mOut == null)
                    {
                        Log.e(LOG_TAG, "The device is not open.");
                        getStatusRes = -2;
                        return;
                    }

                    int res = getPrinterStatus();
                    if(res == 0){getStatusRes = 0;}
                    else if(res == -108){
                        res = getOfflineStatus();
                        if(res == -117){
                            res = getErrorStatus();
                            if(res == -117){getStatusRes = -108;}
                            else{getStatusRes = res;}
                        }else if(res == -104){
                            res = getPaperStatus();
                            getStatusRes = -104;
                        }else if(res == -112){
                            getStatusRes = -112;
                        }else{getStatusRes = -108;}
                    }else{getStatusRes = -108;}
                }
            };
            execGetStatus.start();
            try
            {
                execGetStatus.join();
            } catch (InterruptedException e)
            {
            }
            return getStatusRes;
        }

        /**
         * Sends DLE EOT 1 and examines only the first reply byte: bit 0x08 gives -108, and
         * anything else gives 0. For example, 0x1A gives -108 and 0x16 gives 0. A write that
         * throws gives -117 and an unconnected socket gives -109. mSocket, mOut and mIn are used
         * directly, so the device must be open.
         */
        protected int getPrinterStatus()
        {
            if(mOut == null)
            {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }
            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=1)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(1);
            try
            {
                if(mSocket.isConnected() == true)
                {
                    mOut.write(sendData.toByteArray());
                    mOut.flush();
                }else{ return -109;}
            } catch(IOException e) {
                return -117;
            }


            // read returns as soon as some bytes are available, so one read normally yields the
            // status byte. A return of 0 or -1 (end of stream) counts as an empty attempt, and the
            // 200th such attempt gives -109. A read blocked past the socket timeout throws
            // SocketTimeoutException, which is an IOException, and gives -117.
            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize;
                try
                {
                    readSize = mIn.read(statusBuf);
                }
                catch(IOException e)
                {
                    return -117;
                }
                if(readSize > 0){ break;}

                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte printerStatus = statusBuf[0];

            if((printerStatus & 0x08) != 0){ return -108;}

            return 0;
        }

        /**
         * Sends DLE EOT 2 and tests the first reply byte in a fixed order: 0x04 gives -112, 0x08
         * gives -108, 0x20 gives -104, 0x40 gives -117, and otherwise 0. The order settles
         * overlaps: 0x0C yields -112 and 0x60 yields -104. Send and read failures give -109 or
         * -117, as in getPrinterStatus.
         */
        protected int getOfflineStatus()
        {
            if(mOut == null)
            {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=2)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(2);

            try
            {
                if(mSocket.isConnected() == true)
                {
                    mOut.write(sendData.toByteArray());
                    mOut.flush();
                }else{return -109;}
            } catch(IOException e) {
                return -117;
            }

            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize;
                try
                {
                    readSize = mIn.read(statusBuf);
                } catch(IOException e) {
                    return -117;
                }
                if(readSize > 0){ break;}

                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte offlineStatus = statusBuf[0];

            if( (offlineStatus & 0x04) != 0){ return -112;}
            if( (offlineStatus & 0x08) != 0){ return -108;}
            if( (offlineStatus & 0x20) != 0){ return -104;}
            if( (offlineStatus & 0x40) != 0){ return -117;}

            return 0;
        }

        /**
         * Sends DLE EOT 3 and tests the first reply byte: 0x08 gives -103, 0x20 gives -116, 0x40
         * gives -106, and otherwise 0. Earlier tests win, so 0x28 yields -103 and 0x60 yields
         * -116.
         */
        protected int getErrorStatus()
        {
            if(mOut == null)
            {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=3)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(3);

            try
            {
                if(mSocket.isConnected() == true)
                {
                    mOut.write(sendData.toByteArray());
                    mOut.flush();
                }else{return -109;}
            } catch(IOException e) {
                return -117;
            }

            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize;
                try
                {
                    readSize = mIn.read(statusBuf);
                }
                catch(IOException e)
                {
                    return -117;
                }
                if(readSize > 0){ break;}

                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte errorStatus = statusBuf[0];

            if( (errorStatus & 0x08) != 0){ return -103;}
            if( (errorStatus & 0x20) != 0){ return -116;}
            if( (errorStatus & 0x40) != 0){ return -106;}

            return 0;
        }

        /**
         * Sends DLE EOT 4 and tests two masks on the first reply byte: any bit of 0x60 gives -103,
         * then any bit of 0x0C gives -106. For example, 0x40 alone gives -103, 0x04 gives -106,
         * and 0x6C gives -103 because the 0x60 mask is tested first.
         */
        protected int getPaperStatus()
        {
            if(mOut == null)
            {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=4)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(4);

            try
            {
                if(mSocket.isConnected() == true)
                {
                    mOut.write(sendData.toByteArray());
                    mOut.flush();
                }else{return -109;}
            } catch(IOException e) {
                return -117;
            }

            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize;
                try
                {
                    readSize = mIn.read(statusBuf);
                }
                catch(IOException e)
                {
                    return -117;
                }
                if(readSize > 0){ break;}

                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte paperStatus = statusBuf[0];

            if( (paperStatus & 0x60) != 0){ return -103;}
            if( (paperStatus & 0x0C) != 0){ return -106;}

            return 0;
        }

        /**
         * The initCmd bytes go through write, so write's status check and its -2 and -109 error
         * codes apply to the setup too. init therefore needs a prior successful open.
         */
        @Override
        public void init() throws IOException
        {
            write(this.initCmd());
        }

        @Override
        public int setImage(byte[] imageData)
        {
            // An empty array returns 0 at once. Otherwise the bytes go through write() in one
            // piece; write sets mLastError before each of its throws, and the failure is reported
            // as the base class's getLastError().
            if(imageData.length == 0){ return 0;}

            try
            {
                write(imageData);
            } catch (IOException e) {
                return getLastError();
            }
            return 0;
        }

        @Override
        public void write(final byte[] data) throws IOException
        {
            // The steps run in order: the open check (-2), the empty check, then a full getStatus
            // round trip before any data is sent. A printer reporting a nonzero status therefore
            // receives nothing, and mLastError holds that status. Because the empty check comes
            // first, a zero-length write sends no query and returns normally.
            if (mOut == null)
            {
                mLastError = -2;
                throw new IOException("The device is not open.");
            }

            if(data.length == 0){ return;}

            int status = getStatus();                   // プリンタの状態を確認
            if(status != 0)
            {
                // 接続NG
                mLastError = status;
                throw new IOException("Device status error.");
            }

            writeRes = 0;
            final Thread execWrite = new Thread()
            {
                @Override
                public void run()
                {
                    // A failure inside this thread is printed and kept in writeRes, not rethrown.
                    // After the join, the caller gets an exception and mLastError holds -109.
                    if(mSocket.isConnected() == true)
                    {
                        try
                        {
                            mOut.write(data);
                            mOut.flush();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                            writeRes = -109;
                        }
                    }
                }
            };
            execWrite.start();
            try
            {
                execWrite.join();
            } catch (InterruptedException e)
            {
            }

            if (writeRes == -109)
            {
                // 接続エラー
                mLastError = -109;
                throw new IOException("Device connect error.");
            }

        }

    }

    /**
     * Talks to the printer through a SerialCom object that is created on each open and kept in
     * mCom until close; a null mCom is the closed state that every method checks. Unlike the LAN
     * transport it runs on the caller's thread, sends data in blocks of at most 200 bytes, and
     * waits for the DSR line before each block.
     */
    private class SerialInterface extends DeviceInterface
    {

        //タイムアウト
        private static final int TIMEOUT_MAXCNT = 200;
        private static final int TIMEOUT_SLEEPTIME = 5;

        private static final byte ESC = (byte)0x1b;
        private static final byte GS = (byte)0x1d;
        private static final byte DLE = (byte)0x10;
        private static final byte EOT = (byte)0x04;

        private final String LOG_TAG = "PrinterDeviceTmT82.Serial";

        public SerialCom mCom;

        // / ポート番号
        public int mPort;
        // / ボーレート
        public int mBaudRate;
        // / ビット長
        public int mBitLen;
        // / パリティービット
        public int mParityBit;
        // / ストップビット
        public int mStopBit;
        // / フロー制御
        public int mFlowCntl;

        public SerialInterface(int port, int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl)
        {
            mPort = port;
            mBaudRate = baudRate;
            mBitLen = bitLen;
            mParityBit = parityBit;
            mStopBit = stopBit;
            mFlowCntl = flowCntl;
        }

        private SerialCom getDeviceInstance()
        {
            return new SerialCom();
        }

        /**
         * The steps are the port open, line settings through connectCom, control signals through
         * setControl(9), then openInit; the first nonzero result stops the sequence and is
         * returned. A connectCom failure closes only the local SerialCom, because mCom is not yet
         * assigned. Later failures call close(), which drops mCom; its result is discarded, so the
         * caller sees the earlier error.
         */
        @Override
        public int open()
        {
            int res = 0;
            SerialCom com = getDeviceInstance();
            res = com.open(mPort, 1, "localhost");
            if (res != 0)
            {
                // 接続NG
                Log.e(LOG_TAG, "open() error " + res);
            }
            else
            {
                // 接続OK
                res = com.connectCom(mBaudRate, mBitLen, mParityBit, mStopBit, mFlowCntl);
                if (res != 0)
                {
                    com.close();
                }
            }
            if (res == 0)
            {
                // 開通OK
                mCom = com;

                res = mCom.setControl(9);
                if (res != 0)
                {
                    // 制御信号の更新NG
                    Log.e(LOG_TAG, "setControl() error " + res);
                }
                else
                {
                    // プリンタの初期化
                    res = openInit();
                    if(res == 0){return res;}
                }
                close();
            }
            return res;
        }


        /**
         * Sends the same reset and GS a 0 bytes as the LAN openInit, and returns writeData's
         * result unchanged, so 0 means success.
         */
        private int openInit()
        {
            ByteArrayOutputStream mSendData = new ByteArrayOutputStream();
            // プリンタの初期化
            mSendData.write(ESC);
            mSendData.write('@');
            // リモート制御を許可する
            mSendData.write(GS);
            mSendData.write('a');
            mSendData.write(0);

            byte[] sendData = mSendData.toByteArray();
            int res = mCom.writeData(sendData,  sendData.length);
            if (res != 0)
            {
                // 送信NG
                Log.e(LOG_TAG, "writeData() error " + res);
            }
            return res;
        }


        /**
         * setControl(0), disconnectCom and close run in that order even when one of them fails,
         * and mCom is cleared in every case. The first failure wins: a setControl error is
         * returned even if close also fails, and only setControl and close can set the return
         * value.
         */
        @Override
        public int close()
        {
            if (mCom == null)
            {
                // インスタンス未保持
                return -2;
            }

            // 制御信号の更新
            int res = 0;
            int tmpRes = mCom.setControl(0);
            if (tmpRes != 0)
            {
                // 制御信号の更新NG
                Log.e(LOG_TAG, "setControl() error " + tmpRes);
                res = tmpRes;
            }

            mCom.disconnectCom();

            // 開通停止
            tmpRes = mCom.close();
            if (tmpRes != 0)
            {
                if (res == 0)
                {
                    // 開通停止NG
                    res = tmpRes;
                }
            }

            // インスタンス解放
            mCom = null;
            return res;
        }

        /**
         * Uses the same query chain as the LAN version but passes more errors through. A
         * first-query result other than 0 or -108, such as a writeData error or -109 after the
         * retries, is returned as is. After -117 from the offline query, the error query's own
         * result is returned unchanged. -104 still triggers an extra paper query whose result is
         * dropped, -112 is returned, and any other offline result, 0 included, gives -108.
         */
        @Override
        public int getStatus()
        {
            // インスタンス保持チェック
            if (mCom == null)
            {
                // インスタンス未保持
                Log.e(LOG_TAG, "The device is not open.");
                return -2;
            }

            int res = getPrinterStatus();
            if(res == 0){return res;}
            else if(res != -108) {return res;}

            res = getOfflineStatus();
            if(res == -117){return getErrorStatus();}
            if(res == -104){getPaperStatus(); return -104;}

            if(res == -112){return -112;}

            return -108;
        }

        /**
         * Sends DLE EOT 1 through writeData and returns a nonzero writeData code unchanged; the
         * reply byte is then judged like the LAN version, with bit 0x08 giving -108.
         */
        protected int getPrinterStatus()
        {
            // インスタンス保持チェック
            if(mCom == null)
            {
                // インスタンス未保持
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=1)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(1);

            byte[] sndBuf = sendData.toByteArray();
            int res = mCom.writeData(sndBuf,  sndBuf.length);
            if(res != 0)
            {
                // 送信NG
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            // readData's negative results are returned unchanged as receive errors. Only a 0
            // result counts toward the 200 retries, after which the query gives -109.
            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize = mCom.readData(statusBuf);
                if(readSize > 0){ break;}
                if(readSize != 0){ return readSize;}        // 受信エラー

                // readSize==0:受信データなし
                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte printerStatus = statusBuf[0];

            if((printerStatus & 0x08) != 0){ return -108;}

            return 0;
        }

        /**
         * Sends DLE EOT 2 with the same send and read handling as getPrinterStatus, and tests bits
         * 0x04, 0x08, 0x20 and 0x40 in the same order as the LAN version.
         */
        protected int getOfflineStatus()
        {
            // インスタンス保持チェック
            if(mCom == null)
            {
                // インスタンス未保持
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=2)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(2);

            byte[] sndBuf = sendData.toByteArray();
            int res = mCom.writeData(sndBuf,  sndBuf.length);
            if(res != 0)
            {
                // 送信NG
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize = mCom.readData(statusBuf);
                if(readSize > 0){ break;}
                if(readSize != 0){ return readSize;}        // 受信エラー

                // readSize==0:受信データなし
                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte offlineStatus = statusBuf[0];

            if( (offlineStatus & 0x04) != 0){ return -112;}
            if( (offlineStatus & 0x08) != 0){ return -108;}
            if( (offlineStatus & 0x20) != 0){ return -104;}
            if( (offlineStatus & 0x40) != 0){ return -117;}

            return 0;
        }

        /**
         * Sends DLE EOT 3; the mapping of bits 0x08, 0x20 and 0x40 to -103, -116 and -106 matches
         * the LAN transport, with SerialCom error codes passed through.
         */
        protected int getErrorStatus()
        {
            // インスタンス保持チェック
            if(mCom == null)
            {
                // インスタンス未保持
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=3)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(3);

            byte[] sndBuf = sendData.toByteArray();
            int res = mCom.writeData(sndBuf,  sndBuf.length);
            if(res != 0)
            {
                // 送信NG
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize = mCom.readData(statusBuf);
                if(readSize > 0){ break;}
                if(readSize != 0){ return readSize;}        // 受信エラー

                // readSize==0:受信データなし
                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte errorStatus = statusBuf[0];

            if( (errorStatus & 0x08) != 0){ return -103;}
            if( (errorStatus & 0x20) != 0){ return -116;}
            if( (errorStatus & 0x40) != 0){ return -106;}

            return 0;
        }

        /**
         * Sends DLE EOT 4; the 0x60 mask gives -103 and is tested before the 0x0C mask, which
         * gives -106, as on the LAN transport.
         */
        protected int getPaperStatus()
        {
            // インスタンス保持チェック
            if(mCom == null)
            {
                // インスタンス未保持
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            ByteArrayOutputStream sendData = new ByteArrayOutputStream();
            // DLE EOT n(m=4)
            sendData.write(DLE);
            sendData.write(EOT);
            sendData.write(4);

            byte[] sndBuf = sendData.toByteArray();
            int res = mCom.writeData(sndBuf,  sndBuf.length);
            if(res != 0)
            {
                // 送信NG
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            int timeoutCnt = 0;
            byte[] statusBuf;
            while(true)
            {
                statusBuf = new byte[10];
                int readSize = mCom.readData(statusBuf);
                if(readSize > 0){ break;}
                if(readSize != 0){ return readSize;}        // 受信エラー

                // readSize==0:受信データなし
                timeoutCnt++;
                if(timeoutCnt >= TIMEOUT_MAXCNT){ return -109;}

                try
                {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                }catch (InterruptedException e)
                {
                }
            }
            byte paperStatus = statusBuf[0];

            if( (paperStatus & 0x60) != 0){ return -103;}
            if( (paperStatus & 0x0C) != 0){ return -106;}

            return 0;
        }

        /**
         * Routing the setup through write means it is also sent in DSR-gated blocks, and any
         * failure is thrown with the code left in mLastError.
         */
        @Override
        public void init() throws IOException
        {
            write(this.initCmd());
        }

        /**
         * Unlike write, this returns codes instead of throwing, storing each one in mLastError as
         * well. The printer status is checked once, before the first block. Each block then waits
         * for DSR through mCom.getStatus and is followed by getEndStatus; a nonzero result from
         * either stops the transfer at that block.
         */
        @Override
        public int setImage(byte[] imageData)
        {
            int res = 0;

            if(imageData.length == 0){ return res;}

            int status = getStatus();                    // プリンタの状態を確認
            if (status != 0)
            {
                // 接続NG
                mLastError = status;
                return mLastError;
            }

            // 送信
            int start = 0;
            final int BLOCKSIZE = 200;
            int dataLen = imageData.length;
            while (start < dataLen)
            {
                int timeoutCnt = 0;
                while(true)
                {
                    // プリンタステータス取得
                    SerialCom.Status[] status_array = new SerialCom.Status[1];
                    status_array[0] = mCom.new Status();

                    // If reading the line state fails, a printer status error decides the
                    // returned code; otherwise the line state error is returned.
                    res = mCom.getStatus(status_array);
                    if (res != 0) {
                        mLastError = getStatus();
                        if (mLastError == 0) { mLastError = res; }
                        return mLastError;
                    }

                    // DSR ON 跳ね出し
                    if (status_array[0].DSR == true) {
                        break;
                    }

                    // DSR OFF
                    timeoutCnt++;
                    if (timeoutCnt >= TIMEOUT_MAXCNT) {
                        mLastError = -109;
                        return mLastError;
                    }
                    try
                    {
                        Thread.sleep(TIMEOUT_SLEEPTIME);
                    }catch (InterruptedException e)
                    {
                    }
                }

                // 送信
                int len = ((dataLen - start) > BLOCKSIZE) ? BLOCKSIZE : (dataLen - start);
                byte[] temp = new byte[len];
                System.arraycopy(imageData, start, temp, 0, len);
                res = mCom.writeData(temp, temp.length);
                if (res != 0)
                {
                    // 送信NG
                    Log.e(LOG_TAG, "writeData() error " + res);
                    mLastError = res;
                    return mLastError;
                }
                // エンドステータスのクリア
                res = mCom.getEndStatus();
                if (res != 0)
                {
                    // 送信結果取得NG
                    Log.e(LOG_TAG, "getEndStatus() error " + res);
                    mLastError = res;
                    return mLastError;
                }
                start += len;
            }

            return 0;
        }

        /**
         * Differs from setImage in how it waits: it reads the control word through getControl and
         * proceeds once bit value 2 is set. While that bit is clear, each poll also runs
         * getStatus, so a printer error ends the wait at once with that status instead of the -109
         * timeout. No status check runs before the first block, and failures are thrown as
         * IOException with the code in mLastError.
         */
        @Override
        public void write(byte[] data) throws IOException
        {
            int res = 0;

            if (mCom == null)
            {
                // インスタンス未保持
                mLastError = -2;
                throw new IOException("The device is not open.");
            }

            if(data.length == 0){ return;}

            int start = 0;
            final int BLOCKSIZE = 200;
            int dataLen = data.length;
            while (start < dataLen)
            {
                int timeoutCnt = 0;
                while(true)
                {
                    // 制御信号取得
                    int[] controlSignal = new int[1];
                    mCom.getControl(controlSignal);

                    // DSR ON 跳ね出し
                    if((controlSignal[0] & 2) != 0){ break;}

                    // DSR OFF
                    int status = getStatus();
                    if (status != 0)
                    {
                        // 接続NG
                        mLastError = status;
                        throw new IOException("Device status error.");
                    }
                    timeoutCnt++;
                    if(timeoutCnt >= TIMEOUT_MAXCNT)
                    {
                        mLastError = -109;
                        throw new IOException("Device DSR off.");
                    }

                    try
                    {
                        Thread.sleep(TIMEOUT_SLEEPTIME);
                    }catch (InterruptedException e)
                    {
                    }
                }

                // 送信ここから
                int len = ((dataLen-start) > BLOCKSIZE) ? BLOCKSIZE : (dataLen-start);
                byte[] temp = new byte[len];
                System.arraycopy(data,  start, temp,  0,  len);
                res = mCom.writeData(temp, temp.length);
                if(res != 0)
                {
                    // 送信NG
                    Log.e(LOG_TAG, "writeData() error " + res);
                    mLastError = res;
                    // -8以外の場合はプリンタの状態を取得し、エラーならそちらを優先する
                    if (res != -8)
                    {
                        res = getStatus();
                        if (res != 0) {
                            mLastError = res;
                        }
                    }
                    throw new IOException();
                }
                // エンドステータスのクリア
                res = mCom.getEndStatus();
                if(res != 0)
                {
                    // 送信結果取得NG
                    Log.e(LOG_TAG, "getEndStatus() error " + res);
                    mLastError = res;
                    // -8以外の場合はプリンタの状態を取得し、エラーならそちらを優先する
                    if (res != -8)
                    {
                        res = getStatus();
                        if (res != 0) {
                            mLastError = res;
                        }
                    }
                    throw new IOException();
                }
                start += len;
            }
            return;
        }

    }

    /**
     * Set by whichever constructor runs; every public operation below delegates to it, so this
     * instance's open must succeed before init, write, setImage or getStatus can reach the
     * printer.
     */
    DeviceInterface deviceIf;

    /**
     * コネクタ指定のコンストラクタ
     *
     * @param port     ポート番号
     * @param baudRate ボーレート
     * @param bitLen   ビット長
     * @param parity   パリティービット
     * @param stopBit  ストップビット
     * @param flow     フロー制御
     */
    public PrinterDeviceTmT82(final int port, final int baudRate, final int bitLen, final int parity, final int stopBit, final int flow)
    {
        deviceIf = new SerialInterface(port, baudRate, bitLen, parity, stopBit, flow);
        initMember();
    }

    /**
     * IP指定のコンストラクタ
     * @param ip IPアドレス
     * @param port port番号
     */
    public PrinterDeviceTmT82(InetAddress ip, int port)
    {
        deviceIf = new LanInterface(ip, port);
        initMember();
    }

    /**
     * Sets five feed lines and line widths of 48 and 64 characters. The first width also feeds the
     * left-margin calculation in initCmd, so init() sends a nonzero margin only when mWidth is set
     * below 48.
     */
    private void initMember()
    {
        mFeedLines = 5;

        mLineChars = new int[2];
        mLineChars[0] = 48;
        mLineChars[1] = 64;
    }

    /**
     * initCmd writes these outer copies of ESC, GS and FS, because DeviceInterface declares none
     * of its own.
     */
    private static final byte DLE = 0x10;
    private static final byte EOT = 0x04;

    private static final byte GS = (byte)0x1d;
    private static final byte ESC = (byte)0x1b;
    private static final byte FS = (byte)0x1c;

    /**
     * 通信開通を行う。
     *
     * @return エラーコード
     */
    @Override
    public int open()
    {
        return deviceIf.open();
    }

    /**
     * 通信開通の停止を行う。
     *
     * @return エラーコード
     */
    @Override
    public int close()
    {
        return deviceIf.close();
    }

    /**
     * プリンタの印字可能状態を取得します。
     *
     * @return エラーコード
     */
    @Override
    public int getStatus()
    {
        return deviceIf.getStatus();
    }

    /**
     * プリントイメージを送信する。
     *
     * @param data プリントイメージ
     * @return エラーコード
     */
    @Override
    public int setImage(final byte[] data)
    {
        return deviceIf.setImage(data);
    }

    /**
     * 初期化(リモート制御を許可)
     *
     * @throws IOException 送信エラー
     */
    @Override
    public void init() throws IOException
    {
        deviceIf.init();
    }

    /**
     * プリントデータを送信する。
     *
     * @param data プリントデータ
     * @throws IOException 例外発生
     */
    @Override
    public void write(final byte[] data) throws IOException
    {
        // Both transports report a failure by throwing IOException, with the reason code left in
        // mLastError rather than in the exception.
        deviceIf.write(data);
    }

    /**
     * 文字変換クラスを取得する
     *
     * @return 文字変換クラス
     */
    @Override
    public LinePrinterConvertBase getConverter()
    {
        // When mLinePrinterConvert is null, a new ConvertTmT82 is built from the Java charset name
        // that matches mCodeType. The cases follow the same code types as the branches of initCmd,
        // and a type without its own case uses ISO-8859-1, just as it takes initCmd's last branch,
        // so a change to one code type's bytes there should be checked against its charset here.
        LinePrinterConvertBase convert = mLinePrinterConvert;
        if(convert == null){
            String encode = "";
            switch(this.mCodeType){
                case CODETYPE_CHINESE:
                    encode = "GB2312";
                    break;
                case CODETYPE_TAIWANESE:
                    encode = "BIG5";
                    break;
                case CODETYPE_JAPANESE:
                    encode = "MS932";
                    break;
                case CODETYPE_THAI:
                    encode = "TIS620";
                    break;
                case CODETYPE_ARABIC:
                    encode = "CP864";
                    break;
                default:
                    encode = "ISO-8859-1";
                    break;
            }
            convert = new ConvertTmT82(encode);
        }
        return convert;
    }

    /**
     * 1行のデータサイズ(文字数)を取得します。
     *
     * @return 1行の文字数
     */
    @Override
    public int[] getLineChars()
    {
        // Returns the array itself rather than a copy; its first entry is the same value that
        // initCmd reads for the left margin.
        return mLineChars;
    }

}
