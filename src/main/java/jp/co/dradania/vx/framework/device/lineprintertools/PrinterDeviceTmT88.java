/*
 * Drives a receipt printer over either a TCP socket or a serial line by sending it ESC/POS command
 * bytes. Every public method of PrinterDeviceTmT88 forwards to the one DeviceInterface chosen by
 * the constructor. LanInterface runs open, close, getStatus and the socket send in write each on a
 * worker thread that the caller joins. SerialInterface sends through SerialCom in chunks of at
 * most 200 bytes, and only while the DSR line is on. Both build their setup bytes with initCmd,
 * from the inherited code type, width and line-character fields. Status comes from DLE EOT queries
 * whose first reply byte is decoded into a negative code, with 0 meaning ready; callers open
 * first, then init and write or setImage, then close.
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
 * シリアル接続またはLAN接続のレシートプリンタ(TM-T88)を制御するクラス
 */
public class PrinterDeviceTmT88 extends LinePrinterDeviceBase {
    /**
     * Contract shared by the LAN and serial transports. Methods returning int give 0 on success
     * and a negative code on failure. The void methods throw IOException instead, after putting
     * the code in the inherited mLastError. initCmd lives here so that both transports send the
     * same setup sequence.
     */
    private abstract class DeviceInterface {
        public abstract int close();
        public abstract int getStatus();
        public abstract void init() throws IOException;
        public abstract int open();
        public abstract int setImage(byte[] data);
        public abstract void write(final byte[] data) throws IOException;

        /**
         * プリンタ初期化コマンド作成(共通)
         *
         * @return 送信データ
         */
        protected byte[] initCmd() {
            // Builds the complete setup command in memory and sends nothing itself. It reads
            // mCodeType, mLineChars and mWidth, and it also writes mLeftMargin as a side effect.
            // Callers send the result through write, so the status check in write applies before
            // the bytes reach the printer.
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // 本体初期化
            out.write(ESC);
            // ESC @ comes first so that the reset it requests cannot undo the settings written
            // after it. Moving it later would wipe out the code table, kanji and margin settings.
            out.write('@');
            // 基本計算ピッチ設定
            out.write(GS);
            out.write('P');
            out.write(0x00); // 基準水平ステップ
            out.write(0x00); // 基準垂直ステップ
            // 自動ステータス返送設定
            out.write(GS);
            out.write('a');
            // Both transports treat the first byte received after a DLE EOT query as that query's
            // reply. Automatic status return therefore stays disabled, both here and in openInit.
            out.write(0); // 無効

            // 漢字モード（中国本土・台湾は指定、それ以外は解除）
            int kanjiMode = '.';
            // CODETYPE_CHINESE falls through to CODETYPE_TAIWANESE, so both regions get the same
            // three commands (country, code table, kanji code system) and the same kanji mode
            // byte.
            switch (mCodeType) {
                case CODETYPE_CHINESE:  // 中国本土
                case CODETYPE_TAIWANESE:  // 台湾
                    // 国際文字選択
                    out.write(ESC);
                    out.write('R');
                    out.write(0); // USA
                    // 文字コードテーブル選択
                    out.write(ESC);
                    out.write('t');
                    out.write(0x13);
                    // 漢字コード体系選択
                    out.write(FS);
                    out.write('C');
                    out.write(0x00);
                    kanjiMode = '&';
                    break;
                case CODETYPE_JAPANESE:  // 日本
                    // 国際文字選択
                    out.write(ESC);
                    out.write('R');
                    out.write(8); // Japan
                    // 文字コードテーブル選択
                    out.write(ESC);
                    out.write('t');
                    out.write(0x01);
                    // 漢字コード体系選択
                    out.write(FS);
                    out.write('C');
                    out.write(0x01);
                    break;
                case CODETYPE_THAI:  // タイ
                    // 国際文字選択
                    out.write(ESC);
                    out.write('R');
                    out.write(0); // USA
                    // 文字コードテーブル選択
                    out.write(ESC);
                    out.write('t');
                    out.write(0x1a);
                    break;
                case CODETYPE_ARABIC:  // アラビア
                    // 国際文字選択
                    out.write(ESC);
                    out.write('R');
                    out.write(0); // USA
                    // 文字コードテーブル選択
                    out.write(ESC);
                    out.write('t');
                    out.write(0xff);
                    break;
                case CODETYPE_ENGLISH:  // 英語圏
                // The default branch catches any code type not listed above as well as English,
                // and gives it the same country and code table bytes as the Chinese case, but with
                // no FS C.
                default:
                    // 国際文字選択
                    out.write(ESC);
                    out.write('R');
                    out.write(0); // USA
                    // 文字コードテーブル選択
                    out.write(ESC);
                    out.write('t');
                    out.write(0x13);
                    break;
            }
            // 漢字モード指定・解除
            out.write(FS);
            out.write(kanjiMode);
            // 文字サイズ標準
            out.write(GS);
            out.write('!');
            out.write(0x00);
            // 文字太付き解除
            out.write(ESC);
            out.write('E');
            out.write(0x00);
            // 下線解除
            out.write(ESC);
            out.write('-');
            out.write(0x00);
            // 文字反転解除
            out.write(GS);
            out.write('B');
            out.write(0x00);
            // 印字領域左側位置設定
            mLeftMargin = 0;
            // A margin is applied only when both values are known (nonzero) and the line holds
            // more characters than mWidth. Example: with mLineChars[0] = 42 and mWidth = 32, (42 -
            // 32) / 2 = 5 characters, and 5 * 13 = 65 dots.
            if (mLineChars[0] != 0 &&
                mWidth != 0 &&
                mLineChars[0] > mWidth) {
                mLeftMargin = (mLineChars[0] - mWidth) / 2;
                // TM-T88は1文字＝13ドットとみなす
                mLeftMargin = mLeftMargin * 13;
            }
            out.write(GS);
            out.write('L');
            // GS L takes a 16-bit value, low byte first. Zero or less sends 0 0, and 65535 or more
            // is clamped to 0xff 0xff, so the two bytes never overflow.
            if (mLeftMargin <= 0) {
                out.write(0x00);
                out.write(0x00);
            } else if (65535 <= mLeftMargin) {
                out.write(0xff);
                out.write(0xff);
            } else {
                // Example: a margin of 300 dots sends 300 % 256 = 44 and then 300 / 256 = 1.
                out.write(mLeftMargin % 256);
                out.write(mLeftMargin / 256);
            }
            // フォント選択
            out.write(ESC);
            out.write('M');
            out.write(0x00);

            return out.toByteArray();
        }
    }

