/*
 * Drives a UP-400 printer over a serial port through SerialCom, using the port settings captured
 * at construction. open() opens the port, applies the line settings, sets the control lines and
 * sends an initialization sequence. close() undoes these steps in reverse and clears the shared
 * mCom handle, which the status and write methods need to be non-null. setImage() and write() both
 * send data in chunks of at most 200 bytes, waiting for DSR before each chunk and checking the end
 * status after it. getStatus() combines the DLE EOT real-time status queries into one code, where
 * 0 means ready, and failures are also recorded in the inherited mLastError.
 */
package jp.co.dradania.vx.framework.device.lineprintertools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.dradania.vx.framework.device.SerialCom;

/**
 * UP-400のシリアル通信をまとめるクラス
 *
 */
public class SerialUp400 extends DeviceUp400
{
    /**
     * Set only after open() has both opened the port and applied the line settings, and reset to
     * null by close(); a null value is how the status and write methods detect that the device is
     * not open.
     */
    private SerialCom mCom = null;

    // 固有データ用引数
    private Port mPort;
    private BaudRate mBaudRate;
    private BitLen mBitLen;
    private ParityBit mParityBit;
    private StopBit mStopBit;
    private FlowCntl mFlowCntl;

    /**
     * Polling limit shared by the DSR waits and the status reads: a loop makes up to 200 attempts
     * with 199 sleeps of 5 ms between them, about one second of sleeping, before giving up with
     * -109.
     */
    private static final int TIMEOUT_MAXCNT = 200;
    private static final int TIMEOUT_SLEEPTIME = 5;

    /**
     * Control bytes used to build the printer commands below: ESC and GS start the setup commands
     * in openInit(), and DLE EOT starts each real-time status request.
     */
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte DLE = 0x10;
    private static final byte EOT = 0x04;

    /**
     * ポートオプション：ポート
     */
    public enum Port
    {
        /** COM1 */
        PORT_COM1(1),

        /** COM2 */
        PORT_COM2(2),

        /** COM3 */
        PORT_COM3(3),

        /** COM4 */
        PORT_COM4(4),

        /** COM5 */
        PORT_COM5(5),

        /** COM6 */
        PORT_COM6(6),

        ;

        /**
         * Passed unchanged to SerialCom.open() as the port argument in open(); only this value
         * reaches the device, never the ordinal, so the constants can be reordered freely.
         */
        private int mValue;

        /**
         * コンストラクタ
         *
         * @param value ポートを表す値
         */
        Port(final int value)
        {
            mValue = value;
        }

        /**
         * 値取得
         *
         * @return ポートを表す値
         */
        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * ポートオプション：ボーレート
     */
    public enum BaudRate
    {
        /** 4800 */
        BAUDRATE_4800(0x02),

        /** 9600 */
        BAUDRATE_9600(0x03),

        /** 19200 */
        BAUDRATE_19200(0x04),

        /** 38400 */
        BAUDRATE_38400(0x82),

        /** 115000 */
        BAUDRATE_115000(0x05),

        ;

        /**
         * Handed to SerialCom.connectCom() as the baud-rate argument; these codes are not the
         * rates themselves and are not in rate order, so never derive them from a constant's name
         * or position.
         */
        private int mValue;

        /**
         * コンストラクタ
         *
         * @param value ボーレートを表す値
         */
        BaudRate(final int value)
        {
            mValue = value;
        }

        /**
         * 値取得
         *
         * @return ボーレートを表す値
         */
        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * ポートオプション：ビット長
     */
    public enum BitLen
    {
        /** 7 */
        BITLEN_7(0x07),

        /** 8 */
        BITLEN_8(0x08),

        ;

        /**
         * Passed to connectCom() as the data-bit argument; here the code equals the bit count.
         */
        private int mValue;

        /**
         * コンストラクタ
         *
         * @param value ビット長を表す値
         */
        BitLen(final int value)
        {
            mValue = value;
        }

        /**
         * 値取得
         *
         * @return ビット長を表す値
         */
        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * ポートオプション：パリティビット
     */
    public enum ParityBit
    {
        /** なし */
        PARITYBIT_NON(0x00),

        /** 奇数 */
        PARITYBIT_ODD(0x02),

        /** 偶数 */
        PARITYBIT_EVEN(0x01),

        ;

        /**
         * Parity code for connectCom(); odd is 0x02 and even is 0x01, so the codes do not follow
         * the declaration order.
         */
        private int mValue;

