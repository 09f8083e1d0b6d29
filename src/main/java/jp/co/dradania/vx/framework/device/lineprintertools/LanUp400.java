/*
 * Drives a printer over a TCP socket: open connects to the given address and port and sends a
 * setup sequence, write and setImage send raw bytes after a status check, and close releases the
 * streams and socket. The socket, its two buffered streams and the per-call result fields are
 * shared instance state, and open must succeed before getStatus, write or setImage can reach the
 * device. Each public operation runs its socket work on a new thread and joins it, handing the
 * result back through a field. getStatus chains up to four request and reply queries, each sending
 * a three-byte request and mapping bits of the first reply byte to error codes.
 */
package jp.co.dradania.vx.framework.device.lineprintertools;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class LanUp400 extends DeviceUp400 {
    /**
     * Non-null only between a successful open and the next close; both close and a failed open set
     * it back to null, and mOut and mIn follow the same lifetime.
     */
    private Socket mSocket = null;
    private BufferedOutputStream mOut = null;
    private BufferedInputStream mIn = null;
    /**
     * Read timeout in milliseconds given to setSoTimeout, so a read that blocks this long throws
     * SocketTimeoutException, which the status queries report as -117.
     */
    private static final int TIMEOUT = 1000;
    /**
     * With TIMEOUT_SLEEPTIME this bounds the polling loops: a read that yields no bytes, including
     * -1 at end of stream, is retried after a 5 ms sleep, and when the counter reaches 200 the
     * query gives up with -109 after 199 sleeps, about one second.
     */
    private static final int TIMEOUT_MAXCNT = 200;
    private static final int TIMEOUT_SLEEPTIME = 5;
    private InetAddress mIp;
    private int mPort;
    private static final byte EOT = 0x04;
    private static final byte DLE = 0x10;
    private static final byte GS = 0x1d;
    private static final byte ESC = 0x1b;

    /**
     * Worker threads cannot assign the caller's locals, so each operation reports through one of
     * these fields; the caller reads it after join, which makes the thread's last write visible.
     */
    private int openRes = 0;
    private int closeRes = 0;
    private int getStatusRes = 0;
    private int writeRes = 0;


    /**
     * コンストラクタ
     *
     * @param ip   IPアドレス
     * @param port ポート番号
     */
    public LanUp400(InetAddress ip, int port) {
        mIp = ip;
        mPort = port;
    }

    /**
     * デバイス関連付け.
     * IPアドレス・ポートを指定しデバイスとの関連付けを行う。<br>
     * デバイスへ送信データ消去を行う。<br>
     *
     * @return 実行結果
     * 0:成功<br>
     * -109：接続不可<br>
     */
    @Override
    public int open() {
        // The connect and setup run on a separate thread that the caller joins, so open stays
        // synchronous while the network work happens off the calling thread, as Android requires
        // for the main thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    openRes = 0;
                    // The Socket constructor connects before returning or throws, and any
                    // IOException here lands in the catch block below with -109.
                    mSocket = new Socket(
                            mIp, mPort);
                    if (mSocket.isConnected()) {
                        mOut = new BufferedOutputStream(mSocket.getOutputStream());
                        mIn = new BufferedInputStream((mSocket.getInputStream()));
                        // The timeout is set before openInit so that later status reads cannot
                        // block indefinitely.
                        mSocket.setSoTimeout(TIMEOUT);
                        // openInit sends the setup bytes; any nonzero result tears the connection
                        // down again so the instance is left unopened while openRes keeps the
                        // error code.
                        openRes = openInit();
                        if (openRes != 0) {
                            // close starts and joins its own thread from inside this one and
                            // resets mSocket, mOut and mIn to null; its own result goes to
                            // closeRes and is not used here.
                            close();
                        }
                    } else {
                        mSocket = null;
                        openRes = -109;
                    }
                } catch (IOException e) {
                    // A socket may exist when the stream setup or setSoTimeout threw, so it is
                    // closed here and all three fields are cleared to leave no half-open state
                    // behind.
                    if (mSocket != null) {
                        try {
                            mSocket.close();
                        } catch (IOException e2) {
                            Log.e(this.getClass().getSimpleName(), "Socket close error.");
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
     * デバイス関連付け初期化
     *
     * @return 実行結果
     * 0:成功<br>
     * -109：接続不可<br>
     */
    protected int openInit() {
        // Builds a fixed five-byte sequence, writes it in one call and flushes it so it leaves the
        // buffered stream at once; 0 means the bytes were handed to the socket, not that the
        // printer acknowledged them.
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();

        baOut.write(ESC);
        baOut.write(0x40);
        baOut.write(GS);
        baOut.write(0x61);
        baOut.write(0x00);
        byte[] sndBuf = baOut.toByteArray();
        try {
            if (mSocket.isConnected()) {
                // データ送信
                mOut.write(sndBuf);
                mOut.flush();
                return 0;//正常
            } else {
                return -109;//接続不可
            }
        } catch (IOException e) {
            return -109;//接続不可
        }
    }

    /**
     * デバイス関連付け破棄
     * デバイスとの関連付けを破棄する。<br>
     *
     * @return 実行結果
     * 0:成功<br>
     * -2：ソフト内のエラー<br>
     */
    @Override
    public int close() {

        // Reset before the thread starts so a value from an earlier call is never returned.
        closeRes = 0;

        Thread t = new Thread() {
            @Override
            public void run() {

                // Calling close on an instance that is not open is reported as -2 and touches
                // nothing.
                if (mSocket == null) {
                    Log.e(this.getClass().getSimpleName(), "The device is not open.");
                    //ソフト内のエラー
                    closeRes = -2;
                    return;
                }

                // Flushing first pushes any buffered bytes to the socket before it goes away;
                // flush and close failures are only logged, so close still returns 0 and still
                // reaches the socket close.
                if (mOut != null) {
                    try {
                        mOut.flush();
                    } catch (IOException e) {
                        Log.e(this.getClass().getSimpleName(), "Stream flush error.");
                    }

                    try {
                        mOut.close();
                    } catch (IOException e) {
                        Log.e(this.getClass().getSimpleName(), "Stream close error.");
                    }

                    mOut = null;
                }

                if (mIn != null) {
                    try {
                        mIn.close();
                    } catch (IOException e) {
                        Log.e(this.getClass().getSimpleName(), "Stream close error.");
                    }

                    mIn = null;
                }

                // The socket is closed after its streams, and mSocket is cleared even if this
                // close fails.
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.e(this.getClass().getSimpleName(), "Socket close error.");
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
     * ステータス情報取得
     *
     * @return ステータス
     * 0:成功<br>
     * -2：ソフト内のエラー<br>
     * それ以外：プリンタ・オフライン・エラー各ステータスから判定したエラー<br>
     * @see jp.co.dradania.vx.framework.device.lineprintertools.DeviceUp400#getStatus()
     */
    @Override
    public int getStatus() {

        // Cleared before the thread starts so a stale result from an earlier call cannot leak out.
        getStatusRes = 0;

        //スレッド開始
        Thread t = new Thread() {
            @Override
            public void run() {
                //デバイスが開かれていないならエラーを返す。
                if (mOut == null) {
                    //デバイスが未接続の場合はソフト内のエラーを返す
                    Log.e(this.getClass().getSimpleName(), "The device is not open.");
                    // mOut is non-null only while open, so this is the not-open test.
                    getStatusRes = -2;
                    return;
                }
                //プリンタステータス取得
                int ret = getPrinterStatus();
                // Only -108 from the printer status query leads to further queries; any other
                // nonzero code, including -109 and -117, is reported as -108.
                if (ret == 0) {//正常
                    getStatusRes = 0;
                    return;
                } else if (ret == -108) {
                    //オフラインステータス取得
                    int err = getOfflineStatus();
                    // An offline result of -117 (bit 6 or a read failure) leads to the
                    // error-status query: its -117 collapses to -108 and any other value,
                    // including 0 or -109, is returned as it is. Example: printer byte 0x08 gives
                    // -108, offline byte 0x40 gives -117, error byte 0x20 gives -116.
                    if (err == -117) {
                        //エラーステータス取得
                        err = getErrorStatus();
                        if (err == -117) {
                            getStatusRes = -108;
                            return;
                        } else {
                            getStatusRes = err;
                            return;
                        }
                    } else if (err == -104) {
                        //排紙ステータス取得
                        getPaperStatus();
                        // The paper-status query is sent and its reply read, and -104 is reported
                        // whatever that query returns.
                        getStatusRes = -104;
                        return;
                    } else if (err == -112) {
                        getStatusRes = -112;
                        return;
                    } else {
                        // The remaining offline results, 0, -108 and -109, all end here as -108.
                        getStatusRes = -108;
                        return;
                    }
                } else {//プリンタステータス取得エラーだった場合
                    getStatusRes = -108;
                    return;
                }
            }
        };
        // getStatus is also called from write, so each non-empty write pays for at least one round
        // trip on this thread.
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
        }
        return getStatusRes;
    }

    /**
     * プリンタステータス取得。
     *
     * @return ステータス<br>
     * 0：プリンタ正常<br>
     * -108：Bit3検知<br>
     * -109：接続不可<br>
     * -117：不明エラー<br>
     */
    protected int getPrinterStatus() {
        //デバイスが開かれていないならエラーを返す。
        if (mOut == null) {
            //デバイスが未接続の場合はソフト内のエラーを返す
            mLastError = -2;
            Log.e(this.getClass().getSimpleName(), "The device is not open.");
        }
        //プリンタステータス要求コマンドを取得
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        // The three-byte request differs between the four status queries only in its last byte, 1
        // to 4.
        baOut.write(DLE);
        baOut.write(EOT);
        baOut.write(0x01);
        byte[] sndBuf = baOut.toByteArray();
        try {
            if (mSocket.isConnected()) {
                // データ送信
                mOut.write(sndBuf);
                mOut.flush();
                // Counts empty reads for the retry limit below; it starts at 0 for every query.
                int cnt = 0;
                while (true) {
                    // ステータスを受信
                    byte[] status = new byte[10];
                    // Up to 10 bytes are read but only the first is examined, and the rest of that
                    // read is discarded.
                    int length = mIn.read(status);
                    if (length > 0) {
                        byte stat = status[0];
                        //Bit3:インクカートリッジなしエラー
                        int mask = 0x08;
                        // Example: a reply byte of 0x12 has bit 3 clear and gives 0; a reply byte
                        // of 0x1a has bit 3 set and gives -108.
                        if ((byte) (stat & mask) != 0)
                            return -108;
                        return 0;//正常
                    }
                    // The pre-increment means the 200th empty read ends the loop, so there are at
                    // most 199 sleeps.
                    if (++cnt < TIMEOUT_MAXCNT) {
                        try {
                            Thread.sleep(TIMEOUT_SLEEPTIME);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        return -109;//接続不可
                    }
                }
            } else {
                return -109;//接続不可
            }
        } catch (IOException e) {
            // This also catches SocketTimeoutException from a read that blocks for TIMEOUT, so a
            // silent printer usually yields -117 rather than -109.
            return -117;//不明エラー
        }
    }


    /**
     * オフラインステータス取得。
     *
     * @return ステータス<br>
     * 0：オフライン正常<br>
     * -112：Bit3検知<br>
     * -108：Bit2検知<br>
     * -104：Bit5検知<br>
     * -117：Bit6検知、または不明エラー<br>
     * -109：接続不可<br>
     */
    protected int getOfflineStatus() {
        if (mOut == null) {
            //デバイスが未接続の場合はソフト内のエラーを返す
            mLastError = -2;
            Log.e(this.getClass().getSimpleName(), "The device is not open.");
        }
        //プリンタオフライン要因ステータス要求コマンドを取得
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        baOut.write(DLE);
        baOut.write(EOT);
        baOut.write(0x02);
        byte[] sndBuf = baOut.toByteArray();
        try {
            if (mSocket.isConnected()) {
                // データ送信
                mOut.write(sndBuf);
                mOut.flush();
                int cnt = 0;
                while (true) {
                    //オフラインステータスを受信
                    byte[] status = new byte[10];
                    int length = mIn.read(status);
                    if (length > 0) {
                        byte stat = status[0];
                        //Bit3
                        int mask = 0x08;
                        // The order of the bit tests sets priority when several bits are set: 0x24
                        // (bits 2 and 5) gives -108 because bit 2 is tested before bit 5, and 0x0c
                        // gives -112.
                        if ((byte) (stat & mask) != 0)
                            return -112;
                        //Bit2
                        mask = 0x04;
                        if ((byte) (stat & mask) != 0)
                            return -108;
                        //Bit5
                        mask = 0x20;
                        if ((byte) (stat & mask) != 0)
                            return -104;
                        //Bit6
                        mask = 0x40;
                        if ((byte) (stat & mask) != 0)
                            return -117;
                        return 0;//正常
                    }
                    if (++cnt < TIMEOUT_MAXCNT) {
                        try {
                            Thread.sleep(TIMEOUT_SLEEPTIME);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        return -109;//接続不可
                    }
                }
            } else {
                return -109;//接続不可
            }
        } catch (IOException e) {
            return -117;//不明エラー
        }
    }

    /**
     * エラーステータス取得。
     *
     * @return ステータス<br>
     * 0：プリンタ正常<br>
     * -103：Bit3検知<br>
     * -116：Bit5検知<br>
     * -106：Bit6検知<br>
     * -109：接続不可<br>
     * -117：不明エラー<br>
     */
    protected int getErrorStatus() {
        if (mOut == null) {
            //デバイスが未接続の場合はソフト内のエラーを返す
            mLastError = -2;
            Log.e(this.getClass().getSimpleName(), "The device is not open.");
        }

        //エラー要因ステータス要求コマンドを取得
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        baOut.write(DLE);
        baOut.write(EOT);
        baOut.write(0x03);
        byte[] sndBuf = baOut.toByteArray();
        try {
            if (mSocket.isConnected()) {
                // データ送信
                mOut.write(sndBuf);
                mOut.flush();
                int cnt = 0;
                while (true) {
                    //エラーステータスを受信
                    byte[] status = new byte[10];
                    int length = mIn.read(status);
                    if (length > 0) {
                        byte stat = status[0];
                        //Bit3
                        int mask = 0x08;
                        // Bits are tested in the order 3, 5, 6, so 0x60 gives -116 and 0x48 gives
                        // -103; bits outside these three never produce an error.
                        if ((byte) (stat & mask) != 0)
                            return -103;
                        //Bit5:オートカッターエラー
                        mask = 0x20;
                        if ((byte) (stat & mask) != 0)
                            return -116;
                        //Bit6:自動復帰可能エラー
                        mask = 0x40;
                        if ((byte) (stat & mask) != 0)
                            return -106;
                        return 0;//正常
                    }
                    if (++cnt < TIMEOUT_MAXCNT) {
                        try {
                            Thread.sleep(TIMEOUT_SLEEPTIME);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        return -109;//接続不可
                    }
                }
            } else {
                return -109;//接続不可
            }
        } catch (IOException e) {
            return -117;//不明エラー
        }
    }

    /**
     * 排紙ステータス取得。
     *
     * @return ステータス<br>
     * 0：プリンタ正常<br>
     * -103：Bit5またはBit6検知<br>
     * -106：Bit2またはBit3検知<br>
     * -109：接続不可<br>
     * -117：不明エラー<br>
     */
    protected int getPaperStatus() {
        //デバイスが開かれていないならエラーを返す。
        if (mOut == null) {
            //デバイスが未接続の場合はソフト内のエラーを返す
            mLastError = -2;
            Log.e(this.getClass().getSimpleName(), "The device is not open.");
        }
        //排紙ステータス要求コマンドを取得
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();
        baOut.write(DLE);
        baOut.write(EOT);
        baOut.write(0x04);
        byte[] sndBuf = baOut.toByteArray();
        try {
            if (mSocket.isConnected()) {
                // データ送信
                mOut.write(sndBuf);
                mOut.flush();
                int cnt = 0;
                while (true) {
                    // ステータスを受信
                    byte[] status = new byte[10];
                    int length = mIn.read(status);
                    if (length > 0) {
                        byte stat = status[0];
                        //Bit5:紙送りエラー Bit6:アドバンスエラー(排紙できなかった時)
                        int mask = 0x60;
                        // The first mask covers bits 5 and 6 together and is tested before the
                        // second, so 0x24 gives -103 although bit 2 is set, while 0x08 gives -106.
                        if ((byte) (stat & mask) != 0)
                            return -103;
                        //Bit2・Bit3
                        mask = 0x0C;
                        if ((byte) (stat & mask) != 0)
                            return -106;
                        return 0;//正常
                    }
                    if (++cnt < TIMEOUT_MAXCNT) {
                        try {
                            Thread.sleep(TIMEOUT_SLEEPTIME);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        return -109;//接続不可
                    }
                }
            } else {
                return -109;//接続不可
            }
        } catch (IOException e) {
            return -117;//不明エラー
        }
    }

    /**
     * プリンタ接続によるデータ送信
     * コマンド文字列をデバイスに送る。もし、エラーが発生した場合は<br>
     * 「mLastError」にエラーコードを設定し、IOExceptionを発生。<br>
     *
     * @param data データ
     * @see LinePrinterDeviceBase#write(byte[])
     */
    @Override
    public void write(final byte[] data) throws IOException {
        // The array is not copied; the worker thread writes the caller's array, so it must not be
        // changed until write returns.
        final byte[] sndBuf = data;

        // デバイスが開かれているかチェック
        if (mOut == null) {
            mLastError = -2;
            throw new IOException("The device is not open.");
        }
        // データ配列が０バイトの場合は処理を行わない
        if ((sndBuf.length) == 0)
            return;

        //デバイスの状態を調べる
        int ret = getStatus();
        // Every non-empty write is preceded by a full getStatus chain, and a nonzero status blocks
        // the send, leaving the code in mLastError.
        if (ret != 0) {
            mLastError = ret;
            throw new IOException("Device status error.");
        }

        // Reset before the thread starts so a failure from an earlier write does not make this one
        // throw.
        writeRes = 0;
        //スレッド開始
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // 接続されているかチェック
                    if (mSocket.isConnected()) {
                        // データ送信
                        mOut.write(data);
                        mOut.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The exception is turned into -109 because a thread's run method cannot throw
                    // it back to the caller.
                    writeRes = -109;
                }
            }
        };
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        // The failure is rethrown on the caller's thread with the code in mLastError, matching the
        // not-open and status paths above.
        if (writeRes != 0) {
            mLastError = writeRes;
            throw new IOException("Device connect error.");
        }
    }

    /**
     * デバイス初期化.
     * プリンタにデバイス固有コマンドを送って、プリンタを使用できるようにする<br>
     * もし、エラーが発生した場合は「mLastError」にエラーコードを設定し、IOExceptionを発生。<br>
     */
    @Override
    public void init() throws IOException {
        // init goes through write, so it inherits the open check and the status check, and its
        // failures surface as IOException with mLastError set.
        write(initCmd());
    }

    /**
     * 画像出力.
     * byte[]配列データをデバイスに送信し、画像出力を行う。<br>
     *
     * @param image 画像データ
     * @return 実行結果
     * 0：成功<br>
     * それ以外：getLastError()のエラーコード<br>
     * @see jp.co.dradania.vx.framework.device.lineprintertools.DeviceUp400#setImage(byte[])
     */
    @Override
    public int setImage(byte[] bitmapArray) {
        //デバイスにデータを送信
        if (bitmapArray.length == 0)
            return 0;
        // Empty images return 0 above without a status check; otherwise any failure inside write
        // returns the code write stored in mLastError.
        try {
            //プリンタ接続によるデータ送信
            write(bitmapArray);
        } catch (IOException e) {
            return getLastError();
        }
        return 0;
    }
}