    /**
     * Socket transport. mOut doubles as the open flag for most methods. open, close, getStatus and
     * the send inside write each start a new thread and join it. Results come back through the
     * *Res fields, because the anonymous thread's run method cannot return a value.
     */
    private class LanInterface extends DeviceInterface {
        /**
         * The status polls retry up to TIMEOUT_MAXCNT times with TIMEOUT_SLEEPTIME ms between
         * tries, which gives about 200 * 5 = 1000 ms of sleeping before -109.
         */
        private static final int TIMEOUT_SLEEPTIME = 5;
        private static final int TIMEOUT_MAXCNT = 200;
        /**
         * Read timeout in milliseconds, set on the socket in open. A status read that waits this
         * long throws, and the query then returns -117.
         */
        private static final int TIMEOUT = 1000;
        /**
         * These shadow the outer class constants with identical values. initCmd lives in the outer
         * abstract class, so it still uses the outer ESC and GS, and FS exists only there.
         */
        private static final byte GS  = 0x1d;
        private static final byte ESC = 0x1b; 
        private static final byte DLE = 0x10; 
        private static final byte EOT = 0x04; 
        private final String LOG_TAG = "PrinterDeviceTmT88.Lan";
        /**
         * All three are null while the device is closed. open fills them, and close and the open
         * failure paths reset them to null.
         */
        private Socket mSocket = null;
        private BufferedOutputStream mOut = null;
        private BufferedInputStream mIn = null;
        /**
         * Written by the worker threads and read by the caller after join(). The join makes each
         * worker's writes visible to the caller.
         */
        private int openRes = 0;
        private int closeRes = 0;
        private int getStatusRes = 0;
        private int writeRes = 0;
        InetAddress mIp;
        int mPort;

        public LanInterface(InetAddress ip, int port) {
            mIp = ip;
            mPort = port;
        }

        /**
         * デバイスのクローズ
         *
         * @return エラーコード
         * @see Errcode
         */
        public int close() {
            // Reset before the worker starts, so the caller sees 0 unless the worker records -2.
            closeRes = 0;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // 未オープン状態の場合
                    if (mSocket == null) {
                        Log.e(LOG_TAG, "The device is not open.");
                        closeRes = -2;
                        return;
                    }
                    // Outputストリームクローズ
                    if (mOut != null) {
                        try {
                            mOut.flush();
                        } catch(IOException e) {
                            Log.e(LOG_TAG, "Stream flush error.");
                        }
                        try {
                            mOut.close();
                        } catch (IOException e) {
                            Log.e(LOG_TAG, "Stream close error.");
                        }
                        mOut = null;
                    }
                    // Inputストリームクローズ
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
                    // Clearing the references makes later calls report the device as not open.
                    mSocket = null;
                }
            };
            thread.start();
            try {
                // The caller blocks until the worker has finished, so close is synchronous from
                // the caller's point of view.
                thread.join();
            } catch (InterruptedException e) {
                // 何もしない
            }