        /**
         * コンストラクタ
         *
         * @param value パリティビットを表す値
         */
        ParityBit(final int value)
        {
            mValue = value;
        }

        /**
         * 値取得
         *
         * @return パリティビットを表す値
         */
        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * ポートオプション：ストップビット
     */
    public enum StopBit
    {
        /** 1 */
        STOPBIT_1(0x00),

        /** 1.5 */
        STOPBIT_15(0x02),

        /** 2 */
        STOPBIT_2(0x01),

        ;

        /**
         * Stop-bit code for connectCom(); 1.5 maps to 0x02 and 2 maps to 0x01, so the code is not
         * the stop-bit count.
         */
        private int mValue;

        /**
         * コンストラクタ
         *
         * @param value ストップビットを表す値
         */
        StopBit(final int value)
        {
            mValue = value;
        }

        /**
         * 値取得
         *
         * @return ストップビットを表す値
         */
        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * ポートオプション：フロー制御
     */
    public enum FlowCntl
    {
        /** なし */
        FLOWCNTL_NON(0x00),

        /** Xon/Xoff */
        FLOWCNTL_XONOFF(0x01),

        /** RS/CS */
        FLOWCNTL_RSCS(0x02),

        ;

        /**
         * Flow-control code passed as the last argument of connectCom().
         */
        private int mValue;

        /**
         * コンストラクタ
         *
         * @param value フロー制御を表す値
         */
        FlowCntl(final int value)
        {
            mValue = value;
        }

        /**
         * 値取得
         *
         * @return フロー制御を表す値
         */
        public int getValue()
        {
            return mValue;
        }
    }

    /**
     * コンストラクタ
     *
     * @param port ポートオプション：ポート
     * @param baudRate ポートオプション：ボーレート
     * @param bitLen ポートオプション：ビット長
     * @param parityBit ポートオプション：パリティビット
     * @param stopBit ポートオプション：ストップビット
     * @param flowCntl ポートオプション：フロー制御
     */
    public SerialUp400(final Port port, final BaudRate baudRate, final BitLen bitLen,
            final ParityBit parityBit, final StopBit stopBit, final FlowCntl flowCntl)
    {
        // Only stores the settings; the port is not touched until open() passes them to SerialCom.
        // A null argument is not caught here but fails when open() calls its getValue().
        super();

        // 固有データの退避
        mPort = port;
        mBaudRate = baudRate;
        mBitLen = bitLen;
        mParityBit = parityBit;
        mStopBit = stopBit;
        mFlowCntl = flowCntl;
    }

    /**
     * 本クラスで使用するSerialComの取得
     *
     * @return SerialCom
     */
    private SerialCom getDeviceInstance()
    {
        // Creates a fresh SerialCom on every call, so each open() works on its own instance rather
        // than reusing one left over from an earlier connection.
        return new SerialCom();
    }

    /**
     * 通信の接続(open)
     *
     * @return 通信接続の結果
     */
    @Override
    public int open()
    {
        int ret;

        // SerialComインスタンス作成
        SerialCom serialCom = getDeviceInstance();

        // SerialCom：接続
        ret = serialCom.open(mPort.getValue(), 1, "localhost");
        if (ret != 0)
        {
            Log.e(getClass().getSimpleName(), "open() error " + ret);
        }
        else
        {
            // SerialCom：COM通信
            ret = serialCom.connectCom(
                    mBaudRate.getValue(),
                    mBitLen.getValue(),
                    mParityBit.getValue(),
                    mStopBit.getValue(),
                    mFlowCntl.getValue());
            if (ret != 0)
            {
                // mCom is not yet set, so close() would just return -2; the half-opened port is
                // therefore closed directly here, and the connectCom() error code remains the
                // return value.
                serialCom.close();
            }
        }

        if (ret == 0)
        {
            // mCom is assigned before the remaining steps so that a failure in setControl() or
            // openInit(), which both use the shared handle, can be unwound through close(), which
            // also resets mCom to null.
            mCom = serialCom;

            // SerialCom：RS制御
            ret = serialCom.setControl(9);
            if (ret != 0)
            {
                Log.e(getClass().getSimpleName(), "setControl() error " + ret);
            }
            else
            {
                ret = openInit();
            }

            if (ret != 0)
            {
                // The close() result is dropped so that the caller sees the code of the step that
                // failed rather than the teardown result.
                close();
            }
        }

        // 0 only when the open, connect, control setup and initialization write all succeeded; on
        // any other result mCom is null again.
        return ret;
    }

    /**
     * 接続(open)時の初期化
     *
     * @return 通信接続の結果
     */
    protected int openInit()
    {
        int ret;

        // Both commands go out in a single writeData() call: printer initialization followed by
        // disabling automatic status transmission, so the bytes read after each DLE EOT request
        // are its replies rather than unsolicited status. This is called only from open() after
        // mCom is set, because it writes through mCom.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // プリンタの初期化（ESC @）
        outputStream.write(ESC);
        outputStream.write(0x40);

        // 自動ステータス送信の無効化（GS a 0）
        outputStream.write(GS);
        outputStream.write(0x61);
        outputStream.write(0x00);

        byte[] cmd = outputStream.toByteArray();
        ret = mCom.writeData(cmd, cmd.length);
        if (ret != 0)
        {
            Log.e(getClass().getSimpleName(), "writeData() error " + ret);
        }

        return ret;
    }

    /**
     * 通信の切断(close)
     *
     * @return 通信切断の結果
     */
    @Override
    public int close()
    {
        int ret = 0;
        int tmp;

        // Without an open connection there is nothing to release; -2 is the same not-open code
        // used by getStatus() and write(), and a second close() also returns it.
        if (mCom == null)
        {
            return -2;
        }

        // SerialCom：RS制御
        tmp = mCom.setControl(0);
        if (tmp != 0)
        {
            Log.e(getClass().getSimpleName(), "setControl() error " + tmp);
            ret = tmp;
        }

        // SerialCom：COM通信
        mCom.disconnectCom();

        // SerialCom：接続
        tmp = mCom.close();
        // Only the first failure is reported: if setControl() returned -5 and close() returns -7,
        // -5 is returned.
        if ((tmp != 0) && (ret == 0))
        {
            ret = tmp;
        }

        // Cleared whatever the errors were, so the instance counts as closed and open() can be
        // called again.
        mCom = null;

        return ret;
    }

    /**
     * 印字データの送信
     *
     * @param image 印刷データ
     *
     * @return 印字データの送信の結果
     */
    @Override
    public int setImage(final byte[] image)
    {
        // An empty image returns 0 at once, without checking that the device is open.
        if (image.length == 0)
        {
            return 0;
        }

        // デバイスの状態取得(固有)
        int ret = getStatus();
        if (ret != 0)
        {
            return mLastError = ret;
        }

        int imageIdx = 0;
        while (imageIdx < image.length)
        {
            int count = 0;
            while (true)
            {
                // Status is an inner class of SerialCom, so it is created from the mCom instance;
                // the one-element array lets getStatus() fill it in.
                SerialCom.Status status = mCom.new Status();
                SerialCom.Status[] pStatus = {status};

                ret = mCom.getStatus(pStatus);
                // When SerialCom's own status call fails, the code returned is the printer status
                // from getStatus(), or SerialCom's code if the printer status is 0.
                if (ret != 0)
                {
                    // SerialCom：getStatus()エラー
                    int comRet = ret;
                    ret = getStatus();
                    if (ret == 0)
                    {
                        ret = comRet;
                    }
                    mLastError = ret;
                    return ret;
                }
                // DSR on means the printer can take the next chunk; unlike write(), this wait does
                // not query the printer status while DSR is off.
                if (pStatus[0].DSR)
                {
                    break;
                }

                count++;
                if (count >= TIMEOUT_MAXCNT)
                {
                    break;
                }
                try {Thread.sleep(TIMEOUT_SLEEPTIME);} catch (InterruptedException e) {}
            }
            // Reached only after 200 polls without DSR; chunks already sent stay sent, and the
            // caller gets -109 with no record of how far the send got.
            if (count >= TIMEOUT_MAXCNT)
            {
                // DSRがONにならないままタイムアウト
                ret = -109;
                mLastError = ret;
                return ret;
            }

            int size;
            // Chunks are capped at 200 bytes; a 450-byte image, for example, goes out as 200, 200
            // and 50 bytes, with a DSR wait before each chunk.
            if ((image.length - imageIdx) > 200)
            {
                size = 200;
            }
            else
            {
                size = image.length - imageIdx;
            }

            byte[] writeData = new byte[size];
            System.arraycopy(image, imageIdx, writeData, 0, size);

            ret = mCom.writeData(writeData, size);
            if (ret != 0)
            {
                Log.e(getClass().getSimpleName(), "writeData() error " + ret);
                mLastError = ret;
                return ret;
            }
            // Checked after every chunk so that a failed transfer stops the send before the next
            // chunk; the index advances only when both calls return 0.
            ret = mCom.getEndStatus();
            if (ret != 0)
            {
                Log.e(getClass().getSimpleName(), "getEndStatus() error " + ret);
                mLastError = ret;
                return ret;
            }

            imageIdx = imageIdx + size;
        }

        return 0;
    }