            return closeRes;
        }

        /**
         * プリンタエラーステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getErrorStatus() {

            // 未オープン状態の場合
            if (mOut == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜エラー状態＞をコマンド送信
            out.write(3);

            try {
                // A socket that is not connected is reported as -109 without sending anything.
                if (!mSocket.isConnected()) {
                    return -109;
                }
                // データ送信
                mOut.write(out.toByteArray());
                mOut.flush();

                int timeoutCount = 0;
                // Repeats the read until a byte arrives. read() returning 0 or -1 counts as one
                // retry, while a read that hits the socket timeout throws and ends the query with
                // -117.
                while(true) {
                    byte[] buf = new byte[10];
                    // レスポンス受信
                    int count = mIn.read(buf);
                    if (count > 0) {
                        // ＜エラー状態＞を解析
                        if ((buf[0] & 0x08) != 0) {
                            return -103;
                        }
                        else if ((buf[0] & 0x20) != 0) {
                            return -116;
                        }
                        else if ((buf[0] & 0x40) != 0) {
                            return -106;
                        }
                        // A reply with none of the tested bits set leaves the loop and returns 0.
                        break;
                    }

                    // リトライカウンタ加算
                    timeoutCount++;
                    if (timeoutCount >= TIMEOUT_MAXCNT) {
                        return -109;
                    }
                    // 一定時間スリープ
                    try {
                        Thread.sleep(TIMEOUT_SLEEPTIME);
                    } catch (InterruptedException e) {
                        // 何もしない
                    }
                }
            } catch (IOException e) {
                return -117;
            }

            return 0;
        }

        /**
         * プリンタオフラインステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getOfflineStatus() {

            // 未オープン状態の場合
            if (mOut == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜オフライン状態＞をコマンド送信
            out.write(2);

            try {
                if (!mSocket.isConnected()) {
                    return -109;
                }
                // データ送信
                mOut.write(out.toByteArray());
                mOut.flush();

                int timeoutCount = 0;
                while(true) {
                    byte[] buf = new byte[10];
                    // レスポンス受信
                    int count = mIn.read(buf);
                    if (count > 0) {
                        // ＜オフライン状態＞を解析
                        if ((buf[0] & 0x04) != 0) {
                            return -112;
                        }
                        else if ((buf[0] & 0x08) != 0) {
                            return -108;
                        }
                        else if ((buf[0] & 0x20) != 0) {
                            return -104;
                        }
                        else if ((buf[0] & 0x40) != 0) {
                            return -117;
                        }
                        break;
                    }

                    // リトライカウンタ加算
                    timeoutCount++;
                    if (timeoutCount >= TIMEOUT_MAXCNT) {
                        return -109;
                    }
                    // 一定時間スリープ
                    try {
                        Thread.sleep(TIMEOUT_SLEEPTIME);
                    } catch (InterruptedException e) {
                        // 何もしない
                    }
                }
            } catch (IOException e) {
                return -117;
            }

            return 0;
        }

        /**
         * プリンタ紙ステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getPaperStatus() {

            // 未オープン状態の場合
            if (mOut == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜紙検出器ステータス＞をコマンド送信
            out.write(4);

            try {
                if (!mSocket.isConnected()) {
                    return -109;
                }
                // データ送信
                mOut.write(out.toByteArray());
                mOut.flush();

                int timeoutCount = 0;
                while(true) {
                    byte[] buf = new byte[10];
                    // レスポンス受信
                    int count = mIn.read(buf);
                    if (count > 0) {
                        // ＜紙検出器ステータス＞を解析
                        if ((buf[0] & 0x60) != 0) {
                            return -103;
                        }
                        else if ((buf[0] & 0x0c) != 0) {
                            return -106;
                        }
                        break;
                    }

                    // リトライカウンタ加算
                    timeoutCount++;
                    if (timeoutCount >= TIMEOUT_MAXCNT) {
                        return -109;
                    }
                    // 一定時間スリープ
                    try {
                        Thread.sleep(TIMEOUT_SLEEPTIME);
                    } catch (InterruptedException e) {
                        // 何もしない
                    }
                }
            } catch (IOException e) {
                return -117;
            }

            return 0;
        }

        /**
         * プリンタステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getPrinterStatus() {

            // 未オープン状態の場合
            if (mOut == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜プリンタステータス＞をコマンド送信
            out.write(1);

            try {
                if (!mSocket.isConnected()) {
                    return -109;
                }
                // データ送信
                mOut.write(out.toByteArray());
                mOut.flush();

                int timeoutCount = 0;
                while(true) {
                    byte[] buf = new byte[10];
                    // レスポンス受信
                    int count = mIn.read(buf);
                    if (count > 0) {
                        // ＜プリンタステータス＞を解析
                        if ((buf[0] & 0x08) != 0) {
                            return -108;
                        }
                        break;
                    }

                    // リトライカウンタ加算
                    timeoutCount++;
                    if (timeoutCount >= TIMEOUT_MAXCNT) {
                        return -109;
                    }
                    // 一定時間スリープ
                    try {
                        Thread.sleep(TIMEOUT_SLEEPTIME);
                    } catch (InterruptedException e) {
                        // 何もしない
                    }
                }
            } catch (IOException e) {
                return -117;
            }

            return 0;
        }

        /**
         * デバイスステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        public int getStatus() {
            // The caller sees 0 only if the worker clears every check.
            getStatusRes = 0;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // 未オープン状態の場合
                    if (mOut == null) {
                        Log.e(LOG_TAG, "The device is not open.");
                        getStatusRes = -2;
                        return;
                    }
            
                    // Printer status 0 ends the check as ready. Any other result from this first
                    // query except -108 (for example -109 or -117) is reported as -108 by the else
                    // branch below.
                    int printerStatus = getPrinterStatus();
                    if (printerStatus == 0) {
                        getStatusRes = 0;
                        return;
                    }
            
                    if (printerStatus == -108) {
                        int offlineStatus = getOfflineStatus();
                        // An offline reply of -117 (bit 0x40, or an I/O failure) leads to the
                        // error status query. A -117 from that query becomes -108, and any other
                        // result is returned as is, including 0 when none of its tested bits is
                        // set.
                        if (offlineStatus == -117) {
                            int errorStatus = getErrorStatus();
                            if (errorStatus == -117) {
                                getStatusRes =  -108;
                            } else {
                                getStatusRes =  errorStatus;
                            }
                        } else if (offlineStatus == -104) {
                            // The paper query runs for its exchange with the printer only, and
                            // -104 is returned no matter what it reports.
                            getPaperStatus();
                            getStatusRes =  -104;
                        } else if (offlineStatus == -112) {
                            getStatusRes =  -112;
                        } else {
                            getStatusRes =  -108;
                        }
                    } else {
                        getStatusRes =  -108;
                    }

                }
            };
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // 何もしない
            }

            return getStatusRes;

        }

        /**
         * 初期化コマンド文字列を送信する。
         *
         * @throws IOException
         */
        public void init() throws IOException {
            // Sends the full setup from initCmd through write. It needs a successful open first,
            // or write throws with mLastError = -2.
            write(initCmd());
        }

        /**
         * デバイス制御クラスの初期化
         *
         * @return エラーコード
         * @see Errcode
         */
        public int open() {
            // Every outcome leaves openRes set before the worker ends, and the caller reads it
            // after join.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // デバイスのオープン処理
                    try {
                        openRes = 0;
                        // ソケット生成
                        mSocket = new Socket(mIp, mPort);
                        // 対象と接続出来た場合
                        if (mSocket.isConnected()) {
                            // Outputストリーム生成
                            mOut = new BufferedOutputStream(mSocket.getOutputStream());
                            // Inputストリーム生成
                            mIn = new BufferedInputStream(mSocket.getInputStream());
                            // 受信タイムアウト設定
                            mSocket.setSoTimeout(TIMEOUT);
                            // TCP_NODELAY stops the small DLE EOT queries from waiting in the
                            // socket to be batched.
                            mSocket.setTcpNoDelay(true);
                            // デバイス初期化
                            openRes = openInit();
                            // 初期化失敗の場合はデバイスをクローズ
                            if (openRes != 0) {
                                // close() records its own result in closeRes, so openRes still
                                // holds the openInit failure code that open returns.
                                close();
                            }
                        }
                        // 対象と接続出来なかった場合
                        else {
                            mSocket = null;
                            openRes = -109;
                        }
                    } catch (IOException e) {
                        // 接続失敗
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
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // 何もしない
            }

            return openRes;
        }

        /**
         * デバイスの初期化
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int openInit() {
            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 本体初期化
            out.write(ESC);
            // A shorter form of the start of initCmd that only resets the printer and disables
            // automatic status. It is sent directly on the stream, so no status check runs.
            out.write('@');
            // 自動ステータス返送設定
            out.write(GS);
            out.write('a');
            out.write(0x00); // 無効

            try {
                if (!mSocket.isConnected()) {
                    return -109;
                }
                // データ送信
                mOut.write(out.toByteArray());
                mOut.flush();
            } catch (IOException e) {
                return -109;
            }

            return 0;
        };

        /**
         * プリントデータを送信しプリントを実行する。
         * @param data プリントデータ
         * @return エラーコード
         **/
        public int setImage(final byte[] data) {
            // An empty buffer returns 0 without opening a connection or querying status.
            if (data.length == 0) {
                return 0;
            }
            int res = 0;
            try {
                // データ送信
                write(data);
            } catch (IOException e) {
                // write stores a code in mLastError before each of its throws.
                res = getLastError();
            }
            return res;
        }

        /**
         * プリンタにデータを送信する。
         * テンポラリ保存して一気にプリントするため改行または
         * ページ設定終了時に送信すること。
         *
         * @param data 送信データ
         * @throws IOException
         */
        public void write(final byte[] data) throws IOException {
            // 未オープン状態の場合
            if (mOut == null) {
                mLastError = -2;
                throw new IOException("The device is not open.");
            }

            if (data.length == 0) {
                return;
            }

            // デバイス状態チェック
            int status = getStatus();
            if (status != 0) {
                mLastError = status;
                throw new IOException("Device status error.");
            }

            // Reset so that only a failure in this send can set it.
            writeRes = 0;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // 対象とコネクションを確立している場合
                    if (mSocket.isConnected()) {
                        try {
                            // データ送信
                            mOut.write(data);
                            mOut.flush();
                        } catch (IOException e) {
                            // 送信に失敗した場合
                            e.printStackTrace();
                            writeRes = -109;
                        }
                    }
                }
            };
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                // 何もしない
            }

            // Errors inside the send thread are printed and recorded in writeRes. After join, a
            // failed send stores -109 in mLastError and throws.
            if (writeRes != 0) {
                mLastError = writeRes;
                throw new IOException("Device connect error.");
            }
        }

    }

    /**
     * Serial transport built on SerialCom. mCom is null while closed, and status queries and data
     * both go through writeData and readData on the calling thread. Sends are split into chunks of
     * at most 200 bytes, and each chunk waits for DSR to be on.
     */
    private class SerialInterface extends DeviceInterface {
        private static final int TIMEOUT_SLEEPTIME = 5;
        private static final int TIMEOUT_MAXCNT = 200;
        private static final byte GS  = 0x1d;
        private static final byte ESC = 0x1b; 
        private static final byte DLE = 0x10; 
        private static final byte EOT = 0x04; 
        private final String LOG_TAG = "PrinterDeviceTmT88.Serial";
        /**
         * Line settings taken from the constructor and passed to SerialCom in open.
         */
        public int mPort;
        public int mBaudRate;
        public int mBitLen;
        public int mParityBit;
        public int mStopBit;
        public int mFlowCntl;
        public SerialCom mCom;

        public SerialInterface(int port, int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl) {
            mPort = port;
            mBaudRate = baudRate;
            mBitLen = bitLen;
            mParityBit = parityBit;
            mStopBit = stopBit;
            mFlowCntl = flowCntl;
        }

        /**
         * Each open gets a new SerialCom, and close drops it, so no connection object is reused.
         */
        private SerialCom getDeviceInstance() {
            return new SerialCom();
        }

        /**
         * デバイスのクローズ
         *
         * @return エラーコード
         * @see Errcode
         */
        public int close(){
            // 未オープン状態の場合
            if (mCom == null) {
                return -2;
            }
            // 制御信号オフ
            int res = 0;
            // Turns the control lines off first. Failure is logged but does not stop the
            // disconnect.
            int tmpRes= mCom.setControl(0);
            if (tmpRes != 0) {
                Log.e(LOG_TAG, "setControl() error " + tmpRes);
                res = tmpRes;
            }
            // 通信切断
            mCom.disconnectCom();
            tmpRes = mCom.close();
            // 制御信号設定もエラーの場合は切断エラーを返す
            if (tmpRes != 0) {
                res = tmpRes;
            }
            // Cleared even on error, so the device counts as closed afterward.
            mCom = null;
            return res;
        }

        /**
         * プリンタエラーステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getErrorStatus() {

            int res = 0;

            // 未オープン状態の場合
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜エラー状態＞をコマンド送信
            out.write(3);

            // データを送信
            byte[] buf = out.toByteArray();
            // A send failure returns SerialCom's own code, with no retry.
            res = mCom.writeData(buf, buf.length);
            if (res != 0) {
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            // データを受信
            int tmpRes = 0;
            int timeoutCount = 0;
            while(true) {
                byte[] tmpBuf = new byte[10];
                // readData returns a positive byte count, 0 when nothing has arrived yet (retry),
                // or a nonzero error code, which is passed back unchanged.
                tmpRes = mCom.readData(tmpBuf);
                // データを受信出来た場合
                if (tmpRes > 0) {
                    // ＜エラー状態＞を解析
                    if ((tmpBuf[0] & 0x08) != 0) {
                        res = -103;
                    }
                    else if ((tmpBuf[0] & 0x20) != 0) {
                        res = -116;
                    }
                    else if ((tmpBuf[0] & 0x40) != 0) {
                        res = -106;
                    }
                    break;
                }
                // データ受信エラーの場合
                else if (tmpRes != 0) {
                    res = tmpRes;
                    break;
                }

                // リトライカウンタ加算
                timeoutCount++;
                // 200 empty reads, with 5 ms sleeps between them, give -109.
                if (timeoutCount >= TIMEOUT_MAXCNT) {
                    res = -109;
                    break;
                }
                // 一定時間スリープ
                try {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                } catch(InterruptedException e) {
                    //何もしない
                }
            }

            return res;
        }

        /**
         * プリンタオフラインステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getOfflineStatus() {

            int res = 0;

            // 未オープン状態の場合
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜オフライン状態＞をコマンド送信
            out.write(2);

            // データを送信
            byte[] buf = out.toByteArray();
            res = mCom.writeData(buf, buf.length);
            if (res != 0) {
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            // データを受信
            int tmpRes = 0;
            int timeoutCount = 0;
            while(true) {
                byte[] tmpBuf = new byte[10];
                tmpRes = mCom.readData(tmpBuf);
                // データを受信出来た場合
                if (tmpRes > 0) {
                    // ＜オフライン状態＞を解析
                    if ((tmpBuf[0] & 0x04) != 0) {
                        res = -112;
                    }
                    else if ((tmpBuf[0] & 0x08) != 0) {
                        res = -108;
                    }
                    else if ((tmpBuf[0] & 0x20) != 0) {
                        res = -104;
                    }
                    else if ((tmpBuf[0] & 0x40) != 0) {
                        res = -117;
                    }
                    break;
                }
                // データ受信エラーの場合
                else if (tmpRes != 0) {
                    res = tmpRes;
                    break;
                }

                // リトライカウンタ加算
                timeoutCount++;
                if (timeoutCount >= TIMEOUT_MAXCNT) {
                    res = -109;
                    break;
                }
                // 一定時間スリープ
                try {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                } catch(InterruptedException e) {
                    //何もしない
                }
            }

            return res;
        }

        /**
         * プリンタ紙ステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getPaperStatus() {

            int res = 0;

            // 未オープン状態の場合
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜紙検出器ステータス＞をコマンド送信
            out.write(4);

            // データを送信
            byte[] buf = out.toByteArray();
            res = mCom.writeData(buf, buf.length);
            if (res != 0) {
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            // データを受信
            int tmpRes = 0;
            int timeoutCount = 0;
            while(true) {
                byte[] tmpBuf = new byte[10];
                tmpRes = mCom.readData(tmpBuf);
                // データを受信出来た場合
                if (tmpRes > 0) {
                    // ＜紙検出器ステータス＞を解析
                    if ((tmpBuf[0] & 0x60) != 0) {
                        res = -103;
                    }
                    else if ((tmpBuf[0] & 0x0c) != 0) {
                        res = -106;
                    }
                    break;
                }
                // データ受信エラーの場合
                else if (tmpRes != 0) {
                    res = tmpRes;
                    break;
                }

                // リトライカウンタ加算
                timeoutCount++;
                if (timeoutCount >= TIMEOUT_MAXCNT) {
                    res = -109;
                    break;
                }
                // 一定時間スリープ
                try {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                } catch(InterruptedException e) {
                    //何もしない
                }
            }

            return res;
        }

        /**
         * プリンタステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        protected int getPrinterStatus() {

            int res = 0;

            // 未オープン状態の場合
            if (mCom == null) {
                mLastError = -2;
                Log.e(LOG_TAG, "The device is not open.");
            }

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // DLE EOTを送信
            out.write(DLE);
            out.write(EOT);
            // ＜プリンタステータス＞をコマンド送信
            out.write(1);

            // データを送信
            byte[] buf = out.toByteArray();
            res = mCom.writeData(buf, buf.length);
            if (res != 0) {
                Log.e(LOG_TAG, "writeData() error " + res);
                return res;
            }

            // データを受信
            int tmpRes = 0;
            int timeoutCount = 0;
            while(true) {
                byte[] tmpBuf = new byte[10];
                tmpRes = mCom.readData(tmpBuf);
                // データを受信出来た場合
                if (tmpRes > 0) {
                    // ＜プリンタステータス＞を解析
                    if ((tmpBuf[0] & 0x08) != 0) {
                        res = -108;
                    }
                    break;
                }
                // データ受信エラーの場合
                else if (tmpRes != 0) {
                    res = tmpRes;
                    break;
                }

                // リトライカウンタ加算
                timeoutCount++;
                if (timeoutCount >= TIMEOUT_MAXCNT) {
                    res = -109;
                    break;
                }
                // 一定時間スリープ
                try {
                    Thread.sleep(TIMEOUT_SLEEPTIME);
                } catch(InterruptedException e) {
                    //何もしない
                }
            }

            return res;
        }

        /**
         * デバイスステータス取得
         *
         * @return エラーコード
         * @see Errcode
         */
        public int getStatus(){

            // 未オープン状態の場合
            if (mCom == null) {
                Log.e(LOG_TAG, "The device is not open.");
                return -2;
            }

            // Same decision tree as the LAN getStatus, but run on the caller's thread.
            int printerStatus = getPrinterStatus();
            if (printerStatus == 0) {
                return printerStatus;
            }

            if (printerStatus == -108) {
                int offlineStatus = getOfflineStatus();
                if (offlineStatus == -117) {
                    // The error status query's result is returned directly, so it may be 0 or a
                    // communication code.
                    return getErrorStatus();
                } else if (offlineStatus == -104) {
                    // The paper query runs but its result is discarded, and -104 is always
                    // returned on this path.
                    getPaperStatus();
                    return -104;
                } else if (offlineStatus == -112) {
                    return -112;
                } else {
                    return -108;
                }
            }

            // Results other than 0 and -108, such as -109 or a readData error, are passed through
            // unchanged.
            return printerStatus;
        }

        /**
         * 初期化コマンド文字列を送信する。
         *
         * @throws IOException
         */
        public void init() throws IOException {
            write(initCmd());
        }

        /**
         * デバイス制御クラスの初期化
         *
         * @return エラーコード
         * @see Errcode
         */
        public int open(){
            // デバイスのオープン処理開始
            SerialCom com = getDeviceInstance();

            // com-local通信として接続
            int res = com.open(mPort, 1, "localhost");
            if (res != 0) {
                Log.e(LOG_TAG, "open() error " + res);
            } else {
                // 接続確立
                res = com.connectCom(mBaudRate, mBitLen, mParityBit, mStopBit, mFlowCntl);
                if (res != 0) {
                    com.close();
                }
            }

            // 通信接続に成功した場合
            if(res == 0) {
                // mCom is assigned before setControl and openInit because both use it, and close()
                // needs it to undo a later failure.
                mCom = com;
                // 制御信号設定
                res= mCom.setControl(9);
                if (res != 0) {
                    Log.e(LOG_TAG, "setControl() error " + res);
                // デバイス初期化
                } else {
                    res = openInit();
                    if (res == 0) {
                        return res;
                    }
                }
                // 通信接続に失敗した場合はクローズ
                close();
            }

            return res;
        }

        /**
         * デバイスの初期化
         *
         * @return エラーコード
         * @see Errcode
         */
        private int openInit() {

            // 送信データを生成
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // 本体初期化
            out.write(ESC);
            out.write('@');
            // 自動ステータス返送設定
            out.write(GS);
            out.write('a');
            out.write(0x00); // 無効

            // データを送信
            byte[] buf = out.toByteArray();
            int res = mCom.writeData(buf, buf.length);
            if (res != 0) {
                Log.e(LOG_TAG, "writeData() error " + res);
            }

            return res;
        }

        /**
         * プリントデータを送信しプリントを実行する。
         * @param data プリントデータ
         * @return エラーコード
         **/
        public int setImage(final byte[] data) {
            // An empty buffer returns 0 before the status check runs.
            if (data.length == 0) {
                return 0;
            }

            // プリンタステータスをチェック
            int status = getStatus();
            if (status != 0) {
                mLastError = status;
                return mLastError;
            }

            // データ送信
            byte[] dataBuf;
            int remain = data.length;
            int totalSize = 0;
            // 200byteずつに分割して送信
            while (totalSize < remain) {
                // Reset for each chunk, so every chunk gets its own roughly 1000 ms wait for DSR.
                int timeoutCount = 0;
                while (true) {
                    // デバイスステータス取得
                    SerialCom.Status stat[] = { mCom.new Status() };
                    // DSRオンを待って送信
                    int resInt = mCom.getStatus(stat);
                    if (resInt != 0) {
                        // When the line status cannot be read, the printer status is queried and
                        // its error becomes the returned code; otherwise the line status error does.
                        mLastError = getStatus();
                        if (mLastError == 0) {
                            mLastError = resInt;
                        }
                        return mLastError;
                    }
                    // DSRオン時はデータ送信
                    if (stat[0].DSR) {
                        int size = 
                                (remain - totalSize) >
                                        200 ?
                                                200 :
                                                (remain - totalSize);
                        dataBuf = new byte[size];
                        System.arraycopy(data, totalSize, dataBuf, 0, size);
                        // データを送信
                        int res = mCom.writeData(dataBuf, size);
                        if (res != 0) {
                            Log.e(LOG_TAG, "writeData() error " + res);
                        } else {
                            // A chunk counts as sent only when writeData and getEndStatus both
                            // return 0. The first nonzero code becomes mLastError and is returned.
                            res = mCom.getEndStatus();
                            if (res != 0) {
                                Log.e(LOG_TAG, "getEndStatus() error " + res);
                            } else {
                                totalSize += size;
                                break;
                            }
                        }
                        mLastError = res;
                        return mLastError;
                    }
                    // DSRオフ時
                    else {
                        // リトライカウンタ加算
                        timeoutCount++;
                        // DSR staying off for 200 polls ends the whole send with -109, even if
                        // earlier chunks were already written.
                        if (timeoutCount >= TIMEOUT_MAXCNT) {
                            mLastError = -109;
                            return mLastError;
                        }
                        // 一定時間スリープ
                        try {
                            Thread.sleep(TIMEOUT_SLEEPTIME);
                        } catch(InterruptedException e) {
                            //何もしない
                        }
                    }
                }
            }

            return 0;
        }

        /**
         * プリンタにデータを送信する。
         * テンポラリ保存して一気にプリントするため改行または
         * ページ設定終了時に送信すること。
         *
         * @param data 送信データ
         * @throws IOException
         */
        public void write(final byte[] data) throws IOException {

            // 未オープン状態の場合
            if (mCom == null) {
                mLastError = -2;
                throw new IOException("The device is not open.");
            }

            if (data.length == 0) {
                return;
            }

            byte[] dataBuf;
            int remain = data.length;
            int totalSize = 0;
            // 200byteずつに分割して送信
            while (totalSize < remain) {
                int timeoutCount = 0;
                while (true) {
                    // デバイスステータス取得
                    int[] resCont = new int[1];
                    mCom.getControl(resCont);
                    // DSRオンを待って送信
                    if ((resCont[0] & 0x02) != 0) {
                        int size = 
                                (remain - totalSize) >
                                        200 ?
                                                200 :
                                                (remain - totalSize);
                        dataBuf = new byte[size];
                        System.arraycopy(data, totalSize, dataBuf, 0, size);
                        // データを送信
                        int res = mCom.writeData(dataBuf, size);
                        if (res != 0) {
                            Log.e(LOG_TAG, "writeData() error " + res);
                            mLastError = res;
                        } else {
                            res = mCom.getEndStatus();
                            if (res != 0) {
                                Log.e(LOG_TAG, "getEndStatus() error " + res);
                                mLastError = res;
                            } else {
                                totalSize += size;
                                break;
                            }
                        }
                        // 書き込みキャンセル(-8)以外の場合は
                        // デバイスステータスでエラーを更新する。
                        if (mLastError != -8) {
                            res = getStatus();
                            if (res != 0) {
                                mLastError = res;
                            }
                        }
                        // This IOException carries no message, so callers read the reason from
                        // mLastError.
                        throw new IOException();
                    }
                    // DSRオフ時
                    else {
                        // デバイスステータス取得
                        int status = getStatus();
                        if (status != 0) {
                            mLastError = status;
                            throw new IOException("Device status error.");
                        }
    
                        // リトライカウンタ加算
                        timeoutCount++;
                        // As in setImage, 200 polls without DSR give -109.
                        if (timeoutCount >= TIMEOUT_MAXCNT) {
                            mLastError = -109;
                            throw new IOException("Device DSR off.");
                        }
                        // 一定時間スリープ
                        try {
                            Thread.sleep(TIMEOUT_SLEEPTIME);
                        } catch(InterruptedException e) {
                            //何もしない
                        }
                    }
                }
            }
        }

    }

    /**
     * Command lead-in bytes used by initCmd, and FS exists only at this level.
     */
    private static final byte ESC = 0x1b; 
    private static final byte GS  = 0x1d;
    private static final byte DLE = 0x10; 
    private static final byte FS  = 0x1c; 
    private static final byte EOT = 0x04; 
    /**
     * Set once by a constructor and never replaced, so the connection type is fixed for the life
     * of the object.
     */
    DeviceInterface deviceIf;

    /**
     * コンストラクタ（COM接続用）
     *
     */
    public PrinterDeviceTmT88(int port, int baudRate, int bitLen, int parityBit, int stopBit, int flowCntl)
    {
        // Serial setup stores only the line settings. No port is opened until open() is called.
        deviceIf = new SerialInterface(port, baudRate, bitLen, parityBit, stopBit, flowCntl);
        initMember();
    }
    /**
     * コンストラクタ（LAN接続用）
     *
     * @param ip IPアドレス
     * @param port ポート番号
     *
     */
    public PrinterDeviceTmT88(InetAddress ip, int port){
        // Stores only the address. The socket is created in open().
        deviceIf = new LanInterface(ip, port);
        initMember();
    }

    /**
     * Default feed count and characters per line. initCmd reads mLineChars[0] to compute the left
     * margin.
     */
    private void initMember() {
        mFeedLines   = 5;
        mLineChars = new int[2];
        mLineChars[0] = 42;
        mLineChars[1] = 56;
    }

    public int close(){
        return deviceIf.close();
    }

    /**
     * 文字コード変換クラスの取得
     * ここで生成したクラスは必要な場合は
     * ユーザーが自由に初期化して使用してよい。
     *
     * @return 文字コード変換クラス
     */
    public LinePrinterConvertBase getConverter() {
        // An existing mLinePrinterConvert is returned unchanged. Otherwise a new converter is
        // built for the charset matching mCodeType, but it is not stored, so each call while the
        // field is null creates a new one.
        LinePrinterConvertBase converter = mLinePrinterConvert;
        if (converter == null) {
            // ISO-8859-1 covers English and any code type without its own case below.
            String charsetName = "ISO-8859-1"; // 英語圏：CODETYPE_ENGLISH
            switch (mCodeType) {
            case CODETYPE_JAPANESE:  // 日本：CODETYPE_JAPANESE
                charsetName = "MS932";
                break;
            case CODETYPE_CHINESE:  // 中国本土：CODETYPE_CHINESE
                charsetName = "GB2312";
                break;
            case CODETYPE_TAIWANESE:  // 台湾：CODETYPE_TAIWANESE
                charsetName = "BIG5";
                break;
            case CODETYPE_THAI:  // タイ：CODETYPE_THAI
                charsetName = "TIS620";
                break;
            case CODETYPE_ARABIC:  // アラビア：CODETYPE_ARABIC
                charsetName = "CP864";
                break;
            default:
                break;
            }
            converter = new ConvertTmT88(charsetName);
        }
        return converter;
    }

    /**
     * 行文字数の取得
     * 通信を行わず定数として保持している
     * 行文字数を返却する
     *
     * @return 行文字数
     */
    public int[] getLineChars() {
        // The field itself is returned, not a copy, so changes a caller makes to the array alter
        // the margin that later initCmd calls compute.
        return mLineChars;
    }

    /**
     * デバイスステータス取得
     *
     * @return エラーコード
     * @see Errcode
     */
    public int getStatus() {
        // Returns -2 when not open, 0 when ready, and otherwise a negative code from the status
        // queries of the chosen transport.
        return deviceIf.getStatus();
    }

    /**
     * 初期化コマンド文字列を送信する。
     *
     * @throws IOException
     */
    public void init() throws IOException {
        // Sends initCmd through write, so it throws when the device is not open or not ready.
        deviceIf.init();
    }

    /**
     * デバイス制御クラスの初期化
     *
     * @return エラーコード
     * @see Errcode
     */
    public int open() {
        // Connects and sends the short reset. A failure leaves the device closed and returns the
        // code.
        return deviceIf.open();
     }

    /**
     * プリントデータを送信しプリントを実行する。
     * @param data プリントデータ
     * @return エラーコード
     **/
    public int setImage(final byte[] data) {
        // Returns 0 for empty data. On LAN this goes through write, and on serial it checks status
        // once and then sends in DSR-gated chunks.
        return deviceIf.setImage(data);
    }

    /**
     * プリンタにデータを送信する。
     * テンポラリ保存して一気にプリントするため改行または
     * ページ設定終了時に送信すること。
     *
     * @param data 送信データ
     * @throws IOException
     */
    public void write(final byte[] data) throws IOException {
        // Throws IOException on any failure, with the reason left in mLastError.
        deviceIf.write(data);
    }

}