    /**
     * デバイス初期化・コマンド待ち状態に遷移、動作状態をクリア
     *
     * @throws IOException I/Oエラー
     */
    @Override
    public void init() throws IOException
    {
        // initCmd() is inherited; sending it through write() gives it the same open check, DSR
        // wait, chunking and exceptions as any other command.
        write(initCmd());
    }

    /**
     * デバイスの状態取得
     *
     * @return デバイスの状態
     */
    @Override
    public int getStatus()
    {
        // Returns -2 without sending anything when the device is not open; the DLE EOT queries
        // below all need mCom.
        if (mCom == null)
        {
            Log.e(getClass().getSimpleName(), "The device is not open.");
            return -2;
        }

        // プリンタ固有ステータスの取得
        int ret = getPrinterStatus();
        // A printer-status reply without the pause bit means ready, so the offline, error and
        // paper queries are skipped.
        if (ret == 0)
        {
            return 0;
        }

        // ユーザーが印刷再開可能なエラー状態の確認
        if (ret == -108)
        {
            // For a pause, the offline status decides the reported code: -117 asks for the error
            // status and returns it as is, which is 0 if no error bit is set; -104 also queries
            // the paper status but still reports -104; -112 is kept; anything else, including 0, a
            // timeout or a read failure, reports the original -108. Other results of
            // getPrinterStatus(), such as -109 or a negative write or read code, skip this block
            // and are returned unchanged.
            ret = getOfflineStatus();
            if (ret == -117)
            {
                ret = getErrorStatus();
                return ret;
            }
            else if (ret == -104)
            {
                ret = getPaperStatus();
                ret = -104;
            }
            else if (ret == -112)
            {
                ret = -112;
            }
            else
            {
                ret = -108;
            }
        }

        // その他のエラーはそのまま返す
        return ret;
    }

    /**
     * デバイスの転送系の状態取得
     *
     * @return デバイスの状態
     */
    protected int getPrinterStatus()
    {
        int ret;

        if (mCom == null)
        {
            mLastError = -2;
            Log.e(getClass().getSimpleName(), "The device is not open.");
        }

        // Sends DLE EOT 1 and then polls for a reply byte; the three methods below repeat this
        // send-then-poll pattern with n = 2, 3 and 4.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // リアルタイムステータス転送（DLE EOT n）
        // n=1：プリンタ状態の転送
        outputStream.write(DLE);
        outputStream.write(EOT);
        outputStream.write(0x01);

        byte[] cmd = outputStream.toByteArray();
        ret = mCom.writeData(cmd, cmd.length);
        if (ret != 0)
        {
            Log.e(getClass().getSimpleName(), "writeData() error " + ret);
        }
        else
        {
            int timeoutCount = 0;
            while (true)
            {
                byte[] data = new byte[10];
                // A positive result means bytes arrived, and only the first one is decoded; 0
                // means nothing has arrived yet, so polling continues; a negative result is an
                // error returned as is.
                ret = mCom.readData(data);
                if (ret > 0)
                {
                    // Bit 0x08 of the printer-status byte is what getStatus() treats as a pause;
                    // every other pattern counts as ready. For example, a reply of 0x16 gives 0,
                    // while 0x1E gives -108.
                    if ((data[0] & 0x08) != 0)
                    {
                        // ユーザーが印刷再開可能なエラー状態
                        // 接続側デバイスがポーズ状態に遷移しました。
                        ret = -108;
                    }
                    else
                    {
                        ret = 0;
                    }
                    break;
                }
                else if (ret == 0)
                {
                    timeoutCount++;
                    // After 200 empty reads, about one second of sleeping has passed and -109 is
                    // returned.
                    if (timeoutCount >= TIMEOUT_MAXCNT)
                    {
                        // 応答がないままタイムアウト
                        ret = -109;
                        break;
                    }
                    try {Thread.sleep(TIMEOUT_SLEEPTIME);} catch (InterruptedException e) {}
                }
                else
                {
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * デバイスのオフライン状態取得
     *
     * @return デバイスの状態
     */
    protected int getOfflineStatus()
    {
        int ret;

        if (mCom == null)
        {
            mLastError = -2;
            Log.e(getClass().getSimpleName(), "The device is not open.");
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // リアルタイムステータス転送（DLE EOT n）
        // n=2：オフライン状態の転送
        outputStream.write(DLE);
        outputStream.write(EOT);
        outputStream.write(0x02);

        byte[] cmd = outputStream.toByteArray();
        ret = mCom.writeData(cmd, cmd.length);
        if (ret != 0)
        {
            Log.e(getClass().getSimpleName(), "writeData() error " + ret);
        }
        else
        {
            int timeoutCount = 0;
            while (true)
            {
                byte[] data = new byte[10];
                ret = mCom.readData(data);
                if (ret > 0)
                {
                    // Bits are tested in a fixed priority and the first set one decides: 0x08
                    // gives -112, 0x04 gives -108, 0x20 gives -104, and 0x40 gives -117. A byte of
                    // 0x48 gives -112 even though 0x40 is also set; 0x40 alone gives -117, which
                    // makes getStatus() ask for the error status.
                    if ((data[0] & 0x08) != 0)
                    {
                        ret = -112;
                    }
                    else if ((data[0] & 0x04) != 0)
                    {
                        ret = -108;
                    }
                    else if ((data[0] & 0x20) != 0)
                    {
                        ret = -104;
                    }
                    else if ((data[0] & 0x40) != 0)
                    {
                        // エラー状態の詳細を確認する必要あり
                        ret = -117;
                    }
                    else
                    {
                        ret = 0;
                    }
                    break;
                }
                else if (ret == 0)
                {
                    timeoutCount++;
                    if (timeoutCount >= TIMEOUT_MAXCNT)
                    {
                        // 応答がないままタイムアウト
                        ret = -109;
                        break;
                    }
                    try {Thread.sleep(TIMEOUT_SLEEPTIME);} catch (InterruptedException e) {}
                }
                else
                {
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * デバイスのエラー状態取得
     *
     * @return デバイスの状態
     */
    protected int getErrorStatus()
    {
        int ret;

        if (mCom == null)
        {
            mLastError = -2;
            Log.e(getClass().getSimpleName(), "The device is not open.");
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // リアルタイムステータス転送（DLE EOT n）
        // n=3：エラー状態の転送
        outputStream.write(DLE);
        outputStream.write(EOT);
        outputStream.write(0x03);

        byte[] cmd = outputStream.toByteArray();
        ret = mCom.writeData(cmd, cmd.length);
        if (ret != 0)
        {
            Log.e(getClass().getSimpleName(), "writeData() error " + ret);
        }
        else
        {
            int timeoutCount = 0;
            while (true)
            {
                byte[] data = new byte[10];
                ret = mCom.readData(data);
                if (ret > 0)
                {
                    // Same first-match decoding: 0x08 gives -103, then 0x20 gives -116, then 0x40
                    // gives -106, and a byte with none of these gives 0, which getStatus() passes
                    // on as ready. A byte of 0x60 gives -116 because 0x20 is tested before 0x40.
                    if ((data[0] & 0x08) != 0)
                    {
                        ret = -103;
                    }
                    else if ((data[0] & 0x20) != 0)
                    {
                        ret = -116;
                    }
                    else if ((data[0] & 0x40) != 0)
                    {
                        ret = -106;
                    }
                    else
                    {
                        ret = 0;
                    }
                    break;
                }
                else if (ret == 0)
                {
                    timeoutCount++;
                    if (timeoutCount >= TIMEOUT_MAXCNT)
                    {
                        // 応答がないままタイムアウト
                        ret = -109;
                        break;
                    }
                    try {Thread.sleep(TIMEOUT_SLEEPTIME);} catch (InterruptedException e) {}
                }
                else
                {
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * デバイスの用紙状態取得
     *
     * @return デバイスの状態
     */
    protected int getPaperStatus()
    {
        int ret;

        if (mCom == null)
        {
            mLastError = -2;
            Log.e(getClass().getSimpleName(), "The device is not open.");
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // リアルタイムステータス転送（DLE EOT n）
        // n=4：用紙状態の転送
        outputStream.write(DLE);
        outputStream.write(EOT);
        outputStream.write(0x04);

        byte[] cmd = outputStream.toByteArray();
        ret = mCom.writeData(cmd, cmd.length);
        if (ret != 0)
        {
            Log.e(getClass().getSimpleName(), "writeData() error " + ret);
        }
        else
        {
            int timeoutCount = 0;
            while (true)
            {
                byte[] data = new byte[10];
                ret = mCom.readData(data);
                if (ret > 0)
                {
                    // Each mask covers two bits, so either bit of a pair is enough: 0x20 or 0x40
                    // gives -103, and 0x04 or 0x08 gives -106, with the first pair winning when
                    // both are present. A byte of 0x24 gives -103, since 0x24 & 0x60 is 0x20.
                    if ((data[0] & 0x60) != 0)
                    {
                        ret = -103;
                    }
                    else if ((data[0] & 0x0C) != 0)
                    {
                        ret = -106;
                    }
                    else
                    {
                        ret = 0;
                    }
                    break;
                }
                else if (ret == 0)
                {
                    timeoutCount++;
                    if (timeoutCount >= TIMEOUT_MAXCNT)
                    {
                        // 応答がないままタイムアウト
                        ret = -109;
                        break;
                    }
                    try {Thread.sleep(TIMEOUT_SLEEPTIME);} catch (InterruptedException e) {}
                }
                else
                {
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * コマンド送信
     *
     * @param command コマンド
     * @throws IOException I/Oエラー
     */
    @Override
    public void write(final byte[] command) throws IOException
    {
        // Unlike setImage(), this reports failures by throwing IOException, leaving the numeric
        // code in mLastError.
        if (mCom == null)
        {
            mLastError = -2;
            throw new IOException("The device is not open.");
        }

        // The open check comes first, so even an empty command throws when the device is not open.
        if (command.length == 0)
        {
            return;
        }
        int ret;

        int commandIdx = 0;
        while (commandIdx < command.length)
        {
            int count = 0;
            while (true)
            {
                int[] control = {0};
                // DSR is read from bit 0x02 of the control-line state here, rather than from
                // SerialCom.Status as setImage() does.
                mCom.getControl(control);
                // DSR確認
                if ((control[0] & 0x02) != 0)
                {
                    break;
                }

                // デバイスの状態取得(固有)
                ret = getStatus();
                if (ret != 0)
                {
                    mLastError = ret;
                    throw new IOException("Device status error.");
                }

                count++;
                if (count >= TIMEOUT_MAXCNT)
                {
                    break;
                }
                try {Thread.sleep(TIMEOUT_SLEEPTIME);} catch (InterruptedException e) {}
            }
            if (count >= TIMEOUT_MAXCNT)
            {
                // DSRがONにならないままタイムアウト
                mLastError = -109;
                throw new IOException("Device DSR off.");
            }

            int size;
            // Same 200-byte chunking as setImage(): a 450-byte command goes out as 200, 200 and 50
            // bytes.
            if ((command.length - commandIdx) > 200)
            {
                size = 200;
            }
            else
            {
                size = command.length - commandIdx;
            }

            byte[] writeData = new byte[size];
            System.arraycopy(command, commandIdx, writeData, 0, size);

            ret = mCom.writeData(writeData, size);
            if (ret != 0)
            {
                Log.e(getClass().getSimpleName(), "writeData() error " + ret);
                mLastError = ret;
                // For any write error other than -8, the printer status is queried and, if it is
                // not 0, replaces the write error in mLastError so the caller sees the device
                // condition; with -8 the write error is kept.
                if (ret != -8)
                {
                    // デバイスの状態取得(固有)
                    ret = getStatus();
                    if (ret != 0)
                    {
                        mLastError = ret;
                    }
                }
                // The exception carries no message, so the cause must be read from mLastError.
                throw new IOException();
            }

            // A failed end status gets the same handling as a failed write above, applied after
            // each chunk.
            ret = mCom.getEndStatus();
            if (ret != 0)
            {
                Log.e(getClass().getSimpleName(), "getEndStatus() error " + ret);
                mLastError = ret;
                if (ret != -8)
                {
                    // デバイスの状態取得(固有)
                    ret = getStatus();
                    if (ret != 0)
                    {
                        mLastError = ret;
                    }
                }
                throw new IOException();
            }

            // Advanced only after both the write and the end status succeed, so a thrown exception
            // leaves the earlier chunks sent and stops before the remaining ones.
            commandIdx += size;
        }
    }
}
